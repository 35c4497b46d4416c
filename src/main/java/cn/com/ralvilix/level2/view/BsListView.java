/*
 * Shows ten price levels on each of the buy and sell sides, pairing each level's BSItemView with
 * its price and volume quote fields. setData indexes the item arrays that initView creates, so
 * initView must run first. initView must also run before setDetailListener if selections are to be
 * forwarded, because that method only wires containers that already exist. Selections from either
 * container reach onSelect, which hands them to the stored BS5Listener. createPresenter supplies
 * no presenter, and the content comes from the Level2Data given to setData.
 */
package cn.com.ralvilix.level2.view;

import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.widget.StockBS5View;
import cn.com.ralvilix.level2.LayoutMode;
import cn.com.ralvilix.level2.chart.BaseHqModel;
import cn.com.ralvilix.level2.chart.Level2Data;
import cn.com.ralvilix.level2.widget.BSContainer;
import cn.com.ralvilix.level2.widget.BSItemView;
import cn.com.ralvilix.model.hq.QuoteField;

import java.util.EnumMap;

/**
 * 买卖十档操作界面
 */
public class BsListView extends BaseLevel2View implements BSContainer.OnSelectListener {
    private BSItemView[] buyItems;
    private BSItemView[] sellItems;
    /**
     * onSelect forwards through this field. While it is null, nothing is forwarded even if a
     * container still calls back.
     */
    private StockBS5View.BS5Listener listener;
    private BSContainer buyContainer;
    private BSContainer sellContainer;


    public BsListView(ViewGroup parent, LayoutMode layoutMode) {
        super(parent, layoutMode);
    }

    @Override
    public final void setDetailListener(StockBS5View.BS5Listener listener) {
        super.setDetailListener(listener);
        this.listener = listener;
        // The containers stay null until initView runs, and wiring is then skipped. The listener
        // is still stored.
        if (sellContainer != null) {
            // With a listener, this view becomes each container's select listener. With null, both
            // containers are detached.
            if (listener != null) {
                sellContainer.setOnSelectListener(this);
            } else {
                sellContainer.setOnSelectListener(null);
            }
        }
        if (buyContainer != null) {
            if (listener != null) {
                buyContainer.setOnSelectListener(this);
            } else {
                buyContainer.setOnSelectListener(null);
            }
        }
    }

    @Override
    public void setData(final Level2Data state) {
        super.setData(state);

        // Index i holds level i + 1 on both sides. For example, sellItems[0] takes SJ1 and SL1,
        // and sellItems[9] takes SJ10 and SL10. state must be non-null.
        EnumMap<QuoteField,Object> fields = state.fieldValues;
        sellItems[9].applyPriceColor(fields, QuoteField.SJ10 );
        sellItems[8].applyPriceColor(fields, QuoteField.SJ9 );
        sellItems[7].applyPriceColor(fields, QuoteField.SJ8 );
        sellItems[6].applyPriceColor(fields, QuoteField.SJ7 );
        sellItems[5].applyPriceColor(fields, QuoteField.SJ6 );
        sellItems[4].applyPriceColor(fields, QuoteField.SJ5 );
        sellItems[3].applyPriceColor(fields, QuoteField.SJ4 );
        sellItems[2].applyPriceColor(fields, QuoteField.SJ3 );
        sellItems[1].applyPriceColor(fields, QuoteField.SJ2 );
        sellItems[0].applyPriceColor(fields, QuoteField.SJ1 );

        buyItems[9].applyPriceColor( fields, QuoteField.BJ10);
        buyItems[8].applyPriceColor( fields, QuoteField.BJ9);
        buyItems[7].applyPriceColor( fields, QuoteField.BJ8);
        buyItems[6].applyPriceColor( fields, QuoteField.BJ7);
        buyItems[5].applyPriceColor( fields, QuoteField.BJ6);
        buyItems[4].applyPriceColor( fields, QuoteField.BJ5);
        buyItems[3].applyPriceColor( fields, QuoteField.BJ4);
        buyItems[2].applyPriceColor( fields, QuoteField.BJ3);
        buyItems[1].applyPriceColor( fields, QuoteField.BJ2);
        buyItems[0].applyPriceColor( fields, QuoteField.BJ1);

        // Volumes come from the SL and BL fields and go to formatValue with 100 as its second
        // argument. A field missing from the map reaches formatValue as null.
        sellItems[9].setAmount(formatValue(fields.get(QuoteField.SL10 ), 100));
        sellItems[8].setAmount(formatValue(fields.get(QuoteField.SL9 ), 100));
        sellItems[7].setAmount(formatValue(fields.get(QuoteField.SL8 ), 100));
        sellItems[6].setAmount(formatValue(fields.get(QuoteField.SL7 ), 100));
        sellItems[5].setAmount(formatValue(fields.get(QuoteField.SL6 ), 100));
        sellItems[4].setAmount(formatValue(fields.get(QuoteField.SL5 ), 100));
        sellItems[3].setAmount(formatValue(fields.get(QuoteField.SL4 ), 100));
        sellItems[2].setAmount(formatValue(fields.get(QuoteField.SL3 ), 100));
        sellItems[1].setAmount(formatValue(fields.get(QuoteField.SL2 ), 100));
        sellItems[0].setAmount(formatValue(fields.get(QuoteField.SL1 ), 100));


        buyItems[9].setAmount( formatValue(fields.get(QuoteField.BL10 ), 100));
        buyItems[8].setAmount( formatValue(fields.get(QuoteField.BL9 ), 100));
        buyItems[7].setAmount( formatValue(fields.get(QuoteField.BL8 ), 100));
        buyItems[6].setAmount( formatValue(fields.get(QuoteField.BL7 ), 100));
        buyItems[5].setAmount( formatValue(fields.get(QuoteField.BL6 ), 100));
        buyItems[4].setAmount( formatValue(fields.get(QuoteField.BL5 ), 100));
        buyItems[3].setAmount( formatValue(fields.get(QuoteField.BL4 ), 100));
        buyItems[2].setAmount( formatValue(fields.get(QuoteField.BL3 ), 100));
        buyItems[1].setAmount( formatValue(fields.get(QuoteField.BL2 ), 100));
        buyItems[0].setAmount( formatValue(fields.get(QuoteField.BL1 ), 100));
    }

    @Override
    protected final BaseHqModel createPresenter() {
        return null;
    }

    @Override
    public void initView(View view) {
        // Both arrays hold ten items, with index 0 for level 1 (ids s1 and b1) through index 9 for
        // level 10 (ids s10 and b10).
        buyItems = new BSItemView[10];
        sellItems = new BSItemView[10];

        buyContainer = view.findViewById(R.id.buyRoot);
        sellContainer = view.findViewById(R.id.sellRoot);

        sellItems[0] = view.findViewById(R.id.s1);
        sellItems[1] = view.findViewById(R.id.s2);
        sellItems[2] = view.findViewById(R.id.s3);
        sellItems[3] = view.findViewById(R.id.s4);
        sellItems[4] = view.findViewById(R.id.s5);
        sellItems[5] = view.findViewById(R.id.s6);
        sellItems[6] = view.findViewById(R.id.s7);
        sellItems[7] = view.findViewById(R.id.s8);
        sellItems[8] = view.findViewById(R.id.s9);
        sellItems[9] = view.findViewById(R.id.s10);

        // Each item is tagged with the lookupName of the same level's price field: SJn on the sell
        // side and BJn on the buy side.
        sellItems[0].setLevelCode(QuoteField.SJ1.lookupName);
        sellItems[1].setLevelCode(QuoteField.SJ2.lookupName);
        sellItems[2].setLevelCode(QuoteField.SJ3.lookupName);
        sellItems[3].setLevelCode(QuoteField.SJ4.lookupName);
        sellItems[4].setLevelCode(QuoteField.SJ5.lookupName);
        sellItems[5].setLevelCode(QuoteField.SJ6.lookupName);
        sellItems[6].setLevelCode(QuoteField.SJ7.lookupName);
        sellItems[7].setLevelCode(QuoteField.SJ8.lookupName);
        sellItems[8].setLevelCode(QuoteField.SJ9.lookupName);
        sellItems[9].setLevelCode(QuoteField.SJ10.lookupName);

        buyItems[0] = view.findViewById(R.id.b1);
        buyItems[1] = view.findViewById(R.id.b2);
        buyItems[2] = view.findViewById(R.id.b3);
        buyItems[3] = view.findViewById(R.id.b4);
        buyItems[4] = view.findViewById(R.id.b5);
        buyItems[5] = view.findViewById(R.id.b6);
        buyItems[6] = view.findViewById(R.id.b7);
        buyItems[7] = view.findViewById(R.id.b8);
        buyItems[8] = view.findViewById(R.id.b9);
        buyItems[9] = view.findViewById(R.id.b10);

        buyItems[0].setLevelCode(QuoteField.BJ1.lookupName);
        buyItems[1].setLevelCode(QuoteField.BJ2.lookupName);
        buyItems[2].setLevelCode(QuoteField.BJ3.lookupName);
        buyItems[3].setLevelCode(QuoteField.BJ4.lookupName);
        buyItems[4].setLevelCode(QuoteField.BJ5.lookupName);
        buyItems[5].setLevelCode(QuoteField.BJ6.lookupName);
        buyItems[6].setLevelCode(QuoteField.BJ7.lookupName);
        buyItems[7].setLevelCode(QuoteField.BJ8.lookupName);
        buyItems[8].setLevelCode(QuoteField.BJ9.lookupName);
        buyItems[9].setLevelCode(QuoteField.BJ10.lookupName);
    }


    @Override
    public int layoutResource(LayoutMode layoutMode) {
        // Long picks the full ten-level layout and Short picks the short one. Any other mode
        // leaves 0, and a null mode throws NullPointerException at the switch.
        int layoutId = 0;
        switch (layoutMode) {
            case Long:
                layoutId = R.layout.bs10_view;
                break;
            case Short:
                layoutId = R.layout.bs10_short_view;
                break;
        }
        return layoutId;
    }

    @Override
    public final void onSelect(String levelCode, String name) {

        if (listener != null) {
            listener.onItemSelected(levelCode, name);
        }
    }
}
