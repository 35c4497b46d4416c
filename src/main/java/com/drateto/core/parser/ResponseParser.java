/*
 * Turns JSON text into the response objects of the core package, one public static method per kind
 * of payload. Each method builds a fresh response object and fills `list` when the payload is a
 * top-level array, or `info` when it is a single object. A few list payloads instead wrap an array
 * under "List" beside paging counts. Field values are copied as text with `optString(key, null)`,
 * so a missing key leaves the field null and numbers arrive as their string form. The two
 * financial-index parsers accept either shape and share private per-record helpers. There are no
 * fields, so calls can come in any order, and any `JSONException` from malformed input goes
 * straight to the caller.
 */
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
 * Every method here is static and the class keeps no state, so one parse never affects another and
 * calls may run from several threads at once.
 */
public class ResponseParser extends ParserStub {

    /**
     * Maps one index record onto a new `MainFinaIndexHas`, read by key from an upper-case JSON
     * object. Both branches of `parseMainFinaIndexNas` call it, so a key change here applies to
     * single-object and array payloads alike. The argument must not be null, because `optString`
     * is called on it directly.
     */
    private static MainFinaIndexHas parseMainFinaIndexHas(JSONObject json) {
        MainFinaIndexHas record = new MainFinaIndexHas();
        // The null fallback keeps "absent" apart from "present but empty": `{"REPORTTITLE":""}`
        // gives an empty string, while a payload without the key gives null.
        record.REPORTTITLE_ = json.optString("REPORTTITLE", null);
        record.BasicEPS = json.optString("BASICEPS", null);
        record.RESERVEPS_ = json.optString("RESERVEPS", null);
        record.BVPS_ = json.optString("BVPS", null);
        record.TotalOperIncomePS = json.optString("TOTALOPERINCOMEPS", null);
        record.EBITPS_ = json.optString("EBITPS", null);
        record.RetainedEarningPS = json.optString("RETAINEDEARNINGPS", null);
        record.NetCashFlowOperPS = json.optString("NETCASHFLOWOPERPS", null);
        record.NETCASHFLOWPS_ = json.optString("NETCASHFLOWPS", null);
        record.WEIGHTEDROE_ = json.optString("WEIGHTEDROE", null);
        record.ROA_EBIT_ = json.optString("ROA_EBIT", null);
        record.GROSSPROFITMARGIN_ = json.optString("GROSSPROFITMARGIN", null);
        record.PROFITMARGIN_ = json.optString("PROFITMARGIN", null);
        record.TLToTA_ = json.optString("TLTOTA", null);
        record.TAToSHE_ = json.optString("TATOSHE", null);
        record.CurrentRatio = json.optString("CURRENTRATIO", null);
        record.QuickRatio = json.optString("QUICKRATIO", null);
        record.EBITToIE_ = json.optString("EBITTOIE", null);
        record.InventoryTurnover = json.optString("INVENTORYTURNOVER", null);
        record.ACCOUNTRECTURNOVER_ = json.optString("ACCOUNTRECTURNOVER", null);
        record.FixedAssetTurnover = json.optString("FIXEDASSETTURNOVER", null);
        record.TotalAssetTurnover = json.optString("TOTALASSETTURNOVER", null);
        record.OperRevenueYOY = json.optString("OPERREVENUEYOY", null);
        record.OperProfitYOY = json.optString("OPERPROFITYOY", null);
        record.NETPROFITPARENTCOMYOY_ = json.optString("NETPROFITPARENTCOMYOY", null);
        record.NetCashFlowOperYOY = json.optString("NETCASHFLOWOPERYOY", null);
        record.ROEYOY_ = json.optString("ROEYOY", null);
        record.NetAssetYOY = json.optString("NETASSETYOY", null);
        record.TotalAssetYOY = json.optString("TOTALASSETYOY", null);
        return record;
    }

    /**
     * Maps one record onto a `MainFinaDataNas`, the data counterpart of the index helper above. It
     * is shared by both branches of `parseMainFinaDataNas` and must likewise receive a non-null
     * object.
     */
    private static MainFinaDataNas parseMainFinaDataHas(JSONObject json) {
        MainFinaDataNas record = new MainFinaDataNas();
        record.REPORTTITLE_ = json.optString("REPORTTITLE", null);
        record.BasicEPS = json.optString("BASICEPS", null);
        record.RESERVEPS_ = json.optString("RESERVEPS", null);
        record.BVPS_ = json.optString("BVPS", null);
        record.NETCASHFLOWOPERPS_ = json.optString("NETCASHFLOWOPERPS", null);
        record.WEIGHTEDROE_ = json.optString("WEIGHTEDROE", null);
        record.ROA_ = json.optString("ROA", null);
        record.TotalOperRevenue = json.optString("TOTALOPERREVENUE", null);
        record.OperProfit = json.optString("OPERPROFIT", null);
        record.NetProfit = json.optString("NETPROFIT", null);
        record.TotalAsset = json.optString("TOTALASSET", null);
        record.TotalLiab = json.optString("TOTALLIAB", null);
        record.TotalSHEquity = json.optString("TOTALSHEQUITY", null);
        record.NetCashFlowOper = json.optString("NETCASHFLOWOPER", null);
        record.NetCashFlowInv = json.optString("NETCASHFLOWINV", null);
        record.NetCashFlowFina = json.optString("NETCASHFLOWFINA", null);
        record.CashEquiNetIncr = json.optString("CASHEQUINETINCR", null);
        // EPSBASIC is read separately from BASICEPS. Both keys are kept, each in its own field, so
        // a payload carrying only one of them still fills one field.
        record.EPSBASIC = json.optString("EPSBASIC", null);
        record.MOM = json.optString("MOM", null);
        record.ENDDATE = json.optString("ENDDATE", null);
        return record;
    }

    /**
     * Expects a top-level JSON array of business-segment objects and returns one `CoreBusiness`
     * per element, in array order.
     */
    public static CoreBusinessResponse parseCoreBusiness(String response) throws JSONException {
        CoreBusinessResponse result = new CoreBusinessResponse();
        // Only the exact text "{}" counts as empty. " {}" with a space, or any other object,
        // reaches the array constructor and throws `JSONException`. For a null or "{}" response,
        // `list` is never assigned here.
        if (response != null && !response.equals("{}")) {
            CoreBusiness item = null;
            // "[]" passes the guard and yields an empty, non-null list. A caller can therefore
            // tell an empty array from a skipped "{}" response.
            JSONArray jArray = new JSONArray(response);
            result.list = new ArrayList<CoreBusiness>();
            for (int i = 0; i < jArray.length(); i++) {
                // Every element must be an object. `getJSONObject` throws on a string, number or
                // null element, and the whole parse fails with no partial result returned.
                JSONObject json = jArray.getJSONObject(i);
                item = new CoreBusiness();
                // The key is spelled BUSSINESSNATURE, matching the field name. JSON keys are case-
                // and spelling-sensitive, so it must match the payload exactly.
                item.BUSSINESSNATURE_ = json.optString("BUSSINESSNATURE", null);
                item.OperCost = json.optString("OPERCOST", null);
                item.OPERREVENUETOTOR_ = json.optString("OPERREVENUETOTOR", null);
                item.OperProfit = json.optString("OPERPROFIT", null);
                item.OperRevenue = json.optString("OPERREVENUE", null);
                item.ENDDATE_ = json.optString("ENDDATE", null);
                result.list.add(item);
            }
        }
        return result;
    }

    /**
     * Expects a single JSON object and fills `info`. A top-level array here would make the
     * `JSONObject` constructor throw.
     */
    public static NewIndexResponse parseNewIndex(String response) throws JSONException {
        NewIndexResponse result = new NewIndexResponse();
        // When the response is null or exactly "{}", `info` is never assigned, so callers must
        // check it before reading fields.
        if (response != null && !response.equals("{}")) {
            JSONObject json = new JSONObject(response);
            result.info = new NewIndex();
            result.info.netProfitCutParentComYOY = json.optString("NETPROFITCUTPARENTCOMYOY", null);
            result.info.netProfitCutParentCom = json.optString("NETPROFITCUTPARENTCOM", null);
            result.info.cutBasicEPS = json.optString("CUTBASICEPS", null);
            result.info.annuROE = json.optString("ANNUROE", null);
            result.info.netProfitParentCom = json.optString("NETPROFITPARENTCOM", null);
            result.info.basicEPS = json.optString("BASICEPS", null);
            result.info.totalShare = json.optString("TOTALSHARE", null);
            result.info.BVPS_ = json.optString("BVPS", null);
            result.info.totalShareL = json.optString("TOTALSHAREL", null);
            result.info.reservePS = json.optString("RESERVEPS", null);
            // This endpoint's title key is REPTITLE, not the REPORTTITLE read by the
            // financial-record helpers.
            result.info.REPTITLE_ = json.optString("REPTITLE", null);
            result.info.netCashFlowOperPS = json.optString("NETCASHFLOWOPERPS", null);
            result.info.grossProfitMargin = json.optString("GROSSPROFITMARGIN", null);
            result.info.netProfitParentComYOY = json.optString("NETPROFITPARENTCOMYOY", null);
            result.info.retainedEarningPS = json.optString("RETAINEDEARNINGPS", null);
            result.info.operRevenueYOY = json.optString("OPERREVENUEYOY", null);
            result.info.operRevenue = json.optString("OPERREVENUE", null);
        }
        return result;
    }

    /**
     * Array payload of dividend notices, reduced to the scheme text and publication date of each
     * element.
     */
    public static ImportantnoticeResponse parseImportantnotice(String response) throws JSONException {
        ImportantnoticeResponse result = new ImportantnoticeResponse();
        if (response != null && !response.equals("{}")) {
            Importantnotice item = null;
            JSONArray jArray = new JSONArray(response);
            result.list = new ArrayList<Importantnotice>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.getJSONObject(i);
                item = new Importantnotice();
                item.diviScheme = json.optString("DIVISCHEME", null);
                item.PUBDATE_ = json.optString("PUBDATE", null);
                result.list.add(item);
            }
        }
        return result;
    }

    /**
     * Array payload, one `BonusFinance` per element with its ex-dividend date, scheme and notice
     * date.
     */
    public static BonusFinanceResponse parseBonusFinance(String response) throws JSONException {
        BonusFinanceResponse result = new BonusFinanceResponse();
        if (response != null && !response.equals("{}")) {
            BonusFinance item = null;
            JSONArray jArray = new JSONArray(response);
            result.list = new ArrayList<BonusFinance>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.getJSONObject(i);
                item = new BonusFinance();
                item.ExDiviDate = json.optString("EXDIVIDATE", null);
                item.DiviScheme = json.optString("DIVISCHEME", null);
                item.NoticeDate = json.optString("NOTICEDATE", null);
                result.list.add(item);
            }
        }
        return result;
    }

    /**
     * Single-object payload of share-structure counts and ratios. They are kept as strings, so no
     * rounding or number parsing happens here.
     */
    public static StockShareInfoResponse parseStockShareInfo(String response) throws JSONException {
        StockShareInfoResponse result = new StockShareInfoResponse();
        if (response != null && !response.equals("{}")) {
            JSONObject json = new JSONObject(response);
            result.info = new StockShareInfo();
            result.info.totalShareUL = json.optString("TOTALSHAREUL", null);
            result.info.HRatio = json.optString("HRATIO", null);
            result.info.ARatio = json.optString("ARATIO", null);
            result.info.AListedShare = json.optString("ALISTEDSHARE", null);
            result.info.BListedShare = json.optString("BLISTEDSHARE", null);
            result.info.BRatio = json.optString("BRATIO", null);
            result.info.totalShareUR = json.optString("TOTALSHAREUR", null);
            result.info.URRatio = json.optString("URRATIO", null);
            result.info.totalShare = json.optString("TOTALSHARE", null);
            result.info.totalShareL = json.optString("TOTALSHAREL", null);
            result.info.LRatio = json.optString("LRATIO", null);
            result.info.ULRatio = json.optString("ULRATIO", null);
            result.info.HTotalShare = json.optString("HTOTALSHARE", null);
        }
        return result;
    }

    /**
     * Array payload of share-capital changes, one `StockShareChangeInfo` per element in array
     * order.
     */
    public static StockShareChangeInfoResponse parseStockShareChangeInfo(String response) throws JSONException {
        StockShareChangeInfoResponse result = new StockShareChangeInfoResponse();
        if (response != null && !response.equals("{}")) {
            StockShareChangeInfo item = null;
            JSONArray jArray = new JSONArray(response);
            result.list = new ArrayList<StockShareChangeInfo>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.getJSONObject(i);
                item = new StockShareChangeInfo();
                item.totalShare = json.optString("TOTALSHARE", null);
                item.CONSTDESC_ = json.optString("CONSTDESC", null);
                item.aListedShare = json.optString("ALISTEDSHARE", null);
                item.lastChangeDate = json.optString("LASTCHANGEDATE", null);
                // CHANGEAMT and CHANGEDIRE land in separate fields, so a caller needs both to read
                // a change as a signed amount.
                item.changeamt = json.optString("CHANGEAMT", null);
                item.changedire = json.optString("CHANGEDIRE", null);
                result.list.add(item);
            }
        }
        return result;
    }

    /**
     * Single-object payload. The abbreviated JSON keys (PAYVOLSTOCK, AMOUNTFINA and so on) map to
     * the longer field names shown.
     */
    public static TradeDetailResponse parseTradeDetail(String response) throws JSONException {
        TradeDetailResponse result = new TradeDetailResponse();
        if (response != null && !response.equals("{}")) {
            JSONObject json = new JSONObject(response);
            result.info = new TradeDetail();
            result.info.payVolumeStock = json.optString("PAYVOLSTOCK", null);
            result.info.amountFinance = json.optString("AMOUNTFINA", null);
            result.info.payAmountFinance = json.optString("PAYAMOUNTFINA", null);
            result.info.buyAmountFinance = json.optString("BUYAMOUNTFINA", null);
            result.info.sellVolumeStock = json.optString("SELLVOLSTOCK", null);
            result.info.amountStock = json.optString("AMOUNTSTOCK", null);
            result.info.tradingDay = json.optString("TRADINGDAY", null);
        }
        return result;
    }

    /**
     * Single-object payload of one forecast-year summary. FORECASTYEAR and FORECASTYYYY are
     * distinct keys and fill distinct fields.
     */
    public static ForecastyearResponse parseForecastYear(String response) throws JSONException {
        ForecastyearResponse result = new ForecastyearResponse();
        if (response != null && !response.equals("{}")) {
            JSONObject json = new JSONObject(response);
            result.info = new Forecastyear();
            result.info.NETEPS_ = json.optString("NETEPS", null);
            result.info.AVGCOREREVENUE_ = json.optString("AVGCOREREVENUE", null);
            result.info.FORECASTYEAR_ = json.optString("FORECASTYEAR", null);
            result.info.STATISTICDATE_ = json.optString("STATISTICDATE", null);
            result.info.AVGPROFIT_ = json.optString("AVGPROFIT", null);
            result.info.ForecastYYYY = json.optString("FORECASTYYYY", null);
            result.info.FORECASTCOUNT_ = json.optString("FORECASTCOUNT", null);
        }
        return result;
    }

    /**
     * Single object with three header fields and an optional nested "list" array. `info.list` is
     * created only when that key is present, and stays unassigned otherwise.
     */
    public static ForecastRatingResponse parseForecastRating(String response) throws JSONException {
        ForecastRatingResponse result = new ForecastRatingResponse();
        if (response != null && !response.equals("{}")) {
            JSONObject json = new JSONObject(response);
            result.info = new ForecastRating();
            result.info.RatingFlag = json.optString("RATINGFLAG", null);
            result.info.RatingDec = json.optString("RATINGDEC", null);
            result.info.DATETITLE_ = json.optString("DATETITLE", null);
            // Walking the keys and matching "list" has the same effect as a direct lookup. Because
            // keys are unique within a JSON object, the inner block runs at most once.
            Iterator<String> keys;
            keys = json.keys();
            while (keys.hasNext()) {
                String keyStr = keys.next();
                if (keyStr.equals("list")) {
                    result.info.list = new ArrayList<ForecastRatingItem>();
                    // If "list" holds anything but an array, `getJSONArray` throws, and so does
                    // `getJSONObject` below for any element that is not an object.
                    JSONArray array = json.getJSONArray("list");
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject entry = array.getJSONObject(i);
                        ForecastRatingItem item = new ForecastRatingItem();
                        item.CHINAMEABBR_ = entry.optString("CHINAMEABBR", null);
                        item.WRITINGDATE_ = entry.optString("WRITINGDATE", null);
                        item.LAST_INVRATINGDESC_ = entry.optString("LAST_INVRATINGDESC", null);
                        item.INVRATINGDESC_ = entry.optString("INVRATINGDESC", null);
                        result.info.list.add(item);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Array payload of shareholder-count history, one record per reporting end date.
     */
    public static ShareHolderHistoryInfoResponse parseShareHolderHistoryInfo(String response) throws JSONException {
        ShareHolderHistoryInfoResponse result = new ShareHolderHistoryInfoResponse();
        if (response != null && !response.equals("{}")) {
            ShareHolderHistoryInfo item = null;
            JSONArray jArray = new JSONArray(response);
            result.list = new ArrayList<ShareHolderHistoryInfo>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.getJSONObject(i);
                item = new ShareHolderHistoryInfo();
                item.AVGSHAREM_ = json.optString("AVGSHAREM", null);
                item.CLOSINGPRICE_ = json.optString("CLOSINGPRICE", null);
                item.AVGSHARE_ = json.optString("AVGSHARE", null);
                item.PCTOFTOTALSH_ = json.optString("PCTOFTOTALSH", null);
                item.TOTALSH_ = json.optString("TOTALSH", null);
                item.ENDDATE_ = json.optString("ENDDATE", null);
                result.list.add(item);
            }
        }
        return result;
    }

    /**
     * Array payload of the top holders of circulating shares. It reads the same seven keys as
     * `parseTopShareHolder`, each into its own response type.
     */
    public static TopLiquidShareHolderResponse parseTopLiquidShareHolder(String response) throws JSONException {
        TopLiquidShareHolderResponse result = new TopLiquidShareHolderResponse();
        if (response != null && !response.equals("{}")) {
            TopLiquidShareHolder item = null;
            JSONArray jArray = new JSONArray(response);
            result.list = new ArrayList<TopLiquidShareHolder>();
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
                result.list.add(item);
            }
        }
        return result;
    }

    /**
     * Same mapping as `parseTopLiquidShareHolder`, including PCTTOTALSHAREUR and HOLDASHAREUR,
     * only into `TopShareHolder` objects. A key change for one endpoint does not carry over to the
     * other.
     */
    public static TopShareHolderResponse parseTopShareHolder(String response) throws JSONException {
        TopShareHolderResponse result = new TopShareHolderResponse();
        if (response != null && !response.equals("{}")) {
            TopShareHolder item = null;
            JSONArray jArray = new JSONArray(response);
            result.list = new ArrayList<TopShareHolder>();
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
                result.list.add(item);
            }
        }
        return result;
    }

    /**
     * Single object with COUNT, ENDDATE and an optional "list" of fund holdings. The list is built
     * only when the key exists, in the same way as `parseForecastRating`.
     */
    public static FundShareHolderInfoResponse parseFundShareHolderInfo(String response) throws JSONException {
        FundShareHolderInfoResponse result = new FundShareHolderInfoResponse();
        if (response != null && !response.equals("{}")) {
            JSONObject json = new JSONObject(response);
            result.info = new FundShareHolderInfo();
            result.info.COUNT_ = json.optString("COUNT", null);
            result.info.ENDDATE_ = json.optString("ENDDATE", null);
            Iterator<String> keys;
            keys = json.keys();
            while (keys.hasNext()) {
                String keyStr = keys.next();
                if (keyStr.equals("list")) {
                    result.info.list = new ArrayList<FundShareHolderInfoItem>();
                    JSONArray array = json.getJSONArray("list");
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject entry = array.getJSONObject(i);
                        FundShareHolderInfoItem item = new FundShareHolderInfoItem();
                        // Each holding keeps only the name, its percentage of total shares and the
                        // volume held.
                        item.CHINAMEABBR_ = entry.optString("CHINAMEABBR", null);
                        item.PCTTOTALESHARE_ = entry.optString("PCTTOTALESHARE", null);
                        item.HOLDINGVOL_ = entry.optString("HOLDINGVOL", null);
                        result.info.list.add(item);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Unlike the other array parsers, the result goes into `info.list` rather than a top-level
     * `list`. Both `info` and its list are created before parsing starts, so "[]" gives an empty
     * list inside a non-null `info`.
     */
    public static FundValueResponse parseFundValue(String response) throws JSONException {
        FundValueResponse result = new FundValueResponse();
        if (response != null && !response.equals("{}")) {
            JSONObject json = null;
            result.info = new FundValueInfo();
            result.info.list = new ArrayList<FundValueInfoItem>();
            JSONArray jArray = new JSONArray(response);
            for (int i = 0; i < jArray.length(); i++) {
                json = jArray.getJSONObject(i);
                FundValueInfoItem item = new FundValueInfoItem();
                // This key is mixed-case "UnitNAV", while the neighbouring key is upper-case.
                // Because lookups are case-sensitive, a payload sending "UNITNAV" would leave the
                // field null.
                item.UNITNAV = json.optString("UnitNAV", null);
                // The record's ENDDATE is stored as the NAV date.
                item.NAVDATE = json.optString("ENDDATE", null);
                result.info.list.add(item);
            }
        }
        return result;
    }

    /**
     * Expects an object such as `{"OverPage":"1","Cnt":"25","List":[...]}` and returns one
     * `NewsList` per element of "List", with the paging values copied onto the response. The guard
     * here is the empty string rather than "{}". An object without a "List" array makes
     * `getJSONArray` throw.
     */
    public static NewsListResponse parseNewsList(String response) throws JSONException {
        NewsListResponse result = new NewsListResponse();
        if (response != null && !response.equals("")) {
            result.list = new ArrayList<NewsList>();
            JSONObject json = new JSONObject(response);
            JSONArray jArr = new JSONArray();
            jArr = json.getJSONArray("List");
            // The scratch `item` only carries OverPage and Cnt until they are copied to `result`
            // after the loop. It is never added to the list.
            NewsList item = new NewsList();
            item.OVERPAGE_ = json.optString("OverPage", null);
            // A numeric count such as `"Cnt":25` still comes back as the string "25" through
            // `optString`.
            item.COUNT_ = json.optString("Cnt", null);

            for (int i = 0; i < jArr.length(); i++) {
                JSONObject news = jArr.getJSONObject(i);
                NewsList listItem = new NewsList();
                listItem.ID_ = news.optString("ID", null);
                listItem.INIPUBDATE_ = news.optString("INIPUBDATE", null);
                listItem.REPORTTITLE_ = news.optString("REPORTTITLE", null);
                listItem.MEDIANAME_ = news.optString("MEDIANAME", null);
                listItem.ABSTRACTFORMAT_ = news.optString("ABSTRACTFORMAT", null);
                result.list.add(listItem);
            }
            // Both paging values are assigned only after every element has parsed. If any element
            // throws, the caller gets neither a partial list nor the counts.
            result.overPage = item.OVERPAGE_;
            result.count = item.COUNT_;
        }
        return result;
    }

    /**
     * Single-object payload of one news article's abstract and source. The empty string is the
     * only skipped text, so "{}" yields an `info` whose fields are all null.
     */
    public static NewsResponse parseNews(String response) throws JSONException {
        NewsResponse result = new NewsResponse();
        if (response != null && !response.equals("")) {
            JSONObject json = new JSONObject(response);
            result.info = new NewsDetailItem();
            result.info.ABSTRACT_ = json.optString("ABSTRACT", null);
            result.info.INIPUBDATE_ = json.optString("INIPUBDATE", null);
            result.info.MEDIANAME_ = json.optString("MEDIANAME", null);
            result.info.ABSTRACTFORMAT_ = json.optString("ABSTRACTFORMAT", null);
        }
        return result;
    }

    /**
     * Wrapped list payload like `parseNewsList`, but only Cnt is copied and no OverPage value is
     * read. A missing "List" key throws `JSONException`.
     */
    public static StockBulletinListResponse parseStockBulletinList(String response) throws JSONException {
        StockBulletinListResponse result = new StockBulletinListResponse();
        if (response != null && !response.equals("")) {
            result.list = new ArrayList<StockBulletinItem>();
            JSONObject json = new JSONObject(response);
            JSONArray jArr = new JSONArray();
            jArr = json.getJSONArray("List");
            StockBulletinItem item = new StockBulletinItem();

            for (int i = 0; i < jArr.length(); i++) {
                JSONObject news = jArr.getJSONObject(i);
                StockBulletinItem listItem = new StockBulletinItem();
                listItem.PUBDATE_ = news.optString("PUBDATE", null);
                listItem.ISPDF_ = news.optString("ISPDF", null);
                listItem.ID_ = news.optString("ID", null);
                listItem.TITLE_ = news.optString("TITLE", null);
                listItem.STOCKNAME_ = news.optString("STOCKNAME", null);
                result.list.add(listItem);
            }
            // The count is taken from the outer object, not from the length of the array: a page
            // of 20 items can report a Cnt of 300.
            result.count = json.optString("Cnt", null);
        }
        return result;
    }

    /**
     * Single-object payload for one bulletin. CONTENT and CONTENTFORMAT are kept separately, so
     * both the plain and the formatted body reach the caller.
     */
    public static StockBulletinResponse parseStockBulletin(String response) throws JSONException {
        StockBulletinResponse result = new StockBulletinResponse();
        if (response != null && !response.equals("")) {
            JSONObject json = new JSONObject(response);
            result.info = new StockBulletinDetailItem();
            result.info.PURL_ = json.optString("PURL", null);
            result.info.PUBDATE_ = json.optString("PUBDATE", null);
            result.info.ID_ = json.optString("ID", null);
            result.info.Content = json.optString("CONTENT", null);
            result.info.CONTENTFORMAT_ = json.optString("CONTENTFORMAT", null);
        }
        return result;
    }

    /**
     * Wrapped list payload of stock news items. Only Cnt is copied onto the response, and a
     * missing "List" array throws.
     */
    public static StockNewsListResponse parseStockNewsList(String response) throws JSONException {
        StockNewsListResponse result = new StockNewsListResponse();
        if (response != null && !response.equals("")) {
            result.list = new ArrayList<StockNewsItem>();
            JSONObject json = new JSONObject(response);
            JSONArray jArr = new JSONArray();
            jArr = json.getJSONArray("List");
            StockNewsItem item = new StockNewsItem();

            for (int i = 0; i < jArr.length(); i++) {
                JSONObject news = jArr.getJSONObject(i);
                StockNewsItem listItem = new StockNewsItem();
                listItem.INIPUBDATE_ = news.optString("INIPUBDATE", null);
                listItem.ISPDF_ = news.optString("ISPDF", null);
                listItem.ID_ = news.optString("ID", null);
                listItem.REPORTTITLE_ = news.optString("REPORTTITLE", null);
                listItem.REPORTLEVEL_ = news.optString("REPORTLEVEL", null);
                listItem.MEDIANAME_ = news.optString("MEDIANAME", null);
                listItem.STOCKNAME_ = news.optString("STOCKNAME", null);
                result.list.add(listItem);
            }
            result.count = json.optString("Cnt", null);
        }
        return result;
    }

    /**
     * Single-object payload for one stock news article. It has no guard for "{}", which still
     * yields an `info` with null fields.
     */
    public static StockNewsResponse parseStockNews(String response) throws JSONException {
        StockNewsResponse result = new StockNewsResponse();
        if (response != null && !response.equals("")) {
            JSONObject json = new JSONObject(response);
            result.info = new StockNewsDetailItem();
            result.info.INIPUBDATE_ = json.optString("INIPUBDATE", null);
            result.info.PURL_ = json.optString("PURL", null);
            result.info.ID_ = json.optString("ID", null);
            result.info.ABSTRACT_ = json.optString("ABSTRACT", null);
            result.info.ABSTRACTFORMAT_ = json.optString("ABSTRACTFORMAT", null);
            result.info.MEDIANAME_ = json.optString("MEDIANAME", null);
        }
        return result;
    }

    /**
     * Wrapped list payload of research reports. Like `parseNewsList`, it copies both OverPage and
     * Cnt through a scratch item after the loop.
     */
    public static StockReportListResponse parseStockReportList(String response) throws JSONException {
        StockReportListResponse result = new StockReportListResponse();
        if (response != null && !response.equals("")) {
            result.list = new ArrayList<StockReportItem>();
            JSONObject json = new JSONObject(response);
            JSONArray jArr = new JSONArray();
            jArr = json.getJSONArray("List");
            StockReportItem item = new StockReportItem();
            item.OVERPAGE_ = json.optString("OverPage", null);
            item.COUNT_ = json.optString("Cnt", null);

            for (int i = 0; i < jArr.length(); i++) {
                JSONObject news = jArr.getJSONObject(i);
                StockReportItem listItem = new StockReportItem();
                listItem.PUBDATE_ = news.optString("PUBDATE", null);
                listItem.ID_ = news.optString("ID", null);
                listItem.ReportTitle = news.optString("REPORTTITLE", null);
                listItem.REPORTLEVEL_ = news.optString("REPORTLEVEL", null);
                listItem.ComName = news.optString("COMNAME", null);
                listItem.STOCKNAME_ = news.optString("STOCKNAME", null);
                listItem.ISPDF_ = news.optString("ISPDF", null);
                result.list.add(listItem);
            }
            result.overPage = item.OVERPAGE_;
            result.count = item.COUNT_;
        }
        return result;
    }

    /**
     * Single-object payload for one report, including the issuing company name read from COMNAME.
     */
    public static StockReportResponse parseStockReport(String response) throws JSONException {
        StockReportResponse result = new StockReportResponse();
        if (response != null && !response.equals("")) {
            JSONObject json = new JSONObject(response);
            result.info = new StockReportDetailItem();
            result.info.PUBDATE_ = json.optString("PUBDATE", null);
            result.info.PURL_ = json.optString("PURL", null);
            result.info.ID_ = json.optString("ID", null);
            result.info.ABSTRACT_ = json.optString("ABSTRACT", null);
            result.info.ABSTRACTFORMAT_ = json.optString("ABSTRACTFORMAT", null);
            result.info.ComName = json.optString("COMNAME", null);
        }
        return result;
    }

    /**
     * Accepts either a single index object or an array of them, and always collects the records
     * into `mMainFinaIndexHasList`. For a single object, the same record is also exposed as
     * `info`. For an array, `info` is left unassigned. Responses that are exactly "{}" or "[]"
     * skip parsing, so neither field is assigned.
     */
    public static MainFinaIndexNasResponse parseMainFinaIndexNas(String response) throws JSONException {
        MainFinaIndexNasResponse result = new MainFinaIndexNasResponse();
        if (response != null && !response.equals("{}") && !response.equals("[]")) {
            // The payload is either a single object or an array of objects
            Object json = new JSONTokener(response).nextValue();
            result.mMainFinaIndexHasList = new ArrayList<MainFinaIndexHas>();
            if (json instanceof JSONObject) {
                result.info = parseMainFinaIndexHas(new JSONObject(response));
                // `info` and the list's only element are the same object, so a change made through
                // one is visible through the other.
                result.mMainFinaIndexHasList.add(result.info);
            } else if (json instanceof JSONArray) {
                JSONArray records = new JSONArray(response);
                for (int i = 0; i < records.length(); i++) {
                    // Every array element must be an object. `optJSONObject` returns null for any
                    // other element, and the helper then calls `optString` on that null and throws
                    // `NullPointerException`.
                    result.mMainFinaIndexHasList.add(parseMainFinaIndexHas(records
                            .optJSONObject(i)));
                }
            }
        }
        return result;
    }

    /**
     * Same shape handling as `parseMainFinaIndexNas`, but filling `mMainFinaDataNasList` through
     * `parseMainFinaDataHas`. A top-level value that is neither object nor array, such as a bare
     * string, leaves an empty list and no `info`.
     */
    public static MainFinaDataNasResponse parseMainFinaDataNas(String response) throws JSONException {
        MainFinaDataNasResponse result = new MainFinaDataNasResponse();
        if (response != null && !response.equals("{}") && !response.equals("[]")) {
            // The payload is either a single object or an array of objects
            Object json = new JSONTokener(response).nextValue();
            result.mMainFinaDataNasList = new ArrayList<MainFinaDataNas>();
            if (json instanceof JSONObject) {
                result.info = parseMainFinaDataHas(new JSONObject(response));
                // In the single-object case the list holds exactly this one record, shared with
                // `info`.
                result.mMainFinaDataNasList.add(result.info);
            } else if (json instanceof JSONArray) {
                JSONArray records = new JSONArray(response);
                for (int i = 0; i < records.length(); i++) {
                    result.mMainFinaDataNasList.add(parseMainFinaDataHas(records
                            .optJSONObject(i)));
                }
            }
        }
        return result;
    }

    /**
     * Reads a top-level array of menu entries into `CateType1` objects, using `toString()` so that
     * numeric values arrive as text. "m" and "n" are required: `get` throws `JSONException` when
     * either is missing, which aborts the whole parse. "t" is optional.
     */
    public static CateTypeResponse parseCateType(String response) throws JSONException {
        ArrayList<CateType1> menu = new ArrayList<CateType1>();
        CateTypeResponse resObj = new CateTypeResponse();
        if (response != null && !response.equals("")) {
            JSONArray entries = new JSONArray(response);
            for (int k = 0; k < entries.length(); k++) {
                CateType1 item = new CateType1();
                JSONObject entry = entries.getJSONObject(k);
                item.setM(entry.get("m").toString());
                item.setN(entry.get("n").toString());
                // A missing "t" raises an exception that is caught and ignored here, so the item
                // is still added, just without "t" being set.
                try {
                    item.setT(entry.get("t").toString());
                } catch (Exception e) {
                    // "t" is optional
                }
                menu.add(item);
            }
            // The list is attached only for a non-empty response. For null or "", the returned
            // `CateTypeResponse` never has `setList` called on it.
            resObj.setList(menu);
        }
        return resObj;
    }
}
