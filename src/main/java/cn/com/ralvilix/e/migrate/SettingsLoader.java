package cn.com.ralvilix.e.migrate;

import android.content.Context;
import android.provider.Settings;

import cn.com.ralvilix.model.watchlist.StockItem;

import java.util.ArrayList;

/**
 * Reads legacy user settings (watch list, user info, trading parameters) from
 * the {@code estock} table of the legacy database.
 *
 * <p>Each {@code load*} method reads a single binary record blob from the
 * {@link DbRecordReader}, parses the fields in the order they were originally
 * serialised, and returns the populated model object.</p>
 */
public final class SettingsLoader {

    /**
     * Loads the user's favourite stock list from the {@code ZXG} record blob.
     *
     * @param reader field reader for the {@code estock} table
     * @param buff   diagnostic string buffer
     * @return list of stock items, or an empty list if the record is missing
     *         or an error occurs
     */
    static ArrayList<StockItem> loadZxgList(final DbRecordReader reader, final StringBuffer buff) {
        ArrayList<StockItem> zxgList = new ArrayList<StockItem>();
        try {
            // A missing record gives null and an empty list, logged as length 0.
            byte[] bytZxgData = reader.getRecordBlob("ZXG");
            buff.append(";readZxgDataLength:" + ((bytZxgData != null) ? bytZxgData.length : 0));
            if (bytZxgData != null) {
                BinaryReader bReader = new BinaryReader(bytZxgData);
                // The header version string and int are read only to advance to the item count.
                String sVersion = bReader.readString();
                int nVersion = bReader.readInt();
                // The count comes from the blob. A negative value skips the loop. A count larger
                // than the data ends in EOFException, and the items added before that are still
                // returned.
                int nSize = bReader.readInt();
                buff.append(",readZxgNSize:" + nSize);
                String stockCode = null;
                int exchangeType = 0;
                for (int i = 0; i < nSize; i ++) {
                    stockCode = bReader.readString();
                    exchangeType = bReader.readInt();
                    // Empty codes still consume their exchange int, which keeps the stream
                    // aligned; only the item is dropped.
                    if (stockCode != null && stockCode.length() > 0) {
                        StockItem stockItem = new StockItem(stockCode, "", exchangeType);
                        stockItem.stockCode = stockCode;
                        stockItem.exchangeId = exchangeType;
                        zxgList.add(stockItem);
                    }
                }
                bReader.close();
            }
        } catch (Exception e) {
            buff.append(",readZxgExp:" + ErrorText.describe(e));
        }
        return zxgList;
    }

    /**
     * Loads user identity and broker account information from the {@code Setting}
     * record and related device-specific preference keys.
     *
     * <p>Falls back to encrypted values stored in the default shared preferences
     * when the binary record does not carry the UTID, phone number or
     * registration date.</p>
     *
     * @param reader   field reader for the {@code estock} table
     * @param context  used to read device-specific preference keys
     * @param buff     diagnostic string buffer
     * @return populated {@link UserInfo}, never {@code null}
     */
    static UserInfo loadUserInfo(final DbRecordReader reader, Context context, final StringBuffer buff) {
        // Returned even after an exception, holding whatever fields were filled before it.
        UserInfo userInfo = new UserInfo();
        try {
            buff.append(";loadUserinfoStart");
            byte[] bytSetData = reader.getRecordBlob("Setting");
            buff.append(",bytSetDataLength:" + ((bytSetData != null) ? bytSetData.length : 0));
            String sVersion;
            int nType;
            int nSubType;
            String stockStatus = null;          // C
            String stockAcc = null;             // 普通股票交易账号
            String stockPobranch = null;
            String creditStatus = null;         // C
            String creditAcc = null;            // 信用账户
            String creditPobranch = null;

            // Every read below advances the stream, including those whose values are discarded, so
            // the order must match the serialised record exactly. Each optional field is guarded
            // so that shorter, older records still parse.
            if (bytSetData != null && bytSetData.length > 0) {
                BinaryReader bReader = new BinaryReader(bytSetData);
                // These first three reads are unguarded. A blob too short for them throws and
                // skips all of the preference fallbacks below, because they share this try.
                sVersion = bReader.readString();
                nType = bReader.readInt();
                sVersion = bReader.readString();

                // The guard only checks that one byte remains, not that the whole field fits; a
                // truncated field throws EOFException.
                if (bReader.available() > 0)
                    nType = bReader.readInt();

                if (bReader.available() > 0)
                    nSubType = bReader.readInt();

                //  保存手机号
                if (bReader.available() > 0) {
                    userInfo.phoneNum = bReader.readString();
                    buff.append(",readPhoneNum:" + userInfo.phoneNum);
                }
                if (bReader.available() > 0)
                    sVersion = bReader.readString();

                if (bReader.available() > 0)
                    nSubType = bReader.readInt();
                if (bReader.available() > 0)
                    nSubType = bReader.readInt();

                if (bReader.available() > 0) {
                    // The IMEI later becomes the primary decryption password for the fallbacks,
                    // ahead of ANDROID_ID.
                    userInfo.imei = bReader.readString();                   //  IMEI
                    buff.append(",readImei:" + userInfo.imei);
                }

                if (bReader.available() > 0)
                    nSubType = bReader.readInt();

                if (bReader.available() > 0)
                    sVersion = bReader.readString();

                if (bReader.available() > 0) {
                    userInfo.utid = bReader.readString();                   //  utid
                    buff.append(",readUtid:" + userInfo.utid);
                }

                if (bReader.available() > 0)
                    nSubType = bReader.readInt();

                if (bReader.available() > 0)
                    userInfo.registDate = bReader.readString();             //  注册时间

                // This status value gates the account copy further down; only "C" is accepted.
                if (bReader.available() > 0)         //  普通股票交易账号
                    stockStatus = bReader.readString();
                if (bReader.available() > 0)
                    stockAcc = bReader.readString();

                if (bReader.available() > 0)
                    sVersion = bReader.readString();
                if (bReader.available() > 0)
                    sVersion = bReader.readString();
                if (bReader.available() > 0)
                    stockPobranch = bReader.readString();

                if (bReader.available() > 0)
                    sVersion = bReader.readString();

                if (bReader.available() > 0)         //  信用账户
                    creditStatus = bReader.readString();
                if (bReader.available() > 0)
                    creditAcc = bReader.readString();
                if (bReader.available() > 0)
                    sVersion = bReader.readString();
                if (bReader.available() > 0)
                    creditPobranch = bReader.readString();

                // These seven discarded strings fix the position of lockTime; removing or
                // reordering any of them shifts it.
                if (bReader.available() > 0)
                    sVersion = bReader.readString();

                if (bReader.available() > 0)
                    sVersion = bReader.readString();

                if (bReader.available() > 0)
                    sVersion = bReader.readString();

                if (bReader.available() > 0)
                    sVersion = bReader.readString();

                if (bReader.available() > 0)
                    sVersion = bReader.readString();

                if (bReader.available() > 0)
                    sVersion = bReader.readString();

                if (bReader.available() > 0)
                    sVersion = bReader.readString();

                if (bReader.available() > 0)
                    userInfo.lockTime = bReader.readString();
                // The default applies only when a Setting record exists. Without one, lockTime
                // stays null.
                if (userInfo.lockTime == null || userInfo.lockTime.length() == 0)
                    userInfo.lockTime = "5";

                // Nothing read after lockTime feeds any field.
                if (bReader.available() > 0)
                    sVersion = bReader.readString();

                if (bReader.available() > 0)
                    sVersion = bReader.readString();

                if (bReader.available() > 0)
                    sVersion = bReader.readString();

                if (bReader.available() > 0)
                    sVersion = bReader.readString();
                bReader.close();
            }

            // ANDROID_ID is the PBKDF2 password only when the IMEI is null or empty.
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            buff.append(",android_id:" + androidId);

            String value = null;
            // A preference is consulted only when the record gave no value. An absent key yields
            // "", and decrypting "" returns null, so the field ends up null.
            if (userInfo.utid == null || userInfo.utid.length() == 0) {
                value = PrefHelper.getPrefString(context, PrefHelper.UTID_CODE);
                buff.append(",encodedUtid:" + value);
                // Argument order is seed then key, so a non-empty IMEI wins over ANDROID_ID.
                userInfo.utid = CipherUtil.decryptWithFallbackKey(value,
                                                                  androidId,
                                                                  userInfo.imei);
                buff.append(",decodedUtid:" + userInfo.utid);
            }

            if (userInfo.phoneNum == null || userInfo.phoneNum.length() == 0) {
                value = PrefHelper.getPrefString(context, PrefHelper.PHONE_CODE);
                buff.append(",encodedPhone:" + value);
                userInfo.phoneNum = CipherUtil.decryptWithFallbackKey(value,
                                                                      androidId,
                                                                      userInfo.imei);
                buff.append(",decodedPhone:" + userInfo.phoneNum);
            }

            if (userInfo.registDate == null || userInfo.registDate.length() == 0) {
                value = PrefHelper.getPrefString(context, PrefHelper.REG_DATE_CODE);
                buff.append(",encodedRegistDate:" + value);
                userInfo.registDate = CipherUtil.decryptWithFallbackKey(value,
                                                                        androidId,
                                                                        userInfo.imei);
                buff.append(",decodedRegistDate:" + userInfo.registDate);
            }

            // The account is taken only with status exactly "C" and a non-null number; the branch
            // may still be null.
            if (stockStatus != null && stockStatus.equals("C") && stockAcc != null) {
                userInfo.commCustNo = stockAcc;
                userInfo.commBranchNo = stockPobranch;
            }

            if (creditStatus != null && creditStatus.equals("C") && creditAcc != null) {
                userInfo.rzrqCustNo = creditAcc;
                userInfo.rzrqBranchNo = creditPobranch;
            }
        } catch (Exception e) {
            buff.append(",loadUserInfoExp:" + ErrorText.describe(e));
        }
        return userInfo;
    }

    /**
     * Loads trading-related preference parameters from the {@code ParamsSetting}
     * record blob.
     *
     * @param reader field reader for the {@code estock} table
     * @return array with one element: the large-hand quantity limit
     *         (defaults to {@code 500} when the record is absent or unreadable)
     */
    static int[] loadParams(final DbRecordReader reader) {
        // Stays 500 when the record is missing, too short, or fails before the limit is read.
        int[] params = new int[] { 500 };
        try {
            byte[] data = reader.getRecordBlob("ParamsSetting");
            if (data != null && data.length > 0) {
                BinaryReader bReader = new BinaryReader(data);
                String sVersion = bReader.readString();
                int nVersion = bReader.readInt();
                // The two flag bytes are read only to reach the limit int.
                if (bReader.available() > 0) {
                    byte bytWarn = bReader.readByte();
                }
                if (bReader.available() > 0) {
                    byte bytStat = bReader.readByte();
                }
                if (bReader.available() > 0)
                    params[0] = bReader.readInt();         //  大于等于手的下单数量限制，默认为500

                // The trailing ints are consumed and their values dropped.
                if (bReader.available() > 0)
                    bReader.readInt();

                if (bReader.available() > 0)
                    bReader.readInt();
                bReader.close();
            }
        } catch (Exception e) {
            // A failure after the limit has been read keeps the value already stored in params[0].
            e.printStackTrace();
        }
        return params;
    }
}
