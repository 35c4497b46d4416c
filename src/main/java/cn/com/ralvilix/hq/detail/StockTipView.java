/*
 * Banner that shows a tip for a stock and reports shows, taps and closes to a TipListener. loadTip
 * lazily creates a StockTipRequest with this view as its callback, reuses tips it already holds,
 * and requests them otherwise. onTipsLoaded then reports onTipShown when tips exist. Showing the
 * text is a separate step: refresh copies the tips into the label and shows the banner, or hides
 * it when there are none.
 */
package cn.com.ralvilix.hq.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.talent.consult.StockTipRequest;

public class StockTipView extends LinearLayout implements View.OnClickListener,
        StockTipRequest.StockTipCallback {
    private TextView tipText;
    private View closeButton;

    private StockTipRequest tipPresenter;
    private TipListener tipListener;

    public StockTipView(Context context) {
        super(context);
        initView(context);
    }

    public StockTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StockTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public StockTipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void refresh() {
        if (hasTip()) {
            tipText.setText(tipPresenter.tips);
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    private boolean hasTip() {
        return null != tipPresenter && tipPresenter.hasTips();
    }

    public void setTipListener(TipListener tipListener) {
        this.tipListener = tipListener;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.stock_tip_view, this);
        tipText = findViewById(R.id.tip);
        closeButton = findViewById(R.id.close);
        setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Once tips are held, later calls skip the request and report them again, so the stock code is
     * used only for the first request.
     */
    public final void loadTip(String stockCode) {
        if (null == tipPresenter) {
            tipPresenter = new StockTipRequest(this);
        }
        if (tipPresenter.hasTips()) {
            onTipsLoaded();
            return;
        }
        tipPresenter.requestStockTip(stockCode);
    }

    @Override
    public final void onTipsLoaded() {
        if (null != tipListener && tipPresenter.hasTips()) {
            tipListener.onTipShown();
        }
    }

    @Override
    public void onClick(View v) {
        if (null == tipListener) {
            return;
        }
        if (v.equals(closeButton)) {
            tipListener.onTipClosed();
            setVisibility(View.GONE);
        } else {
            tipListener.onTipClicked();
        }
    }

    public interface TipListener {
        void onTipShown();
        void onTipClicked();
        void onTipClosed();
    }
}
