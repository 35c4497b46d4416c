/*
 * Opens a single-fragment screen for one stock's short-selling and seat data. The StockItem
 * travels in a bundle, and its name is used for the toolbar title once the item is received.
 */
package cn.com.ralvilix.hq;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.SingleFragmentActivity;
import cn.com.ralvilix.hq.detail.f10.seat.HkscShortSellAndSeatFragment;
import cn.com.ralvilix.model.hq.StockItem;

import java.io.Serializable;

public class HkscShortSellAndSeatActivity extends SingleFragmentActivity {
    public static void start(Activity context, StockItem item) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("stock_item", item);
        // onItemReceived reads "stock_item" back from the intent's "params" bundle extra, so this
        // key and that lookup must stay in step.
        SingleFragmentActivity.start(context, "shortsell_and_seat", HkscShortSellAndSeatActivity.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme comes from ThemeHelper at creation time; the layout and fragment are left to
        // SingleFragmentActivity.
        setTheme(ThemeHelper.getThemeStyle());
    }

    @Override
    public final Fragment createFragment(Serializable params) {
        // params is ignored, and the fragment is created without arguments here.
        return new HkscShortSellAndSeatFragment();
    }

    @Override
    public final void onItemReceived(Serializable params) {
        final Bundle bundle = getIntent().getBundleExtra("params");
        // If either the bundle or the item is missing, name stays empty and the title shows only
        // the suffix.
        String name = "";
        if (bundle != null) {
            StockItem item = bundle.getParcelable("stock_item");
            if (item != null) {
                name = item.stockName;
            }
        }
        toolBar.setTitle(name+"-沽空与席位");
    }
}
