package cn.com.ralvilix.e.migrate;

/**
 * Holds user identity and broker account data read from the legacy binary
 * record blobs and SharedPreferences.
 *
 * <p>Fields are package-private and filled by
 * {@link SettingsLoader#loadUserInfo}.</p>
 */
final public class UserInfo {

    /** UTID of the user. Null until read from storage. */
    String utid = null;
    /** User's mobile phone number. */
    String phoneNum = null;
    /** Registration date string. */
    String registDate = null;
    /** Lock time; defaults to "5" when absent from the settings record. */
    String lockTime = null;
    /** IMEI; used as decryption key when present. */
    String imei = null;
    /** Common stock trading account number, or null. */
    String commCustNo;
    /** Branch code associated with {@link #commCustNo}. */
    String commBranchNo;
    /** Credit trading account number, or null. */
    String rzrqCustNo;
    /** Branch code associated with {@link #rzrqCustNo}. */
    String rzrqBranchNo;

    /** Returns a human-readable summary of all fields. */
    @Override
    public final String toString() {
        // Every field is included, and unset ones appear as "null", including the IMEI and account
        // numbers.
        return "utid:" + utid
                + ", phoneNum=" + phoneNum
                + ", registDate=" + registDate
                + ", lockTime=" + lockTime
                + ", imei=" + imei
                + ", commCustNo=" + commCustNo + ",commBranchNo=" + commBranchNo
                + ", rzrqCustno=" + rzrqCustNo + ", rzrqBranchNo=" + rzrqBranchNo;
    }
}
