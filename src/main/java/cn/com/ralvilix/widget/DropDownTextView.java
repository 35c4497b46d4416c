package cn.com.ralvilix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;

/**
 * An input field that offers its adapter's items (vote notice and bill numbers, action codes) in a
 * drop-down list; a tap opens the whole list, typing filters it.
 */
public class DropDownTextView extends AutoCompleteTextView {

    public DropDownTextView(Context context) {
        this(context, null);
    }

    public DropDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(1);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null && getAdapter().getCount() > 0) {
                    showDropDown();
                }
            }
        });
    }
}
