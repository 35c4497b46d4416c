/*
 * A vertical five-level sell/buy panel in which each BS5ItemView row is tagged with a PriceLevel
 * code when inflated. Like the dual panel, it takes every touch itself: pressing or dragging
 * highlights the row under the finger's y position. Lifting reports that row's code and price text
 * to the listener when the price parses as a positive number. The rows are public fields, so
 * callers fill their values directly.
 */
package cn.com.ralvilix.hq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.model.trade.config.PriceLevel;

public class StockBS5View extends LinearLayout {
    public interface BS5Listener{
        void onItemSelected(String code, String priceValue);
    }

    public BS5ItemView sell5View;
    public BS5ItemView sell4View;
    public BS5ItemView sell3View;
    public BS5ItemView sell2View;
    public BS5ItemView sell1View;
    public BS5ItemView buy1View;
    public BS5ItemView buy2View;
    public BS5ItemView buy3View;
    public BS5ItemView buy4View;
    public BS5ItemView buy5View;
    private BS5ItemView pressedItem;
    private BS5Listener listener;

    public StockBS5View(Context context) {
        super(context);
        init(context);
    }

    public StockBS5View(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        setOrientation(VERTICAL);
        View v = LayoutInflater.from(context).inflate(R.layout.stock_bs5_view, this);
        sell5View = v.findViewById(R.id.s5);
        // The code set here is what onItemSelected later receives, identifying the level of the
        // touched row.
        sell5View.setCode(PriceLevel.SELL5.mCode);
        sell4View = v.findViewById(R.id.s4);
        sell4View.setCode(PriceLevel.SELL4.mCode);
        sell3View = v.findViewById(R.id.s3);
        sell3View.setCode(PriceLevel.SELL3.mCode);
        sell2View = v.findViewById(R.id.s2);
        sell2View.setCode(PriceLevel.SELL2.mCode);
        sell1View = v.findViewById(R.id.s1);
        sell1View.setCode(PriceLevel.SELL1.mCode);

        buy1View = v.findViewById(R.id.b1);
        buy1View.setCode(PriceLevel.BUY1.mCode);
        buy2View = v.findViewById(R.id.b2);
        buy2View.setCode(PriceLevel.BUY2.mCode);
        buy3View = v.findViewById(R.id.b3);
        buy3View.setCode(PriceLevel.BUY3.mCode);
        buy4View = v.findViewById(R.id.b4);
        buy4View.setCode(PriceLevel.BUY4.mCode);
        buy5View = v.findViewById(R.id.b5);
        buy5View.setCode(PriceLevel.BUY5.mCode);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //全部拦截
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            // Without a listener nothing is consumed or highlighted.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            selectItemAt(event.getY());
            ViewParent vp = getParent();
            if (vp != null) {
                // Keeps parents from intercepting the gesture while a row is being chosen.
                vp.requestDisallowInterceptTouchEvent(true);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            selectItemAt(event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (pressedItem != null) {
                pressedItem.setPressed(false);
                // pressedItem is kept until after the callback, because the listener also needs
                // its getCode(); it is cleared only afterwards.
                String priceValue = pressedItem.getPrice();
                float price = 0;
                // Null, empty or unparsable price texts count as 0 and are not reported, so only
                // rows showing a positive price fire the listener.
                if (priceValue != null && priceValue.length() > 0) {
                    try {
                        price = Float.parseFloat(priceValue);
                    }catch (Exception e){
                        price = 0;
                    }
                }
                if(price > 0) {
                    listener.onItemSelected(pressedItem.getCode(), priceValue);
                }
                pressedItem = null;
            }
        }
        return true;
    }

    private void selectItemAt(float y) {
        View item = null;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Only y is checked because rows are stacked vertically. A y on a row border or
            // outside every row selects nothing and unpresses the current row.
            if(view instanceof BS5ItemView && view.getTop() < y && y  < view.getBottom()){
                item = view;
                break;
            }
        }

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

    public void setOnSelectItemListener(BS5Listener listener){
        this.listener = listener;
    }
}
