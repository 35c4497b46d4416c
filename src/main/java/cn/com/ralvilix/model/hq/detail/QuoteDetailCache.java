/*
 * Caches parsed quote points per query key, built from the period type code, the indicator's mCode
 * and the adjust code. mergeQuotes turns rows of a quote table and two optional value tables into
 * QuotePoint objects. It then merges them with the cached list for the same key, matching points
 * by date and time. getQuotes returns a new list holding the cached points, and removeByIndicator
 * drops every key for one indicator.
 */
package cn.com.ralvilix.model.hq.detail;

import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.store.Amount;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class QuoteDetailCache {
    HashMap<IndicatorType, int[]> indicatorCounts = new HashMap<>();
    HashMap<String, ArrayList<QuotePoint>> pointCache = new HashMap<>();
    int[] cachedRange;

    /**
     * Reads one row of a value table as floats, one per column. A null or error table gives null,
     * which leaves that field of the point empty. Row pos is taken to line up with quote row pos.
     */
    private static float[] toFloatArray(RecordTable tab, int pos) {
        if (tab == null || tab.isError()) {
            return null;
        }

        float[] data = new float[tab.columnCount];
        tab.seek(pos);
        for (int i = 0; i < tab.columnCount; i++) {
            data[i] = tab.getBlob(i).floatValue();
        }
        return data;
    }

    /**
     * Works like toFloatArray but returns longs divided by the lot size, matching how the quote
     * volume is stored.
     */
    private static long[] toLongArray(RecordTable tab, int pos, int lotSize) {
        if (tab == null || tab.isError()) {
            return null;
        }

        long[] data = new long[tab.columnCount];
        tab.seek(pos);
        for (int i = 0; i < tab.columnCount; i++) {
            data[i] = tab.getLong(i) / lotSize;
        }
        return data;
    }

    /**
     * Example: a period code P, MACD coded as "USEMACD|3|12|26|9" and NOFQ give
     * "P_USEMACD|3|12|26|9_0".
     */
    private static String buildKey(QueryParams params) {
        return params == null ? null : params.period.typeCode + "_" + params.indicator.mCode + "_" + params.adjust.code;
    }

    public final void removeByIndicator(IndicatorType indicator) {
        // Keys are gathered first and removed after the loop, because removing from the map while
        // iterating its entrySet would throw ConcurrentModificationException.
        ArrayList<String> removedKeys = new ArrayList<>();
        for (Map.Entry<String, ArrayList<QuotePoint>> entry : this.pointCache.entrySet()) {
            String key = entry.getKey();
            if (key.indexOf("_" + indicator.mCode + "_") != -1) {
                removedKeys.add(key);
            }
        }

        for (String remove : removedKeys) {
            this.pointCache.remove(remove);
        }
    }

    final void mergeQuotes(QueryParams requestParams, RecordTable hqInfo, RecordTable quotes, RecordTable auxValues, RecordTable indicatorValues) {
        // Nothing is merged unless params are given and both the quote table and the info table
        // are present, free of errors and non-empty.
        if (requestParams != null && quotes != null && !quotes.isError() && quotes.rowCount != 0 && hqInfo != null && !hqInfo.isError() && hqInfo.rowCount != 0) {
            ArrayList<QuotePoint> freshList = new ArrayList<>();
            int lotSize = hqInfo.getInt(QuoteField.LOTSIZE.lookupName);
            int precision = hqInfo.getInt(QuoteField.PRECISION.lookupName);
            int quoteCount = quotes.rowCount;

            for(int i = 0; i < quoteCount; ++i) {
                quotes.seek(i);
                QuotePoint point = new QuotePoint();
                point.date = quotes.getInt("hqda");
                point.time = quotes.getInt("hqtm");
                point.lowPrice = new Amount(quotes.getBlob("zdcj").floatValue(), precision);
                point.highPrice = new Amount(quotes.getBlob("zgcj").floatValue(), precision);
                point.lastPrice = new Amount(quotes.getBlob("zjcj").floatValue(), precision);
                point.openPrice = new Amount(quotes.getBlob("jrkp").floatValue(), precision);
                point.prevClose = new Amount(quotes.getBlob("zrsp").floatValue(), precision);
                // Volume is stored in lots by dividing by the lot size read from the info table.
                point.volume = quotes.getLong("cjsl") / lotSize;
                point.auxValues = toFloatArray(auxValues, i);
                if (requestParams.indicator != null) {
                    if (requestParams.indicator == IndicatorType.VMA) {
                        point.volumeValues = toLongArray(indicatorValues, i, lotSize);
                    } else {
                        point.indicatorValues = toFloatArray(indicatorValues, i);
                    }
                }

                freshList.add(point);
            }

            String indexKey = buildKey(requestParams);
            ArrayList<QuotePoint> currentList = this.pointCache.get(indexKey);
            // The merge assumes both lists are in ascending time order.
            if (currentList != null && currentList.size() != 0) {
                QuotePoint freshLast = freshList.get(freshList.size() - 1);
                QuotePoint oldHead = currentList.get(0);
                // Example: cached points at 5, 6 and 7 with fresh points 3 and 4; 4 comes before
                // 5, so the result is 3, 4, 5, 6, 7.
                if (freshLast.compareByTime(oldHead) < 0) {
                    // the fresh points all lie before the cached ones
                    currentList.addAll(0, freshList);
                } else {
                    // Example: fresh points 4, 5, 6 hold the cached head 5 at index 1. The fresh 5
                    // and 6 replace the first two cached points, then 4 is put in front, giving 4,
                    // 5, 6, 7.
                    int freshHeadIdx = freshList.indexOf(oldHead);
                    if (freshHeadIdx >= 0) {
                        // overwrite the overlap, then prepend the older fresh points
                        for(int i = freshHeadIdx; i < quoteCount; ++i) {
                            QuotePoint freshItem = freshList.get(i);
                            int k = i - freshHeadIdx;
                            if (k < currentList.size()) {
                                currentList.set(k, freshItem);
                            } else {
                                currentList.add(freshItem);
                            }
                        }

                        currentList.addAll(0, freshList.subList(0, freshHeadIdx));
                    } else {
                        // Example: fresh points 6, 7, 8 do not hold the head 5, but the cache
                        // holds 6 at index 1. Positions 1 and 2 are replaced and 8 is appended,
                        // giving 5, 6, 7, 8.
                        int oldHeadIdx = currentList.indexOf(freshList.get(0));
                        if (oldHeadIdx >= 0) {
                            int size = currentList.size();

                            for(int k = 0; k < freshList.size(); ++k) {
                                QuotePoint freshItem = freshList.get(k);
                                int pos = k + oldHeadIdx;
                                if (pos < size) {
                                    currentList.set(pos, freshItem);
                                } else {
                                    currentList.add(freshItem);
                                }
                            }
                        } else {
                            // When the two lists share no point, the fresh points are appended
                            // after the cached ones.
                            currentList.addAll(freshList);
                        }
                    }
                }
            } else {
                if (currentList == null) {
                    currentList = new ArrayList<>();
                }

                currentList.addAll(freshList);
            }

            this.pointCache.put(indexKey, currentList);
        }
    }

    /**
     * The returned list is new, so changing it leaves the cache alone, but the points inside it
     * are shared with the cache.
     */
    final ArrayList<QuotePoint> getQuotes(QueryParams params) {
        ArrayList<QuotePoint> result = new ArrayList<>();
        if (this.pointCache.get(buildKey(params)) != null) {
            result.addAll(this.pointCache.get(buildKey(params)));
        }

        return result;
    }
}
