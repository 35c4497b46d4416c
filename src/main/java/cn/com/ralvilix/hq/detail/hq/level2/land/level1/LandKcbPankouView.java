/*
 * Pankou view whose getHqFields returns its own static list of twenty quote fields in place of the
 * inherited one, ending with four KCAH entries.
 */
package cn.com.ralvilix.hq.detail.hq.level2.land.level1;

import android.content.Context;

import cn.com.ralvilix.hq.detail.land.HsabStockPankouView;
import cn.com.ralvilix.model.hq.QuoteField;

public class LandKcbPankouView extends HsabStockPankouView {
    /**
     * Shared by all instances and returned without copying, so any change to it affects every
     * view.
     */
    private static QuoteField[] hqFields = new QuoteField[]{
            QuoteField.ZGCJ, QuoteField.ZDCJ, QuoteField.CJSL, QuoteField.CJJE, QuoteField.JRKP,
            QuoteField.ZRSP, QuoteField.CJJJ, QuoteField.LIMUP, QuoteField.LIMDOWN, QuoteField.HSL, QuoteField.NP, QuoteField.WP,
            QuoteField.ZGB, QuoteField.ZMV, QuoteField.LTGB, QuoteField.LTMV, QuoteField.KCAH_BL1, QuoteField.KCAH_SL1,
            QuoteField.KCAH_CJSL, QuoteField.KCAH_CJJJ
    };
    public LandKcbPankouView(Context context) {
        super(context);
    }

    @Override
    public QuoteField[] getHqFields() {
        return hqFields;
    }
}
