package com.drateto.core.parser;

import com.drateto.core.BonusFinance;
import com.drateto.core.CateType1;
import com.drateto.core.CoreBusiness;
import com.drateto.core.ForecastRating;
import com.drateto.core.ForecastRatingItem;
import com.drateto.core.Forecastyear;
import com.drateto.core.FundShareHolderInfo;
import com.drateto.core.FundShareHolderInfoItem;
import com.drateto.core.FundValueInfo;
import com.drateto.core.FundValueInfoItem;
import com.drateto.core.Importantnotice;
import com.drateto.core.MainFinaDataNas;
import com.drateto.core.MainFinaIndexHas;
import com.drateto.core.NewIndex;
import com.drateto.core.NewsDetailItem;
import com.drateto.core.NewsList;
import com.drateto.core.ShareHolderHistoryInfo;
import com.drateto.core.StockBulletinDetailItem;
import com.drateto.core.StockBulletinItem;
import com.drateto.core.StockNewsDetailItem;
import com.drateto.core.StockNewsItem;
import com.drateto.core.StockReportDetailItem;
import com.drateto.core.StockReportItem;
import com.drateto.core.StockShareChangeInfo;
import com.drateto.core.StockShareInfo;
import com.drateto.core.TopLiquidShareHolder;
import com.drateto.core.TopShareHolder;
import com.drateto.core.TradeDetail;
import com.drateto.core.response.BonusFinanceResponse;
import com.drateto.core.response.CateTypeResponse;
import com.drateto.core.response.CoreBusinessResponse;
import com.drateto.core.response.ForecastRatingResponse;
import com.drateto.core.response.ForecastyearResponse;
import com.drateto.core.response.FundShareHolderInfoResponse;
import com.drateto.core.response.FundValueResponse;
import com.drateto.core.response.ImportantnoticeResponse;
import com.drateto.core.response.MainFinaDataNasResponse;
import com.drateto.core.response.MainFinaIndexNasResponse;
import com.drateto.core.response.NewIndexResponse;
import com.drateto.core.response.NewsListResponse;
import com.drateto.core.response.NewsResponse;
import com.drateto.core.response.ShareHolderHistoryInfoResponse;
import com.drateto.core.response.StockBulletinListResponse;
import com.drateto.core.response.StockBulletinResponse;
import com.drateto.core.response.StockNewsListResponse;
import com.drateto.core.response.StockNewsResponse;
import com.drateto.core.response.StockReportListResponse;
import com.drateto.core.response.StockReportResponse;
import com.drateto.core.response.StockShareChangeInfoResponse;
import com.drateto.core.response.StockShareInfoResponse;
import com.drateto.core.response.TopLiquidShareHolderResponse;
import com.drateto.core.response.TopShareHolderResponse;
import com.drateto.core.response.TradeDetailResponse;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Static parsers that turn server JSON text into response objects. Fields are read with
 * optString(key, null), so a missing key leaves the field null instead of failing. Numeric values
 * arrive as text, so 12.5 becomes "12.5". Text that is not JSON, or has the wrong top-level shape,
 * makes the org.json constructors throw JSONException to the caller.
 */
public class ResponseParser extends ParserStub {

    /**
     * Maps one financial-index record from its upper-case JSON keys. json must be non-null,
     * because the first read would throw otherwise. The array callers below pass optJSONObject
     * results straight in, so every array element has to be an object.
     */
    private static MainFinaIndexHas parseMainFinaIndexHas(JSONObject json) {
        MainFinaIndexHas MainFinaIndexHas = new MainFinaIndexHas();
        MainFinaIndexHas.REPORTTITLE_ = json.optString("REPORTTITLE", null);
        MainFinaIndexHas.BasicEPS = json.optString("BASICEPS", null);
        MainFinaIndexHas.RESERVEPS_ = json.optString("RESERVEPS", null);
        MainFinaIndexHas.BVPS_ = json.optString("BVPS", null);
        MainFinaIndexHas.TotalOperIncomePS = json.optString("TOTALOPERINCOMEPS", null);
        MainFinaIndexHas.EBITPS_ = json.optString("EBITPS", null);
        MainFinaIndexHas.RetainedEarningPS = json.optString("RETAINEDEARNINGPS", null);
        MainFinaIndexHas.NetCashFlowOperPS = json.optString("NETCASHFLOWOPERPS", null);
        MainFinaIndexHas.NETCASHFLOWPS_ = json.optString("NETCASHFLOWPS", null);
        MainFinaIndexHas.WEIGHTEDROE_ = json.optString("WEIGHTEDROE", null);
        MainFinaIndexHas.ROA_EBIT_ = json.optString("ROA_EBIT", null);
        MainFinaIndexHas.GROSSPROFITMARGIN_ = json.optString("GROSSPROFITMARGIN", null);
        MainFinaIndexHas.PROFITMARGIN_ = json.optString("PROFITMARGIN", null);
        MainFinaIndexHas.TLToTA_ = json.optString("TLTOTA", null);
        MainFinaIndexHas.TAToSHE_ = json.optString("TATOSHE", null);
        MainFinaIndexHas.CurrentRatio = json.optString("CURRENTRATIO", null);
        MainFinaIndexHas.QuickRatio = json.optString("QUICKRATIO", null);
        MainFinaIndexHas.EBITToIE_ = json.optString("EBITTOIE", null);
        MainFinaIndexHas.InventoryTurnover = json.optString("INVENTORYTURNOVER", null);
        MainFinaIndexHas.ACCOUNTRECTURNOVER_ = json.optString("ACCOUNTRECTURNOVER", null);
        MainFinaIndexHas.FixedAssetTurnover = json.optString("FIXEDASSETTURNOVER", null);
        MainFinaIndexHas.TotalAssetTurnover = json.optString("TOTALASSETTURNOVER", null);
        MainFinaIndexHas.OperRevenueYOY = json.optString("OPERREVENUEYOY", null);
        MainFinaIndexHas.OperProfitYOY = json.optString("OPERPROFITYOY", null);
        MainFinaIndexHas.NETPROFITPARENTCOMYOY_ = json.optString("NETPROFITPARENTCOMYOY", null);
        MainFinaIndexHas.NetCashFlowOperYOY = json.optString("NETCASHFLOWOPERYOY", null);
        MainFinaIndexHas.ROEYOY_ = json.optString("ROEYOY", null);
        MainFinaIndexHas.NetAssetYOY = json.optString("NETASSETYOY", null);
        MainFinaIndexHas.TotalAssetYOY = json.optString("TOTALASSETYOY", null);
        return MainFinaIndexHas;
    }

    /**
     * Maps one financial-data record. BASICEPS and EPSBASIC are separate keys filling separate
     * fields, so removing one does not cover the other.
     */
    private static MainFinaDataNas parseMainFinaDataHas(JSONObject json) {
        MainFinaDataNas MainFinaDataNas = new MainFinaDataNas();
        MainFinaDataNas.REPORTTITLE_ = json.optString("REPORTTITLE", null);
        MainFinaDataNas.BasicEPS = json.optString("BASICEPS", null);
        MainFinaDataNas.RESERVEPS_ = json.optString("RESERVEPS", null);
        MainFinaDataNas.BVPS_ = json.optString("BVPS", null);
        MainFinaDataNas.NETCASHFLOWOPERPS_ = json.optString("NETCASHFLOWOPERPS", null);
        MainFinaDataNas.WEIGHTEDROE_ = json.optString("WEIGHTEDROE", null);
        MainFinaDataNas.ROA_ = json.optString("ROA", null);
        MainFinaDataNas.TotalOperRevenue = json.optString("TOTALOPERREVENUE", null);
        MainFinaDataNas.OperProfit = json.optString("OPERPROFIT", null);
        MainFinaDataNas.NetProfit = json.optString("NETPROFIT", null);
        MainFinaDataNas.TotalAsset = json.optString("TOTALASSET", null);
        MainFinaDataNas.TotalLiab = json.optString("TOTALLIAB", null);
        MainFinaDataNas.TotalSHEquity = json.optString("TOTALSHEQUITY", null);
        MainFinaDataNas.NetCashFlowOper = json.optString("NETCASHFLOWOPER", null);
        MainFinaDataNas.NetCashFlowInv = json.optString("NETCASHFLOWINV", null);
        MainFinaDataNas.NetCashFlowFina = json.optString("NETCASHFLOWFINA", null);
        MainFinaDataNas.CashEquiNetIncr = json.optString("CASHEQUINETINCR", null);
        MainFinaDataNas.EPSBASIC = json.optString("EPSBASIC", null);
        MainFinaDataNas.MOM = json.optString("MOM", null);
        MainFinaDataNas.ENDDATE = json.optString("ENDDATE", null);
        return MainFinaDataNas;
    }

    /**
     * Expects a JSON array of objects. For null or exactly "{}" the list is not assigned here, and
     * "[]" gives an empty list. Any other object text makes the JSONArray constructor throw
     * JSONException, and a non-object element makes getJSONObject throw.
     */
    public static CoreBusinessResponse parseCoreBusiness(String response) throws JSONException {
        CoreBusinessResponse obj = new CoreBusinessResponse();
        if (response != null && !response.equals("{}")) {
            CoreBusiness item = null;
            JSONArray jArray = new JSONArray(response);
            obj.list = new ArrayList<CoreBusiness>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.getJSONObject(i);
                item = new CoreBusiness();
                item.BUSSINESSNATURE_ = json.optString("BUSSINESSNATURE", null);
                item.OperCost = json.optString("OPERCOST", null);
                item.OPERREVENUETOTOR_ = json.optString("OPERREVENUETOTOR", null);
                item.OperProfit = json.optString("OPERPROFIT", null);
                item.OperRevenue = json.optString("OPERREVENUE", null);
                item.ENDDATE_ = json.optString("ENDDATE", null);
                obj.list.add(item);
            }
        }
        return obj;
    }

    /**
     * Expects one JSON object. For null or exactly "{}" info is not assigned. A spaced form such
     * as "{ }" is not matched and yields a NewIndex whose fields are all null.
     */
    public static NewIndexResponse parseNewIndex(String response) throws JSONException {
        NewIndexResponse obj = new NewIndexResponse();
        if (response != null && !response.equals("{}")) {
            JSONObject json = new JSONObject(response);
            obj.info = new NewIndex();
            obj.info.netProfitCutParentComYOY = json.optString("NETPROFITCUTPARENTCOMYOY", null);
            obj.info.netProfitCutParentCom = json.optString("NETPROFITCUTPARENTCOM", null);
            obj.info.cutBasicEPS = json.optString("CUTBASICEPS", null);
            obj.info.annuROE = json.optString("ANNUROE", null);
            obj.info.netProfitParentCom = json.optString("NETPROFITPARENTCOM", null);
            obj.info.basicEPS = json.optString("BASICEPS", null);
            obj.info.totalShare = json.optString("TOTALSHARE", null);
            obj.info.BVPS_ = json.optString("BVPS", null);
            obj.info.totalShareL = json.optString("TOTALSHAREL", null);
            obj.info.reservePS = json.optString("RESERVEPS", null);
            obj.info.REPTITLE_ = json.optString("REPTITLE", null);
            obj.info.netCashFlowOperPS = json.optString("NETCASHFLOWOPERPS", null);
            obj.info.grossProfitMargin = json.optString("GROSSPROFITMARGIN", null);
            obj.info.netProfitParentComYOY = json.optString("NETPROFITPARENTCOMYOY", null);
            obj.info.retainedEarningPS = json.optString("RETAINEDEARNINGPS", null);
            obj.info.operRevenueYOY = json.optString("OPERREVENUEYOY", null);
            obj.info.operRevenue = json.optString("OPERREVENUE", null);
        }
        return obj;
    }

    /**
     * Same array contract as parseCoreBusiness: null or "{}" means no list, and "[]" means an
     * empty list.
     */
    public static ImportantnoticeResponse parseImportantnotice(String response) throws JSONException {
        ImportantnoticeResponse obj = new ImportantnoticeResponse();
        if (response != null && !response.equals("{}")) {
            Importantnotice item = null;
            JSONArray jArray = new JSONArray(response);
            obj.list = new ArrayList<Importantnotice>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.getJSONObject(i);
                item = new Importantnotice();
                item.diviScheme = json.optString("DIVISCHEME", null);
                item.PUBDATE_ = json.optString("PUBDATE", null);
                obj.list.add(item);
            }
        }
        return obj;
    }

    /**
     * Same array contract as parseCoreBusiness. Each entry carries two dates and the scheme text,
     * all kept as strings.
     */
    public static BonusFinanceResponse parseBonusFinance(String response) throws JSONException {
        BonusFinanceResponse obj = new BonusFinanceResponse();
        if (response != null && !response.equals("{}")) {
            BonusFinance item = null;
            JSONArray jArray = new JSONArray(response);
            obj.list = new ArrayList<BonusFinance>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.getJSONObject(i);
                item = new BonusFinance();
                item.ExDiviDate = json.optString("EXDIVIDATE", null);
                item.DiviScheme = json.optString("DIVISCHEME", null);
                item.NoticeDate = json.optString("NOTICEDATE", null);
                obj.list.add(item);
            }
        }
        return obj;
    }

    /**
     * Single-object contract as in parseNewIndex. The ratio and share-count fields are kept as
     * text, so any arithmetic must parse them first.
     */
    public static StockShareInfoResponse parseStockShareInfo(String response) throws JSONException {
        StockShareInfoResponse obj = new StockShareInfoResponse();
        if (response != null && !response.equals("{}")) {
            JSONObject json = new JSONObject(response);
            obj.info = new StockShareInfo();
            obj.info.totalShareUL = json.optString("TOTALSHAREUL", null);
            obj.info.HRatio = json.optString("HRATIO", null);
            obj.info.ARatio = json.optString("ARATIO", null);
            obj.info.AListedShare = json.optString("ALISTEDSHARE", null);
            obj.info.BListedShare = json.optString("BLISTEDSHARE", null);
            obj.info.BRatio = json.optString("BRATIO", null);
            obj.info.totalShareUR = json.optString("TOTALSHAREUR", null);
            obj.info.URRatio = json.optString("URRATIO", null);
            obj.info.totalShare = json.optString("TOTALSHARE", null);
            obj.info.totalShareL = json.optString("TOTALSHAREL", null);
            obj.info.LRatio = json.optString("LRATIO", null);
            obj.info.ULRatio = json.optString("ULRATIO", null);
            obj.info.HTotalShare = json.optString("HTOTALSHARE", null);
        }
        return obj;
    }

    /**
     * Same array contract as parseCoreBusiness. The entries are added in server order, and no
     * sorting by date is done here.
     */
    public static StockShareChangeInfoResponse parseStockShareChangeInfo(String response) throws JSONException {
        StockShareChangeInfoResponse obj = new StockShareChangeInfoResponse();
        if (response != null && !response.equals("{}")) {
            StockShareChangeInfo item = null;
            JSONArray jArray = new JSONArray(response);
            obj.list = new ArrayList<StockShareChangeInfo>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.getJSONObject(i);
                item = new StockShareChangeInfo();
                item.totalShare = json.optString("TOTALSHARE", null);
                item.CONSTDESC_ = json.optString("CONSTDESC", null);
                item.aListedShare = json.optString("ALISTEDSHARE", null);
                item.lastChangeDate = json.optString("LASTCHANGEDATE", null);
                item.changeamt = json.optString("CHANGEAMT", null);
                item.changedire = json.optString("CHANGEDIRE", null);
                obj.list.add(item);
            }
        }
        return obj;
    }

    /**
     * The JSON keys are shortened forms of the field names: PAYVOLSTOCK fills payVolumeStock and
     * AMOUNTFINA fills amountFinance. A renamed key must be matched here by its exact server
     * spelling.
     */
    public static TradeDetailResponse parseTradeDetail(String response) throws JSONException {
        TradeDetailResponse obj = new TradeDetailResponse();
        if (response != null && !response.equals("{}")) {
            JSONObject json = new JSONObject(response);
            obj.info = new TradeDetail();
            obj.info.payVolumeStock = json.optString("PAYVOLSTOCK", null);
            obj.info.amountFinance = json.optString("AMOUNTFINA", null);
            obj.info.payAmountFinance = json.optString("PAYAMOUNTFINA", null);
            obj.info.buyAmountFinance = json.optString("BUYAMOUNTFINA", null);
            obj.info.sellVolumeStock = json.optString("SELLVOLSTOCK", null);
            obj.info.amountStock = json.optString("AMOUNTSTOCK", null);
            obj.info.tradingDay = json.optString("TRADINGDAY", null);
        }
        return obj;
    }

    /**
     * Single-object contract as in parseNewIndex. FORECASTYEAR and FORECASTYYYY are distinct keys
     * filling distinct fields.
     */
    public static ForecastyearResponse parseForecastYear(String response) throws JSONException {
        ForecastyearResponse obj = new ForecastyearResponse();
        if (response != null && !response.equals("{}")) {
            JSONObject json = new JSONObject(response);
            obj.info = new Forecastyear();
            obj.info.NETEPS_ = json.optString("NETEPS", null);
            obj.info.AVGCOREREVENUE_ = json.optString("AVGCOREREVENUE", null);
            obj.info.FORECASTYEAR_ = json.optString("FORECASTYEAR", null);
            obj.info.STATISTICDATE_ = json.optString("STATISTICDATE", null);
            obj.info.AVGPROFIT_ = json.optString("AVGPROFIT", null);
            obj.info.ForecastYYYY = json.optString("FORECASTYYYY", null);
            obj.info.FORECASTCOUNT_ = json.optString("FORECASTCOUNT", null);
        }
        return obj;
    }

    /**
     * The rating fields and the nested "list" array live in the same top-level object. info.list
     * is built only when a key named exactly "list" exists, and otherwise it is not assigned here.
     * Key order does not matter because the array is fetched by name.
     */
    public static ForecastRatingResponse parseForecastRating(String response) throws JSONException {
        ForecastRatingResponse obj = new ForecastRatingResponse();
        if (response != null && !response.equals("{}")) {
            JSONObject json = new JSONObject(response);
            obj.info = new ForecastRating();
            obj.info.RatingFlag = json.optString("RATINGFLAG", null);
            obj.info.RatingDec = json.optString("RATINGDEC", null);
            obj.info.DATETITLE_ = json.optString("DATETITLE", null);
            Iterator<String> anArray;
            anArray = json.keys();
            while (anArray.hasNext()) {
                String keyStr = anArray.next();
                // Key lookup is case-sensitive, so a "List" key, as used by the news parsers
                // below, would not match here.
                if (keyStr.equals("list")) {
                    obj.info.list = new ArrayList<ForecastRatingItem>();
                    JSONArray array = json.getJSONArray("list");
                    // Each element must be an object, or getJSONObject throws JSONException and
                    // the whole parse fails.
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject js1 = array.getJSONObject(i);
                        ForecastRatingItem item = new ForecastRatingItem();
                        item.CHINAMEABBR_ = js1.optString("CHINAMEABBR", null);
                        item.WRITINGDATE_ = js1.optString("WRITINGDATE", null);
                        item.LAST_INVRATINGDESC_ = js1.optString("LAST_INVRATINGDESC", null);
                        item.INVRATINGDESC_ = js1.optString("INVRATINGDESC", null);
                        obj.info.list.add(item);
                    }
                }
            }
        }
        return obj;
    }

    /**
     * Same array contract as parseCoreBusiness. The average, price and percentage values stay as
     * text.
     */
    public static ShareHolderHistoryInfoResponse parseShareHolderHistoryInfo(String response) throws JSONException {
        ShareHolderHistoryInfoResponse obj = new ShareHolderHistoryInfoResponse();
        if (response != null && !response.equals("{}")) {
            ShareHolderHistoryInfo item = null;
            JSONArray jArray = new JSONArray(response);
            obj.list = new ArrayList<ShareHolderHistoryInfo>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.getJSONObject(i);
                item = new ShareHolderHistoryInfo();
                item.AVGSHAREM_ = json.optString("AVGSHAREM", null);
                item.CLOSINGPRICE_ = json.optString("CLOSINGPRICE", null);
                item.AVGSHARE_ = json.optString("AVGSHARE", null);
                item.PCTOFTOTALSH_ = json.optString("PCTOFTOTALSH", null);
                item.TOTALSH_ = json.optString("TOTALSH", null);
                item.ENDDATE_ = json.optString("ENDDATE", null);
                obj.list.add(item);
            }
        }
        return obj;
    }

    /**
     * Reads the same key set as parseTopShareHolder, but into a TopLiquidShareHolder item.
     */
    public static TopLiquidShareHolderResponse parseTopLiquidShareHolder(String response) throws JSONException {
        TopLiquidShareHolderResponse obj = new TopLiquidShareHolderResponse();
        if (response != null && !response.equals("{}")) {
            TopLiquidShareHolder item = null;
            JSONArray jArray = new JSONArray(response);
            obj.list = new ArrayList<TopLiquidShareHolder>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.getJSONObject(i);
                item = new TopLiquidShareHolder();
                item.SHNO_ = json.optString("SHNO", null);
                item.SHNAME_ = json.optString("SHNAME", null);
                item.SHCODE_ = json.optString("SHCODE", null);
                item.PCTTOTALSHAREUR_ = json.optString("PCTTOTALSHAREUR", null);
                item.DIFF_ = json.optString("DIFF", null);
                item.HOLDASHAREUR_ = json.optString("HOLDASHAREUR", null);
                item.ENDDATE_ = json.optString("ENDDATE", null);
                obj.list.add(item);
            }
        }
        return obj;
    }

    /**
     * Reads the same key set as parseTopLiquidShareHolder, but into a TopShareHolder item.
     */
    public static TopShareHolderResponse parseTopShareHolder(String response) throws JSONException {
        TopShareHolderResponse obj = new TopShareHolderResponse();
        if (response != null && !response.equals("{}")) {
            TopShareHolder item = null;
            JSONArray jArray = new JSONArray(response);
            obj.list = new ArrayList<TopShareHolder>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.getJSONObject(i);
                item = new TopShareHolder();
                item.SHNO_ = json.optString("SHNO", null);
                item.SHNAME_ = json.optString("SHNAME", null);
                item.SHCODE_ = json.optString("SHCODE", null);
                item.PCTTOTALSHAREUR_ = json.optString("PCTTOTALSHAREUR", null);
                item.DIFF_ = json.optString("DIFF", null);
                item.HOLDASHAREUR_ = json.optString("HOLDASHAREUR", null);
                item.ENDDATE_ = json.optString("ENDDATE", null);
                obj.list.add(item);
            }
        }
        return obj;
    }

    /**
     * Same layout as parseForecastRating: COUNT and ENDDATE sit beside a nested "list" array.
     * info.list is assigned only when that exact key is present.
     */
    public static FundShareHolderInfoResponse parseFundShareHolderInfo(String response) throws JSONException {
        FundShareHolderInfoResponse obj = new FundShareHolderInfoResponse();
        if (response != null && !response.equals("{}")) {
            JSONObject json = new JSONObject(response);
            obj.info = new FundShareHolderInfo();
            obj.info.COUNT_ = json.optString("COUNT", null);
            obj.info.ENDDATE_ = json.optString("ENDDATE", null);
            Iterator<String> anArray;
            anArray = json.keys();
            while (anArray.hasNext()) {
                String keyStr = anArray.next();
                if (keyStr.equals("list")) {
                    obj.info.list = new ArrayList<FundShareHolderInfoItem>();
                    JSONArray array = json.getJSONArray("list");
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject js1 = array.getJSONObject(i);
                        FundShareHolderInfoItem item = new FundShareHolderInfoItem();
                        item.CHINAMEABBR_ = js1.optString("CHINAMEABBR", null);
                        item.PCTTOTALESHARE_ = js1.optString("PCTTOTALESHARE", null);
                        item.HOLDINGVOL_ = js1.optString("HOLDINGVOL", null);
                        obj.info.list.add(item);
                    }
                }
            }
        }
        return obj;
    }

    /**
     * info and its list are created before the array is read, so "[]" yields an info with an empty
     * list instead of no info. Null or "{}" leave info unassigned.
     */
    public static FundValueResponse parseFundValue(String response) throws JSONException {
        FundValueResponse obj = new FundValueResponse();
        if (response != null && !response.equals("{}")) {
            JSONObject json = null;
            obj.info = new FundValueInfo();
            obj.info.list = new ArrayList<FundValueInfoItem>();
            JSONArray jArray = new JSONArray(response);
            for (int i = 0; i < jArray.length(); i++) {
                json = jArray.getJSONObject(i);
                FundValueInfoItem item = new FundValueInfoItem();
                // This key is the mixed-case "UnitNAV", unlike the upper-case keys elsewhere, and
                // lookups are case-sensitive. NAVDATE is filled from "ENDDATE".
                item.UNITNAV = json.optString("UnitNAV", null);
                item.NAVDATE = json.optString("ENDDATE", null);
                obj.info.list.add(item);
            }
        }
        return obj;
    }

    /**
     * Only null and "" count as empty here, not "{}". A response without a "List" key makes
     * getJSONArray throw JSONException. The paging fields OverPage and Cnt are siblings of "List"
     * and are not read from its entries.
     */
    public static NewsListResponse parseNewsList(String response) throws JSONException {
        NewsListResponse obj = new NewsListResponse();
        if (response != null && !response.equals("")) {
            obj.list = new ArrayList<NewsList>();
            JSONObject json = new JSONObject(response);
            JSONArray jArr = new JSONArray();
            jArr = json.getJSONArray("List");
            // This NewsList only carries the page-level OverPage and Cnt values until they are
            // copied into overPage and count. It is never added to the list.
            NewsList item = new NewsList();
            item.OVERPAGE_ = json.optString("OverPage", null);
            item.COUNT_ = json.optString("Cnt", null);

            for (int i = 0; i < jArr.length(); i++) {
                JSONObject news = jArr.getJSONObject(i);
                NewsList item2 = new NewsList();
                item2.ID_ = news.optString("ID", null);
                item2.INIPUBDATE_ = news.optString("INIPUBDATE", null);
                item2.REPORTTITLE_ = news.optString("REPORTTITLE", null);
                item2.MEDIANAME_ = news.optString("MEDIANAME", null);
                item2.ABSTRACTFORMAT_ = news.optString("ABSTRACTFORMAT", null);
                obj.list.add(item2);
            }
            // The paging values are set only after every entry has parsed, because any failure in
            // the loop propagates out first.
            obj.overPage = item.OVERPAGE_;
            obj.count = item.COUNT_;
        }
        return obj;
    }

    /**
     * Only null and "" are skipped, so "{}" yields a NewsDetailItem whose fields are all null.
     */
    public static NewsResponse parseNews(String response) throws JSONException {
        NewsResponse obj = new NewsResponse();
        if (response != null && !response.equals("")) {
            JSONObject json = new JSONObject(response);
            obj.info = new NewsDetailItem();
            obj.info.ABSTRACT_ = json.optString("ABSTRACT", null);
            obj.info.INIPUBDATE_ = json.optString("INIPUBDATE", null);
            obj.info.MEDIANAME_ = json.optString("MEDIANAME", null);
            obj.info.ABSTRACTFORMAT_ = json.optString("ABSTRACTFORMAT", null);
        }
        return obj;
    }

    /**
     * Same envelope as parseNewsList: "List" is required, and Cnt is read from beside it. There is
     * no OverPage value for bulletins.
     */
    public static StockBulletinListResponse parseStockBulletinList(String response) throws JSONException {
        StockBulletinListResponse obj = new StockBulletinListResponse();
        if (response != null && !response.equals("")) {
            obj.list = new ArrayList<StockBulletinItem>();
            JSONObject json = new JSONObject(response);
            JSONArray jArr = new JSONArray();
            jArr = json.getJSONArray("List");
            StockBulletinItem item = new StockBulletinItem();

            for (int i = 0; i < jArr.length(); i++) {
                JSONObject news = jArr.getJSONObject(i);
                StockBulletinItem item2 = new StockBulletinItem();
                item2.PUBDATE_ = news.optString("PUBDATE", null);
                item2.ISPDF_ = news.optString("ISPDF", null);
                item2.ID_ = news.optString("ID", null);
                item2.TITLE_ = news.optString("TITLE", null);
                item2.STOCKNAME_ = news.optString("STOCKNAME", null);
                obj.list.add(item2);
            }
            // Cnt is the count the server reports, which may differ from list.size() when the
            // server pages results.
            obj.count = json.optString("Cnt", null);
        }
        return obj;
    }

    /**
     * Only null and "" are skipped, so "{}" yields a detail item with all fields null. The body
     * text comes from CONTENT and its format from CONTENTFORMAT.
     */
    public static StockBulletinResponse parseStockBulletin(String response) throws JSONException {
        StockBulletinResponse obj = new StockBulletinResponse();
        if (response != null && !response.equals("")) {
            JSONObject json = new JSONObject(response);
            obj.info = new StockBulletinDetailItem();
            obj.info.PURL_ = json.optString("PURL", null);
            obj.info.PUBDATE_ = json.optString("PUBDATE", null);
            obj.info.ID_ = json.optString("ID", null);
            obj.info.Content = json.optString("CONTENT", null);
            obj.info.CONTENTFORMAT_ = json.optString("CONTENTFORMAT", null);
        }
        return obj;
    }

    /**
     * Same envelope as parseStockBulletinList: "List" is required, and only Cnt is kept at page
     * level.
     */
    public static StockNewsListResponse parseStockNewsList(String response) throws JSONException {
        StockNewsListResponse obj = new StockNewsListResponse();
        if (response != null && !response.equals("")) {
            obj.list = new ArrayList<StockNewsItem>();
            JSONObject json = new JSONObject(response);
            JSONArray jArr = new JSONArray();
            jArr = json.getJSONArray("List");
            StockNewsItem item = new StockNewsItem();

            for (int i = 0; i < jArr.length(); i++) {
                JSONObject news = jArr.getJSONObject(i);
                StockNewsItem item2 = new StockNewsItem();
                item2.INIPUBDATE_ = news.optString("INIPUBDATE", null);
                item2.ISPDF_ = news.optString("ISPDF", null);
                item2.ID_ = news.optString("ID", null);
                item2.REPORTTITLE_ = news.optString("REPORTTITLE", null);
                item2.REPORTLEVEL_ = news.optString("REPORTLEVEL", null);
                item2.MEDIANAME_ = news.optString("MEDIANAME", null);
                item2.STOCKNAME_ = news.optString("STOCKNAME", null);
                obj.list.add(item2);
            }
            obj.count = json.optString("Cnt", null);
        }
        return obj;
    }

    /**
     * Only null and "" are skipped, so an object without these keys yields an item with all fields
     * null.
     */
    public static StockNewsResponse parseStockNews(String response) throws JSONException {
        StockNewsResponse obj = new StockNewsResponse();
        if (response != null && !response.equals("")) {
            JSONObject json = new JSONObject(response);
            obj.info = new StockNewsDetailItem();
            obj.info.INIPUBDATE_ = json.optString("INIPUBDATE", null);
            obj.info.PURL_ = json.optString("PURL", null);
            obj.info.ID_ = json.optString("ID", null);
            obj.info.ABSTRACT_ = json.optString("ABSTRACT", null);
            obj.info.ABSTRACTFORMAT_ = json.optString("ABSTRACTFORMAT", null);
            obj.info.MEDIANAME_ = json.optString("MEDIANAME", null);
        }
        return obj;
    }

    /**
     * Same envelope as parseNewsList, with OverPage and Cnt kept beside "List". REPORTTITLE fills
     * ReportTitle and COMNAME fills ComName.
     */
    public static StockReportListResponse parseStockReportList(String response) throws JSONException {
        StockReportListResponse obj = new StockReportListResponse();
        if (response != null && !response.equals("")) {
            obj.list = new ArrayList<StockReportItem>();
            JSONObject json = new JSONObject(response);
            JSONArray jArr = new JSONArray();
            jArr = json.getJSONArray("List");
            // This item only carries the page-level values until they are copied into overPage and
            // count, and it is never added to the list.
            StockReportItem item = new StockReportItem();
            item.OVERPAGE_ = json.optString("OverPage", null);
            item.COUNT_ = json.optString("Cnt", null);

            for (int i = 0; i < jArr.length(); i++) {
                JSONObject news = jArr.getJSONObject(i);
                StockReportItem item2 = new StockReportItem();
                item2.PUBDATE_ = news.optString("PUBDATE", null);
                item2.ID_ = news.optString("ID", null);
                item2.ReportTitle = news.optString("REPORTTITLE", null);
                item2.REPORTLEVEL_ = news.optString("REPORTLEVEL", null);
                item2.ComName = news.optString("COMNAME", null);
                item2.STOCKNAME_ = news.optString("STOCKNAME", null);
                item2.ISPDF_ = news.optString("ISPDF", null);
                obj.list.add(item2);
            }
            obj.overPage = item.OVERPAGE_;
            obj.count = item.COUNT_;
        }
        return obj;
    }

    /**
     * Only null and "" are skipped. COMNAME fills ComName, matching the key used by the report
     * list.
     */
    public static StockReportResponse parseStockReport(String response) throws JSONException {
        StockReportResponse obj = new StockReportResponse();
        if (response != null && !response.equals("")) {
            JSONObject json = new JSONObject(response);
            obj.info = new StockReportDetailItem();
            obj.info.PUBDATE_ = json.optString("PUBDATE", null);
            obj.info.PURL_ = json.optString("PURL", null);
            obj.info.ID_ = json.optString("ID", null);
            obj.info.ABSTRACT_ = json.optString("ABSTRACT", null);
            obj.info.ABSTRACTFORMAT_ = json.optString("ABSTRACTFORMAT", null);
            obj.info.ComName = json.optString("COMNAME", null);
        }
        return obj;
    }

    /**
     * Accepts either one object or an array of objects in the same response.
     */
    public static MainFinaIndexNasResponse parseMainFinaIndexNas(String response) throws JSONException {
        MainFinaIndexNasResponse obj = new MainFinaIndexNasResponse();
        // Only the exact texts "{}" and "[]" count as empty, and in that case neither info nor the
        // list is assigned.
        if (response != null && !response.equals("{}") && !response.equals("[]")) {
            // The payload is either a single object or an array of objects
            Object json = new JSONTokener(response).nextValue();
            obj.mMainFinaIndexHasList = new ArrayList<MainFinaIndexHas>();
            // A single object becomes both info and the only list element, so callers can always
            // read the list. For an array, info is not set here. Any other top-level value, such
            // as a bare number, leaves the list empty.
            if (json instanceof JSONObject) {
                obj.info = parseMainFinaIndexHas(new JSONObject(response));
                obj.mMainFinaIndexHasList.add(obj.info);
            } else if (json instanceof JSONArray) {
                // The text is parsed again into a concrete array, because nextValue above only
                // decided the shape.
                JSONArray MainFinaIndexHasList = new JSONArray(response);
                for (int i = 0; i < MainFinaIndexHasList.length(); i++) {
                    obj.mMainFinaIndexHasList.add(parseMainFinaIndexHas(MainFinaIndexHasList
                            .optJSONObject(i)));
                }
            }
        }
        return obj;
    }

    /**
     * Same dual shape as parseMainFinaIndexNas: one object or an array of objects.
     */
    public static MainFinaDataNasResponse parseMainFinaDataNas(String response) throws JSONException {
        MainFinaDataNasResponse obj = new MainFinaDataNasResponse();
        // Only the exact texts "{}" and "[]" count as empty, leaving info and the list unassigned.
        if (response != null && !response.equals("{}") && !response.equals("[]")) {
            // The payload is either a single object or an array of objects
            Object json = new JSONTokener(response).nextValue();
            obj.mMainFinaDataNasList = new ArrayList<MainFinaDataNas>();
            // A single object is stored as info and also as the only list element. For an array,
            // only the list is filled.
            if (json instanceof JSONObject) {
                obj.info = parseMainFinaDataHas(new JSONObject(response));
                obj.mMainFinaDataNasList.add(obj.info);
            } else if (json instanceof JSONArray) {
                JSONArray MainFinaDataNasList = new JSONArray(response);
                for (int i = 0; i < MainFinaDataNasList.length(); i++) {
                    obj.mMainFinaDataNasList.add(parseMainFinaDataHas(MainFinaDataNasList
                            .optJSONObject(i)));
                }
            }
        }
        return obj;
    }

    /**
     * Expects a JSON array of objects. Only null and "" are skipped, so "{}" makes the JSONArray
     * constructor throw JSONException.
     */
    public static CateTypeResponse parseCateType(String response) throws JSONException {
        ArrayList<CateType1> menu = new ArrayList<CateType1>();
        CateTypeResponse resObj = new CateTypeResponse();
        if (response != null && !response.equals("")) {
            JSONArray obj3 = new JSONArray(response);
            for (int k = 0; k < obj3.length(); k++) {
                CateType1 item = new CateType1();
                JSONObject obj2 = obj3.getJSONObject(k);
                // "m" and "n" are required, and get throws JSONException when either is missing,
                // which aborts the whole parse. toString turns a numeric 3 into "3".
                item.setM(obj2.get("m").toString());
                item.setN(obj2.get("n").toString());
                // "t" is optional. The catch covers both the lookup and setT, so any failure there
                // just leaves t unset for that entry.
                try {
                    item.setT(obj2.get("t").toString());
                } catch (Exception e) {
                    // "t" is optional
                }
                menu.add(item);
            }
            // setList is called only for a non-empty response. For null or "" the response's list
            // is not set here.
            resObj.setList(menu);
        }
        return resObj;
    }
}
