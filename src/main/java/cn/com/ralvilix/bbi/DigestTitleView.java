/*
 * A compound header that inflates a fixed title layout into itself. It fills its title and
 * subtitle text views from the BBIDigestTitleView attributes given in XML. Both constructors go
 * through init. A view built in code has null attrs, so both texts end up empty.
 */
package cn.com.ralvilix.bbi;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DigestTitleView extends RelativeLayout {
    private TextView titleView;
    private TextView subtitleView;

    public DigestTitleView(Context context) {
        super(context);

        init(context, null);
    }

    public DigestTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.bbi_digest_block_title, this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BBIDigestTitleView);
        String title = ta.getString(R.styleable.BBIDigestTitleView_title);
        String subtitle = ta.getString(R.styleable.BBIDigestTitleView_subtitle);
        // The typed array is recycled only after both strings have been read from it.
        ta.recycle();

        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        titleView.setText(title);
        subtitleView.setText(subtitle);
    }
}
