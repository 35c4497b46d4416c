/*
 * Shows a themed exchange mark on an ImageView when the market code matches StockMarketType's SH
 * or SZ A/B codes. It hides the view for any other code, and for an empty or null one.
 */
package cn.com.ralvilix.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.model.StockMarketType;

public final class MarketMarkHelper {
    public static void applyMarketMark(ImageView imageView, final String market) {
        if (imageView == null)
            return;

        // The view's context resolves the mark's theme attribute to a drawable, so the mark
        // follows the view's current theme.
        final Context context = imageView.getContext();
        if (context == null)
            return;

        if (market == null || 0 == market.length()) {
            imageView.setVisibility(View.GONE);
            return;
        }

        // A and B codes of the same exchange share one mark.
        if (market.equals(StockMarketType.SH_A.code) || market.equals(StockMarketType.SH_B.code)) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(ThemeUtils.getAttrResourceId(context, R.attr.market_mark_bg_sh));
        } else if (market.equals(StockMarketType.SZ_A.code) || market.equals(StockMarketType.SZ_B.code)) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(ThemeUtils.getAttrResourceId(context, R.attr.market_mark_bg_sz));
        } else {
            imageView.setVisibility(View.GONE);
        }
    }
}
