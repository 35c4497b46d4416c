/*
 * Holds the starting state for a tab-style sub title bar: how many sub pages it has, its tab list,
 * optional previous and next buttons, and the current position.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Vector;

public class CSubTitleBar extends LinearLayout
{
    /**
	 * 缺省子页面数量
	 */
    public static int DEFAULT_COUNT = 3;
    /**
     * Starts at DEFAULT_COUNT. Because DEFAULT_COUNT is a mutable static, changing it only affects
     * bars built afterwards.
     */
    public int count;
    /**
	 * 标签列表
	 */
    protected Vector tabs;
    /**
	 * 向后按钮
	 */
    protected ImageView prevButton;
    /**
	 * 向前按钮
	 */
    protected ImageView nextButton;
    /**
	 * 当前位置
	 */
    protected int position;

    public CSubTitleBar(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        count = DEFAULT_COUNT;
        tabs = new Vector();
        prevButton = null;
        nextButton = null;
        position = 0;
    }

}
