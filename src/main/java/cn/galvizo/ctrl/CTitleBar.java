/*
 * A title bar that inflates the trade title layout into itself at construction, but only when its
 * Context is an Activity; otherwise it stays empty. It keeps the layout root, the search text and
 * the title text. reset detaches everything and nulls all three references, so getContentView and
 * getCXGPTextView return null afterwards.
 */
package cn.galvizo.ctrl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytenia.stock.R;

public class CTitleBar extends LinearLayout {
    protected ViewGroup contentView = null;
    private TextView searchText = null;
    private TextView titleText = null;// 名称

    public CTitleBar(Context context) {
        super(context);
        initViews();
    }

    public CTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflation goes through the Activity's layout inflater. Any other context, such as an
     * application context, leaves every reference null.
     */
    private void initViews() {
        final Context context = getContext();
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity != null) {
            final View view = activity.getLayoutInflater().inflate(R.layout.ctrade_title, null);
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            contentView = (ViewGroup) view;
            searchText = (TextView) view.findViewById(R.id.yh_title_search);
            titleText = (TextView) view.findViewById(R.id.title_text);
            // The layout may lack the search view, so it is made clickable only when found.
            if (searchText != null) {
                searchText.setClickable(true);
            }
            addView(view);
        }
    }

    public final void reset() {
        // The inner views are cleared only when both the root and the title text were bound; the
        // bar's own children are removed in every case.
        if (null != titleText && contentView != null) {
            contentView.removeAllViewsInLayout();
        }
        removeAllViews();
        removeAllViewsInLayout();
        contentView = null;
        titleText = null;
        searchText = null;
    }

    public TextView getCXGPTextView() {
        return searchText;
    }

    public ViewGroup getContentView() {
        return contentView;
    }

}
