/*
 * Fetches quotes for a list of security codes by grouping them by market, sending one request per
 * group, and merging the parsed replies into a single QuoteResponse. The public send methods hand
 * off to sendGrouped on a pool thread. sendGrouped sorts codes into groups, sets the counter to
 * the group count and calls sendToMarket for each group. Each group's reply or failure goes into
 * mergeResponse or notifyResult, which share the quoteResponse accumulator. The callback fires
 * once the counter reports completion, after alignToCodes has reordered the result to match the
 * requested codes. An instance handles one batch at a time, because a second send while the
 * counter is above zero is refused with error -7.
 */
package com.drateto.core.request;

import android.text.TextUtils;

import com.drateto.core.AddValueModel;
import com.drateto.core.AppInfo;
import com.drateto.core.QuoteItem;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.keys.KeysQuoteCff;
import com.drateto.core.model.IntArrayUtil;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.network.NetworkManager;
import com.drateto.core.network.ThreadPoolManager;
import com.drateto.core.parser.CateRankingParser;
import com.drateto.core.parser.QuoteParserCff;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.IResponseInfoCallback;
import com.drateto.core.response.QuoteResponse;
import com.drateto.core.util.CounterUtil;
import com.drateto.core.util.ExchangeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 行情请求
 */

public class QuoteRequest extends Request {

    private final String TAG = QuoteRequest.class.getSimpleName();

    /**使用对应版本的API*/
    protected String apiVersion = "v3";
    /**
     * 计数器
     */
    private final CounterUtil counter = new CounterUtil();

    /**接受数据的子实现*/
    protected void onData(String data){

    }
    /**
     * Accumulates the partial responses from each market group. It is written by mergeResponse and
     * reset to null after the final callback, so the same instance can send another batch.
     */
    private QuoteResponse quoteResponse;

    /**
     * 回调结果
     *
     * @param callback
     * @param errorInfo
     */
    private void notifyResult(IResponseCallback callback, ErrorInfo errorInfo, String[] codes) {
        // Runs when a group's request fails. It reports only when the counter says every group has
        // finished. If earlier groups already produced quote items, the caller gets those aligned
        // items instead of the error. Otherwise the given errorInfo is reported.
        if (counter.isDecrementFinished()) {
            if (quoteResponse != null && quoteResponse.quoteItems != null  && quoteResponse.quoteItems.size() > 0) {
                try {
                    alignToCodes(quoteResponse, codes);
                    callback.callback(quoteResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The accumulator is cleared on both paths so that leftover data never leaks into
                // the next batch.
                quoteResponse = null;
            } else {
                quoteResponse = null;
                notifyErrorInfo(callback, errorInfo);
            }
        }
    }

    /**
     * 将返回结果，按照请求顺序对齐
     * @param response
     * @param codes
     */
    private void alignToCodes(QuoteResponse response, String[] codes) {
        // Rebuilds both lists so that index i holds the entry for codes[i]. For example, codes
        // ["A.sh","B.sz"] with only B.sz returned gives [empty QuoteItem, B item]. The
        // AddValueModel list follows the same pattern. Null or empty codes leave both lists empty.
        ArrayList<QuoteItem> quoteItems = new ArrayList<>();
        ArrayList<AddValueModel> addValueModels = new ArrayList<>();
        // Each code gets exactly one slot in each list, so both output lists always have
        // codes.length entries when codes is non-empty.
        if (codes != null && codes.length > 0) { // 如果传入的证券列表
            for (int i = 0; i < codes.length; i++) {
                boolean isFindCode = false;
                if (response.quoteItems != null) {
                    for (int id = 0; id < response.quoteItems.size(); id++) {
                        // The first item whose id equals the code is used. If a code appears twice
                        // in codes, both slots get the same item.
                        if (response.quoteItems.get(id) != null && codes[i].equals(response.quoteItems.get(id).id)) {
                            quoteItems.add(i, response.quoteItems.get(id));
                            isFindCode = true;
                            break;
                        }
                    }
                    // A blank QuoteItem keeps the positions aligned when the server returned
                    // nothing for this code, for example an hk code skipped for lack of
                    // permission.
                    if (!isFindCode) {
                        QuoteItem quoteItem = new QuoteItem();
                        quoteItems.add(i, quoteItem);
                    }

                } else {
                    QuoteItem quoteItem = new QuoteItem();
                    quoteItems.add(i, quoteItem);
                }

                // AddValueModel entries are matched by getCode() rather than id, with the same
                // placeholder rule.
                if (response.addValueModel != null) {
                    isFindCode = false;
                    for (int id = 0; id < response.addValueModel.size(); id++) {
                        if (response.addValueModel.get(id) != null && codes[i].equals(response.addValueModel.get(id).getCode())) {
                            addValueModels.add(i, response.addValueModel.get(id));
                            isFindCode = true;
                            break;
                        }
                    }
                    if (!isFindCode) {
                        AddValueModel addValueModel = new AddValueModel();
                        addValueModels.add(i, addValueModel);
                    }
                } else {
                    AddValueModel addValueModel = new AddValueModel();
                    addValueModels.add(i, addValueModel);
                }
            }
        }
        // Both fields are replaced with the aligned lists, so the callback sees request order and
        // not server order.
        response.quoteItems = quoteItems;
        response.addValueModel = addValueModels;
    }


    /**
     * 合并结果
     *
     * @param response
     * @param callback
     */
    private synchronized void mergeResponse(String[] codes, QuoteResponse response, IResponseCallback callback) {
        // The first response to arrive becomes the accumulator itself, and later ones append their
        // non-empty lists into it. A null first response leaves the accumulator null until a real
        // one arrives. The method is synchronized on this, the same lock sendGrouped holds, so
        // concurrent group replies never append at the same time.
        if (quoteResponse == null) {
            quoteResponse = response;
        } else {
            if (response != null) {
                if (response.BrokerInfoListBuy != null && !response.BrokerInfoListBuy.isEmpty()) {
                    if (quoteResponse.BrokerInfoListBuy == null) {
                        quoteResponse.BrokerInfoListBuy = response.BrokerInfoListBuy;
                    } else {
                        quoteResponse.BrokerInfoListBuy.addAll(response.BrokerInfoListBuy);
                    }
                }
                if (response.BrokerInfoListSell != null && !response.BrokerInfoListSell.isEmpty()) {
                    if (quoteResponse.BrokerInfoListSell == null) {
                        quoteResponse.BrokerInfoListSell = response.BrokerInfoListSell;
                    } else {
                        quoteResponse.BrokerInfoListSell.addAll(response.BrokerInfoListSell);
                    }
                }

                if (response.OrderQuantityBuyList != null && !response.OrderQuantityBuyList.isEmpty()) {
                    if (quoteResponse.OrderQuantityBuyList == null) {
                        quoteResponse.OrderQuantityBuyList = response.OrderQuantityBuyList;
                    } else {
                        quoteResponse.OrderQuantityBuyList.addAll(response.OrderQuantityBuyList);
                    }
                }
                if (response.OrderQuantityList != null && !response.OrderQuantityList.isEmpty()) {
                    if (quoteResponse.OrderQuantityList == null) {
                        quoteResponse.OrderQuantityList = response.OrderQuantityList;
                    } else {
                        quoteResponse.OrderQuantityList.addAll(response.OrderQuantityList);
                    }
                }
                if (response.OrderQuantitySellList != null && !response.OrderQuantitySellList.isEmpty()) {
                    if (quoteResponse.OrderQuantitySellList == null) {
                        quoteResponse.OrderQuantitySellList = response.OrderQuantitySellList;
                    } else {
                        quoteResponse.OrderQuantitySellList.addAll(response.OrderQuantitySellList);
                    }
                }


                // Quote items from different markets are simply concatenated here. Ordering is
                // restored later by alignToCodes.
                if (response.quoteItems != null && !response.quoteItems.isEmpty()) {
                    if (quoteResponse.quoteItems == null) {
                        quoteResponse.quoteItems = response.quoteItems;
                    } else {
                        quoteResponse.quoteItems.addAll(response.quoteItems);
                    }
                }

                if (response.addValueModel != null && !response.addValueModel.isEmpty()) {
                    if (quoteResponse.addValueModel == null) {
                        quoteResponse.addValueModel = response.addValueModel;
                    } else {
                        quoteResponse.addValueModel.addAll(response.addValueModel);
                    }
                }


            }

        }
        L.i(TAG, "QuoteRequest:success: [sssss]= " + counter.get());
        // Only the last group to finish delivers the result. A callback exception is caught so
        // that the accumulator still gets reset below.
        if (counter.isDecrementFinished()) {
            if (quoteResponse == null) {
                // If every group's reply failed to parse, an empty response is still aligned and
                // delivered, so the caller receives one placeholder per code rather than nothing.
                quoteResponse = new QuoteResponse();
            }
            try {
                alignToCodes(quoteResponse, codes);
                callback.callback(quoteResponse);
            } catch (Exception e) {
                L.printStackTrace(e);
            }
            quoteResponse = null;
        }
    }

    /**
     * Takes a comma-separated string of codes, for example "600000.sh,00700.hk", and splits it
     * into the array form. An empty string gives error -4, and a batch already in progress gives
     * error -7.
     */
    @Deprecated
    public void send(String code, String type, IResponseCallback callback) {
        L.e(TAG, "QuoteRequest:send: [ttttt]= " + code + type);
        if (TextUtils.isEmpty(code)) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }
        if (counter.get() > 0) // 是请求计数器已经在工作，表示正在请求数据了
        {
            if (callback != null) {
                notifyError(callback, -7, "使用有误,该类正在请求其他数据,可重新创建对象使用");
            }
            return;
        }
        send(code.split(","), callback);
    }

    /**
     * Sends with no price or category parameters, so the non-cff quote headers carry a Param entry
     * only if IntArrayUtil.buildTypeParam produces one from nulls.
     */
    public void send(String[] codeArray, IResponseCallback callback) {
        send(codeArray, null, null, callback);
    }

    public void send(final String[] codes, final int[] priceParam, final int[] categoryParam, final IResponseCallback callback) {
        // The grouping and dispatch run on a pool thread, so send returns immediately. The
        // callback later runs on whichever thread completes the last group.
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                sendGrouped(codes, priceParam, categoryParam, callback);
            }
        });
    }

    /**
     * 分组发送请求
     *
     * @param codes
     * @param priceParam
     * @param categoryParam
     * @param callback
     */
    private void sendGrouped(final String[] codes, final int[] priceParam, final int[] categoryParam, final IResponseCallback callback) {
        // The lock keeps the busy check and the counter.setCount below atomic, so that two sends
        // on one instance cannot both start a batch.
        synchronized (this) {
            if (codes == null || codes.length == 0) {
                if (callback != null) {
                    notifyError(callback, -4, "参数有误");
                }
                return;
            }
            // A positive counter means a previous batch still has outstanding groups.
            if (!(counter.get() <= 0)) {
                if (callback != null) {
                    notifyError(callback, -7, "使用有误,该类正在请求其他数据,可重新创建对象使用");
                }
                return;
            }
            try {
                L.i(TAG, "QuoteRequest:send: [22222]= " + Arrays.asList(codes));
            } catch (Exception e) {
                L.printStackTrace(e);
            }
            // Maps a market key to the codes joined for that market, so each key becomes one
            // network request.
            Map<String, StringBuilder> typeNamesMap = new HashMap<>();
            for (int i = 0, length = codes.length; i < length; i++) { //循环codes，按市场分类
                String codeType = "none";
                if (codes[i] != null && codes[i].contains(".")) {
                    // The key is the text after the last dot, with "uk" rewritten to "sh". For
                    // example, "600000.sh" gives "sh" and "IF2101.cff" gives "cff". A code without
                    // a dot stays under "none".
                    codeType = codes[i].substring(codes[i].lastIndexOf(".") + 1).replace("uk", "sh");
                    if (codeType.contains("hk")) {
                        // For hk codes the key is whatever permission MarketPermission returns. A
                        // null permission drops the code entirely, and it later shows up as a
                        // placeholder in the aligned result.
                        codeType = MarketPermission.getInstance().getPermission(codes[i]);
                        if (codeType == null) {
                            continue;
                        }
                    } else if (codes[i].startsWith("1000") && codes[i].endsWith(".sh") && codes[i].length() == 11
                    ) {
                        // An 11-character code starting with "1000" and ending in ".sh", for
                        // example "10001234.sh", is routed as an option.
                        codeType = "shOPTION";
                    } else if (codeType.contains("sh") && NetworkManager.mSHINDEXStock != null) {
                        // An sh code found among the keys of NetworkManager.mSHINDEXStock is
                        // routed as an index quote instead of a plain sh quote.
                        for (Map.Entry<String, String> entry : NetworkManager.mSHINDEXStock.entrySet()) {
                            String m_code = entry.getKey();
                            if (codes[i].equals(m_code)) {
                                codeType = "shINDEX";
                            }
                        }
                    }
                }
                // Codes with the same key accumulate in one builder. cff codes are joined with "_"
                // and all others with ",", and the trailing separator is removed before sending.
                StringBuilder stringBuilder = typeNamesMap.get(codeType);
                if (stringBuilder == null) {
                    stringBuilder = new StringBuilder();
                }

                if(codeType.contains("cff")){ //cff的代码以_分隔
                    stringBuilder.append(codes[i]).append("_");
                }else{
                    stringBuilder.append(codes[i]).append(",");
                }

                typeNamesMap.put(codeType, stringBuilder);
            }
            if (typeNamesMap.size() > 0) {
                // The counter must be set before any sendToMarket call. The "none" group merges
                // synchronously, and a counter still at zero would make that merge look like the
                // final reply.
                counter.setCount(typeNamesMap.size());
                for (Map.Entry<String, StringBuilder> entry : typeNamesMap.entrySet()) {
                    String typeCode = entry.getValue().toString();
                    // 去掉最后一个分隔符
                    typeCode = typeCode.substring(0, typeCode.length() - 1);


                    // bj与gb市场不带参数请求
                    if(entry.getKey().equals("bj") || "gb".equals(entry.getKey())) {
                        // The bj and gb groups are always requested without price or category
                        // parameters.
                        sendToMarket(codes, typeCode, entry.getKey(), null, null, callback);
                    }else{
                        sendToMarket(codes, typeCode, entry.getKey(), priceParam, categoryParam, callback);
                    }
                }
            } else {
                // The map is empty only when every code was dropped for lacking hk permission.
                if (callback != null) {
                    notifyError(callback, -8, "抱歉,您无该股票类型权限");
                }
            }

        }

    }

    /**
     * 向市场发送
     *
     * @param codes
     * @param callback
     */
    private void sendToMarket(final String[] codes, final String code, String market, final int[] priceParam, final int[] categoryParam, final IResponseCallback callback) {
        // A final copy of the original group key is needed because market is reassigned below, and
        // the anonymous callback must still see the key to choose the cff parser.
        final String requestMarket = market;
        // Codes without a market suffix are not requested. An empty response is merged so the
        // counter still counts this group.
        if ("none".equals(market)) {  //无市场后缀时也要回传一个空的
            mergeResponse(codes, new QuoteResponse(), callback);
        } else {
            IRequestInfoCallback requestCallback = new IRequestInfoCallback() {
                @Override
                public void callback(HttpData data) {
                    QuoteResponse response = null;
                    try {
                        // The raw reply goes to the onData hook before parsing, so subclasses see
                        // it even when parsing fails.
                        onData(data.data);
                        if (requestMarket.contains("cff")) {
                            response = new QuoteParserCff().parseQuoteData(data.data);
                        } else {
                            response = CateRankingParser.parseQuoteResponse(priceParam, categoryParam, data.data, apiVersion);
                        }
                    } catch (Exception e) {
                        L.printStackTrace(e);
                        response = null;
                    } finally {
                        // A parse failure merges a null response here, so a bad reply still counts
                        // toward completion instead of stalling the batch.
                        mergeResponse(codes, response, callback);
                    }

                }

                @Override
                public void exception(ErrorInfo errorInfo) {
                    // A network failure goes through notifyResult rather than mergeResponse, so
                    // only the last failing group can report, and it reports earlier results if
                    // any exist.
                    notifyResult(callback, errorInfo,codes);
                }
            };
            if (market.contains("cff")) {
                HttpParameterUtil httpParameterUtil = new HttpParameterUtil();
                StringBuilder sb = new StringBuilder();
                // The select parameter is every key in KeysQuoteCff.keysQuote joined by commas.
                // The cff request uses the "/list/self" API with version "v1" instead of
                // apiVersion.
                String[] cffQuoteKeys = KeysQuoteCff.keysQuote;
                for (String s:cffQuoteKeys) {
                    sb.append(s).append(",");
                }
                String select = sb.toString();
                select = select.substring(0, select.length()-1);
                httpParameterUtil.setApi("/list/self").setCode(code).setSelect(select);
                get(MarketPermission.getInstance().getMarket("cff"), httpParameterUtil.getApi(), httpParameterUtil.getCommand(), requestCallback, "v1");
            } else if (ExchangeUtil.exchangeCode(market)) {
                // Markets recognized by ExchangeUtil.exchangeCode are delegated to
                // QuoteDetailExchangeRequest, and its result or error feeds the same merge and
                // notify path.
                new QuoteDetailExchangeRequest().send(code, market, new IResponseInfoCallback<QuoteResponse>() {
                    @Override
                    public void callback(QuoteResponse response) {
                        mergeResponse(codes, response, callback);
                    }

                    @Override
                    public void exception(ErrorInfo errorInfo) {
                        notifyResult(callback, errorInfo,codes);
                    }
                });
            }else{
                String permission = null;

                // The category types are derived from priceParam and are later combined with
                // categoryParam into the Param header.
                int[] categorys = IntArrayUtil.normalizeTypes(priceParam);

                String[][] timeHeaders = null;

                if (market.contains("hk")) {
                    // For hk the group key doubles as the permission header, uppercased, and the
                    // key is then resolved to a market. An empty resolution merges an empty
                    // response and returns, which keeps the counter consistent.
                    permission = market.toUpperCase();
                    market = MarketPermission.getInstance().getMarket(market);
                    if (TextUtils.isEmpty(market)) {
                        mergeResponse(codes, new QuoteResponse(), callback);
                        return;
                    }
                } else if (market.endsWith("INDEX") || market.endsWith("OPTION")) {
                    //指数报价单独处理
                    if (code.contains(",")) {
                        // Permission is looked up from only the first code of the joined group, on
                        // the premise that every code in a group shares it.
                        String firstCode = code.split(",")[0];
                        permission = MarketPermission.getInstance().getPermission(firstCode);
                    } else {
                        permission = MarketPermission.getInstance().getPermission(code);
                    }
                    // Index and option groups are requested from the sh market, carrying the
                    // permission of their first code.
                    market = "sh";
                } else {
                    if (code.contains(",")) {
                        String firstCode = code.split(",")[0];
                        permission = MarketPermission.getInstance().getPermission(firstCode);
                    } else {
                        permission = MarketPermission.getInstance().getPermission(code);
                    }
                }

                // A null param omits the Param header. An empty permission omits the permis
                // header, which gives four possible header sets.
                String param = IntArrayUtil.buildTypeParam(categorys, categoryParam);

                // 有参数时带上Param头，有权限时带上permis头
                if (TextUtils.isEmpty(permission)) {
                    if(param != null){
                        timeHeaders = new String[][]{
                                {"Token", AppInfo.token},
                                {"Symbol", code},
                                {"Param", param}
                        };
                    }else{
                        timeHeaders = new String[][]{
                                {"Token", AppInfo.token},
                                {"Symbol", code}
                        };
                    }
                } else {
                    if(param != null){
                        timeHeaders = new String[][]{
                                {"Token", AppInfo.token},
                                {"Symbol", code},
                                {"Param", param},
                                {"permis", permission}
                        };
                    }else {
                        // Token always comes from AppInfo.token and Symbol is the joined code list
                        // for this group.
                        timeHeaders = new String[][]{
                                {"Token", AppInfo.token},
                                {"Symbol", code},
                                {"permis", permission}
                        };
                    }
                }
                get(MarketPermission.getInstance().getMarket(market), "/quote", timeHeaders, requestCallback, apiVersion);
            }

        }
    }

}
