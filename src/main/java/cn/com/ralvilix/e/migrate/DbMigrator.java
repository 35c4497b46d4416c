package cn.com.ralvilix.e.migrate;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.model.account.AccountKey;
import cn.com.ralvilix.model.account.LoginStore;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.TimeSyncInfo;
import cn.com.ralvilix.model.config.UtidResponseHandler;
import cn.com.ralvilix.model.trade.config.TradeSettings;
import cn.com.ralvilix.model.watchlist.FavoriteStore;
import cn.com.ralvilix.model.watchlist.StockItem;
import cn.com.ralvilix.util.Logger;

import java.util.ArrayList;

/**
 * Migrates user settings and login accounts from the legacy {@code emstock.db}
 * SQLite database into the current app's preference store.
 *
 * <p>The migration runs on a background thread via {@link MigrateTask} and
 * calls every registered {@link MigrateListener} on completion. It also
 * deletes the old database file to avoid repeating the work on subsequent
 * launches.</p>
 */
public final class DbMigrator {

    /**
     * Callback interface invoked when the legacy database migration finishes.
     */
    public interface MigrateListener {

        /** Called once migration is complete or found unnecessary. */
        void onMigrated();

    }

    /**
     * Detects whether the legacy database exists and runs the migration
     * if necessary. The listener is called immediately when no migration is
     * needed, otherwise once the migration has finished.
     */
    public static void migrate(final Context context, final MigrateListener listener) {
        // Checked once per process; after that the static flag short-circuits the file scan.
        if (!migrated) {
            boolean filesFound = false;
            for (String fileName : context.databaseList()) {
                if (fileName.equals("emstock.db")) {
                    filesFound = true;
                    break;
                }
            }
            // Without the old file there is nothing to migrate, so it counts as already done.
            migrated = !filesFound;     //  如果无老数据库文件，已经处于升级完成状态
        }

        if (migrated) {
            // Called synchronously on the caller's thread when no migration is needed.
            listener.onMigrated();
        } else {
            // Only one task runs at a time; later callers join its listener list instead of
            // starting another task.
            if (migrationTask == null) {
                migrationTask = new MigrateTask(context);
                migrationTask.addListener(listener);
                //  启动异步任务进行数据转换
                migrationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                migrationTask.addListener(listener);
            }
        }
    }

    /**
     * Background task that reads all settings from the legacy database and
     * writes them into the current app's preference store.
     * At most one instance runs at a time; repeated calls to
     * {@link #migrate} add listeners to the running task.
     *
     * <p>Migration steps (in order):</p>
     * <ol>
     * <li>Load and store the favourite stock list ({@link SettingsLoader#loadZxgList}).</li>
     * <li>Load user identity and broker accounts ({@link SettingsLoader#loadUserInfo})
     * and hand UTID and phone number to {@link UtidResponseHandler}.</li>
     * <li>Store lock time and trading parameters ({@link SettingsLoader#loadParams}).</li>
     * <li>Store stock/credit accounts in pipe-delimited format.</li>
     * <li>Transfer the credit login flag.</li>
     * <li>Delete legacy SharedPreferences keys.</li>
     * </ol>
     * <p>On completion the migration is marked done and the old database file is deleted.</p>
     */
    static final class MigrateTask extends AsyncTask<Void, Void, Void> {

        /**
         * @param context context whose application context is used to open the legacy database
         */
        MigrateTask(final Context context) {
            // Holds the application context so the task does not keep an activity alive.
            appContext = context.getApplicationContext();
        }

        @Override
        protected Void doInBackground(Void[] any) {
            // migrate() already found the file, so this opens the existing database.
            SQLiteDatabase sqliteDb = appContext.openOrCreateDatabase("emstock.db", Context.MODE_PRIVATE, null);
            try {
                //  初始化 PrefStore
                if (PrefStore.prefs == null) {
                    PrefStore.prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
                    PrefStore.deviceKey = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
                StringBuffer sb = new StringBuffer("migrateJL1Start");
                sb.append(",initEnd");
                DbRecordReader dbReader = new DbRecordReader(sqliteDb);

                /*  02  初始化自选股list  */
                StringBuffer buff = new StringBuffer();
                //  读取自选股列表
                ArrayList<StockItem> zxgList = SettingsLoader.loadZxgList(dbReader, buff);
                sb.append(buff.toString());
                // An empty list leaves any existing favourite setting untouched.
                if (zxgList.size() > 0) {
                    String sZxgListArray = FavoriteStore.encodeItems(zxgList);
                    sb.append(",zxgList:" + sZxgListArray);
                    cn.com.ralvilix.db.PrefStore.putString(PrefKey.SELECTION_PREFIX.childFieldKey("default"), sZxgListArray);
                    sb.append(",saveZxgEnd");
                }

                /*  03  初始化 loginInfo 对象  */
                UserInfo userInfo = SettingsLoader.loadUserInfo(dbReader, appContext, buff = new StringBuffer());
                TimeSyncInfo loginInfo = new TimeSyncInfo();
                loginInfo.refreshTime = userInfo.utid;
                loginInfo.serverTime = userInfo.phoneNum;
                loginInfo.collectFlag = sb.toString() + buff.toString();
                UtidResponseHandler.loginInfo = loginInfo;

                // A failure here skips the remaining steps but not the database close or the
                // legacy key cleanup.
                try {

                    /*	00  读取参数设置	*/
                    TradeSettings tradeSettings = new TradeSettings();
                    // lockTime is null when the Setting record was missing.
                    tradeSettings.defaultQuantity = userInfo.lockTime;
                    cn.com.ralvilix.db.PrefStore.putObject(PrefKey.TRADE_LOCK_PREF, null, tradeSettings);
                    int[] nVal = SettingsLoader.loadParams(dbReader);
                    cn.com.ralvilix.db.PrefStore.putString(PrefKey.HQ_LARGE_HAND_LIMIT, String.valueOf(nVal[0]));

                    /*	01  普通股票交易账号普通信用账户	*/
                    if ((userInfo.commCustNo != null && userInfo.commCustNo.length() > 0)
                     || (userInfo.rzrqCustNo != null && userInfo.rzrqCustNo.length() > 0)) {
                        if (userInfo.commCustNo != null && userInfo.commCustNo.length() > 0) {
                            AccountKey key = new AccountKey();
                            key.accountNo = userInfo.commCustNo;
                            key.branchCode = userInfo.commBranchNo;
                            key.enoKey = "";
                            cn.com.ralvilix.db.PrefStore.putString(PrefKey.STOCK_ACCOUNTS, key.toString());
                        }
                        if (userInfo.rzrqCustNo != null && userInfo.rzrqCustNo.length() > 0) {
                            AccountKey key = new AccountKey();
                            key.accountNo = userInfo.rzrqCustNo;
                            key.branchCode = userInfo.rzrqBranchNo;
                            key.enoKey = "";
                            cn.com.ralvilix.db.PrefStore.putString(PrefKey.CREDIT_ACCOUNTS, key.toString());
                        }
                    } else {
                        // utid is the decryption password for both lists, with PrefStore's
                        // fallbacks applied.
                        AccountEntry.reload(userInfo.utid);
                        String usableUserData = AccountListFormatter.formatAccounts(AccountEntry.getStockAccounts().accounts);
                        if (usableUserData != null && usableUserData.length() > 0)
                            cn.com.ralvilix.db.PrefStore.putString(PrefKey.STOCK_ACCOUNTS, usableUserData);

                        usableUserData = AccountListFormatter.formatAccounts(AccountEntry.getSmtAccounts().accounts);
                        if (usableUserData != null && usableUserData.length() > 0)
                            cn.com.ralvilix.db.PrefStore.putString(PrefKey.CREDIT_ACCOUNTS, usableUserData);
                    }

                    /*  00  是否要记住密码 信用    */
                    String SMT_EVER_LOGGEDIN = PrefStore.getDecryptedPref("SMT_EVER_LOGGEDIN", userInfo.utid);
                    boolean bSetLoginStore = false;
                    if (SMT_EVER_LOGGEDIN != null && SMT_EVER_LOGGEDIN.equals("1"))
                        bSetLoginStore = true;
                    if (bSetLoginStore)
                        LoginStore.setRemembered(LoginType.LOGIN_TYPE_CREDIT, true);
                } catch (Exception e) {
                    Logger.e("migrate", e.toString());
                }
            } catch (Exception e) {
                Logger.e("migrate", e.toString());
            } finally {
                //  关闭数据库资源
                sqliteDb.close();
            }

            //  清空老版本中用到的全局变量
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(appContext);
            // Runs after the database is closed and regardless of earlier failures. Once removed,
            // the encrypted account lists and fallback values cannot be read again, so this must
            // stay last.
            try {
                SharedPreferences.Editor edit = pref.edit();
                edit.remove("StockAccountList");
                edit.remove("SmtAccountList");
                edit.remove("ServerList");
                edit.remove("WIFI");
                edit.remove("Galaxy_ServerList");
                edit.remove("Galaxy_DevelopModel");
                edit.remove("Galaxy_Utid");
                edit.remove("galaxy_phone");
                edit.remove("galaxy_regdate");
                edit.remove("galaxy_regflag");
                edit.remove("SessionKeySeed");
                // commit() writes synchronously, which is acceptable here on the background
                // thread.
                edit.commit();
            } catch (Exception ex) {
                Logger.e("migrate", ex.toString());
            }
            return null;
        }

        /**
         * Registers a listener to be notified on the main thread when
         * migration is complete.
         *
         * @param listener the callback to invoke
         */
        final void addListener(final MigrateListener listener) {
            listeners.add(listener);
        }

        /** Marks migration as done, deletes the legacy database, and invokes all listeners. */
        @Override
        protected void onPostExecute(Void aVoid) {
            // Set even if steps failed, so the migration is not retried. Deleting the file also
            // means the next launch finds nothing to migrate.
            migrated = true;
            migrationTask = null;
            //  删除老数据库的文件
            appContext.deleteDatabase("emstock.db");

            // Listeners run in registration order on the thread that runs onPostExecute.
            for (MigrateListener listener : listeners)
                listener.onMigrated();
        }

        private Context appContext;
        private ArrayList<MigrateListener> listeners = new ArrayList<MigrateListener>(2);
    }

    /**
     * Process-wide static state shared by all migrate() calls.
     */
    static MigrateTask migrationTask = null;        //  migrate database task
    static boolean migrated = false;
}
