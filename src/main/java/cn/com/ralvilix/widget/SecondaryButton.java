/*
 * Button with themed text colours and no background.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.util.ThemeUtils;

public class SecondaryButton extends Button {
    public SecondaryButton(Context context)
    {
        this(context, null);
    }

    public SecondaryButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public SecondaryButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        int[] textColors = new int[] {
                R.attr.global_secondary_button_textcolor_normal,
                R.attr.global_secondary_button_textcolor_disabled
        };
        textColors = ThemeUtils.getThemeColors(getContext(), textColors);
        // Only the second of the four slots gets the disabled colour, whereas PrimaryButton puts
        // it last.
        setTextColor(ThemeUtils.createColorStateList(textColors[0], textColors[1],
                                                 textColors[0], textColors[0]));

        // Clearing the background leaves the button as coloured text only.
        setBackgroundResource(0);
    }
}
