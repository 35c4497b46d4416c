/*
 * Renders grouped rows in which each group is a list of ColumnInfo entries named by the four
 * ZqdbFieldKey strings. For each row, onBindViewHolder builds a key-to-column map and binds the
 * two titles as text. It parses content1 as a JSON array and content2 as a JSON object holding an
 * array and an optional error. Each parsed list of T/V pairs feeds a nested NewStockCellAdapter.
 * setData replaces the groups and a notice string that every row shows.
 */
package cn.com.ralvilix.trade.newstock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NewStockZqdbAdapter extends GroupedItemsAdapter {
    /**
     * Notice text shared by all rows; when it is null or empty the notice view is not set.
     */
    private String notice;

    public enum ZqdbFieldKey {
        TITLE1("title1"), TITLE2("title2"), CONTENT1("content1"), CONTENT2("content2");

        String key;

        ZqdbFieldKey(String key) {
            this.key = key;
        }

        /**
         * Builds a new array in declaration order on each call, giving {"title1", "title2",
         * "content1", "content2"}.
         */
        public static String[] getKeys() {
            String[] keys = new String[values().length];
            int index = 0;

            for (ZqdbFieldKey value : values()) {
                keys[index++] = value.key;
            }

            return keys;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ZqdbViewHolder h = (ZqdbViewHolder) holder;

        // content1 and content2 are read from this map by key, and each is skipped when its key is
        // absent.
        Map<String, ColumnInfo> map = ContractDataUtil.buildColumnMap(getGroup(position), ZqdbFieldKey.getKeys());

        ContractDataUtil.bindColumnText(h.title1View, map, ZqdbFieldKey.TITLE1.key);
        ContractDataUtil.bindColumnText(h.title2View, map, ZqdbFieldKey.TITLE2.key);

        ColumnInfo info;

        info = map.get(ZqdbFieldKey.CONTENT1.key);

        if (info != null) {
            try {
                // content1 is expected to be a JSON array of objects such as
                // [{"T":"Price","V":"10.00"}]. T becomes description i and V becomes value i.
                // optString gives an empty string for a missing key, so a partial object still
                // yields a row.
                JSONArray content1JsonArray = new JSONArray(info.columnValue);
                String[] keys = new String[content1JsonArray.length()];
                String[] values = new String[content1JsonArray.length()];

                for (int i = 0; i < content1JsonArray.length(); i++) {
                    JSONObject jsonObject = content1JsonArray.getJSONObject(i);
                    String title = jsonObject.optString("T");
                    String value = jsonObject.optString("V");

                    keys[i] = title;
                    values[i] = value;
                }

                // A fresh cell adapter is made on every bind, so no cell data carries over between
                // rows. If parsing fails, the exception is logged and the list is left without an
                // adapter.
                NewStockCellAdapter cellAdapter = new NewStockCellAdapter();
                h.content1List.setAdapter(cellAdapter);
                cellAdapter.setValues(keys, values);
            } catch (Exception e) {
                e.printStackTrace();
                h.content1List.setAdapter(null);
            }
        }

        // content2 is handled in its own method because it has nested error handling and switches
        // visibility between the list and the error text.
        bindContent2(h, map);

        // When notice is null or empty, the notice view is left as it is for this row.
        if (notice != null && notice.length() > 0) {
            h.noticeView.setText(notice);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.newstock_zqdb_item, parent, false);

        return new ZqdbViewHolder(v);
    }

    /**
     * groups is the field inherited from GroupedItemsAdapter. The list is kept by reference and
     * every row is redrawn.
     */
    public final void setData(ArrayList<ArrayList<ColumnInfo>> data, String notice) {
        this.groups = data;
        this.notice = notice;

        notifyDataSetChanged();
    }

    /**
     * content2 holds an object like {"nomal":[{"T":..,"V":..}],"error":".."}. When the array
     * parses, the list is shown and the error is hidden, and a non-empty error then reverses that.
     * For example, an object with a valid array and error "x" ends with "x" visible and the list
     * gone.
     */
    private static void bindContent2(ZqdbViewHolder holder, final Map<String, ColumnInfo> map) {
        ColumnInfo info = map.get(ZqdbFieldKey.CONTENT2.key);

        if (info != null) {
            try {
                JSONObject content2JsonObject = new JSONObject(info.columnValue);

                // If the inner array fails to parse, the list is left without an adapter and its
                // visibility unchanged. The error check below still runs.
                try {
                    // optString returns an empty string when "nomal" is absent, and parsing an
                    // empty string throws, which lands in the inner catch.
                    JSONArray content2JsonArray = new JSONArray(content2JsonObject.optString("nomal"));
                    String[] keys = new String[content2JsonArray.length()];
                    String[] values = new String[content2JsonArray.length()];

                    for (int i = 0; i < content2JsonArray.length(); i++) {
                        String value = content2JsonArray.getJSONObject(i).optString("V");
                        String key = content2JsonArray.getJSONObject(i).optString("T");

                        keys[i] = key;
                        values[i] = value;
                    }

                    // Visibility is reset on each successful parse, so a recycled row that earlier
                    // showed an error shows its list again.
                    holder.errorView.setVisibility(View.GONE);
                    holder.content2List.setVisibility(View.VISIBLE);

                    NewStockCellAdapter cellAdapter = new NewStockCellAdapter();
                    holder.content2List.setAdapter(cellAdapter);
                    cellAdapter.setValues(keys, values);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.content2List.setAdapter(null);
                }

                // An error message, when present, replaces the list
                String error = content2JsonObject.optString("error");

                // optString returns an empty string for a missing key, so a missing "error" counts
                // as no error.
                if (error != null && error.length() > 0) {
                    holder.errorView.setText(error);
                    holder.errorView.setVisibility(View.VISIBLE);
                    holder.content2List.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Reached when content2 is not a JSON object; only the adapter is cleared, and
                // visibility stays as it was.
                e.printStackTrace();
                holder.content2List.setAdapter(null);
            }
        }
    }

    /**
     * Non-static inner holder. The error text and the content2 list both start hidden, and
     * bindContent2 decides which of them appears.
     */
    public final class ZqdbViewHolder extends RecyclerView.ViewHolder {
        TextView title1View;
        TextView title2View;
        TextView errorView;
        TextView noticeView;

        RecyclerView content1List;
        RecyclerView content2List;

        public ZqdbViewHolder(View itemView) {
            super(itemView);

            title1View = itemView.findViewById(R.id.title1Tv);
            title2View = itemView.findViewById(R.id.title2Tv);
            errorView = itemView.findViewById(R.id.errorTv);
            errorView.setVisibility(View.GONE);
            noticeView = itemView.findViewById(R.id.noticeTv);

            content1List = itemView.findViewById(R.id.listContent1);
            content2List = itemView.findViewById(R.id.listContent2);
            content2List.setVisibility(View.GONE);
        }
    }
}
