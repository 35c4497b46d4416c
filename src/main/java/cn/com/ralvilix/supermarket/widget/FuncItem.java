/*
 * Builds a horizontal row from an inflated layout holding a name text and a value text, and fills
 * both from XML attributes when the view is constructed. All attributes are copied into locals and
 * the TypedArray is recycled before inflation, so the later steps read only those locals. Callers
 * change the value afterwards through getValView.
 */
package cn.com.ralvilix.supermarket.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.supermarket.R;

// 一行两个，左右排列，左边为功能名，右边为值的view
public class FuncItem extends LinearLayout {

    private TextView valueView;

    public FuncItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(HORIZONTAL);
        final TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.FuncItem);
        String name = attributes.getString(R.styleable.FuncItem_name);
        String value = attributes.getString(R.styleable.FuncItem_value);
        boolean bold = attributes.getBoolean(R.styleable.FuncItem_bold, false);
        // A missing valueSize reads as 0, and the check below treats 0 as keeping the layout's own
        // size. The value is already in pixels, hence COMPLEX_UNIT_PX.
        int valueSize = attributes.getDimensionPixelSize(R.styleable.FuncItem_valueSize, 0);
        attributes.recycle();
        LayoutInflater.from(context).inflate(R.layout.func_item_widget, this);
        valueView = findViewById(R.id.val);
        if (value != null)
            valueView.setText(value);
        TextView nameView = findViewById(R.id.name);
        if (name != null)
            nameView.setText(name);
        if (bold)
            nameView.getPaint().setFakeBoldText(true);
        if (valueSize > 0)
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
    }

    public TextView getValView() {
        return valueView;
    }
}
