/*
 * Searches stock codes by keyword, first in the local CompanyTable and then, if nothing matches,
 * through the pb /stocklist endpoint; it also downloads the full code list into HkCodesRepository.
 * The public send overloads check the keyword and limit, then split the markets argument into a
 * comma-joined string, a list of market names and a list of numeric types. searchLocalThenRemote
 * queries the table on a ThreadPoolManager thread and calls requestStockList on an empty result.
 * requestStockList has two paths: a save-only download path (no callback, isLoad true) that adds
 * stored download times from XmlModel, and a search path whose parsed results go to the callback.
 * excludeKeys builds the code filter that both the table queries and the response parser receive.
 */
package com.drateto.core.request;

import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.SearchResultItem;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.keys.MarketCodes;
import com.drateto.core.model.HkCodesRepository;
import com.drateto.core.model.XmlModel;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.network.ThreadPoolManager;
import com.drateto.core.parser.SearchResultParser;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.SearchResponse;
import com.drateto.core.sqlite.CompanyTable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class SearchRequest extends Request {

    /**
     * Tag used by the L log calls in this class; it is the simple class name.
     */
    private final String logTag = SearchRequest.class.getSimpleName();

    /**
     * Passes no callback and isLoad true, the only combination that takes requestStockList's
     * download path, so the parsed codes are saved to HkCodesRepository and nothing is reported
     * back; marketTime is a comma-separated market list, and each market gets its stored download
     * time added in Param.
     */
    public void dowmLoadCodes(String marketTime) {
        requestStockList(null, marketTime, true, null, null);
    }

    /**
     * Because the callback is non-null, requestStockList skips the download path: results are
     * parsed and handed to the callback but not saved; a null marketTime sends only the token,
     * otherwise Symbol is "0" and Param is marketTime.
     */
    @Deprecated
    public void dowmLoadCodes(String marketTime, IResponseCallback callback) {
        requestStockList(null, marketTime, true, null, callback);
    }


    /**
     * Searches all markets, the same as passing null markets and no excludes.
     */
    public void send(String keyword, int limit, IResponseCallback callback) {
        send(keyword, null, limit, callback);
    }


    /**
     * With loadStockList true, keyword and market go straight to requestStockList with no local
     * search, no validation and no exclusion filter; otherwise a non-empty market is split on
     * commas, so "sh,sz" becomes [sh, sz].
     */
    @Deprecated
    public void send(String keyword, String market, int limit, boolean loadStockList, IResponseCallback callback) {
        // 如果是加载接口，不需要判断参数的准确性，直接请求就行了
        if (loadStockList) {
            requestStockList(keyword, market, true, null, callback);
        } else {
            if (TextUtils.isEmpty(market)) {
                send(keyword, null, limit, callback);
            } else {
                send(keyword, market.split(","), limit, callback);
            }
        }
    }

    /**
     * Applies no excludes, so excludeKeys returns the full MarketCodes list.
     */
    public void send(final String keyword, final String[] markets, final int limit, IResponseCallback callback) {
        send(keyword, markets, limit, null, callback);
    }

    /**
     * Every rejected input is reported to callback with code -4 and stops the search; with a null
     * callback, rejection is silent.
     */
    public void send(final String keyword, final String[] markets, final int limit, String[] excludes, IResponseCallback callback) {
        // Computed before validation; the array holds the codes to keep, not the ones to drop.
        final String[] exclusions = excludeKeys(excludes);
        L.i(logTag, "SearchRequest:send: [kkkkkk]= " + keyword);
        // 判断参数的合理性
        if (TextUtils.isEmpty(keyword) || limit < 0) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }

            return;
        }
        // 正确性判断完毕

        if (markets == null || markets.length <= 0) {
            // No market filter: the market string and both lists are null, so the local search
            // uses the keyword alone and any remote fallback takes the index path of
            // requestStockList.
            searchLocalThenRemote(keyword, null, null, null, limit, exclusions, callback);
        } else {
            List<String> types = new ArrayList<>();
            List<String> marketsList = new ArrayList<>();

            StringBuilder market = new StringBuilder();
            String key = markets[0];
            // matches() needs the whole element to be word characters ending in at least one
            // digit, so "sz1001" matches and "sz" does not.
            String REGEX = "\\w*[0-9]+$";
            Pattern p = Pattern.compile(REGEX);
            //如果数组中的第一个字符串满足这个格式，即认为markets实际为types数组
            boolean isTypes = p.matcher(key).matches();

            // Only markets[0] decides the mode, so every element is then parsed the same way, even
            // elements that would not match on their own.
            for (int i = 0, n = markets.length, last = n - 1; i < n; i++) {
                String marketTime = markets[i];
                if (isTypes) {
                    //如果是markets混合types的情况，获取types和markets
                    String type = Pattern.compile("[^0-9]").matcher(marketTime).replaceAll("");
                    String marketName = marketTime.replaceAll("[^a-zA-Z].*$", "");
                    // An element with no digits, such as "sh" after a matching first element,
                    // rejects the whole call with -4.
                    if (TextUtils.isEmpty(type)) {
                        if (callback != null) {
                            notifyError(callback, -4, "参数有误");
                        }
                        return;
                    }
                    types.add(type);
                    if (TextUtils.isEmpty(marketName)) {
                        if (callback != null) {
                            notifyError(callback, -4, "参数有误");
                        }
                        return;
                    }
                    marketsList.add(marketName);
                } else {
                    marketsList.add(marketTime);
                }
                // 用逗号拼接所有参数
                if (last == i) {
                    market.append(marketTime);
                } else {
                    market.append(marketTime).append(",");
                }
            }
            // market holds the raw elements, so ["sh1001","sz2"] gives "sh1001,sz2" with markets
            // [sh, sz] and types [1001, 2]; in plain mode types stays empty and markets holds the
            // elements unchanged.
            searchLocalThenRemote(keyword, market.toString(), marketsList, types, limit, exclusions, callback);
        }
    }

    /**
     * URL-encodes as UTF-8, so "a b" becomes "a+b"; if the charset is rejected, the exception is
     * logged and the keyword is returned unchanged.
     */
    private String encodeKeyword(String keyword) {
        try {
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            L.printStackTrace(e);
        }
        return keyword;
    }


    /**
     * Runs on a ThreadPoolManager thread, so callback fires on that thread and not the caller's;
     * markets holds market names and allMarketTime holds type codes, as send builds them.
     */
    private void searchLocalThenRemote(final String keyword, final String market, final List<String> markets, final List<String> allMarketTime, final int limit, final String[] exclusions, final IResponseCallback callback) {
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                CompanyTable companyTable = new CompanyTable();
                ArrayList<SearchResultItem> list;
                SearchResponse searchResponse = new SearchResponse();
                searchResponse.keyword = keyword;

                //searchLocalThenRemote 根据keyword 及 markets 获取相应 list
                if ((TextUtils.isEmpty(market) || markets == null && allMarketTime == null) || (markets.isEmpty() && allMarketTime.isEmpty())) {
                    //情況1：如果沒有相應的類別和類型
                    list = companyTable.searchByKeyword(keyword, limit, exclusions);
                    searchResponse.results = list;
                } else {
                    //情況2 有相應的types
                    if (markets.size() == 0) {
                        list = companyTable.searchByKeywordAndTypes(keyword, allMarketTime, limit, exclusions);
                        searchResponse.results = list;
                    } else {
                        //情況3 有相應的markets
                        if (allMarketTime.size() != 0) {
                            // Both lists are filled (types mode), so the search filters by type
                            // and market together.
                            searchResponse.results = companyTable.searchByKeywordTypesAndMarkets(keyword, allMarketTime, markets, limit, exclusions);
                            L.i(logTag, "SearchRequest:run: [tttttttt]= " + searchResponse.results);
                        } else {
                            // Plain market mode: the market names are passed to the same method
                            // that the types-only branch uses.
                            list = companyTable.searchByKeywordAndTypes(keyword, markets, limit, exclusions);
                            searchResponse.results = list;
                        }
                    }
                }
                // The try keeps a null results list from ending the task at this log call; the
                // exception is only logged.
                try {
                    L.e("SearchRequest", "runssssssss= "+searchResponse.results.size());
                } catch (Exception e){
                    L.printStackTrace(e);
                }

                // A null or empty local result falls back to the server with the same keyword,
                // market string and filter; with a null callback, requestStockList then matches
                // neither of its branches and no request is made.
                if (searchResponse.results == null || searchResponse.results.size() == 0) {
                    requestStockList(keyword, market, false, exclusions, callback);
                } else if (callback != null) {
                    callback.callback(searchResponse);
                }
            }
        });
    }

    /**
     * 根据keyword 及 markets 获取相应 stocklist 列表
     */
    private void requestStockList(final String keyword, String market, boolean isLoad, final String[] exclusions, final IResponseCallback callback) {
        //下载代码表：没有回调时只保存结果
        if (callback == null && isLoad) {
            // Runs before Param is built, because those values are read back from XmlModel below.
            if (HkCodesRepository.getInstance().count() <= 0) {
                XmlModel.getInstance().clearDownloadTime();
            }

            // Download callback: logs the headers, stores header "t" with the parsed codes, and
            // logs and drops any exception from parsing or saving.
            IRequestInfoCallback iRequestInfoCallback = new IRequestInfoCallback() {
                @Override
                public void callback(HttpData hd) {
                    try {
                        L.i(logTag, "SearchRequest:callback: [555555]=" + hd.headers);
                        for (Map.Entry<String, String> entry : hd.headers.entrySet()) {
                            L.i(logTag, "SearchRequest:callback: [111111]= " + entry.getKey() + "  vvv=  " + entry.getValue());
                        }
                    } catch (Exception e) {
                        L.printStackTrace(e);
                    }
                    try {
                        String allMarketTime = hd.headers.get("t");

                        // An empty body saves nothing and leaves the repository as it was.
                        if (!TextUtils.isEmpty(hd.data)) {
                            SearchResponse parseSearchResults = SearchResultParser.parseSearchResults(hd.data, exclusions);
                            ArrayList<SearchResultItem> results = parseSearchResults.results;
                            //保存下载结果
                            HkCodesRepository.getInstance().saveCodes(hd.headers, results, SearchResultItem.class, allMarketTime);
                        }

                        L.i(logTag, "SearchRequest:callback: [tttt]= " + allMarketTime);
                    } catch (Exception e) {
                        L.printStackTrace(e);
                    }
                }

                // Download failures are reported nowhere, since this path has no callback.
                @Override
                public void exception(ErrorInfo errorInfo) {

                }
            };


            String param = null;
            String[][] params;
            //当symbol为空，为下載
            if (TextUtils.isEmpty(keyword)) {
                //当参数为空，为获取所有market
                if (TextUtils.isEmpty(market)) {
                    // No keyword and no market: asks for every market, adding the stored combined
                    // time as Param only when one exists.
                    String allMarketTime = XmlModel.getInstance().loadDownloadAllMarketTime();

                    if (TextUtils.isEmpty(allMarketTime)) {
                        params = new String[][]{
                                {"Token", AppInfo.token}
                        };
                    } else {
                        params = new String[][]{
                                {"Token", AppInfo.token},
                                {"Param", allMarketTime}
                        };
                    }
                } else {
                    //获取market
                    String[] markets = market.split(",");

                    StringBuilder marketTimes = new StringBuilder();
                    // Each market becomes name_time when a download time is stored, or just its
                    // name: "sh,sz" with only sh stored as t1 gives "sh_t1,sz," before the
                    // trailing comma is cut.
                    for (String marketItem : markets) {
                        String time = XmlModel.getInstance().loadDownloadTime(marketItem);
                        if (TextUtils.isEmpty(time)) {
                            marketTimes.append(marketItem);
                        } else {
                            marketTimes.append(marketItem).append("_").append(time);
                        }
                        marketTimes.append(",");
                    }

                    param = marketTimes.toString();
                    // A market made only of commas, such as ",", splits into no items and leaves
                    // marketTimes empty. In that case the raw market string is sent.
                    if (param.endsWith(",")) {
                        param = param.substring(0, param.length() - 1);
                    } else {
                        param = market;
                    }

                    params = new String[][]{
                            {"Token", AppInfo.token},
                            {"Param", param}
                    };
                }
            } else {
                // With a keyword, this path sends it as Symbol without encodeKeyword, and market
                // as Param even when market is null.
                params = new String[][]{
                        {"Token", AppInfo.token},
                        {"Symbol", keyword},
                        {"Param", market}
                };
            }

            get("pb", "/stocklist", params, iRequestInfoCallback, "v2");
            //其他正常获取列表方式
        } else if (callback != null) {
            //markets 为空，为index
            if (market == null) {
                // Index request: the parsed list goes to callback, and an IndexIResponseCallback
                // also receives the raw response body after that.
                IRequestInfoCallback iRequestInfoCallback = new IRequestInfoCallback() {
                    @Override
                    public void callback(HttpData hd) {
                        SearchResponse response = new SearchResponse();
                        response.keyword = keyword;
                        SearchResponse parseSearchResults = SearchResultParser.parseSearchResults(hd.data, exclusions);
                        ArrayList<SearchResultItem> results = parseSearchResults.results;
                        response.results = results;

                        callback.callback(response);
                        if (callback instanceof IndexIResponseCallback) {
                            ((IndexIResponseCallback) callback).httpData(hd.data);
                        }
                    }

                    @Override
                    public void exception(ErrorInfo errorInfo) {
                        notifyErrorInfo(callback, errorInfo);
                    }
                };

                String[][] params;
                // A null keyword leaves Symbol out; otherwise it is URL-encoded first.
                if (keyword == null) {
                    params = new String[][]{
                            {"Token", AppInfo.token}
                    };
                } else {
                    params = new String[][]{
                            {"Token", AppInfo.token},
                            {"Symbol", encodeKeyword(keyword)}
                    };
                }

                get("pb", "/stocklist", params, iRequestInfoCallback, "v2");
            }
            //其他都为普通方式
            else {
                // Market-filtered request, whose responses and errors are handled as in the index
                // path.
                IRequestInfoCallback iRequestInfoCallback = new IRequestInfoCallback() {
                    @Override
                    public void callback(HttpData hd) {
                        SearchResponse response = new SearchResponse();
                        response.keyword = keyword;
                        SearchResponse parseSearchResults = SearchResultParser.parseSearchResults(hd.data, exclusions);
                        ArrayList<SearchResultItem> results = parseSearchResults.results;

                        response.results = results;
                        callback.callback(response);
                        if (callback instanceof IndexIResponseCallback) {
                            ((IndexIResponseCallback) callback).httpData(hd.data);
                        }
                    }

                    @Override
                    public void exception(ErrorInfo errorInfo) {
                        notifyErrorInfo(callback, errorInfo);
                    }
                };

                String[][] params;
                // Without a keyword, Symbol is sent as "0" alongside the market Param.
                if (keyword == null) {
                    params = new String[][]{
                            {"Token", AppInfo.token},
                            {"Symbol", "0"},
                            {"Param", market}
                    };
                } else {
                    params = new String[][]{
                            {"Token", AppInfo.token},
                            {"Symbol", encodeKeyword(keyword)},
                            {"Param", market}
                    };
                }

                get("pb", "/stocklist", params, iRequestInfoCallback, "v2");
            }
        }
    }

    /**
     * Returns MarketCodes.codes minus every entry equal to a non-empty exclude item, in the
     * original order: codes [a, b, c] with excludes [b, ""] gives [a, c]; null or empty excludes
     * returns the MarketCodes.codes array itself, not a copy.
     */
    private String[] excludeKeys(String[] exclude) {
        String[] codes = MarketCodes.codes;
        if (exclude != null && exclude.length != 0) {
            ArrayList<String> tmpTypes = new ArrayList<>();
            // 直接遍历需要过滤的种类，过滤掉不应显示的类别
            for (String tmpCode : codes) {
                // Set to false by any matching exclude; later matches for the same code change
                // nothing.
                boolean canContinue = true;
                for (String s : exclude) {
                    if (!TextUtils.isEmpty(s) && s.equals(tmpCode)) {
                        canContinue = false;
                    }
                }

                if (canContinue) {
                    tmpTypes.add(tmpCode);
                }
            }
            String[] realCodes = new String[tmpTypes.size()];
            realCodes = tmpTypes.toArray(realCodes);
            return realCodes;
        } else {
            return codes;
        }
    }
}
