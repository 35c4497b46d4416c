/*
 * Shows five sell and five buy price levels as BS5ItemView rows placed in columns of a horizontal
 * layout. The panel intercepts every touch itself: pressing or dragging highlights the row under
 * the finger, and lifting reports that row's price to the listener if it parses as a positive
 * number. bindQuotes fills each row's price, color and lot-based amount from a quote map, and
 * clear resets every row. Touch handling does anything only after a listener is set.
 */
package cn.com.ralvilix.hq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.QuoteFormatter;

import java.util.EnumMap;

public class StockBS5DualView extends LinearLayout {
    /**
     * Receives the price text exactly as the row shows it, not the parsed number.
     */
    public interface BS5SelectListener{
        void onPriceSelected(String priceValue);
    }

    private BS5ItemView sell5View;
    private BS5ItemView sell4View;
    private BS5ItemView sell3View;
    private BS5ItemView sell2View;
    private BS5ItemView sell1View;
    private BS5ItemView buy1View;
    private BS5ItemView buy2View;
    private BS5ItemView buy3View;
    private BS5ItemView buy4View;
    private BS5ItemView buy5View;
    /**
     * The row currently drawn as pressed, or null. At most one row is pressed at a time, because
     * selectItemAt unpresses the old row before pressing a new one.
     */
    private BS5ItemView pressedItem;
    private BS5SelectListener listener;

    public StockBS5DualView(Context context) {
        super(context);
        init(context);
    }

    public StockBS5DualView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        setOrientation(HORIZONTAL);
        View v = LayoutInflater.from(context).inflate(R.layout.stock_bs5_dual_view, this);
        sell5View = v.findViewById(R.id.s5);
        sell4View = v.findViewById(R.id.s4);
        sell3View = v.findViewById(R.id.s3);
        sell2View = v.findViewById(R.id.s2);
        sell1View = v.findViewById(R.id.s1);
        buy1View = v.findViewById(R.id.b1);
        buy2View = v.findViewById(R.id.b2);
        buy3View = v.findViewById(R.id.b3);
        buy4View = v.findViewById(R.id.b4);
        buy5View = v.findViewById(R.id.b5);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every gesture to this view's onTouchEvent, so the rows never
        // receive touches themselves.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the event is not consumed and no row is highlighted.
        if (listener == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            selectItemAt(event.getX(), event.getY());
            ViewParent vp = getParent();
            if (vp != null) {
                // Stops scrolling parents from taking over the gesture, so the highlight can
                // follow the finger across rows until it lifts.
                vp.requestDisallowInterceptTouchEvent(true);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            selectItemAt(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (pressedItem != null) {
                pressedItem.setPressed(false);
                String priceValue = pressedItem.getPrice();
                // Cleared before parsing, so the next gesture starts with no pressed row whatever
                // the price turns out to be.
                pressedItem = null;
                float price = 0;
                // Null, empty and unparsable texts such as "--" all end as 0 and are not reported.
                // "12.30" parses to 12.3 and is reported as "12.30".
                if (priceValue != null && priceValue.length() > 0) {
                    try {
                        price = Float.parseFloat(priceValue);
                    }catch (Exception e){
                        price = 0;
                    }
                }
                if(price > 0) {
                    listener.onPriceSelected(priceValue);
                }
            }
        }
        // Once a listener exists, every action is consumed, so the whole gesture stays with this
        // view.
        return true;
    }

    private void selectItemAt(float x, float y) {
        View item = null;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Picks the column whose left and right enclose x, then the row inside it whose top
            // and bottom enclose y. The comparisons are strict, so a touch exactly on a border
            // selects nothing.
            if(view instanceof ViewGroup && view.getLeft() < x && x  < view.getRight()){
                ViewGroup group = (ViewGroup)view;
                for (int j = 0; j < group.getChildCount(); j++) {
                    view = group.getChildAt(j);
                    if(view instanceof BS5ItemView && view.getTop() < y && y  < view.getBottom()){
                        item = view;
                        break;
                    }
                }
            }
        }

        // Press state changes only when the row under the finger changes, so repeated MOVE events
        // over one row do nothing. Moving off every row unpresses the current one.
        if (pressedItem != item) {
            if (pressedItem != null) {
                pressedItem.setPressed(false);
            }
            pressedItem = (BS5ItemView) item;
            if (pressedItem != null) {
                pressedItem.setPressed(true);
            }
        }
    }

    public void setOnSelectItemListener(BS5SelectListener listener){
        this.listener = listener;
    }

    public final void bindQuotes(EnumMap<QuoteField, Object> quotes) {
        // Each sell row binds its price to the SJ field of the same level, and each buy row to the
        // BJ field.
        sell5View.bindPriceColors(quotes, QuoteField.SJ5);
        sell4View.bindPriceColors(quotes, QuoteField.SJ4);
        sell3View.bindPriceColors(quotes, QuoteField.SJ3);
        sell2View.bindPriceColors(quotes, QuoteField.SJ2);
        sell1View.bindPriceColors(quotes, QuoteField.SJ1);

        buy1View.bindPriceColors(quotes, QuoteField.BJ1);
        buy2View.bindPriceColors(quotes, QuoteField.BJ2);
        buy3View.bindPriceColors(quotes, QuoteField.BJ3);
        buy4View.bindPriceColors(quotes, QuoteField.BJ4);
        buy5View.bindPriceColors(quotes, QuoteField.BJ5);

        // Falls back to 100 unless the map holds an Integer under LOTSIZE. The same lot is used
        // for all ten SL and BL amounts.
        final Object lotSizeVal = quotes.get(QuoteField.LOTSIZE);
        final int lot = lotSizeVal instanceof Integer ? (int)lotSizeVal : 100;
        sell5View.setAmount(QuoteFormatter.formatLotValue(quotes.get(QuoteField.SL5), lot));
        sell4View.setAmount(QuoteFormatter.formatLotValue(quotes.get(QuoteField.SL4), lot));
        sell3View.setAmount(QuoteFormatter.formatLotValue(quotes.get(QuoteField.SL3), lot));
        sell2View.setAmount(QuoteFormatter.formatLotValue(quotes.get(QuoteField.SL2), lot));
        sell1View.setAmount(QuoteFormatter.formatLotValue(quotes.get(QuoteField.SL1), lot));
        buy1View.setAmount(QuoteFormatter.formatLotValue(quotes.get(QuoteField.BL1), lot));
        buy2View.setAmount(QuoteFormatter.formatLotValue(quotes.get(QuoteField.BL2), lot));
        buy3View.setAmount(QuoteFormatter.formatLotValue(quotes.get(QuoteField.BL3), lot));
        buy4View.setAmount(QuoteFormatter.formatLotValue(quotes.get(QuoteField.BL4), lot));
        buy5View.setAmount(QuoteFormatter.formatLotValue(quotes.get(QuoteField.BL5), lot));
    }

    public final void clear() {
        sell5View.clear();
        sell4View.clear();
        sell3View.clear();
        sell2View.clear();
        sell1View.clear();
        buy1View.clear();
        buy2View.clear();
        buy3View.clear();
        buy4View.clear();
        buy5View.clear();
    }
}
