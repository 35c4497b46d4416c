/*
 * A bubble-shaped label: the constructor inflates the bubble_label_view layout as children of this
 * BubbleFrameLayout and keeps its TextView, and both setters forward to that view.
 */
package cn.com.ralvilix.quantitative.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.widget.BubbleFrameLayout;

/**
 * 气泡标签
 * 1、设置text文本
 * 2、设置text文本颜色
 */
public class BubbleLabelView extends BubbleFrameLayout {

    private TextView label;

    public BubbleLabelView(Context context) {
        this(context, null);
    }

    public BubbleLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //把bubble_label_view布局加载到当前视图
        LayoutInflater.from(context).inflate(R.layout.bubble_label_view, this);
        //从layout里读取TextView文本控件
        label = (TextView) this.findViewById(R.id.label);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setTextColor(int color) {
        label.setTextColor(color);
    }
}
