/*
 * Declares the named keys that PrefStore reads and writes, each pairing a storage type number with
 * a raw key string. The four key classes differ only in which PrefStore methods accept them:
 * FieldKey for getString and putString, ConstKey for getObject and putObject, BinaryKey for
 * getBytes and putBytes, and any of them for getRaw and putRaw. Key groups are not keys
 * themselves; they hold a type and a prefix and build child keys whose string is the prefix
 * followed by a tail. PrefStore Base64-encodes the raw string before any storage access.
 */
package cn.com.ralvilix.db;

public interface PrefKey {

    /**
     * Type 3 keys go to the XorFileStore in PrefStore, so their values live in files rather than
     * in the preferences XML.
     */
    ConstKey RZRQ_TARGET = new ConstKey(3, "target.rzrq");
    ConstKey HGT_TARGET = new ConstKey(3, "target.hgt");
    ConstKey SGT_TARGET = new ConstKey(3, "target.sgt");
    ConstKey GGT_TARGET = new ConstKey(3, "target.ggt");
    ConstKey DELIST_TARGET = new ConstKey(3, "target.delist");
    ConstKey TIP_INFO = new ConstKey(3, "tipinfo");
    FieldKey CRASH_INFO = new FieldKey(3, "crashinfo");

    FieldKey FUND_SELECTION = new FieldKey(3, "fund_selection");
    /**
     * Type 3 group, so every child key built by childFieldKey is also stored in the XOR-keyed file
     * store.
     */
    PrefixKeyGroup SELECTION_PREFIX = new PrefixKeyGroup(3, "selection_");

    /********** SharedPreferences keys **********/
    ConstKey POSITION_STOCKS = new ConstKey(1, "PositionStocks");
    ConstKey QUICK_ORDERS = new ConstKey(1, "QuickOrders");
    ConstKey TRADE_LOCK_PREF = new ConstKey(1, "TradeLockPref");
    ConstKey TRADE_PREF = new ConstKey(1, "TradePref");
    ConstKey TRADE_HKSC_PREF_MARKET = new ConstKey(1, "TradeHkscPrefMarket");
    ConstKey HQ_KLINE_SETTING = new ConstKey(1, "HqKlineSetting");
    FieldKey HQ_REFRESH_RATE = new FieldKey(1, "HqRefreshRate");
    FieldKey HQ_LARGE_HAND_LIMIT = new FieldKey(1, "HqLargeHandLimit");
    FieldKey HQ_RED_GREEN_FLAG = new FieldKey(1, "HqRedGreenFlag");
    FieldKey SHOW_TIP_STOCK_IN_PORTFOLIO = new FieldKey(1, "ShowTipStockInPortfolio");
    FieldKey CUR_THEME = new FieldKey(1, "CurTheme");
    FieldKey GUIDE_VERSION = new FieldKey(1, "GuideVersion");
    FieldKey SHORTCUT_CREATED = new FieldKey(1, "ShortcutCreated");
    FieldKey VERSION1 = new FieldKey(1, "version1");
    FieldKey DEFAULT_MENU = new FieldKey(1, "DefaultMenu");
    FieldKey TRADE_LOGIN_TYPE = new FieldKey(1, "TradeLoginType");

    FieldKey TRADE3      = new FieldKey(1, "trade3");
    FieldKey TRADE_CT    = new FieldKey(1, "tradect");

    @Deprecated
    FieldKey TRADE4      = new FieldKey(1, "trade4");
    @Deprecated
    FieldKey TRADE4_CT   = new FieldKey(1, "trade4ct");
    FieldKey TRADE_REC   = new FieldKey(1, "traderec");
    FieldKey UTID        = new FieldKey(1, "utid");
    FieldKey UTID_CHECKSUM = new FieldKey(1, "utidchecksum");
    FieldKey PHONE = new FieldKey(1, "phone");
    FieldKey REGIST_DATE = new FieldKey(1, "regist_date");
    FieldKey STOCK_ACCOUNTS = new FieldKey(1, "StockAccounts");
    FieldKey CREDIT_ACCOUNTS = new FieldKey(1, "CreditAccounts");
    FieldKey REFRESH_SERVER_TIME = new FieldKey(1, "Refresh_ServerTime");

    FieldKey NEWS_TEXT_SIZE = new FieldKey(1, "news_text_size"); //资讯中心用户设置的文字大小

    /**
     * Type 1 groups: their children land in the default preferences under keys such as sv_
     * followed by the tail.
     */
    PrefixKeyGroup SV_PREFIX = new PrefixKeyGroup(1, "sv_");
    PrefixKeyGroup FLUX_PREFIX = new PrefixKeyGroup(1, "flux_");

    /**
     * A type 1 BinaryKey: PrefStore stores its bytes as Base64 text, which XorPreferences then
     * masks.
     */
    BinaryKey SESSION_KEY = new BinaryKey(1, "sessionkey");
    FieldKey TOOLTIP_SEEN = new FieldKey(1, "TooltipSeen");
    FieldKey STOCK_TAB_TYPE = new FieldKey(1, "StockTabType");
    FieldKey STOCK_TAB_KLINE_MINUTES = new FieldKey(1, "StockTabKlineMinitues");
    FieldKey FLOF_MMPOS = new FieldKey(1, "Flofmmpos");
    FieldKey FLOF_POS = new FieldKey(1, "Flofpos");

    // 新消息提示
    FieldKey ELICONS_HAS_NEW_MSG_PORTFOLIO = new FieldKey(1, "EliconsHasNewMsgPortfolio"); //收益包是否有新的未读消息
    FieldKey ELICONS_HAS_NEW_MSG_POV = new FieldKey(1, "EliconsHasNewMsgPov"); //观点是否有新的未读消息

    FieldKey CUR_SIGNED_ACC = new FieldKey(1, "cursignedacc"); //当前登录的账户
    FieldKey SIGNED_CONSU_LIST = new FieldKey(1, "signedconsulist");
    ConstKey ELICONS_SEARCH_HISTORY = new ConstKey(1, "EliconsSearchHistory"); //资讯中心搜索个股历史

    FieldKey ACT_LOG_LAST_DEL_TIME = new FieldKey(1, "actloglastdeltime");

    FieldKey TTL_BUSI_INFO = new FieldKey(1, "ttlbusiinfo");
    FieldKey JZL_BUSI_INFO = new FieldKey(1, "jzlbusiinfo");

    FieldKey DEFAULT_MENU_SWITCH_NOTICED = new FieldKey(1, "defaultmenuswitchnoticed");
    FieldKey POSITION_SYNC_AUTO_FLAG = new FieldKey(1, "positionsycnautoflag");
    FieldKey HQ_LEVEL2_PERMISSION = new FieldKey(1, "HqLevel2Permission"); //是否开启了Level2权限
    FieldKey HQ_LEVEL2_STATUS = new FieldKey(1, "HqLevel2Status"); //Level2行情服务是否有权限和提供服务

    // 答题王活动Url
    FieldKey HOME_ANSWER_KING_URL = new FieldKey(1, "HomeAnswerKingUrl");

    /**
     * 存储方式：1 为 SharedPreferences，2、3 为文件存储（3 使用异或密钥）。
     */
    int getType();
    /**
     * Raw key string, which PrefStore passes through keyName to Base64 before it touches storage.
     */
    String getKey();

    /**
     * mType here is package-private and is read directly by PrefStore.getString and putString in
     * their switches.
     */
    final class FieldKey implements PrefKey {
        final int mType;
        private final String key;

        public FieldKey(int type, String key) {
            this.mType = type;
            this.key = key;
        }

        @Override
        public final String getKey() {
            return key;
        }

        @Override
        public final int getType() {
            return mType;
        }
    }

    /**
     * Same shape as FieldKey, but accepted by PrefStore.getObject and putObject, which store a
     * Kryo-serialized object under it.
     */
    final class ConstKey implements PrefKey {
        private final int mType;
        private final String key;

        public ConstKey(int type, String key) {
            this.mType = type;
            this.key = key;
        }

        @Override
        public final String getKey() {
            return key;
        }

        @Override
        public final int getType() {
            return mType;
        }
    }

    /**
     * Shared state of the key groups; it does not implement PrefKey, so a group cannot be stored
     * itself, only its children.
     */
    abstract class KeyGroupBase {
        final int mType;
        final String key;

        KeyGroupBase(int type, String key) {
            this.mType = type;
            this.key = key;
        }
    }

    final class PrefixKeyGroup extends KeyGroupBase {
        public PrefixKeyGroup(int type, String key) {
            super(type, key);
        }

        /**
         * Concatenates without a separator: SELECTION_PREFIX.childFieldKey("abc") yields a type 3
         * key named selection_abc.
         */
        public final FieldKey childFieldKey(String tail) {
            return new FieldKey(mType, key + tail);
        }
    }

    /**
     * Always type 2, so its children are read and written through the plain ByteFileStore cache in
     * PrefStore.
     */
    final class BinaryKeyGroup extends KeyGroupBase {
        public BinaryKeyGroup(String key) {
            super(2, key);
        }

        public final BinaryKey childBinaryKey(String tail) {
            return new BinaryKey(mType, key + tail);
        }
    }

    /**
     * Accepted by PrefStore.getBytes and putBytes; its type decides whether the bytes go to
     * preferences as Base64 or to a file as they are.
     */
    final class BinaryKey implements PrefKey {
        private final int mType;
        private final String key;

        public BinaryKey(int type, String key) {
            this.mType = type;
            this.key = key;
        }

        @Override
        public final String getKey() {
            return key;
        }

        @Override
        public final int getType() {
            return mType;
        }
    }
}
