/*
 * Drives one row of a price-alert editor. init inflates a price field, a tip line and a delete
 * button into the given layout. Every text change or new base price then runs refreshState, which
 * parses the entry, writes the percentage gap to the base price into the tip, and updates the
 * valid flag. The listener hears onPriceChanged only when that flag flips, and onDeleteClick with
 * this controller when the delete button is pressed. init must run before setBasePrice or clear,
 * since both read the views it creates.
 */
package cn.com.ralvilix.quantitative.warning;

import android.app.Activity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.quantitative.widget.PrecisionEditText;
import cn.com.ralvilix.util.QuoteFormatter;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

public final class PriceInputController implements View.OnClickListener {
    PrecisionEditText priceInput;
    private View deleteButton;
    View mView;
    private TextView tipView;

    private int mPosition = 0;
    /**
     * Reference price that tip percentages are measured against; it is set through setBasePrice.
     */
    private float basePrice;
    private PriceInputListener listener;
    /**
     * True while the field holds a positive parsed price; setValid changes it and clear resets it
     * directly.
     */
    boolean valid;

    PriceInputController(PriceInputListener listener) {
        this.listener = listener;
    }

    public void clear() {
        // The flag is set before the text is emptied, so the text-change callback's
        // setValid(false) sees no change and does not call onPriceChanged.
        valid = false;
        tipView.setText(null);
        priceInput.setText(null);
        priceInput.setEnabled(false);
    }

    public float getPrice() {
        String inputText = priceInput.getText().toString();
        // Empty text gives 0, and text Float cannot parse, such as ".", also gives 0 because the
        // exception is swallowed.
        if (inputText.isEmpty()) {
            return 0F;
        }
        float price = 0F;
        try {
            price = Float.parseFloat(inputText);
        } catch (NumberFormatException e) {
        }
        return price;
    }

    public void setBasePrice(float basePrice) {
        this.basePrice = basePrice;
        refreshState();
    }

    public void init(Activity activity, ViewGroup bottomButtonLayout, SoftKeyboardManager keyboardManager,
                     int position, EditText siblingToTop) {
        // With no layout the controller stays uninitialized, which enable tolerates by returning
        // early.
        if (bottomButtonLayout == null) {
            return;
        }
        mPosition = position;
        // The view is inflated with attachToRoot false, so mView is not yet inside
        // bottomButtonLayout and the caller has to add it.
        mView = LayoutInflater.from(bottomButtonLayout.getContext())
                .inflate(R.layout.stock_warn_price_view, bottomButtonLayout, false);
        tipView = (TextView) mView.findViewById(R.id.tip);
        priceInput = (PrecisionEditText) mView.findViewById(R.id.input);
        priceInput.setEnabled(false);
        deleteButton = mView.findViewById(R.id.delBtn);
        deleteButton.setOnClickListener(this);

        // The first row has no usable delete button; INVISIBLE keeps the button's space in the
        // layout.
        if (position == 0) {
            this.deleteButton.setVisibility(View.INVISIBLE);
        }

        keyboardManager.attach(activity, priceInput, KeyboardMode.PRICE, siblingToTop, null, true);
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit re-parses the whole text and refreshes both the tip and the validity.
                refreshState();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    public void enable() {
        if(priceInput == null) {
            return;
        }
        priceInput.setEnabled(true);
    }

    private void refreshState() {
        String text = priceInput.getText().toString();
        if (text.isEmpty()) {
            tipView.setText(null);
            setValid(false);
        } else {
            float price = 0F;
            try {
                price = Float.parseFloat(text);
            } catch (NumberFormatException e) {
            }
            setValid(updateTip(price));
        }
    }

    private void setValid(boolean valid) {
        // Only a change of state reaches the listener, so typing 1, 12, 123 notifies once, when
        // the first digit makes the entry valid.
        if(this.valid == valid) {
            return;
        }
        this.valid = valid;
        listener.onPriceChanged();
    }

    private boolean updateTip(float price) {
        // Zero, negative and unparseable input (parsed as 0) mark the entry invalid and leave the
        // tip text as it was.
        if (price <= 0F) {
            return false;
        }
        // For example, price 11 against base 10 gives (1.1 - 1) * 100, about 10. A base of 0 makes
        // the quotient infinite under float rules rather than throwing.
        float pct = (price / basePrice - 1) * 100;
        Amount am = new Amount(pct, 2);
        String txt = "较最新价 " + am.toString() + "%";
        SpannableString spannableString = new SpannableString(txt);
        int color = QuoteFormatter.getZdColor(tipView.getContext(), am.floatValue());
        // The color span starts at character 4, so the first four label characters keep the
        // default color. The rest, ending in the amount and '%', takes the color QuoteFormatter
        // picks for the amount's value.
        spannableString.setSpan(new ForegroundColorSpan(color), 4, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(spannableString);
        return true;
    }

    public void onClick(View v) {
        // Only the delete button registers this listener, so the check just guards the dispatch.
        if (v.equals(deleteButton)) {
            listener.onDeleteClick(this);
        }
    }

    public interface PriceInputListener {
        void onDeleteClick(PriceInputController toBeRemoved);
        void onPriceChanged();
    }
}
