/*
 * Base for level-2 quote panels that each own a presenter model created by the subclass. The
 * constructor obtains the presenter from createPresenter. setQuote derives market and subtype
 * codes from the stock item and hands them to the presenter. startQuery and stopQuery forward only
 * when the presenter is a BaseQueryModel, and formatValue renders field values for display.
 */
package cn.com.ralvilix.level2.view;

import android.view.ViewGroup;

import cn.com.ralvilix.level2.BaseLevelView;
import cn.com.ralvilix.level2.LayoutMode;
import cn.com.ralvilix.level2.Level2Market;
import cn.com.ralvilix.level2.SecurityType;
import cn.com.ralvilix.level2.chart.BaseHqModel;
import cn.com.ralvilix.level2.chart.BaseQueryModel;
import cn.com.ralvilix.level2.chart.Level2Data;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.util.QuoteFormatter;

public abstract class BaseLevel2View extends BaseLevelView {
    protected BaseHqModel presenter;

    protected String mMarket;
    protected String mSubType;

    public BaseLevel2View(ViewGroup parent, LayoutMode layoutMode) {
        super(parent, layoutMode);
        // createPresenter runs inside the base constructor, before any subclass field initializers
        // run, so overrides must not rely on subclass fields.
        presenter = createPresenter();
    }

    protected abstract BaseHqModel createPresenter();

    @Override
    public void setQuote(StockItem item) {
        super.setQuote(item);
        if (item == null) {
            return;
        }

        // Both codes stay in fields for subclasses to read; the presenter call is skipped if
        // createPresenter returned null.
        mMarket = Level2Market.marketOfCode(item.exchangeId);
        mSubType = SecurityType.codeOf(item.classId);
        if (presenter != null)
            presenter.setCodeMarket(item.stockCode, mMarket, mSubType);
    }

    @Override
    public void setData(Level2Data state) {

    }

    @Override
    public final String formatValue(Object value, int count) {
        // Null renders as "--", the literal "一" passes through unchanged, and every other value is
        // formatted by formatLargeString from its toString text.
        if (value == null) return "--";
        String text = value.toString();
        if (text.equals("一")) {
            return text;
        } else {
            return QuoteFormatter.formatLargeString(text);
        }
    }

    @Override
    public void startQuery() {
        if (presenter != null && presenter instanceof BaseQueryModel)
            ((BaseQueryModel) presenter).startQuery();
    }

    @Override
    public void stopQuery() {
        if (presenter != null && presenter instanceof BaseQueryModel)
            ((BaseQueryModel) presenter).stopQuery();
    }
}
