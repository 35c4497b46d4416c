/*
 * Defines a fixed set of quote list boards. Each board pairs a display name and a sort code with a
 * market id list and a class code. Every constructor call adds the board to a list and to a map
 * keyed by code, so the static fields form a registry in declaration order. forCode looks boards
 * up in that map. Parceling writes only the list index, so a board reads back as the same shared
 * instance. A static block then changes the default sort for a few boards, and the overridden
 * StockInfo methods choose fields and flags by comparing this against specific constants.
 */
package cn.com.ralvilix.hq;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.ralvilix.model.hq.Exchange;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;
import cn.com.ralvilix.model.hq.StockCategory;
import cn.com.ralvilix.model.hq.StockInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @brief 板块排序
 */
public final class MarketBoard extends StockInfo {
	/**
	 * Holds every constructed board in creation order; a board's position here is its parcel form.
	 * This field and the map below must stay above the board constants: static fields initialise
	 * in textual order, so the constructor would otherwise find them null.
	 */
	private static final List<MarketBoard> ALL_BOARDS = new ArrayList<>();
	/**
	 * Maps each sort code to its board. A repeated code would replace the earlier entry here, but
	 * both boards would stay in ALL_BOARDS.
	 */
	private static final HashMap<String, MarketBoard> BOARDS_BY_CODE = new HashMap<>();

	/**
	 * Board constants are built in this order, so each one's ALL_BOARDS index follows its place in
	 * the file. Inserting a constant shifts the index of every later one.
	 */
	public static final MarketBoard BK_ALL = new MarketBoard(
			"全景",
			"srt_bk_all",
			String.valueOf(Exchange.SECTION.id),
			cn.com.ralvilix.model.hq.MarketBoard.SECTION_ALL.mCode
	);

	public static final MarketBoard BK_HANGYE = new MarketBoard(
			"行业",
			"srt_bk_hangye",
			String.valueOf(Exchange.SECTION.id),
			cn.com.ralvilix.model.hq.MarketBoard.SECTION_HANGYE.mCode
	);

	public static final MarketBoard BK_GAINIAN = new MarketBoard(
			"概念",
			"srt_bk_gainian",
			String.valueOf(Exchange.SECTION.id),
			cn.com.ralvilix.model.hq.MarketBoard.SECTION_GAINIAN.mCode
	);

	public static final MarketBoard BK_AREA = new MarketBoard(
			"地区",
			"srt_bk_area",
			String.valueOf(Exchange.SECTION.id),
			cn.com.ralvilix.model.hq.MarketBoard.SECTION_DIQU.mCode
	);

	public static final MarketBoard BK_ZJH = new MarketBoard(
			"证监会",
			"srt_bk_zjh",
			String.valueOf(Exchange.SECTION.id),
			cn.com.ralvilix.model.hq.MarketBoard.SECTION_ZJH.mCode
	);

	/**
	 * The class code is empty here, while the market list comes from Exchange.getStockIds() rather
	 * than a single exchange id.
	 */
	public static final MarketBoard BK_STOCK = new MarketBoard(
			"板块个股",
			"srt_bk_stock",
			Exchange.getStockIds(),
			""
	);

	public static final MarketBoard STOCK_SH_A = new MarketBoard(
			"上证A股",
			"srt_stock_sh_a",
			String.valueOf(Exchange.SHANGHAI.id),
			cn.com.ralvilix.model.hq.MarketBoard.A.mCode
	);

	public static final MarketBoard STOCK_SH_B = new MarketBoard(
			"上证B股",
			"srt_stock_sh_b",
			String.valueOf(Exchange.SHANGHAI.id),
			cn.com.ralvilix.model.hq.MarketBoard.B.mCode
	);

	/**
	 * Several market or class codes are joined with "|" into one string. Here the Shenzhen A-share
	 * query is sent as the A class code followed by the CYB class code.
	 */
	public static final MarketBoard STOCK_SZ_A = new MarketBoard(
			"深证A股",
			"srt_stock_sz_a",
			String.valueOf(Exchange.SHENZHEN.id),
			cn.com.ralvilix.model.hq.MarketBoard.A.mCode + "|" + cn.com.ralvilix.model.hq.MarketBoard.CYB.mCode
	);

	public static final MarketBoard STOCK_SZ_B = new MarketBoard(
			"深证B股",
			"srt_stock_sz_b",
			String.valueOf(Exchange.SHENZHEN.id),
			cn.com.ralvilix.model.hq.MarketBoard.B.mCode
	);

	/**
	 * Both the market code and the class code are empty for this board. Its display and default
	 * fields are chosen by identity in the overrides below, and isEnabled returns false only for
	 * this board.
	 */
	public static final MarketBoard INDEX_IMP = new MarketBoard(
			"重要指数",
			"srt_index_imp",
			"",
			""
	);
	
	public static final MarketBoard INDEX_CHINA = new MarketBoard(
			"国内指数",
			"srt_index_china",
			"",
			""
	);

	public static final MarketBoard INDEX_SH = new MarketBoard(
			"上海指数",
			"srt_index_sh",
			String.valueOf(Exchange.SHANGHAI.id),
			cn.com.ralvilix.model.hq.MarketBoard.INDEX.mCode
	);

	public static final MarketBoard INDEX_SZ = new MarketBoard(
			"深证指数",
			"srt_index_sz",
			String.valueOf(Exchange.SHENZHEN.id),
			cn.com.ralvilix.model.hq.MarketBoard.INDEX.mCode
	);

	public static final MarketBoard INDEX_GZ = new MarketBoard(
			"三板指数",
			"srt_index_gz",
			String.valueOf(Exchange.GZ.id),
			cn.com.ralvilix.model.hq.MarketBoard.INDEX.mCode
	);

	public static final MarketBoard STOCK_A = new MarketBoard(
			"沪深A股",
			"srt_stock_a",
			Exchange.getStockIds(),
			cn.com.ralvilix.model.hq.MarketBoard.A.mCode + "|" + cn.com.ralvilix.model.hq.MarketBoard.CYB.mCode
	);

	public static final MarketBoard STOCK_B = new MarketBoard(
			"沪深B股",
			"srt_stock_b",
			Exchange.getStockIds(),
			cn.com.ralvilix.model.hq.MarketBoard.B.mCode
	);

	public static final MarketBoard STOCK_ZXB = new MarketBoard(
			"中小板",
			"srt_stock_zxb",
			String.valueOf(Exchange.SHENZHEN.id),
			cn.com.ralvilix.model.hq.MarketBoard.ZXB.mCode
	);

	public static final MarketBoard STOCK_CYB = new MarketBoard(
			"创业板",
			"srt_stock_cyb",
			String.valueOf(Exchange.SHENZHEN.id),
			cn.com.ralvilix.model.hq.MarketBoard.CYB.mCode
	);

	public static final MarketBoard GZ_ALL = new MarketBoard(
			"股份转让全景",
			"srt_gz_all",
			String.valueOf(Exchange.GZ.id),
			cn.com.ralvilix.model.hq.MarketBoard.GZ_ALL.mCode
	);

	public static final MarketBoard GZ_PRE = new MarketBoard(
			"股转优先股",
			"srt_gz_pre",
			String.valueOf(Exchange.GZ.id),
			cn.com.ralvilix.model.hq.MarketBoard.GZ_PRESTK.mCode
	);

	public static final MarketBoard GZ_LW = new MarketBoard(
			"两网及退市",
			"srt_gz_lw",
			String.valueOf(Exchange.GZ.id),
			cn.com.ralvilix.model.hq.MarketBoard.GZ_LW.mCode
	);

	public static final MarketBoard GZ_JZZR = new MarketBoard(
			"竞价转让",
			"srt_gz_jzzr",
			String.valueOf(Exchange.GZ.id),
			cn.com.ralvilix.model.hq.MarketBoard.GZ_XYZR.mCode
	);

	public static final MarketBoard GZ_ZSZR = new MarketBoard(
			"做市转让",
			"srt_gz_zszr",
			String.valueOf(Exchange.GZ.id),
			cn.com.ralvilix.model.hq.MarketBoard.GZ_ZSZR.mCode
	);

	public static final MarketBoard GZ_SR = new MarketBoard(
			"首日及新增转让",
			"srt_gz_sr",
			String.valueOf(Exchange.GZ.id),
			cn.com.ralvilix.model.hq.MarketBoard.GZ_SR.mCode
	);

	public static final MarketBoard GZ_BTOH = new MarketBoard(
			"B转H",
			"srt_gz_btoh",
			String.valueOf(Exchange.B2H.id),
			cn.com.ralvilix.model.hq.MarketBoard.GZ_B_TO_H.mCode
	);

	public static final MarketBoard GZ_JCC_QJ = new MarketBoard(
			"基础层全景",
			"srt_gz_jcc_qj",
			String.valueOf(Exchange.GZ.id),
			cn.com.ralvilix.model.hq.MarketBoard.GZ_JCC.mCode
	);

	public static final MarketBoard GZ_CXC_QJ = new MarketBoard(
			"创新层全景",
			"srt_gz_cxc_qj",
			String.valueOf(Exchange.GZ.id),
			cn.com.ralvilix.model.hq.MarketBoard.GZ_JCC.mCode
	);

	public static final MarketBoard GZ_JCC_ZSZR = new MarketBoard(
			"基础层做市转让",
			"srt_gz_jcc_zszr",
			String.valueOf(Exchange.GZ.id),
			cn.com.ralvilix.model.hq.MarketBoard.GZ_ZSZR.mCode
	);

	public static final MarketBoard GZ_JCC_JJZR = new MarketBoard(
			"基础层竞价转让",
			"srt_gz_jcc_jjzr",
			String.valueOf(Exchange.GZ.id),
			cn.com.ralvilix.model.hq.MarketBoard.GZ_XYZR.mCode
	);

	public static final MarketBoard GZ_CXC_ZSZR = new MarketBoard(
			"创新层做市转让",
			"srt_gz_cxc_zszr",
			String.valueOf(Exchange.GZ.id),
			cn.com.ralvilix.model.hq.MarketBoard.GZ_ZSZR.mCode
	);

	public static final MarketBoard GZ_CXC_JJZR = new MarketBoard(
			"创新层竞价转让",
			"srt_gz_cxc_jjzr",
			String.valueOf(Exchange.GZ.id),
			cn.com.ralvilix.model.hq.MarketBoard.GZ_XYZR.mCode
	);

	public static final MarketBoard STOCK_FXJS = new MarketBoard(
			"风险警示",
			"srt_stock_fxjs",
			Exchange.getStockIds(),
			cn.com.ralvilix.model.hq.MarketBoard.FXJS.mCode
	);

	public static final MarketBoard STOCK_TSZL = new MarketBoard(
			"退市整理",
			"srt_stock_tszl",
			Exchange.getStockIds(),
			cn.com.ralvilix.model.hq.MarketBoard.TSZL.mCode
	);

	public static final MarketBoard FUND_SH = new MarketBoard(
			"上证基金",
			"srt_fund_sh",
			String.valueOf(Exchange.SHANGHAI.id),
			cn.com.ralvilix.model.hq.MarketBoard.FUND.mCode
	);

	public static final MarketBoard FUND_SZ = new MarketBoard(
			"深证基金",
			"srt_fund_sz",
			String.valueOf(Exchange.SHENZHEN.id),
			cn.com.ralvilix.model.hq.MarketBoard.FUND.mCode
	);

	public static final MarketBoard BOND_SH = new MarketBoard(
			"上证债券",
			"srt_bond_sh",
			String.valueOf(Exchange.SHANGHAI.id),
			cn.com.ralvilix.model.hq.MarketBoard.BOND.mCode
	);

	public static final MarketBoard BOND_SZ = new MarketBoard(
			"深证债券",
			"srt_bond_sz",
			String.valueOf(Exchange.SHENZHEN.id),
			cn.com.ralvilix.model.hq.MarketBoard.BOND.mCode
	);

	public static final MarketBoard STOCK_HKS_MAIN = new MarketBoard(
			"港股主板",
			"srt_stock_hks_main",
			String.valueOf(Exchange.HONGKONG.id),
			cn.com.ralvilix.model.hq.MarketBoard.HK_MAIN.mCode
	);

	public static final MarketBoard STOCK_HKS_CYB = new MarketBoard(
			"港股创业板",
			"srt_stock_hks_cyb",
			String.valueOf(Exchange.HONGKONG.id),
			cn.com.ralvilix.model.hq.MarketBoard.HK_CYB.mCode
	);

	public static final MarketBoard STOCK_AH = new MarketBoard(
			"AH股",
			"srt_stock_ah",
			String.valueOf(Exchange.HONGKONG.id),
			""
	);

	public static final MarketBoard STOCK_HGT = new MarketBoard(
			"沪股通",
			"srt_stock_hgt",
			String.valueOf(Exchange.SHANGHAI.id),
			cn.com.ralvilix.model.hq.MarketBoard.HGT.mCode
	);

	public static final MarketBoard STOCK_GGT = new MarketBoard(
			"港股通",
			"srt_stock_ggt",
			String.valueOf(Exchange.GGT.id),
			"108|109|5"
	);

	public static final MarketBoard STOCK_SGT = new MarketBoard(
			"深股通",
			"srt_stock_sgt",
			String.valueOf(Exchange.SHENZHEN.id),
			cn.com.ralvilix.model.hq.MarketBoard.SGT.mCode
	);

	public static final MarketBoard FUTURE_ZJS = new MarketBoard(
			"股指期货",
			"srt_future_zjs",
			String.valueOf(Exchange.ZJS.id),
			cn.com.ralvilix.model.hq.MarketBoard.FUTURE.mCode
	);

	public static final MarketBoard FUTURE_SH = new MarketBoard(
			"上海期货",
			"srt_future_sh",
			String.valueOf(Exchange.SHQH.id),
			cn.com.ralvilix.model.hq.MarketBoard.FUTURE.mCode
	);

	public static final MarketBoard FUTURE_DL = new MarketBoard(
			"大连期货",
			"srt_future_dl",
			String.valueOf(Exchange.DLQH.id),
			cn.com.ralvilix.model.hq.MarketBoard.FUTURE.mCode
	);

	public static final MarketBoard FUTURE_ZZ = new MarketBoard(
			"郑州期货",
			"srt_future_zz",
			String.valueOf(Exchange.ZZQH.id),
			cn.com.ralvilix.model.hq.MarketBoard.FUTURE.mCode
	);

	public static final MarketBoard BOND_BUY_BACK = new MarketBoard(
			"同类债券",
			"srt_bond_buy_back",
			"",
			cn.com.ralvilix.model.hq.MarketBoard.BOND_BUYBACK.mCode
	);

	public static final MarketBoard FUND_SZ_JJT = new MarketBoard(
			"上证基金通",
			"srt_fund_sz_jjt",
			String.valueOf(Exchange.SHANGHAI.id),
			cn.com.ralvilix.model.hq.MarketBoard.FUND_SZ_JJT.mCode
	);

	/**
	 * Must be declared before the fund boards that use it, because static fields initialise in
	 * order. The string is the Shanghai id, a pipe, then the Shenzhen id.
	 */
	private static final String MARKET_CODES = Exchange.SHANGHAI.id + "|" + Exchange.SHENZHEN.id;

	public static final MarketBoard FUND_ETF = new MarketBoard(
			"ETFs基金",
			"srt_fund_etf",
			MARKET_CODES,
			cn.com.ralvilix.model.hq.MarketBoard.FUND_ETF.mCode
	);

	public static final MarketBoard FUND_LOF = new MarketBoard(
			"LOF基金",
			"srt_fund_lof",
			MARKET_CODES,
			cn.com.ralvilix.model.hq.MarketBoard.FUND_LOF.mCode + "|" + cn.com.ralvilix.model.hq.MarketBoard.LOF_SS.mCode
	);

	public static final MarketBoard FUND_FJ = new MarketBoard(
			"分级基金",
			"srt_fund_fj",
			MARKET_CODES,
			cn.com.ralvilix.model.hq.MarketBoard.FUND_FJ.mCode
	);

	public static final MarketBoard FUND_CLOSE_2 = new MarketBoard(
			"封闭基金",
			"srt_fund_close_2",
			MARKET_CODES,
			cn.com.ralvilix.model.hq.MarketBoard.FUND_CLOSE_2.mCode
	);

	public static final MarketBoard FUND_MONETARY = new MarketBoard(
			"货币基金",
			"srt_fund_monetary",
			MARKET_CODES,
			cn.com.ralvilix.model.hq.MarketBoard.FUND_CN_MONETARY.mCode + "|" + cn.com.ralvilix.model.hq.MarketBoard.FUND_SS_MONETARY.mCode
	);

	public static final MarketBoard STOCK_RZRQ = new MarketBoard(
			"融资融券标的",
			"srt_stock_rzrq",
			MARKET_CODES,
			cn.com.ralvilix.model.hq.MarketBoard.RZRQ.mCode
	);

	public static final MarketBoard STOCK_KCB = new MarketBoard(
			"科创板",
			"srt_stock_kcb",
			String.valueOf(Exchange.SHANGHAI.id),
			cn.com.ralvilix.model.hq.MarketBoard.KCB.mCode
	);

	public static final MarketBoard STOCK_HLT = new MarketBoard(
			"沪伦通",
			"srt_stock_hlt",
			String.valueOf(Exchange.SHANGHAI.id),
			cn.com.ralvilix.model.hq.MarketBoard.HLT.mCode
	);

	/* 部分板块不使用默认的排序字段和方向 */
	static {
		// This block comes after every constant, so all boards already exist when it runs. A null
		// sortType or sortDirection replaces the constructor's default of ZDF descending.
		INDEX_CHINA.sortType = null;
		INDEX_CHINA.sortDirection = null;
		STOCK_TSZL.sortType = null;
		// This is the only shown board whose category is set to AH, which is what makes isAh true
		// for it.
		STOCK_AH.category = StockCategory.AH;
		STOCK_AH.sortType = QuoteField.AH_DIFF;
	}

	/* 按排序代码查找 */
	public static MarketBoard forCode(final String code) {
		// Returns null when no board was registered under the code, including for a null code.
		return BOARDS_BY_CODE.get(code);
	}

	/**
	 * The constructor is public, so any board built elsewhere also joins ALL_BOARDS and
	 * BOARDS_BY_CODE and gets a parcel index.
	 */
	public MarketBoard(final String name, final String code, final String marketCode, final String className) {
		this.name = name;
		this.code = code;
		this.marketCode = marketCode;
		this.className = className;
		// Every board starts sorted by ZDF in descending order. The static block above overrides
		// this for a few boards.
		this.sortType = QuoteField.ZDF;
		this.sortDirection = SortDirection.DESCEND;

		// Registering in the constructor is what lets writeToParcel find the board with indexOf.
		ALL_BOARDS.add(this);
		BOARDS_BY_CODE.put(code, this);
	}

	@Override
	public QuoteField[] getDisplayFields() {
		// Matching uses identity against the shared constants, which holds because parcels restore
		// the same instances. A new array is built on each call.
		if (this == INDEX_IMP) {
			return new QuoteField[]
					{
							QuoteField.YBSL,
							QuoteField.ZJCJ
					};
		}
		if (this == STOCK_TSZL) {
			return new QuoteField[]
					{
							QuoteField.ZJCJ,
							QuoteField.ZHD,
							QuoteField.QUIT_DATE
					};
		}
		// Any board not matched above uses the StockInfo field set.
		return super.getDisplayFields();
	}

	@Override
	public QuoteField[] getDefaultFields() {
		// These lists set which fields appear, and in what order, for the special boards. The four
		// futures boards share one list.
		if (this == INDEX_IMP) {
			return new QuoteField[]
					{
							QuoteField.YBSL,
							QuoteField.ZJCJ,
							QuoteField.ZRSP,
							QuoteField.YBJJ,
							QuoteField.CJJE_IMPORT,
							QuoteField.PJGB,
							QuoteField.ZSZ,
							QuoteField.ZBL,
							QuoteField.SYL
					};
		}
		if (this == STOCK_TSZL) {
			return new QuoteField[]
					{
							QuoteField.ZJCJ,
							QuoteField.QUIT_DATE,
							QuoteField.ZDF,
							QuoteField.ZHD,
							QuoteField.CJSL,
							QuoteField.CJJE,
							QuoteField.HSL,
							QuoteField.SYL,
							QuoteField.LB,
							QuoteField.WB,
							QuoteField.ZHF,
							QuoteField.M5ZDF,
							QuoteField.ZGCJ,
							QuoteField.ZDCJ,
							QuoteField.JRKP,
							QuoteField.ZRSP,
							QuoteField.CJJJ,
							QuoteField.LIMUP,
							QuoteField.LIMDOWN,
							QuoteField.NP,
							QuoteField.WP,
					};
		}
		if (this == INDEX_CHINA) {
			return new QuoteField[]
					{
							QuoteField.ZJCJ,
							QuoteField.ZDF,
							QuoteField.ZHD,
							QuoteField.CJSL,
							QuoteField.CJJE,
							QuoteField.HSL,
							QuoteField.SYL,
							QuoteField.LB,
							QuoteField.WB,
							QuoteField.ZHF,
							QuoteField.M5ZDF,
							QuoteField.ZGCJ,
							QuoteField.ZDCJ,
							QuoteField.JRKP,
							QuoteField.ZRSP,
							QuoteField.LIMUP,
							QuoteField.LIMDOWN
					};
		}
		if (this == FUTURE_ZJS
				|| this == FUTURE_SH
				|| this == FUTURE_DL
				|| this == FUTURE_ZZ) {
			return new QuoteField[]{
					QuoteField.ZJCJ,
					QuoteField.ZDF,
					QuoteField.ZHD,
					QuoteField.CJSL,
					QuoteField.CJJE,
					QuoteField.HSL,
					QuoteField.SYL,
					QuoteField.LB,
					QuoteField.WB,
					QuoteField.ZHF,
					QuoteField.M5ZDF,
					QuoteField.ZGCJ,
					QuoteField.ZDCJ,
					QuoteField.JRKP,
					QuoteField.ZRSP,
					QuoteField.LIMUP,
					QuoteField.LIMDOWN,
					QuoteField.NP,
					QuoteField.WP
			};
		}
		// Any board not matched above, including INDEX_CHINA before its own branch, falls back to
		// StockInfo's defaults only when no branch applies.
		return super.getDefaultFields();
	}

	@Override
	public boolean isAh() {
		// True for any board whose category is AH, which among the shown boards is only STOCK_AH.
		// It is also true for BOND_BUY_BACK, whose category is left as it was.
		return category == StockCategory.AH || this == BOND_BUY_BACK;
	}

	@Override
	public boolean isEnabled() {
		// Every board except INDEX_IMP reports itself as enabled.
		return this != INDEX_IMP;
	}

	@Override
	public boolean isHidden() {
		// Only INDEX_CHINA reports itself as hidden.
		return this == INDEX_CHINA;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Only the int index is written, found by a linear search of ALL_BOARDS. The reader must
		// run the same code, so that index points to the same board.
		dest.writeInt(ALL_BOARDS.indexOf(this));
	}

	public static final Parcelable.Creator<MarketBoard> CREATOR = new Parcelable.Creator<MarketBoard>() {
		@Override
		public MarketBoard createFromParcel(final Parcel source) {
			// The index is the one written by writeToParcel. A value outside the list size makes
			// get throw IndexOutOfBoundsException.
			final int index = source.readInt();
			// Returns the registered instance itself, not a copy, so == comparisons against the
			// constants still hold after unparceling.
			return ALL_BOARDS.get(index);
		}

		@Override
		public MarketBoard[] newArray(final int size) {
			return new MarketBoard[size];
		}
	};
}
