/*
 * Declares how a caller registers a WarnSwitchListener and reads the AccountInfo settings for a
 * warning type. WarnTypeHolder lists the known types, and only DEFAULT_TYPE, with value 1, is
 * listed.
 */
package cn.com.ralvilix.quantitative.warning;

import cn.com.ralvilix.model.account.AccountInfo;

public interface WarnSettingsCallback {

    void registerListener(int type, WarnSwitchListener listener);

    AccountInfo getSettings(int type);

    final class WarnTypeHolder {
        public static final int DEFAULT_TYPE = 1;
        private static final int[] typeValues = new int[]{DEFAULT_TYPE};

        public static int[] getTypeValues() {
            // Returns a copy so that callers cannot change the shared array.
            return (int[]) typeValues.clone();
        }

        protected WarnTypeHolder() {
        }
    }
}
