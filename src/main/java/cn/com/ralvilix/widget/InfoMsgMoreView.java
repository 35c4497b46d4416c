/*
 * A compound view that shows a notice's text and a clickable "more" label, both filled in from a
 * notice query. Call bindKey first. It stores the page host used for toasts and starts the query
 * for the key. The presenter then reports back through onInfo, which sets the text and the label
 * and installs a throttled click handler that shows the notice's click content as a toast.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.notice.InfoMsgQuery;
import cn.com.ralvilix.model.notice.NoticeInfo;
import cn.com.ralvilix.util.TextViewKt;

/**
 * 展示信息的view.
 */
public class InfoMsgMoreView extends LinearLayout implements InfoMsgQuery.NoticeCallback {
    private InteractivePageHost listener;
    private InfoTextView infoText;
    private TextView moreText;
    private InfoMsgQuery presenter;

    public InfoMsgMoreView(Context context) {
        this(context, null);
    }

    public InfoMsgMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The presenter reports back through onInfo on this view.
     */
    public InfoMsgMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View root = LayoutInflater.from(context).inflate(R.layout.info_msgmore_view, this);
        infoText = (InfoTextView) root.findViewById(R.id.infoText);
        moreText = (TextView) root.findViewById(R.id.more);
        presenter = new InfoMsgQuery(this);
    }

    /**
     * 绑定信息key.
     *
     * @param key       信息key.
     * @param container Fragment
     */
    public final void bindKey(final String key, Fragment container) {
        // The host is assigned before the query starts, so it is already present if the result
        // arrives during queryInfo itself.
        listener = Interactives.forFragment(container);
        presenter.queryInfo(key);
    }

    @Override
    public final void onInfo(final NoticeInfo info) {
        // A null content leaves any text shown earlier in place.
        if (info.content != null) {
            TextViewKt.setSpannableText(infoText, info.content);
        }
        // The button title gets ">>" appended, so a title of X shows as "X>>". Without a title, a
        // built-in default label is used.
        if (info.clickButtonTitle != null) {
            moreText.setText(info.clickButtonTitle + ">>");
        } else {
            moreText.setText("了解更多>>");
        }
        // Each onInfo call replaces the previous listener, so a click always acts on the latest
        // notice.
        moreText.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                // A click does nothing when the click content is missing or empty. The toast it
                // shows has no title.
                if (info.clickContent != null && info.clickContent.length() > 0) {
                    listener.showToastWithTitle(null, info.clickContent, Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
