/*
 * Maps an order status code to its label and theme color: "0" is reported (已报) and "1" is filled
 * (成交). statusText gives the label and returns null for any other code. bindStatus sets that label
 * and, for a known code, the matching theme color.
 */
package cn.com.ralvilix.talent.portfolio;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.util.ThemeUtils;

public final class StatusUtil {
    public static String statusText(String model) {
        if (model == null) {
            return null;
        }
        int ePortfolioStatus = "0".equalsIgnoreCase(model) ? 0 : -1;
        if (ePortfolioStatus == -1) {
            ePortfolioStatus = "1".equalsIgnoreCase(model) ? 1 : -1;
        }
        String text = null;
        switch (ePortfolioStatus) {
            case 0:
                // 已报
                text = "已报";
                break;
            case 1:
                // 成交
                text = "成交";
                break;
        }
        return text;
    }

    public static void bindStatus(TextView textView, String model) {
        if (textView == null) {
            return;
        }
        if (model == null) {
            // A null status leaves the view as it was, text and color included.
            return;
        }
        textView.setText(statusText(model));
        Context context = textView.getContext();
        int color = Color.WHITE;
        if (model != null) {
            int[] ids = {R.attr.tg_portfolio_status_bargain_color, R.attr.tg_portfolio_status_reported_color};
            int[] values = ThemeUtils.resolveColors(context, ids);

            // The indices here run the other way from statusText: "1" picks values[0], the bargain
            // color, and "0" picks values[1], the reported color.
            int ePortfolioStatus = "1".equalsIgnoreCase(model) ? 0 : -1;
            if (ePortfolioStatus == -1) {
                ePortfolioStatus = "0".equalsIgnoreCase(model) ? 1 : -1;
            }
            switch (ePortfolioStatus) {
                case 0:
                    // 成交
                    color = values[0];
                    break;
                case 1:
                    // 已报
                    color = values[1];
                    break;
            }
        }
        // An unknown code keeps WHITE and leaves the text color as it was; a theme color that is
        // exactly white is skipped in the same way.
        if (color != Color.WHITE) {
            textView.setTextColor(color);
        }
    }
}
