/*
 * Shows four two-line amount keys that act either as position fractions or as price shortcuts, and
 * passes taps to an OnKeyClickListener. In position mode, set by showPositionKeys, the keys show
 * all, half, a third and a quarter of totalAmount rounded down to whole lots; taps go to
 * onPositionAmount and are reported as an analytics event. In price mode, set by showPriceKeys,
 * they show buy1Price, sell1Price, ztPrice and dtPrice, and taps go to onPriceAmount. Setters only
 * store values, which reach the buttons when a show method runs again.
 */
package cn.com.ralvilix.trade.quickorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.widget.TwoLineTextButton;

import java.util.HashMap;
import java.util.Map;

public class QuickOrderKeyboardMini extends LinearLayout implements View.OnClickListener {
    public QuickOrderKeyboardMini(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView is overridable, so a subclass's version runs here instead of this one.
        initView(context);
    }

    protected void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater no layout is added and the buttons stay null; each later method that
        // touches them checks allButton or quarterButton first.
        if (inflater == null) {
            return;
        }
        inflater.inflate(R.layout.quickorder_keyboard_mini, this);

        allButton = findViewById(R.id.allBtn);
        halfButton = findViewById(R.id.halfBtn);
        thirdButton = findViewById(R.id.thirdBtn);
        quarterButton = findViewById(R.id.quarterBtn);

        // Only allButton is checked; when it exists the other three are assumed present.
        if (allButton == null) {
            return;
        }

        allButton.setOnClickListener(this);
        halfButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
        quarterButton.setOnClickListener(this);
    }

    /**
     * Prices and position amounts arrive as a button's second-line text, digits as key text, and
     * function keys as KeyFunction codes.
     */
    public interface OnKeyClickListener {
        void onPriceAmount(String text);

        void onNumberKey(String text);

        void onFunctionKey(int type);

        void onPositionAmount(String text);
    }

    protected OnKeyClickListener keyListener;

    protected TwoLineTextButton allButton, halfButton, thirdButton, quarterButton;

    /**
     * -1 marks no amount set; clearValues resets it to -1.
     */
    protected long totalAmount = -1;
    protected int minOrderAmount = 0;
    /**
     * true until showPriceKeys runs; it picks the callback the amount keys use and whether taps
     * are reported.
     */
    protected boolean positionMode = true;

    protected String buy1Price, sell1Price, ztPrice, dtPrice;
    protected int buy1Zd, sell1Zd;
    /**
     * Starts at 0 and stays 0 until setLotSize, and while it is 0 every amount formats as "0".
     */
    protected int lotSize;

    public void setOnKeyClickListener(OnKeyClickListener listener) {
        keyListener = listener;
    }

    public void setLotSize(int value) {
        lotSize = value;
        // Zero or negative sizes fall back to 100, so after this call lotSize is positive.
        if (lotSize <= 0) lotSize = 100;
    }

    public void setMinOrderAmount(int value) {
        minOrderAmount = value;
        if (minOrderAmount < 0) minOrderAmount = 0;
    }

    @Override
    public void onClick(View v) {
        if (keyListener == null) {
            return;
        }

        // A tap forwards the key's second-line value; null or empty values, such as after
        // clearValues, are not sent.
        if (v == allButton || v == halfButton || v == thirdButton || v == quarterButton) {
            String value = null;
            if (v == allButton) {
                value = allButton.getText2Value();
            } else if (v == halfButton) {
                value = halfButton.getText2Value();
            } else if (v == thirdButton) {
                value = thirdButton.getText2Value();
            } else {
                value = quarterButton.getText2Value();
            }

            if (value != null && value.length() > 0) {
                if (positionMode) {
                    keyListener.onPositionAmount(value);
                } else {
                    keyListener.onPriceAmount(value);
                }
            }
        }

        // The event is reported for any amount key tap in position mode, even when no value was
        // forwarded, but never in price mode or without a listener.
        if (positionMode) {
            String eventElement = null;
            if (v == allButton) {
                eventElement = "all_position";
            } else if (v == halfButton) {
                eventElement = "half_ position";
            } else if (v == thirdButton) {
                eventElement = "third_ position";
            } else if (v == quarterButton) {
                eventElement = "quarter_position";
            }

            if (eventElement != null) {
                Map<String, String> params = new HashMap<>();
                params.put("quick_trade_click_position_quantity_percent", eventElement);
                UacReportKt.reportStringEvent("quick_trade_click_position_quantity", params);
            }
        }
    }

    /**
     * Only stores the amount; showPositionKeys must run afterwards for the keys to show it.
     */
    public void setAmountLabel(long value) {
        totalAmount = value;
    }

    public final void clearValues() {
        totalAmount = -1;
        // Only quarterButton is checked, so the other three keys must exist whenever it does.
        if (quarterButton == null) return;

        allButton.setText2Value("");
        halfButton.setText2Value("");
        thirdButton.setText2Value("");
        quarterButton.setText2Value("");
    }

    public void showPositionKeys() {
        positionMode = true;
        if (allButton == null) {
            return;
        }
        allButton.setText1Value(getResources().getString(R.string.allPosition));
        halfButton.setText1Value(getResources().getString(R.string.halfPosition));
        thirdButton.setText1Value(getResources().getString(R.string.thirdPosition));
        quarterButton.setText1Value(getResources().getString(R.string.quarterPosition));

        // Division truncates before lot rounding: with totalAmount 1234 and lotSize 100 the keys
        // show 1200, 600 (from 617), 400 (from 411) and 300 (from 308).
        allButton.setText2Value(formatLotAmount(totalAmount));
        allButton.resetText2Color();
        halfButton.setText2Value(formatLotAmount(totalAmount / 2));
        halfButton.resetText2Color();
        thirdButton.setText2Value(formatLotAmount(totalAmount / 3));
        thirdButton.resetText2Color();
        quarterButton.setText2Value(formatLotAmount(totalAmount / 4));
        quarterButton.resetText2Color();
    }

    public final boolean isPositionMode() {
        return positionMode;
    }

    /**
     * Rounds down to a multiple of lotSize and returns it as text. For example, 1234 with lot 100
     * gives "1200", but with minOrderAmount 2000 it gives "0". A cleared totalAmount of -1 divides
     * to 0, so it also shows "0".
     */
    private String formatLotAmount(long amount) {
        String value = "0";
        if (lotSize != 0) {
            try {
                long amountNet = amount / lotSize * lotSize;
                if (amountNet >= minOrderAmount) {
                    value = String.valueOf(amountNet);
                }
            } catch (Exception e) {
                return "0";
            }
        }

        return value;
    }

    /**
     * Stores values only; showPriceKeys must run for them to appear.
     */
    public final void setPriceInfo(String buy1Price, int buy1Zd, String sell1Price, int sell1Zd, String ztPrice, String dtPrice) {
        this.buy1Price = buy1Price;
        this.buy1Zd = buy1Zd;
        this.sell1Price = sell1Price;
        this.sell1Zd = sell1Zd;
        this.ztPrice = ztPrice;
        this.dtPrice = dtPrice;
    }

    /**
     * Unlike setPriceInfo, this keeps the current ztPrice and dtPrice.
     */
    public final void setBasePriceInfo(String buy1Price, int buy1Zd, String sell1Price, int sell1Zd) {
        this.buy1Price = buy1Price;
        this.buy1Zd = buy1Zd;
        this.sell1Price = sell1Price;
        this.sell1Zd = sell1Zd;
    }

    public void showPriceKeys() {
        positionMode = false;
        if (allButton == null) {
            return;
        }
        allButton.setText1Value(getResources().getString(R.string.buy1Price));
        halfButton.setText1Value(getResources().getString(R.string.sell1Price));
        thirdButton.setText1Value(getResources().getString(R.string.ztPrice));
        quarterButton.setText1Value(getResources().getString(R.string.dtPrice));

        // A null buy1Price or sell1Price leaves that key's previous second line unchanged, while a
        // null ztPrice or dtPrice hides the line.
        if (buy1Price != null) {
            allButton.setText2Value(buy1Price);
            allButton.setText2Color(QuoteFormatter.getFixedZdColor(buy1Zd));
        }
        if (sell1Price != null) {
            halfButton.setText2Value(sell1Price);
            halfButton.setText2Color(QuoteFormatter.getFixedZdColor(sell1Zd));
        }
        if (ztPrice != null) {
            thirdButton.setText2Value(ztPrice);
            // ztPrice and dtPrice are coloured with fixed positive and negative change values
            // instead of stored ones.
            thirdButton.setText2Color(QuoteFormatter.getFixedZdColor(1.0F));
        } else {
            thirdButton.hideText2();
        }

        if (dtPrice != null) {
            quarterButton.setText2Value(dtPrice);
            quarterButton.setText2Color(QuoteFormatter.getFixedZdColor(-1.0F));
        } else {
            quarterButton.hideText2();
        }
    }

    /**
     * Integer codes sent through onFunctionKey; the full keyboard sends FUNC_DELETE for its delete
     * key.
     */
    public static final class KeyFunction {
        protected KeyFunction() {
        }

        public static final int FUNC_ONE = 0x1;
        public static final int FUNC_DELETE = 0x2;
        public static final int FUNC_THREE = 0x3;

        private static final int[] VALUES = new int[]{FUNC_ONE, FUNC_DELETE, FUNC_THREE};

        public static int[] getValues() {
            // Returns a copy, so callers cannot change the shared array.
            return VALUES.clone();
        }
    }
}
