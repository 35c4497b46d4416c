/*
 * An info text view whose text comes from a notice query: setInfoKey starts the query, and onInfo
 * writes the returned content as spannable text. The info icon inherited from InfoTextView is
 * kept. At construction, the text color is set to the theme's secondary text color.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.model.notice.InfoMsgQuery;
import cn.com.ralvilix.model.notice.NoticeInfo;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.util.ThemeUtils;

/**
 * 展示信息的view.
 */
public class InfoMsgViewStatic extends InfoTextView implements InfoMsgQuery.NoticeCallback {
    private InfoMsgQuery presenter;

    public InfoMsgViewStatic(Context context) {
        this(context, null);
    }

    public InfoMsgViewStatic(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoMsgViewStatic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        presenter = new InfoMsgQuery(this);
        // The color is resolved from the current theme once, so a later theme change needs a new
        // view.
        setTextColor(ThemeUtils.resolveColor(getContext(), R.attr.global_text_color_secondary));
    }

    /**
     * The text arrives later through onInfo. Each call starts a new query.
     */
    public void setInfoKey(String key) {
        presenter.queryInfo(key);
    }

    @Override
    public final void onInfo(final NoticeInfo info) {
        TextViewKt.setSpannableText(this, info.content);
    }

    /**
     * Removes every compound drawable, including the info icon that InfoTextView sets in its
     * constructor.
     */
    public final void clearDrawables() {
        setCompoundDrawables(null, null, null, null);
    }
}
