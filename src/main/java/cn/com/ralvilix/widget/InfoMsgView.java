/*
 * A clickable row that, when tapped, queries the notice for its bound key and shows the result's
 * title and content as a toast through the page host. Call bind to supply the key and the host;
 * until a key is bound, taps do nothing. The row's text can be replaced by an attention icon,
 * chosen by a constructor flag, the showWhite XML attribute or a direct call to showAttentionIcon.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.content.res.TypedArray;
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

/**
 * 展示信息的view.
 */
public class InfoMsgView extends LinearLayout implements View.OnClickListener, InfoMsgQuery.NoticeCallback {
    public InteractivePageHost listener;
    public String infoKey;
    private InfoMsgQuery presenter;

    /**
     * The full constructor runs first, so the icon swap happens after the layout has been
     * inflated.
     */
    public InfoMsgView(Context context, boolean showAttentionIcon) {
        this(context);
        if (showAttentionIcon) {
            showAttentionIcon();
        }
    }

    public InfoMsgView(Context context) {
        this(context, null);
    }

    public InfoMsgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        // The whole row is its own click target, handled by onClick below.
        setOnClickListener(this);
        LayoutInflater.from(context).inflate(R.layout.info_msg_view, this);
        presenter = new InfoMsgQuery(this);

        // Only the showWhite flag is read, and it defaults to false. When true, the attention icon
        // replaces the text right after inflation.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InfoMsgView);
        boolean showWhite = a.getBoolean(R.styleable.InfoMsgView_showWhite, false);
        a.recycle();
        if (showWhite) {
            showAttentionIcon();
        }
    }

    /**
     * Clears the text and sets the attention drawable on the left side. Nothing happens if the
     * layout has no text view with this id.
     */
    public final void showAttentionIcon() {
        TextView textView = findViewById(R.id.text);
        if (textView != null) {
            textView.setText(null);
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_attention, 0, 0, 0);
        }
    }

    /**
     * 绑定信息key.
     *
     * @param infoKey       信息key.
     * @param container Fragment
     */
    public final void bind(String infoKey, Fragment container) {
        // Both values are public fields, so they can also be set directly instead of through bind.
        this.listener = Interactives.forFragment(container);
        this.infoKey = infoKey;
    }

    @Override
    public void onClick(View v) {
        // Each tap starts a new query for the stored key.
        if (infoKey != null && presenter != null) {
            presenter.queryInfo(infoKey);
        }
    }

    @Override
    public final void onInfo(final NoticeInfo info) {
        // Uses the host stored by bind to show the notice's title together with its content.
        listener.showToastWithTitle(info.title, info.content, Toast.LENGTH_SHORT);
    }
}
