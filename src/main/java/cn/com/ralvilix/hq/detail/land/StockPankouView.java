/*
 * Stock variant of the pankou panel; its only addition to the base view is the fixed array of
 * twelve quote fields that getHqFields returns, and the same array instance is returned on every
 * call.
 */
package cn.com.ralvilix.hq.detail.land;

import android.content.Context;

import cn.com.ralvilix.model.hq.QuoteField;

public class StockPankouView extends AbstractPankouView {

    private static QuoteField[] hqFields = {QuoteField.ZGCJ, QuoteField.ZDCJ, QuoteField.CJSL, QuoteField.CJJE, QuoteField.JRKP, QuoteField.ZRSP, QuoteField.CJJJ, QuoteField.LIMUP, QuoteField.LIMDOWN, QuoteField.HSL,
            QuoteField.NP, QuoteField.WP,};

    public StockPankouView(Context context) {
        super(context);
    }

    @Override
    public QuoteField[] getHqFields(){
        return hqFields;
    }
}
