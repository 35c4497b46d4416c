/*
 * Frame that inflates the search bar layout and applies the hint text and hint colour from XML
 * attributes to its searchText view.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.util.ThemeUtils;

public class SearchBar extends FrameLayout{

    public SearchBar(Context context) {
        super(context);
        init(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs){
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.search_bar, this);
        // Looked up only for styling; the view is not kept in a field.
        TextView searchEdit = (TextView)findViewById(R.id.searchText);

        TypedArray styledAttributes = context
                .obtainStyledAttributes(attrs, R.styleable.SearchBar);
        CharSequence hint = styledAttributes.getText(R.styleable.SearchBar_android_hint);
        int hintColor = styledAttributes.getColor(R.styleable.SearchBar_hintcolor, ThemeUtils.getThemeColor(getContext(), R.attr.global_text_color_secondary));
        styledAttributes.recycle();

        searchEdit.setHint(hint);
        searchEdit.setHintTextColor(hintColor);

    }
}
