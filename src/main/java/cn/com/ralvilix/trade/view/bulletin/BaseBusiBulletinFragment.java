/*
 * Builds the shared business-notice panel used by the business and mixed bulletin dialogs.
 * Subclasses call setupViews on their inflated layout, and onCreate reads the business entry from
 * the arguments. showNewStockContent then fills the title image, the title text and a line list
 * from the entry's JSON content, but only for the "XGSG" source code. setupViews must run before
 * it, or the view fields it uses are still null.
 */
package cn.com.ralvilix.trade.view.bulletin;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.bulletin.BulletinEntry;
import cn.com.ralvilix.tradestatus.R;
import cn.com.ralvilix.util.RichText;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseBusiBulletinFragment extends BaseBulletinFragment {
    /**
     * Read from the "businessItem" argument in onCreate; it stays null when no arguments were set,
     * and then showNewStockContent does nothing.
     */
    protected BulletinEntry businessItem;
    protected RecyclerView busiRecyclerView;
    protected ImageView busiTitleImage;
    protected TextView stockTitleView;

    protected final void setupViews(View view) {
        ViewGroup stockBg = view.findViewById(R.id.stockBg);
        GradientDrawable gd = new GradientDrawable();
        // Outlines the panel with a 2-pixel stroke in the theme's divider color; no fill color is
        // set.
        gd.setStroke(2, ThemeUtils.getAttrColor(getActivity(), R.attr.global_divider_color));
        stockBg.setBackground(gd);
        busiRecyclerView = view.findViewById(R.id.busiRcvView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        busiRecyclerView.setLayoutManager(layoutManager);
        busiTitleImage = view.findViewById(R.id.busiTitleImg);
        stockTitleView = view.findViewById(R.id.stockTitle);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Bundle args = getArguments();
        if (args != null) {
            businessItem = args.getParcelable("businessItem");
        }
    }

    protected final void showNewStockContent() {
        if (businessItem != null && businessItem.sourceCode.equals("XGSG")) {
            busiTitleImage.setImageResource(R.drawable.icon_bulletin_newstock);
            // The adapter is attached before parsing, so on missing or bad JSON the list stays
            // attached but empty, because getItemCount returns 0 for null items.
            BusiListAdapter adapter = new BusiListAdapter();
            busiRecyclerView.setAdapter(adapter);
            try {
                JSONObject jsonObj = new JSONObject(businessItem.content);
                JSONObject stockObj = jsonObj.optJSONObject("stock");
                if (stockObj == null) {
                    // With no "stock" object the image is already set, but the title and list keep
                    // their layout defaults.
                    return;
                }
                String title = stockObj.optString("title");
                // optString returns an empty string, not null, for a missing key, so the title is
                // replaced whenever the stock object exists.
                if (title != null) {
                    stockTitleView.setText(
                            RichText.parse(getContext(), title).toSpannableString());
                }
                JSONArray contentsObj = stockObj.optJSONArray("content");
                if (contentsObj != null) {
                    int len = contentsObj.length();
                    ArrayList<String> items = new ArrayList<>();
                    // Copies each array element as a string in order; for example ["a","b"]
                    // becomes a two-row list.
                    for (int i = 0; i < len; ++i) {
                        String content = contentsObj.getString(i);
                        items.add(content);
                    }
                    adapter.items = items;
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // Any parse error is only logged, and views set before the failing step keep their
                // new values.
                e.printStackTrace();
            }
        }
    }
}
