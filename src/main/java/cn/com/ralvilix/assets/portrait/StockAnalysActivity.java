/*
 * Hosts the stock trade analysis page and owns its two-line title bar. createFragment maps the
 * name stockTradeAnalys to StockTradeAnalysFragment, and usesWhiteBar enables the white bar for
 * that name. The fragment calls setStockName to show the analysis title with the stock name below
 * it, and resetTitle to go back to the default title.
 */
package cn.com.ralvilix.assets.portrait;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.assets.PortraitMainActivity;
import cn.com.ralvilix.assets.R;

public class StockAnalysActivity extends PortraitMainActivity implements StockTradeAnalysFragment.FragmentAnalysListener {
    private TextView titleTv;
    private TextView subTitleTv;

    public StockAnalysActivity() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv = (TextView) findViewById(R.id.titleTv);
        subTitleTv = (TextView) findViewById(R.id.subTitleTv);
        findViewById(R.id.backBtn).setOnClickListener(backListener);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.portait_stocktrade_activity;
    }

    @Override
    public final Fragment createFragment(String fname) {
        if (fname == null) {
            return null;
        }
        // The hash only narrows the candidates and equals decides. Any other name, even one with
        // the same hash, falls through to null.
        switch (fname.hashCode()) {
            case 682079168: {
                if (fname.equals("stockTradeAnalys")) {
                    return new StockTradeAnalysFragment();
                }
            }
            break;
        }
        return null;
    }

    /**
     * Titles pushed through updateToolbar are ignored. This bar changes only through setStockName
     * and resetTitle.
     */
    @Override
    public final void updateToolbar(String title) {

    }

    @Override
    public final boolean usesWhiteBar() {
        if (functionName == null) {
            return false;
        }
        if (functionName.equals("stockTradeAnalys")) {
            return true;
        }
        return false;
    }

    @Override
    public final void setStockName(String stockName) {
        titleTv.setText(getString(R.string.portrait_tradeAnalys));
        // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX applies the size
        // without scaling it a second time.
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_16));
        subTitleTv.setText(stockName);
        subTitleTv.setVisibility(View.VISIBLE);
    }

    @Override
    public final void resetTitle() {
        // Undoes setStockName: the default title and navigation text size return, and the subtitle
        // is cleared and taken out of the layout.
        titleTv.setText(getString(R.string.protraitcal));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.global_textsize_navi));
        subTitleTv.setText(null);
        subTitleTv.setVisibility(View.GONE);
    }
}
