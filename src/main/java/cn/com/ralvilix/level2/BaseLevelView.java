/*
 * Abstract base for a level-2 quote page. The constructor inflates the subclass's layout for the
 * given LayoutMode and then passes the view to initView, so initView runs before any subclass
 * field initializers. Callers set a StockItem with setQuote, start and stop polling with
 * startQuery and stopQuery, and push updates through setData.
 */
package cn.com.ralvilix.level2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.hq.widget.StockBS5View;
import cn.com.ralvilix.level2.chart.Level2Data;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.util.QuoteFormatter;

public abstract class BaseLevelView {

    protected View view;
    protected LayoutMode layoutMode;
    protected StockItem quote;

    public BaseLevelView(ViewGroup parent, LayoutMode mode) {
        layoutMode = mode;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false, so the parent only supplies layout params and the caller decides
        // where the returned view is added.
        this.view = inflater.inflate(layoutResource(mode), parent, false);
        initView(view);
    }

    public void setQuote(StockItem detail) {
        this.quote = detail;
    }

    public final View getView() {
        return view;
    }

    public abstract void startQuery();

    public abstract void stopQuery();

    public abstract void setData(Level2Data data);

    protected abstract void initView(View view);

    protected abstract int layoutResource(LayoutMode mode);

    public void clear() {

    }

    public void setDetailListener(StockBS5View.BS5Listener listener) {
    }

    /**
     * Null gives the placeholder "--", the single character 一 is returned unformatted, and any
     * other value is formatted by QuoteFormatter with the given digit count.
     */
    protected String formatValue(Object value, int digits) {
        if (value == null)
            return "--";
        String v = value.toString();
        if (v.equals("一"))
            return v;
        return QuoteFormatter.formatLotValue(v, digits);
    }

}
