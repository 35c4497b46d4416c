/*
 * AbstractPankouView subclass whose only job is to name the quote fields it handles, returned from
 * getHqFields.
 */
package cn.com.ralvilix.hq.detail.land;

import android.content.Context;

import cn.com.ralvilix.model.hq.QuoteField;

public class FuturePankouView extends AbstractPankouView {
    /**
     * One static array shared by all instances and returned directly, not copied.
     */
    private static QuoteField[] hqFields = new QuoteField[] {QuoteField.ZGCJ, QuoteField.ZDCJ, QuoteField.CJSL, QuoteField.CJJE, QuoteField.JRKP, QuoteField.ZRSP, QuoteField.LIMUP, QuoteField.LIMDOWN, QuoteField.HSL, QuoteField.NP, QuoteField.WP};

    public FuturePankouView(Context context) {
        super(context);
    }

    @Override
    public QuoteField[] getHqFields() {
        return hqFields;
    }
}
