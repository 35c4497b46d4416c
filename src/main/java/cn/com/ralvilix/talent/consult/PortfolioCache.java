/*
 * Resolves the signed-consultant record for the current account, hands it to
 * PortfolioCacheCallback and caches it in the static field current. It first reuses the record
 * stored under CUR_SIGNED_ACC when its custId equals the account key. Otherwise it searches the
 * '|'-separated entries of SIGNED_CONSU_LIST. A match found there is marked unregistered, becomes
 * current, and is then registered through DeviceRegistrar. save and reset write current back to
 * CUR_SIGNED_ACC.
 */
package cn.com.ralvilix.talent.consult;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.account.AccountManager;

public final class PortfolioCache {
    /**
     * Static, so every instance and the static methods share one record.
     */
    public static SignedInfo current;
    private DeviceRegistrar store;

    /**
     * The callback gets null when there is no account, the account is locked (AccountManager
     * .isVerified), or no stored entry matches.
     */
    public final void load(PortfolioCacheCallback callback) {
        String uuid = AccountManager.getCurrentAccountKey();
        // When isVerified returns true, the key is cleared and the callback receives null.
        if (uuid != null && AccountManager.isVerified()) {
            uuid = null;
        }
        if (uuid == null || uuid.length() == 0) {
            callback.onLoaded(null);
            return;
        }
        String json = PrefStore.getString(PrefKey.CUR_SIGNED_ACC);
        if (json != null) {
            // Each load replaces current with the stored record. It falls back to an empty
            // SignedInfo when nothing is stored or parse yields null.
            current = SignedInfo.parse(json);
        }
        if (current == null) {
            current = new SignedInfo();
        }
        // The stored record is reused only when its custId equals the account key.
        if (current.custId != null && current.custId.equals(uuid)) {
            if (current.custId.equals(uuid)) {
                callback.onLoaded(current);
                return;
            } else {
                callback.onLoaded(null);
                return;
            }
        }
        String signedConsu = PrefStore.getString(PrefKey.SIGNED_CONSU_LIST);
        if (signedConsu == null || signedConsu.length() == 0) {
            callback.onLoaded(null);
            return;
        }
        // The bar is escaped because split takes a regular expression.
        String[] entries = signedConsu.split("\\|");
        if (entries.length == 0) {
            callback.onLoaded(null);
            return;
        }
        SignedInfo signedInfo;
        for (String entry : entries) {
            signedInfo = SignedInfo.parse(entry);
            if (signedInfo != null && signedInfo.custId != null && signedInfo.custId.equals(uuid)) {
                // Setting registered to false makes persistIfNeeded register the device for this
                // custId.
                signedInfo.registered = false;
                current = signedInfo;
                callback.onLoaded(current);
                // The callback fires before registration starts. current is not written to
                // CUR_SIGNED_ACC here.
                persistIfNeeded();
                return;
            }
        }
        callback.onLoaded(null);
    }

    /**
     * Replaces current with an empty record and persists it at once.
     */
    public static void reset() {
        current = new SignedInfo();
        save();
    }

    public static void save() {
        // A null current is stored as an empty string.
        PrefStore.putString(PrefKey.CUR_SIGNED_ACC, current != null ? current.toString() : "");
    }

    /**
     * Registers only when custId is non-empty and the record is not yet registered. The registrar
     * is created on first use and reused afterwards.
     */
    private void persistIfNeeded() {
        if (current.custId != null && current.custId.length() > 0 && !current.registered) {
            if (store == null) {
                store = new DeviceRegistrar();
            }
            store.registerDevice(current.custId);
        }
    }

    public interface PortfolioCacheCallback {
        void onLoaded(SignedInfo signedUUID);
    }

}
