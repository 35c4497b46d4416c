/*
 * An info text view that starts hidden and appears only when showKeyContent finds non-empty cached
 * tip text for the given type while the activity is not finishing.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;

import cn.com.ralvilix.model.notice.Notice;
import cn.com.ralvilix.model.notice.TipCache;
import cn.com.ralvilix.model.notice.TipType;

public class InfoTextViewWithKey extends InfoTextView {
    public InfoTextViewWithKey(Context context) {
        this(context, null);
    }

    public InfoTextViewWithKey(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoTextViewWithKey(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // GONE from construction, so the view takes no space until content is shown.
        setVisibility(GONE);
    }

    public final void showKeyContent(TipType type, FragmentActivity activity) {
        Notice notice = TipCache.getTip(type);
        // When any check fails, the method returns without changing visibility, so a view that is
        // already shown keeps its earlier text.
        if (notice == null || activity == null || activity.isFinishing() || TextUtils.isEmpty(notice.content)) {
            return;
        }

        setVisibility(VISIBLE);
        setText(notice.content);
    }
}
