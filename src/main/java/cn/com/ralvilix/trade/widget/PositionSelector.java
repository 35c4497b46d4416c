/*
 * Splits a total quantity into full, half, one-third and quarter positions rounded down to a
 * trading unit, shows each amount under its button, and hands the clicked amount to a listener.
 * setParams or setAmountWith set the minimum, the unit and the rounding flag. setAmount computes
 * and displays the four amounts, and clear resets them to zero with a dash placeholder. Clicks are
 * ignored while the full amount is zero.
 */
package cn.com.ralvilix.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.global.R;

/**
 * 仓位选择
 */
public class PositionSelector extends LinearLayout implements View.OnClickListener {

    /**
     * 选项点击事件监听
     */
    public interface OnPositionSelectListener {
        void onSelect(long price);
    }

    private View fullButton;
    private View halfButton;
    private View oneThirdButton;
    private View quarterButton;
    private TextView fullAmountView;
    private TextView halfAmountView;
    private TextView oneThirdAmountView;
    private TextView quarterAmountView;

    /**
     * Last computed amounts, read by onClick; setAmount and clear are the only writers.
     */
    private long fullAmount;
    private long halfAmount;
    private long oneThirdAmount;
    private long quarterAmount;

    /**
     * 最低值
     */
    private int minValue;
    /**
     * 最小单位
     */
    private int unit;
    /**
     * 取满全仓时, 是否向下取到最小单位
     */
    private boolean roundFlag;

    private OnPositionSelectListener listener;

    public PositionSelector(Context context) {
        super(context);
        initView(context);
    }

    public PositionSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setBaselineAligned(false);
        LayoutInflater.from(context).inflate(R.layout.position_selector_view, this);
        fullButton = findViewById(R.id.full);
        halfButton = findViewById(R.id.half);
        oneThirdButton = findViewById(R.id.oneThird);
        quarterButton = findViewById(R.id.quarter);
        fullButton.setOnClickListener(this);
        halfButton.setOnClickListener(this);
        oneThirdButton.setOnClickListener(this);
        quarterButton.setOnClickListener(this);

        fullAmountView = findViewById(R.id.fullAmount);
        halfAmountView = findViewById(R.id.halfAmount);
        oneThirdAmountView = findViewById(R.id.oneThirdAmount);
        quarterAmountView = findViewById(R.id.quarterAmount);
    }

    public void setOnPositionSelectListener(OnPositionSelectListener listener) {
        this.listener = listener;
    }

    public final void setParams(int minValue, int unit, boolean roundFlag) {
        this.minValue = minValue;
        this.unit = unit;
        this.roundFlag = roundFlag;
    }

    /**
     * @param amount 总数量
     * @param unit 最小单位
     * @param roundFlag 取满全仓时, 是否向下取到最小单位
     */
    public final void setAmountWith(String amount, int unit, boolean roundFlag) {
        // Resets minValue to 0, so a minimum set earlier through setParams no longer applies.
        setParams(0, unit, roundFlag);
        setAmount(amount);
    }

    /**
     * 按总数量计算各档仓位
     */
    public void setAmount(String amount) {
        // An unparsable or null amount leaves total at 0, which makes every position zero.
        long total = 0;
        try {
            total = Long.parseLong(amount);
        } catch (NumberFormatException ignored) {
        }
        // A zero unit is replaced and stored as 100, so it stays 100 for later calls too.
        if (unit == 0) {
            unit = 100;
        }
        // Worked example: total 1250 with unit 100 gives value 12.5. Full is 1200 when roundFlag
        // is set and 1250 otherwise, half is 6 units = 600, a third is 4 units = 400, and a
        // quarter is 3 units = 300.
        double value = total / (double)unit;
        if (roundFlag) {
            fullAmount = ((long)value) * unit;
        } else {
            fullAmount = total;
        }
        halfAmount = ((long)Math.floor(value / 2)) * unit;
        oneThirdAmount = ((long)Math.floor(value / 3)) * unit;
        quarterAmount = ((long)Math.floor(value / 4)) * unit;
        // Only the fractional amounts are zeroed when below minValue; with minValue 500 the
        // example above gives 0 for the third and the quarter, while half stays 600.
        if (halfAmount < minValue) {
            halfAmount = 0;
        }
        if (oneThirdAmount < minValue) {
            oneThirdAmount = 0;
        }
        if (quarterAmount < minValue) {
            quarterAmount = 0;
        }
        fullAmountView.setText(String.valueOf(fullAmount));
        halfAmountView.setText(String.valueOf(halfAmount));
        oneThirdAmountView.setText(String.valueOf(oneThirdAmount));
        quarterAmountView.setText(String.valueOf(quarterAmount));
    }

    /**
     * 清楚数字, 用于填写信息过程中的"--"置灰状态
     */
    public final void clear() {
        fullAmount = 0;
        halfAmount = 0;
        oneThirdAmount = 0;
        quarterAmount = 0;
        fullAmountView.setText("--");
        halfAmountView.setText("--");
        oneThirdAmountView.setText("--");
        quarterAmountView.setText("--");
    }

    @Override
    public void onClick(View v) {
        // A zero full amount, as after clear or an empty total, disables every button; a nonzero
        // full amount can still send a zeroed fraction.
        if (listener != null && fullAmount != 0) {
            if (v == fullButton) {
                listener.onSelect(fullAmount);
            } else if (v == halfButton) {
                listener.onSelect(halfAmount);
            } else if (v == oneThirdButton) {
                listener.onSelect(oneThirdAmount);
            } else if (v == quarterButton) {
                listener.onSelect(quarterAmount);
            }
        }
    }
}
