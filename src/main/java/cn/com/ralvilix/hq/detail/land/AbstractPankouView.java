/*
 * A scrollable vertical list of name/value rows is built once at construction, one row per
 * QuoteField returned by getHqFields(). Each row is tagged with its QuoteField, so onQuoteUpdate
 * can find every row later and bind the matching entry of each incoming quote map without keeping
 * a separate index.
 */
package cn.com.ralvilix.hq.detail.land;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.com.ralvilix.hq.widget.NameValueView;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.EnumMap;

public abstract class AbstractPankouView extends ScrollView implements PankouDataListener {

    protected LinearLayout contentLayout;

    public AbstractPankouView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Runs from the constructor, before any subclass field initializers, so an override of
     * getHqFields() must not depend on subclass instance state.
     */
    private void init(final Context context) {
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        setFillViewport(true);
        addView(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final double dp4 = ThemeUtils.dpToPx(context, 4f);
        // Adding 0.5 before the int cast rounds to the nearest pixel: 4dp at density 2.625 is
        // 10.5, plus 0.5 gives 11.0, which casts to 11.
        double dpHalf = dp4 + 0.5D;
        int padding = (int) dpHalf;
        // One params object with weight 1 is shared by every row; with fillViewport on, the rows
        // split any spare height equally when the list is shorter than the view.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        for (QuoteField qf : getHqFields()) {
            NameValueView nameValueView = new NameValueView(getContext());
            nameValueView.setGravity(Gravity.CENTER_VERTICAL);
            nameValueView.setPadding(0, padding, 0, padding);
            nameValueView.setName(qf.desc);
            nameValueView.setTag(qf);

            contentLayout.addView(nameValueView, layoutParams);
        }
    }

    @Override
    public void onQuoteUpdate(EnumMap<QuoteField, Object> stringObjectEnumMap) {
        if (getContext() == null)
            return;
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View child = contentLayout.getChildAt(i);
            // Rows without a QuoteField tag are skipped.
            if (child instanceof NameValueView && child.getTag() instanceof QuoteField) {
                final QuoteField qf = (QuoteField) child.getTag();

                ((NameValueView)child).bindValue(stringObjectEnumMap, qf);
            }
        }
    }
}
