/*
 * Reads a JSON object from the first record table's jsonvalue into a SearchConfig and always hands
 * a config to the SearchConfigView, even when the value is missing.
 */
package cn.com.ralvilix.home.data;

import cn.com.ralvilix.model.ParsedResponseHandler;
import com.talvirex.table.RecordTable;

import org.json.JSONObject;

public final class SearchConfigPresenter extends ParsedResponseHandler {

    @Override
    public final void handleResult(String token, RecordTable[] records) {
        SearchConfigView view = (SearchConfigView) this.listener;
        String jsonValue = records[0].getString("jsonvalue");
        SearchConfig searchConfig = new SearchConfig();
        if (jsonValue != null && jsonValue.length() > 0) {
            try {
                JSONObject json = new JSONObject(jsonValue);
                searchConfig.pattern = json.optString("pattern");
                // A valid object that lacks "type" or "searchable" sets that field to "" through
                // optString, replacing the default.
                searchConfig.type = json.optString("type");
                searchConfig.searchable = json.optString("searchable");
                searchConfig.display = json.optString("display");
            } catch (Exception ignored) {// invalid JSON leaves the defaults
            }
        }

        // Reached on every path, so a null or empty jsonvalue still gives the view the defaults.
        view.showSearchConfig(searchConfig);
    }

    public interface SearchConfigView extends ParsedResponseListener{
        void showSearchConfig(SearchConfig config);
    }

    public SearchConfigPresenter(SearchConfigView view) {
        super(view);
    }
}
