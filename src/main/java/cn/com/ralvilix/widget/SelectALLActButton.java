/*
 * Bar that pairs a select-all checkbox with an action button showing a count. All colours are read
 * from the theme once in init. updateActButton and updateSelectAll then only choose among the
 * stored values. Click handling is left to listeners set from outside.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.util.ThemeUtils;

public class SelectALLActButton extends LinearLayout {
    private Button actButton;
    private CheckBox selectAllCheckBox;
    private int actBgNormal;
    private int actBgDisabled;
    private int actTextColorNormal;
    private int actTextColorDisabled;
    private int selectTextColorNormal;
    private int selectTextColorChecked;
    private int selectTextColorDisabled;

    public SelectALLActButton(Context context) {
        super(context);
        init(context);
    }

    public SelectALLActButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectALLActButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.selectallact_button, this);

        // Both ids must exist in the selectallact_button layout inflated just above.
        selectAllCheckBox = (CheckBox) findViewById(R.id.selectAll);
        actButton = (Button) findViewById(R.id.actBtn);

        // Each array is resolved in order, so the indexes read below must match the order of the
        // attributes listed.
        int[] colors = new int[]{
                R.attr.selectallact_textcolor_act_disabled,
                R.attr.selectallact_textcolor_act_normal
        };
        colors = ThemeUtils.getThemeColors(context, colors);
        actTextColorDisabled = colors[0];
        actTextColorNormal = colors[1];

        colors = new int[]{
                R.attr.selectallact_textcolor_select_disabled,
                R.attr.selectallact_textcolor_select_normal,
                R.attr.selectallact_textcolor_select_checked
        };
        colors = ThemeUtils.getThemeColors(context, colors);
        selectTextColorDisabled = colors[0];
        selectTextColorNormal = colors[1];
        selectTextColorChecked = colors[2];


        // Background colours for the whole bar, not just the button.
        colors = new int[]{
                R.attr.selectallact_bg_disabled,
                R.attr.selectallact_bg_normal,
        };
        colors = ThemeUtils.getThemeColors(context, colors);
        actBgDisabled = colors[0];
        actBgNormal = colors[1];
    }

    public final void updateActButton(boolean actEnabled, String actButtonTitle, int selected) {
        // The bar's background, the button's text colour and its enabled state all follow the same
        // flag.
        setBackgroundColor(actEnabled ? actBgNormal : actBgDisabled);
        // Label example: title "Delete" with 3 selected gives "Delete(3)"; a null title gives
        // "null(3)".
        actButton.setText(actButtonTitle + "(" + selected + ")");
        actButton.setTextColor(actEnabled ? actTextColorNormal : actTextColorDisabled);
        actButton.setEnabled(actEnabled);
    }

    public final void updateSelectAll(boolean isSeleectAll, boolean selectAllEnabled) {

        // A checked state wins over the enabled flag. The flag only picks the unchecked colour;
        // the checkbox itself is never disabled here, so it stays clickable.
        if (isSeleectAll) {
            selectAllCheckBox.setTextColor(selectTextColorChecked);
            selectAllCheckBox.setChecked(true);
        } else {
            if (selectAllEnabled) {
                selectAllCheckBox.setTextColor(selectTextColorNormal);
                selectAllCheckBox.setChecked(false);
            } else {
                selectAllCheckBox.setTextColor(selectTextColorDisabled);
                selectAllCheckBox.setChecked(false);
            }
        }
    }

    /**
     * 设置执行按钮点击事件
     */
    public void setActBtnClickListener(OnClickListener listener) {
        actButton.setOnClickListener(listener);
    }

    /**
     * 设置全选checkbox点击事件
     */
    public void setSelectAllClickListener(OnClickListener listener) {
        selectAllCheckBox.setOnClickListener(listener);
    }

    /**
     * 全选按钮的按下状态
     */
    public boolean getSelectAllChecked() {
        // Inside a click listener set through setSelectAllClickListener, this already shows the
        // new state, because the checkbox toggles before it calls the listener.
        return selectAllCheckBox.isChecked();
    }
}
