/*
 * A vertical pair of text views, a title above a body, inflated from one layout. setTextSize gives
 * both the same pixel size from TextSizeHelper for a given level, and setTitleVisible can remove
 * the title from layout.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.text.TextSizeHelper;

public class TitleTextView extends LinearLayout {
    private TextView titleView;
    private TextView contentView;

    public TitleTextView(Context context) {
        // Only this one-argument constructor exists, so the view is built in code rather than from
        // XML attributes.
        super(context);
        setOrientation(VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.title_text_view, this);
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.text);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the body moves up when the title is hidden.
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setText(String text) {
        contentView.setText(text);
    }

    public void setTextSize(int level) {
        float size = TextSizeHelper.getDimensionForLevel(getContext(), level);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
