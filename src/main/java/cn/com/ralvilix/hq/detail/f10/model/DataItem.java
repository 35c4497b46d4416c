/*
 * Models the blocks of an F10 response. Each data item class takes the decoded JSON value found
 * under a block's data key, fills its public fields from it, and returns false when the value has
 * the wrong JSON shape. List items build their entries from helper classes such as NewsItem and
 * KeyValue and drop entries that fail to parse, while a missing required key at block level
 * surfaces as JSONException. BaseDataItem keeps the block's type string, which the caller sets
 * before parsing.
 */
package cn.com.ralvilix.hq.detail.f10.model;

import android.graphics.Color;

import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.widget.TitledValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface DataItem {
    String getType();
    boolean parse(Object payload) throws JSONException;

    abstract class BaseDataItem implements DataItem {
        public String type;

        @Override
        public final String getType() {
            return type;
        }
    }

    final class NoticeListItem extends BaseDataItem {
        public List<NewsItem> datas;

        @Override
        public final boolean parse(Object payload) throws JSONException {
            // Anything but an array is rejected. Inside the array, entries that are not objects or
            // that lack a notice key are skipped, so the list may end up empty while parse still
            // returns true.
            if (!(payload instanceof JSONArray)) return false;
            JSONArray arr = (JSONArray) payload;
            datas = new ArrayList<>();
            for (int n = 0; n < arr.length(); n++) {
                NewsItem newsItem = new NewsItem();
                if (newsItem.parseNotice(arr.get(n)))
                    datas.add(newsItem);
            }
            return true;
        }
    }

    final class NewsListItem extends BaseDataItem {
        public List<NewsItem> datas;

        @Override
        public final boolean parse(Object payload) throws JSONException {
            // Works like NoticeListItem but reads the news field names, so a kept entry carries an
            // id instead of a link.
            if (!(payload instanceof JSONArray)) return false;
            JSONArray arr = (JSONArray) payload;
            datas = new ArrayList<>();
            for (int n = 0; n < arr.length(); n++) {
                NewsItem newsItem = new NewsItem();
                if (newsItem.parseNews(arr.get(n)))
                    datas.add(newsItem);
            }
            return true;
        }
    }

    final class NewsItem implements Serializable {
        public String title;
        public String time;
        public String source;
        public String link;
        public String id; //for 新闻正文
        /**
         * All four keys are required. On a missing one the method returns false, and fields read
         * before the failure keep their values, though the list parsers then discard the item.
         */
        final boolean parseNews(Object payload) {
            if(!(payload instanceof JSONObject))
                return false;

            JSONObject data = (JSONObject)payload;
            try {
                id = data.getString("newsid");
                title = data.getString("newstitle");
                time = data.getString("newstime");
                source = data.getString("newssource");
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        /**
         * Maps noticetype into source and noticelink into link, and leaves id null.
         */
        final boolean parseNotice(Object payload) {
            if(!(payload instanceof JSONObject))
                return false;

            JSONObject data = (JSONObject)payload;
            try {
                link = data.getString("noticelink");
                title = data.getString("noticetitle");
                time = data.getString("noticetime");
                source = data.getString("noticetype");
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

    /**
     * Holds a label and its value as strings, read from the keys t and v; TableRow also fills it
     * directly.
     */
    final class KeyValue {
        public String desc, value;

        final boolean parse(Object payload) {
            if (payload instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) payload;
                try {
                    this.desc = jsonObject.getString("t");
                    this.value = jsonObject.getString("v");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
            return false;
        }
    }

    final class KeyValueListItem extends BaseDataItem {
        public List<KeyValue> datas;

        @Override
        public final boolean parse(Object payload) throws JSONException {
            // A non-array payload clears datas to null yet still counts as success, so readers
            // have to check datas for null.
            if (payload instanceof JSONArray) {
                JSONArray arr = (JSONArray) payload;
                List<KeyValue> results = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    KeyValue value = new KeyValue();
                    if (value.parse(arr.get(i)))
                        results.add(value);
                }
                datas = results;
            } else {
                datas = null;
            }
            return true;
        }
    }

    final class PieChartItem extends BaseDataItem {
        public final class PieSlice {
            public float value;
            public String name;
            public int color;
        }
        public List<PieSlice> datas;

        @Override
        public final boolean parse(Object payload) throws JSONException {
            if (!(payload instanceof JSONArray)) {
                return false;
            }
            JSONArray arr = (JSONArray)payload;
            datas = new ArrayList<>();
            for (int i=0; i<arr.length(); i++) {
                // Each element has to be an object with t, v and color; a missing key throws and
                // aborts the whole block.
                JSONObject item = arr.getJSONObject(i);
                PieSlice slice = new PieSlice();
                slice.value = NumberParser.parseFloat(item.getString("v"),0f).floatValue();
                slice.name = item.getString("t");
                // The color key holds hex digits without a leading hash, so one is prepended; for
                // example FF8800 becomes #FF8800. A value that Color.parseColor cannot read throws
                // IllegalArgumentException, which is not a JSONException.
                slice.color = Color.parseColor("#" + item.getString("color"));
                datas.add(slice);
            }
            return true;
        }
    }

    final class TextItem extends BaseDataItem {
        public String title, content;

        @Override
        public final boolean parse(Object payload) throws JSONException {
            if (payload instanceof JSONObject) {
                JSONObject json = (JSONObject) payload;
                // The body text is read from the value key, not from a key named content.
                title = json.getString("title");
                content = json.getString("value");
                return true;
            }
            return false;
        }
    }

    final class TitleItem extends BaseDataItem {
        public String title;

        @Override
        public final boolean parse(Object payload) throws JSONException {
            if (payload instanceof JSONObject) {
                JSONObject json = (JSONObject) payload;
                // Only the value key is read, and it becomes the title.
                title = json.getString("value");
                return true;
            }
            return false;
        }
    }

    final class ValueItem extends BaseDataItem {
        public String title, value;

        @Override
        public final boolean parse(Object payload) throws JSONException {
            if (payload instanceof JSONObject) {
                JSONObject json = (JSONObject) payload;
                title = json.getString("title");
                value = json.getString("value");
                return true;
            }
            return false;
        }
    }

    final class ThreeValueItem extends BaseDataItem {
        public String firstValue, secondValue, thirdValue;
        public List<KeyValue> datas;

        @Override
        public final boolean parse(Object payload) throws JSONException {
            if(payload instanceof JSONObject) {
                JSONObject json = (JSONObject) payload;
                // optString yields an empty string for a missing value1, value2 or value3, whereas
                // a missing content array throws.
                firstValue = json.optString("value1");
                secondValue = json.optString("value2");
                thirdValue = json.optString("value3");

                JSONArray jsonArray = json.getJSONArray("content");
                if (jsonArray != null) {
                    datas = new ArrayList<>();
                    for (int i=0; i<jsonArray.length(); i++) {
                        KeyValue val = new KeyValue();
                        if (val.parse(jsonArray.get(i)))
                            datas.add(val);
                    }
                }
                return true;
            }
            return false;
        }
    }

    final class TipsItem extends BaseDataItem {
        public String tips;
        public List<TitledValue> datas;

        @Override
        public final boolean parse(Object payload) throws JSONException {
            if (!(payload instanceof JSONObject)) {
                return false;
            }
            JSONObject root = (JSONObject)payload;
            // Both tips and content are required. Each content entry needs t, v and color; v is
            // read as an integer through NumberParser, and color gets a hash prepended as in
            // PieChartItem.
            tips = root.getString("tips");

            JSONArray arr = root.getJSONArray("content");
            datas = new ArrayList<>();
            for(int i=0; i<arr.length(); i++) {
                JSONObject item = arr.getJSONObject(i);
                TitledValue tv = new TitledValue();
                tv.title = item.getString("t");
                tv.value = NumberParser.parseInt(item.getString("v"),0).intValue();
                tv.color = Color.parseColor("#" + item.getString("color"));
                datas.add(tv);
            }
            return true;
        }
    }

    /**
     * One x-axis sample, where values[n] belongs to the series whose title and color sit at index
     * n of the owning TrendChartItem.
     */
    final class ChartPoint {
        public String time;
        public float[] values;
    }

    final class TrendChartItem extends BaseDataItem {
        public String[] titles;
        public int[] colors;

        public List<ChartPoint> datas;

        @Override
        public final boolean parse(Object payload) throws JSONException {
            if (!(payload instanceof JSONObject)) {
                return false;
            }
            JSONObject root = (JSONObject)payload;
            // The key array lists the series; each entry gives the field name to read from content
            // rows, plus a title and a color. The three arrays built below share its indices.
            JSONArray keyArr = root.getJSONArray("key");
            JSONArray arr = root.getJSONArray("content");

            titles = new String[keyArr.length()];
            colors = new int[keyArr.length()];
            String[] keys = new String[keyArr.length()];
            for(int i=0; i<keyArr.length(); i++) {
                JSONObject key = keyArr.getJSONObject(i);
                keys[i] = key.getString("key");
                titles[i] = key.getString("title");
                colors[i] = Color.parseColor("#" + key.getString("color"));
            }

            datas = new ArrayList<>();
            // Content is walked from last to first, so datas holds the rows in reverse JSON order:
            // content [A, B, C] yields datas [C, B, A].
            for (int i=arr.length()-1; i>=0; i--) {
                JSONObject item = arr.getJSONObject(i);
                ChartPoint point = new ChartPoint();
                point.time = item.getString("t");
                point.values = new float[keys.length];
                // Every row has to contain every series key, or getString throws and the whole
                // block fails.
                for (int n=0; n<keys.length; n++)
                    point.values[n] = NumberParser.parseFloat(item.getString(keys[n]), 0f).floatValue();
                datas.add(point);
            }
            return true;
        }
    }

    final class TableSection extends BaseDataItem {
        public String title;
        public List<TableRow> datas;
        @Override
        public final boolean parse(Object payload) throws JSONException {
            if (payload==null || !(payload instanceof JSONObject))
                return false;

            JSONObject jsonObject = (JSONObject) payload;
            this.title = jsonObject.getString("title");
            // The column definitions in key are shared by all rows, and each row object is handed
            // to TableRow together with them.
            JSONArray rowsArr = jsonObject.getJSONArray("content");
            JSONArray keyArr = jsonObject.getJSONArray("key");

            this.datas = new ArrayList<>();
            for(int i=0; i<rowsArr.length();i++) {
                TableRow row = new TableRow();
                row.parseRows(rowsArr.getJSONObject(i), keyArr);
                this.datas.add(row);
            }
            return true;
        }
    }

    final class TableRow {
        public List<KeyValue> datas;
        public String time;

        /**
         * Builds one KeyValue per key entry, in key order, with the field name taken as whichever
         * key keys() returns first. For key entry {"pe":"P/E"} and row {"title":"Q1","pe":"12"},
         * time is Q1 and the pair is P/E with 12, while a row without pe gives --. An empty key
         * entry makes next() throw NoSuchElementException.
         */
        final void parseRows(JSONObject json, JSONArray key) throws JSONException {
            time = json.getString("title");
            datas = new ArrayList<>();
            for(int i=0; i<key.length(); i++) {
                JSONObject dataJson = key.getJSONObject(i);
                if (dataJson != null) {
                    String k = dataJson.keys().next();
                    KeyValue kv = new KeyValue();
                    kv.desc = dataJson.getString(k);
                    kv.value = json.optString(k, "--");
                    datas.add(kv);
                }
            }
        }
    }
}
