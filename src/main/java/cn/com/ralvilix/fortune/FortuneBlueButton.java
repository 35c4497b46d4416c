/*
 * Button whose text and background colours are built as state lists in the constructor, from theme
 * attributes for text and color resources for the background. setBackGroundColors swaps in a new
 * background list later, and in both lists the second background colour fills two adjacent slots.
 */
package cn.com.ralvilix.fortune;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import cn.com.ralvilix.util.ThemeUtils;

@SuppressLint("AppCompatCustomView")
public class FortuneBlueButton extends Button {
    public FortuneBlueButton(Context context) {
        this(context, null);
    }

    public FortuneBlueButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public FortuneBlueButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The style's own background is cleared before the state-list drawable replaces it.
        setBackgroundResource(0);
        //默认颜色
        int[] colorAttrs = {R.attr.global_primary_button_textcolor_normal,
                R.attr.global_text_color_secondary};
        int[] colors = ThemeUtils.getAttrColors(getContext(), colorAttrs);
        // The normal text colour fills the first three slots and the secondary colour the last;
        // which state each slot means is set by ThemeUtils.createColorStateList.
        setTextColor(ThemeUtils.createColorStateList(colors[0], colors[0], colors[0], colors[1]));

        //默认背景颜色
        int[] bgeColorAttr = {R.color.fortune_blue_button_normal, R.color.fortune_blue_button_pressed,
                R.color.fortune_blue_button_disabled};
        int[] bgColors = ThemeUtils.getColors(getContext(), bgeColorAttr);
        // The pressed colour is passed twice, so the second and third states look the same, and
        // the disabled colour goes last.
        setBackgroundDrawable(ThemeUtils.createStateListDrawable(new ColorDrawable(bgColors[0]),
                new ColorDrawable(bgColors[1]),
                new ColorDrawable(bgColors[1]),
                new ColorDrawable(bgColors[2])));
    }

    /**
     * @param backgroundColors 数组三个值 普通 , 选中, 和不可点击
     */
    public void setBackGroundColors(int[] backgroundColors) {
        // Only an array of exactly three entries is accepted; null or any other length is silently
        // ignored and the current background stays.
        if (backgroundColors == null || backgroundColors.length != 3) {
            return;
        }
        // The entries go through ThemeUtils.getColors, the same call the constructor feeds with
        // R.color ids.
        int[] bgColors = ThemeUtils.getColors(getContext(), backgroundColors);
        setBackgroundDrawable(ThemeUtils.createStateListDrawable(new ColorDrawable(bgColors[0]),
                new ColorDrawable(bgColors[1]),
                new ColorDrawable(bgColors[1]),
                new ColorDrawable(bgColors[2])));
    }

}
