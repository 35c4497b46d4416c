/*
 * Horizontal title bar that inflates hq_title_bar with two titles, an optional arrow and a tip
 * view. showTip lazily creates a page helper for the given fragment and an InfoMsgQuery that
 * reports back to this bar, then asks that query about a code. When a notice arrives, onInfo shows
 * the tip and sets its click handler, which shows the notice content through the page helper.
 */
package cn.com.ralvilix.hq.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.notice.InfoMsgQuery;
import cn.com.ralvilix.model.notice.NoticeInfo;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class HqTitleBar extends LinearLayout implements InfoMsgQuery.NoticeCallback {
    /**
     * Created once, from the fragment passed to the first showTip call.
     */
    private InteractivePageHost interactiveHandler;
    /**
     * One query object, reused for every showTip call; this bar is its callback.
     */
    private InfoMsgQuery tipPresenter;

    private TextView firstTitleView, secondTitleView;
    private View tipView;

    /**
     * Passes null attributes, so both titles start null and the arrow stays visible.
     */
    public HqTitleBar(Context context) {
        this(context, null);
    }

    public HqTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.hq_title_bar, this);
        tipView = findViewById(R.id.tip);
        firstTitleView = (TextView) findViewById(R.id.firstTitle);
        secondTitleView = (TextView) findViewById(R.id.secondTitle);

        // Reads the texts for the first and second title, plus whether the arrow is shown, from
        // the view's XML attributes.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HqTitleBar);
        String firstTitle = typedArray.getString(R.styleable.HqTitleBar_firstTitle);
        String secondTitle = typedArray.getString(R.styleable.HqTitleBar_secondTitle);
        // The arrow is shown by default and hidden only when arrowVisible is set to false.
        boolean arrowVisible = typedArray.getBoolean(R.styleable.HqTitleBar_arrowVisible, true);
        typedArray.recycle();

        firstTitleView.setText(firstTitle);
        secondTitleView.setText(secondTitle);
        if (!arrowVisible) {
            findViewById(R.id.arrow).setVisibility(GONE);
        }
    }

    /**
     * Later calls reuse the helper bound to the first fragment, even if a different host is
     * passed.
     */
    public final void showTip(String code, Fragment host) {
        if (interactiveHandler == null) {
            interactiveHandler = Interactives.forFragment(host);
        }

        if (tipPresenter == null) {
            tipPresenter = new InfoMsgQuery(this);
        }

        tipPresenter.queryInfo(code);
    }

    @Override
    public final void onInfo(final NoticeInfo info) {
        // The tip is only ever shown here, never hidden; each notice replaces the click handler
        // with one bound to the newest info.
        tipView.setVisibility(View.VISIBLE);
        // interactiveHandler is already set at this point, because the query that delivers this
        // callback is only created in showTip, right after the handler.
        tipView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                // A click does nothing when the content is null or empty.
                if (info.content != null && info.content.length() > 0) {
                    interactiveHandler.showToastWithTitle(null,
                            info.content, 0);
                }
            }
        });
    }

}
