/*
 * Adds a numeric keypad to the inherited quick-order keyboard. initView inflates
 * quickorder_keyboard and binds ten digit keys, a dot key, delete, cancel, order and the four
 * optional amount keys, routing most clicks through onClick. onClick first lets the parent handle
 * the click. Then, when a key listener is set, it forwards digit and dot presses as text through
 * onNumberKey and delete as FUNC_DELETE through onFunctionKey. showPositionKeys and showPriceKeys
 * switch the dot key between "00" and ".".
 */
package cn.com.ralvilix.trade.quickorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class QuickOrderKeyboard extends QuickOrderKeyboardMiniOrder {
    /**
     * Each digit key sends its own label text, so the layout decides which character a key
     * produces.
     */
    protected Button button1, button2, button3, button4, button5;
    /**
     * dotButton's label is switched between "00" and "." by the mode methods, and that label is
     * what it sends.
     */
    protected Button button6, button7, button8, button9, button0, dotButton;
    protected ImageButton deleteButton;

    public QuickOrderKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout's children here before any of
        // the lookups below.
        inflater.inflate(R.layout.quickorder_keyboard, this);

        button1 = findViewById(R.id.btn1);
        button2 = findViewById(R.id.btn2);
        button3 = findViewById(R.id.btn3);
        button4 = findViewById(R.id.btn4);
        button5 = findViewById(R.id.btn5);
        button6 = findViewById(R.id.btn6);
        button7 = findViewById(R.id.btn7);
        button8 = findViewById(R.id.btn8);
        button9 = findViewById(R.id.btn9);
        button0 = findViewById(R.id.btn0);
        dotButton = findViewById(R.id.btnDot);

        // Only the amount keys are checked for null before use; cancel, order, delete and every
        // digit key are assumed to exist and are used without checks.
        allButton = findViewById(R.id.allBtn);
        halfButton = findViewById(R.id.halfBtn);
        thirdButton = findViewById(R.id.thirdBtn);
        quarterButton = findViewById(R.id.quarterBtn);
        cancelButton = findViewById(R.id.cancelBtn);
        orderButton = findViewById(R.id.orderBtn);
        deleteButton = findViewById(R.id.delBtn);

        if (allButton != null) allButton.setOnClickListener(this);
        if (halfButton != null) halfButton.setOnClickListener(this);
        if (thirdButton != null) thirdButton.setOnClickListener(this);
        if (quarterButton != null) quarterButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The order key is wired to a ThrottledClickListener instead of this view, so it never
        // reaches onClick and calls notifyOrder from dispatchClick.
        orderButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                notifyOrder();
            }
        });
        deleteButton.setOnClickListener(this);

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);
        button0.setOnClickListener(this);
        dotButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The parent handles its own keys first; none of the checks below match those views, so
        // they fall through.
        super.onClick(v);

        // With no listener, digit and delete presses are dropped after the parent's handling.
        if (keyListener == null) {
            return;
        }
        if (v == button1) {
            keyListener.onNumberKey(button1.getText().toString());
        } else if (v == button2) {
            keyListener.onNumberKey(button2.getText().toString());
        } else if (v == button3) {
            keyListener.onNumberKey(button3.getText().toString());
        } else if (v == button4) {
            keyListener.onNumberKey(button4.getText().toString());
        } else if (v == button5) {
            keyListener.onNumberKey(button5.getText().toString());
        } else if (v == button6) {
            keyListener.onNumberKey(button6.getText().toString());
        } else if (v == button7) {
            keyListener.onNumberKey(button7.getText().toString());
        } else if (v == button8) {
            keyListener.onNumberKey(button8.getText().toString());
        } else if (v == button9) {
            keyListener.onNumberKey(button9.getText().toString());
        } else if (v == button0) {
            keyListener.onNumberKey(button0.getText().toString());
        } else if (v == dotButton) {
            // Sends "00" in position mode and "." in price mode, whatever the key currently shows.
            keyListener.onNumberKey(dotButton.getText().toString());
        } else if (v == deleteButton) {
            keyListener.onFunctionKey(KeyFunction.FUNC_DELETE);
        }
    }

    @Override
    public final void showPositionKeys() {
        super.showPositionKeys();
        // Set after the parent's switch so that switch cannot overwrite the dot key's text.
        dotButton.setText("00");
    }

    @Override
    public final void showPriceKeys() {
        super.showPriceKeys();
        // Restores the decimal point for price entry, undoing the "00" from position mode.
        dotButton.setText(".");
    }
}
