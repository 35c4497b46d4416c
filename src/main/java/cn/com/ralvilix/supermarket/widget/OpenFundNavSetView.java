/*
 * Lets the user try out a change in net value. A seek bar picks a percentage from 1 to 100, and
 * the view shows the base value moved up or down by that percentage. bind must run before the bar
 * is used, since it sets the base value, the sign and the bar's range. Toggling the open switch
 * shows or hides the back view and notifies the registered OnNavSetChangeListener, while moving
 * the bar only updates the target text.
 */
package cn.com.ralvilix.supermarket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.widget.CommonSeekBar;

// 公募产品的净值变化试算选择
public class OpenFundNavSetView extends LinearLayout implements CompoundButton.OnCheckedChangeListener, CommonSeekBar.ProgressListener {

    public interface OnNavSetChangeListener {
        void onNavSetChanged();
    }

    private TextView nameView;
    private TextView targetNameView;
    private TextView targetValView;

    private View backView;

    public ToggleButton openToggle;
    private CommonSeekBar seekBar;

    /**
     * Base value that the chosen percentage is applied to; only bind sets it.
     */
    private float preValue;
    /**
     * When true, the chosen percentage is subtracted instead of added.
     */
    private boolean negative;

    private OnNavSetChangeListener navSetListener;

    public OpenFundNavSetView(Context context) {
        this(context, null);
    }

    public OpenFundNavSetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenFundNavSetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        setBackgroundColor(ThemeUtils.getThemeColor(context, R.attr.global_background_fg));
        LayoutInflater.from(context).inflate(R.layout.open_fund_nav_set_view, this);
        nameView = findViewById(R.id.name);
        targetNameView = findViewById(R.id.targetName);
        targetValView = findViewById(R.id.targetVal);
        backView = findViewById(R.id.back);
        // Starts hidden to match the toggle's unchecked state; onCheckedChanged keeps the two in
        // step.
        backView.setVisibility(View.GONE);
        openToggle = findViewById(R.id.open);
        openToggle.setOnCheckedChangeListener(this);

        seekBar = findViewById(R.id.select);
        seekBar.setMinMaxVisible(false);
        seekBar.setPlusMinusVisible(true);
        seekBar.setOnProgressChangedListener(this);
    }

    /* 设置净值试算选择监听 */
    public void setNavSetListener(OnNavSetChangeListener navSetListener) {
        this.navSetListener = navSetListener;
    }

    /* 绑定各个字段值 */
    public final void bind(float preValue, String name, String targetName, boolean negative) {
        this.preValue = preValue;
        nameView.setText(name);
        targetNameView.setText(targetName);
        this.negative = negative;
        seekBar.setMin(1);
        seekBar.setMax(100);
    }

    /* 重置 */
    public final void reset() {
        openToggle.setChecked(false);
        // If the toggle was checked, unchecking it fires onCheckedChanged, so the back view hides
        // and the listener is told about the reset too.
        seekBar.setCurrent(seekBar.getMin());
    }

    public String getValue() {
        int per = seekBar.getCurrent();
        if (negative)
            per = -per;
        // Worked example: preValue 2.0, bar at 15 and negative true give per = -15 and 2.0 × (1 −
        // 0.15) = 1.7, which is then passed to Amount with 3 as the second argument to build the
        // text.
        Amount amount = new Amount(preValue * (1 + per / 100f), 3);
        return amount.toString();
    }

    // SeekBar
    @Override
    public final void onValueChanged(int value) {
        // Shows the computed value, followed by the unsigned bar value with a sign taken from
        // negative, so a bar at 15 with negative set ends in "(-15%)".
        String targetVal = getValue() + "(" + (negative ? "-" : "+") + String.valueOf(value) + "%)";
        targetValView.setText(targetVal);
    }

    /**
     * Nothing happens on commit, because onValueChanged already rewrites the text for each value.
     */
    @Override
    public final void onValueCommitted(int value) {

    }

    // Toggle
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
            backView.setVisibility(View.VISIBLE);
        else
            backView.setVisibility(View.GONE);
        // 通知外部处理控件状态
        if (navSetListener != null)
            navSetListener.onNavSetChanged();
    }
}
