/*
 * Shows five sell and five buy price levels taken from a quote field map. initView must run first:
 * it finds the two row containers and ten row views, fills sellItems and buyItems, and tags each
 * row with its price field's lookupName. setData then colors each row's price and writes its
 * amount scaled by the lot size. Row taps reach onSelect through the containers only after
 * setDetailListener has registered this page, and onSelect passes them to the stored listener.
 */
package cn.com.ralvilix.level2.depth;

import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.widget.StockBS5View;
import cn.com.ralvilix.level2.BaseLevelView;
import cn.com.ralvilix.level2.LayoutMode;
import cn.com.ralvilix.level2.chart.Level2Data;
import cn.com.ralvilix.level2.widget.BSContainer;
import cn.com.ralvilix.level2.widget.BSItemView;
import cn.com.ralvilix.model.hq.QuoteField;
import static cn.com.ralvilix.util.QuoteFormatter.formatAmount;

import java.util.EnumMap;

public final class Level5Page extends BaseLevelView implements BSContainer.OnSelectListener {
  /**
   * Containers for the sell and buy rows. They stay null until initView runs, and
   * setDetailListener checks for that before registering.
   */
  private BSContainer sellRoot;
  private BSContainer buyRoot;
  /**
   * Index 0 holds the level-1 row and index 4 the level-5 row, as filled in initView.
   */
  private BSItemView[] sellItems;
  private BSItemView[] buyItems;
  private StockBS5View.BS5Listener listener;

  public Level5Page(final ViewGroup parent, final LayoutMode mode) {
    super(parent, mode);
  }

  /**
   * Empty because this page fetches nothing itself and only shows what setData hands it.
   */
  @Override
  public final void startQuery() {
  }

  @Override
  public final void stopQuery() {
  }

  @Override
  public final void setData(final Level2Data data) {
    // Every row update below goes through the arrays filled by initView, so calling setData before
    // initView fails on a null array.
    final EnumMap<QuoteField, Object> indValues = data.fieldValues;
    sellItems[4].applyPriceColor(indValues, QuoteField.SJ5);
    sellItems[3].applyPriceColor(indValues, QuoteField.SJ4);
    sellItems[2].applyPriceColor(indValues, QuoteField.SJ3);
    sellItems[1].applyPriceColor(indValues, QuoteField.SJ2);
    sellItems[0].applyPriceColor(indValues, QuoteField.SJ1);
    buyItems[4].applyPriceColor(indValues, QuoteField.BJ5);
    buyItems[3].applyPriceColor(indValues, QuoteField.BJ4);
    buyItems[2].applyPriceColor(indValues, QuoteField.BJ3);
    buyItems[1].applyPriceColor(indValues, QuoteField.BJ2);
    buyItems[0].applyPriceColor(indValues, QuoteField.BJ1);
    // Falls back to 100 when LOTSIZE is absent or is not an Integer; a Long value of 200, for
    // example, still leaves lotSize at 100.
    int lotSize = 100;
    final Object lotSizeObj = indValues.get(QuoteField.LOTSIZE);
    if (lotSizeObj instanceof Integer) lotSize = (int) lotSizeObj;
    // formatAmount turns each raw volume field into text using the lot size chosen above.
    sellItems[4].setAmount(formatAmount(indValues.get(QuoteField.SL5), lotSize));
    sellItems[3].setAmount(formatAmount(indValues.get(QuoteField.SL4), lotSize));
    sellItems[2].setAmount(formatAmount(indValues.get(QuoteField.SL3), lotSize));
    sellItems[1].setAmount(formatAmount(indValues.get(QuoteField.SL2), lotSize));
    sellItems[0].setAmount(formatAmount(indValues.get(QuoteField.SL1), lotSize));
    buyItems[4].setAmount(formatAmount(indValues.get(QuoteField.BL5), lotSize));
    buyItems[3].setAmount(formatAmount(indValues.get(QuoteField.BL4), lotSize));
    buyItems[2].setAmount(formatAmount(indValues.get(QuoteField.BL3), lotSize));
    buyItems[1].setAmount(formatAmount(indValues.get(QuoteField.BL2), lotSize));
    buyItems[0].setAmount(formatAmount(indValues.get(QuoteField.BL1), lotSize));
  }

  @Override
  public final void initView(final View container) {
    // Fresh arrays are made on each call, so rows from an earlier container are dropped.
    sellItems = new BSItemView[5];
    buyItems = new BSItemView[5];
    sellRoot = container.findViewById(R.id.sellRoot);
    buyRoot = container.findViewById(R.id.buyRoot);

    sellItems[0] = container.findViewById(R.id.s1);
    sellItems[1] = container.findViewById(R.id.s2);
    sellItems[2] = container.findViewById(R.id.s3);
    sellItems[3] = container.findViewById(R.id.s4);
    sellItems[4] = container.findViewById(R.id.s5);
    // Each sell row gets the lookupName of its own price field, s1 with SJ1 through s5 with SJ5;
    // the buy rows below follow the same pattern with the BJ fields.
    sellItems[0].setLevelCode(QuoteField.SJ1.lookupName);
    sellItems[1].setLevelCode(QuoteField.SJ2.lookupName);
    sellItems[2].setLevelCode(QuoteField.SJ3.lookupName);
    sellItems[3].setLevelCode(QuoteField.SJ4.lookupName);
    sellItems[4].setLevelCode(QuoteField.SJ5.lookupName);
    buyItems[0] = container.findViewById(R.id.b1);
    buyItems[1] = container.findViewById(R.id.b2);
    buyItems[2] = container.findViewById(R.id.b3);
    buyItems[3] = container.findViewById(R.id.b4);
    buyItems[4] = container.findViewById(R.id.b5);

    buyItems[0].setLevelCode(QuoteField.BJ1.lookupName);
    buyItems[1].setLevelCode(QuoteField.BJ2.lookupName);
    buyItems[2].setLevelCode(QuoteField.BJ3.lookupName);
    buyItems[3].setLevelCode(QuoteField.BJ4.lookupName);
    buyItems[4].setLevelCode(QuoteField.BJ5.lookupName);
  }

  @Override
  public final int layoutResource(final LayoutMode mode) {
    // Only Short picks the compact layout; Long, Land and any other mode share bs5_view.
    switch (mode) {
      case Short:
        return R.layout.bs5_short_view;
      case Long:
        return R.layout.bs5_view;
      case Land:
        return R.layout.bs5_view;
    }
    return R.layout.bs5_view;
  }

  @Override
  public final void setDetailListener(final StockBS5View.BS5Listener listener) {
    // The containers are wired only when they exist, so a listener set before initView is stored
    // here but never registered on them.
    super.setDetailListener(listener);
    this.listener = listener;
    if (sellRoot != null) {
      // A null listener unregisters this page from the container, so taps stop reaching onSelect.
      if (listener != null)
        sellRoot.setOnSelectListener(this);
      else
        sellRoot.setOnSelectListener(null);
    }
    if (buyRoot != null) {
      if (listener != null)
        buyRoot.setOnSelectListener(this);
      else
        buyRoot.setOnSelectListener(null);
    }
  }

  @Override
  public final void onSelect(final String menuName, final String value) {
    // Passes the tapped menu name and value on only while a listener is set.
    if (listener != null) listener.onItemSelected(menuName, value);
  }
}
