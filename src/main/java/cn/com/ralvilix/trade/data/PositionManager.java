/*
 * Keeps one process-wide record of the user's stock positions for the common and credit logins,
 * restored from PrefStore when the class loads and saved back after a completed load.
 * onLoginResult queries the logged-in type and, when the other type also has a page, that type
 * too, counting the queries in pendingLoads. Each TypeLoadCallback stores its list, moves those
 * positions to the front of the default favourites list, and decrements the count. At zero the
 * listener hears onLoaded if any type completed, else onEmpty.
 */
package cn.com.ralvilix.trade.data;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.notice.TradingTime;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.model.watchlist.FavoriteStore;
import cn.com.ralvilix.model.watchlist.StockItem;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;

/**
 * 持仓股票列表
 */
public class PositionManager {
    /**
     * The order in which both types are searched and merged; getAllPositions keeps the first equal
     * copy it finds, so a common position wins over an equal credit one.
     */
    private static final LoginType[] loginTypes = new LoginType[]{
            LoginType.LOGIN_TYPE_COMMON, LoginType.LOGIN_TYPE_CREDIT
    };
    private static PositionManager instance;
    private final StockPositionQuery commonLoader = new StockPositionQuery(new TypeLoadCallback(LoginType.LOGIN_TYPE_COMMON));
    private final StockPositionQuery creditLoader = new StockPositionQuery(new TypeLoadCallback(LoginType.LOGIN_TYPE_CREDIT));
    /**
     * A type with no entry has no loaded list; notifyIfDone removes the entry of any type that did
     * not complete in the last round.
     */
    final EnumMap<LoginType, ArrayList<StockPosition>> positionsByType = new EnumMap<>(LoginType.class);
    public String accountCode;
    public String accountName;
    public String trustAccount;
    public String branchCode;
    public String clientName;
    public Date lastUpdateTime;
    /**
     * Types whose query delivered a list in the current round; cleared at the start of each
     * onLoginResult.
     */
    private EnumSet<LoginType> completedTypes = EnumSet.noneOf(LoginType.class);
    /**
     * Queries started and not yet answered. Each callback path decrements it once, and
     * onLoginResult starts nothing while it is above zero.
     */
    private int pendingLoads;
    private Object lock = new Object();
    public PositionListener listener;

    // restore the stored positions, or start empty
    static {
        // Because this runs in the class initializer, the first getInstance call already returns
        // the stored object, with its last lists and account fields.
        instance = PrefStore.getObject(PrefKey.POSITION_STOCKS, null, PositionManager.class);
        if (instance == null) {
            instance = new PositionManager();
        }
    }

    public interface PositionListener {
        void onLoaded(String custId);

        void onPositionLoadStart();

        void onEmpty();
    }

    PositionManager() {
    }

    public static PositionManager getInstance() {
        return instance;
    }

    public final ArrayList<StockPosition> getPositions(LoginType type) {
        return positionsByType.get(type);
    }

    /**
     * Matches through a probe StockPosition built from symbol and holdFlag, so the result depends
     * on how StockPosition.equals compares them.
     */
    public final boolean containsPosition(String symbol, int holdFlag) {
        for (LoginType type : loginTypes) {
            ArrayList<StockPosition> positions = getPositions(type);
            if (positions != null && positions.contains(new StockPosition(symbol, holdFlag))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike getAllPositions, this keeps duplicates: the same holding in both the common and
     * credit lists is returned twice.
     */
    public final ArrayList<StockPosition> findPositions(String symbol, int holdFlag) {
        ArrayList<StockPosition> matched = new ArrayList<>();
        for (LoginType type : loginTypes) {
            ArrayList<StockPosition> positions = getPositions(type);
            if (positions != null) {
                StockPosition stkTest = new StockPosition(symbol, holdFlag);
                int size = positions.size();
                for (int i = 0; i < size; i++) {
                    if (stkTest.equals(positions.get(i))) {
                        matched.add(positions.get(i));
                    }
                }
            }
        }
        return matched;
    }

    /**
     * Returns at once while an earlier round is pending, so a second login result during loading
     * starts nothing. Otherwise it resets the round, copies the account fields, and queries the
     * page's own type and then the other type's page if AccountManager has one. A common login
     * with a credit page leaves pendingLoads at 2.
     */
    public final void onLoginResult(AccountInfo page) {
        LoginType nextType;
        synchronized (lock) {
            if (pendingLoads > 0) {
                return;
            }

            if (listener != null) {
                listener.onPositionLoadStart();
            }

            completedTypes.clear();
            pendingLoads = 0;
            if (page != null) {
                accountCode = page.custId;
                accountName = page.custName;
                // The fund fields keep their previous values when the page has no default fund.
                if (page.defaultFund != null) {
                    trustAccount = page.defaultFund.fundAccount;
                    clientName = page.defaultFund.displayName;
                    branchCode = page.defaultFund.kind;
                }

                switch (page.loginType) {
                    case LOGIN_TYPE_COMMON:
                        commonLoader.queryPositions(page);
                        pendingLoads++;
                        nextType = LoginType.LOGIN_TYPE_CREDIT;
                        break;
                    case LOGIN_TYPE_CREDIT:
                        creditLoader.queryPositions(page);
                        pendingLoads++;
                        nextType = LoginType.LOGIN_TYPE_COMMON;
                        break;
                    default:
                        // A page of any other login type ends the round with onEmpty and starts no
                        // query.
                        listener.onEmpty();
                        return;
                }

                page = AccountManager.getPage(nextType);
                if (page != null) {
                    switch (page.loginType) {
                        case LOGIN_TYPE_COMMON:
                            commonLoader.queryPositions(page);
                            pendingLoads++;
                            break;
                        case LOGIN_TYPE_CREDIT:
                            creditLoader.queryPositions(page);
                            pendingLoads++;
                            break;
                        default:
                    }
                }
            } else if (listener != null) {
                listener.onEmpty();
            }
        }
    }

    /**
     * Resets the account fields and lists and saves this empty state, so the next class load also
     * starts empty; pendingLoads, completedTypes and listener are left as they are.
     */
    public final void clear() {
        accountCode = null;
        lastUpdateTime = null;
        accountName = null;
        trustAccount = null;
        branchCode = null;
        clientName = null;
        positionsByType.clear();
        PrefStore.putObject(PrefKey.POSITION_STOCKS, null, this);
    }

    /**
     * Merges both types in loginTypes order and drops any position equal to one already added;
     * contains makes this quadratic in the total count.
     */
    public final ArrayList<StockPosition> getAllPositions() {
        ArrayList<StockPosition> allPosition = new ArrayList<>();
        for (LoginType type : loginTypes) {
            ArrayList<StockPosition> positions = getPositions(type);
            if (positions != null) {
                for (StockPosition position : positions) {
                    if (!allPosition.contains(position)) {
                        allPosition.add(position);
                    }
                }
            }
        }
        return allPosition;
    }

    final class TypeLoadCallback implements PositionQuery.Callback {
        private LoginType loginType;

        private TypeLoadCallback(LoginType loginType) {
            this.loginType = loginType;
        }

        /**
         * Any delivered list, even a null or empty one, is stored and marks the type completed;
         * only onResponse and onError leave a type uncompleted.
         */
        @Override
        public final void onPositions(ArrayList<StockPosition> result) {
            pendingLoads--;
            positionsByType.put(loginType, result);

            FavoriteStore favoriteStore = FavoriteStore.getInstance();
            if (favoriteStore.loaded && result != null && result.size() != 0) {
                ArrayList<StockItem> store = favoriteStore.lists.get("default");
                if (store == null) {
                    store = new ArrayList<>();
                }
                // Walks the result backwards and inserts each entry at index 0, so the positions
                // end up at the top of the default list in their original order. An existing equal
                // entry is removed first, so it moves instead of being duplicated: result [A, B]
                // with store [C, A] gives [A, B, C].
                for (int i = result.size() - 1; i >= 0; i--) {
                    StockPosition position = result.get(i);
                    if (FavoriteStore.canFavorite(position.sortIndex)) {
                        StockItem stkItem = new StockItem(position.stockCode, position.stockName, position.holdFlag);
                        int foundIndex = store.indexOf(stkItem);
                        if (foundIndex != -1) {
                            store.remove(foundIndex);
                        }
                        store.add(0, stkItem);
                    }
                }

                // Favourites change only when FavoriteStore has loaded; only the default list is
                // saved.
                favoriteStore.lists.put("default", store);
                favoriteStore.save("default");
            }

            completedTypes.add(loginType);
            notifyIfDone();
        }

        @Override
        public final void onResponse(ErrorKind kind) {
            pendingLoads--;
            notifyIfDone();
        }

        @Override
        public final void onError(String msg) {
            pendingLoads--;
            notifyIfDone();
        }

        /**
         * Acts only once the count reaches zero. With no listener set, nothing is removed, saved
         * or reported.
         */
        private void notifyIfDone() {
            if (listener != null) {
                if (pendingLoads <= 0) {
                    if (completedTypes.size() > 0) {
                        // Drops the lists of types that did not complete this round, so a credit
                        // list from an earlier login does not survive a round in which only the
                        // common query succeeded.
                        for (LoginType type : loginTypes) {
                            if (!completedTypes.contains(type)) {
                                positionsByType.remove(type);
                            }
                        }
                        lastUpdateTime = TradingTime.getServerDate();
                        PrefStore.putObject(PrefKey.POSITION_STOCKS, null, PositionManager.this);
                        listener.onLoaded(accountCode);
                    } else {
                        listener.onEmpty();
                    }
                }
            }
        }
    }
}
