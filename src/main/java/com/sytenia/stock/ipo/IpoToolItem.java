/*
 * Builds a reusable list item from XML. The constructor reads three styled attributes (an icon
 * drawable, a name and a text), inflates the ipo_tool_item layout into this RelativeLayout, and
 * copies each attribute that is present into the matching child view.
 */
package com.sytenia.stock.ipo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytenia.stock.R;
import com.sytenia.stock.StyleableAttrs;

public class IpoToolItem extends RelativeLayout {
    public IpoToolItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Indices 0, 1 and 2 are positions in the StyleableAttrs array. The TypedArray is recycled
        // before inflation because only the extracted values are used afterwards.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.ImageBtnStyleable.IpoToolItem);
        Drawable icon = ta.getDrawable(0);
        String name = ta.getString(1);
        String text = ta.getString(2);
        ta.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ipo_tool_item, this);

        ImageView iconView = (ImageView) findViewById(R.id.icon);
        TextView nameView = (TextView) findViewById(R.id.name);
        TextView textView = (TextView) findViewById(R.id.text);

        // An unset attribute comes back null and leaves the layout's own default content in place.
        if (icon != null)
            iconView.setImageDrawable(icon);
        if (name != null)
            nameView.setText(name);
        if (text != null)
            textView.setText(text);
    }
}
