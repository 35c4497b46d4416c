/*
 * RecyclerView with nested scrolling turned off in every constructor. Its measure pass drops the
 * size carried by an unspecified measure spec.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewIgnoreSizeHint extends RecyclerView{

    public RecyclerViewIgnoreSizeHint(Context context) {
        super(context);
        setNestedScrollingEnabled(false);
    }

    public RecyclerViewIgnoreSizeHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    public RecyclerViewIgnoreSizeHint(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(false);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // An UNSPECIFIED spec is replaced by the bare constant, which carries size 0, so the
        // parent's size hint is discarded; AT_MOST and EXACTLY specs pass unchanged.
        widthSpec = View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.UNSPECIFIED ? View.MeasureSpec.UNSPECIFIED : widthSpec;
        heightSpec = View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.UNSPECIFIED ? View.MeasureSpec.UNSPECIFIED : heightSpec;
        super.onMeasure(widthSpec, heightSpec);
    }
}
