/*
 * Holds the fixed, ordered QuoteField lists that StockDetailAdapter renders as rows, one row per
 * entry in array order. Each array is one shared instance, and the adapter keeps the reference it
 * is given, so editing an element changes every adapter built from it. Order also matters to the
 * adapter's row count, which may drop the last four rows of a list that contains ZGB.
 */
package cn.com.ralvilix.hq.detail.prices;

import cn.com.ralvilix.model.hq.QuoteField;

public final class PriceFieldSets {
    /**
     * Four rows ending with HSL, where fundPriceFields and etfPriceFields end with DWJZ and
     * QRNHSYL.
     */
    protected final static QuoteField[] stockPriceFields = new QuoteField[]{
            QuoteField.ZGCJ, QuoteField.ZDCJ, QuoteField.CJSL, QuoteField.HSL
    };
    /**
     * Sixteen entries ending with ZGB, ZMV, LTGB and LTMV; unless ZGB_VALID is true, these last
     * four are cut, giving 12 rows.
     */
    protected final static QuoteField[] fullQuoteFields = new QuoteField[]{
            QuoteField.JRKP, QuoteField.NP, QuoteField.CJJE, QuoteField.LIMUP,
            QuoteField.ZRSP, QuoteField.WP, QuoteField.WB, QuoteField.LIMDOWN,
            QuoteField.CJJJ, QuoteField.LB, QuoteField.ZHF, QuoteField.SYL,
            QuoteField.ZGB, QuoteField.ZMV, QuoteField.LTGB, QuoteField.LTMV
    };
    /**
     * The sixteen fullQuoteFields plus four KCAH fields. Because it contains KCAH_CJSL the adapter
     * never trims it, so all 20 rows show even though ZGB comes earlier.
     */
    protected final static QuoteField[] fullQuoteFieldsWithAh = new QuoteField[]{
            QuoteField.JRKP, QuoteField.NP, QuoteField.CJJE, QuoteField.LIMUP,
            QuoteField.ZRSP, QuoteField.WP, QuoteField.WB, QuoteField.LIMDOWN,
            QuoteField.CJJJ, QuoteField.LB, QuoteField.ZHF, QuoteField.SYL,
            QuoteField.ZGB, QuoteField.ZMV, QuoteField.LTGB, QuoteField.LTMV,
            QuoteField.KCAH_BL1, QuoteField.KCAH_SL1, QuoteField.KCAH_CJSL, QuoteField.KCAH_CJJJ
    };
    /**
     * Same four fields in the same order as priceVolumeAmountFields, priceVolumeAmountFieldsAlt
     * and priceVolumeAmountFieldsBis.
     */
    protected final static QuoteField[] priceVolumeFields = new QuoteField[]{
            QuoteField.ZGCJ, QuoteField.ZDCJ, QuoteField.CJSL, QuoteField.CJJE
    };
    /**
     * Identical to tradeDetailFieldsAlt; it contains no ZGB, so all eight rows always show.
     */
    protected final static QuoteField[] tradeDetailFields = new QuoteField[]{
            QuoteField.JRKP, QuoteField.NP, QuoteField.LB, QuoteField.ZHF, QuoteField.ZRSP,
            QuoteField.WP, QuoteField.WB, QuoteField.CJJJ
    };
    /**
     * Identical to priceAmountFieldsAlt.
     */
    protected final static QuoteField[] priceAmountFields = new QuoteField[]{
            QuoteField.ZGCJ, QuoteField.ZDCJ, QuoteField.CJJE
    };
    protected final static QuoteField[] priceAmountFieldsAlt = new QuoteField[]{
            QuoteField.ZGCJ, QuoteField.ZDCJ, QuoteField.CJJE
    };

    /**
     * priceOnlyFields followed by UPS, NORMALS and DOWNS.
     */
    protected final static QuoteField[] limitStatusFields = new QuoteField[]{
            QuoteField.JRKP, QuoteField.ZRSP, QuoteField.CJSL, QuoteField.UPS, QuoteField.NORMALS,
            QuoteField.DOWNS
    };
    protected final static QuoteField[] priceOnlyFields = new QuoteField[]{
            QuoteField.JRKP, QuoteField.ZRSP, QuoteField.CJSL
    };
    protected final static QuoteField[] priceVolumeAmountFields = new QuoteField[]{
            QuoteField.ZGCJ, QuoteField.ZDCJ, QuoteField.CJSL, QuoteField.CJJE
    };
    protected final static QuoteField[] tradeDetailFieldsAlt = new QuoteField[]{
            QuoteField.JRKP, QuoteField.NP, QuoteField.LB, QuoteField.ZHF, QuoteField.ZRSP,
            QuoteField.WP, QuoteField.WB, QuoteField.CJJJ
    };
    protected final static QuoteField[] priceVolumeAmountFieldsAlt = new QuoteField[]{
            QuoteField.ZGCJ, QuoteField.ZDCJ, QuoteField.CJSL, QuoteField.CJJE
    };
    /**
     * Differs from quoteLimitFieldsAlt in the third and seventh slots: WB and ZHF here, CJJJ and
     * WB there.
     */
    protected final static QuoteField[] quoteLimitFields = new QuoteField[]{
            QuoteField.JRKP, QuoteField.NP, QuoteField.WB, QuoteField.LIMUP,
            QuoteField.ZRSP, QuoteField.WP, QuoteField.ZHF, QuoteField.LIMDOWN
    };
    protected final static QuoteField[] netValueFields = new QuoteField[]{
            QuoteField.QYJZ, QuoteField.LJJZ, QuoteField.ZXGM
    };

    protected final static QuoteField[] periodReturnFields = new QuoteField[]{
            QuoteField.WEEK1, QuoteField.MONTH1,
            QuoteField.MONTH3, QuoteField.YEAR1,
            QuoteField.THISYEAR, QuoteField.ESTABLISHED
    };

    protected final static QuoteField[] fundPriceFields = new QuoteField[]{
            QuoteField.ZGCJ, QuoteField.ZDCJ, QuoteField.CJSL, QuoteField.DWJZ
    };

    /**
     * The first eleven fullQuoteFields entries with LJJZ in place of the ZGB to LTMV tail; it has
     * no ZGB, so it is never trimmed.
     */
    protected final static QuoteField[] fullQuoteFieldsWithLjjz = new QuoteField[]{
            QuoteField.JRKP, QuoteField.NP, QuoteField.CJJE, QuoteField.LIMUP,
            QuoteField.ZRSP, QuoteField.WP, QuoteField.WB, QuoteField.LIMDOWN,
            QuoteField.CJJJ, QuoteField.LB, QuoteField.ZHF, QuoteField.LJJZ
    };

    protected final static QuoteField[] etfPriceFields = new QuoteField[]{
            QuoteField.ZGCJ, QuoteField.ZDCJ, QuoteField.CJSL, QuoteField.QRNHSYL
    };

    /**
     * Same layout as fullQuoteFieldsWithLjjz, with WFSY as the twelfth row.
     */
    protected final static QuoteField[] fullQuoteFieldsWithWfsy = new QuoteField[] {
            QuoteField.JRKP, QuoteField.NP, QuoteField.CJJE, QuoteField.LIMUP,
            QuoteField.ZRSP, QuoteField.WP, QuoteField.WB, QuoteField.LIMDOWN,
            QuoteField.CJJJ, QuoteField.LB, QuoteField.ZHF, QuoteField.WFSY
    };
    protected final static QuoteField[] priceVolumeAmountFieldsBis = new QuoteField[]{
            QuoteField.ZGCJ, QuoteField.ZDCJ, QuoteField.CJSL, QuoteField.CJJE
    };
    protected final static QuoteField[] quoteLimitFieldsAlt = new QuoteField[]{
            QuoteField.JRKP, QuoteField.NP, QuoteField.CJJJ, QuoteField.LIMUP,
            QuoteField.ZRSP, QuoteField.WP, QuoteField.WB, QuoteField.LIMDOWN
    };
    /**
     * quoteLimitFieldsAlt plus three JJZR fields; JJZR_CKCJJ is the one field the adapter colors
     * with setPriceAndColor instead of the theme color.
     */
    protected final static QuoteField[] fundOperationFields = new QuoteField[]{
            QuoteField.JRKP, QuoteField.NP, QuoteField.CJJJ, QuoteField.LIMUP,
            QuoteField.ZRSP, QuoteField.WP, QuoteField.WB, QuoteField.LIMDOWN,
            QuoteField.JJZR_CKCJJ, QuoteField.JJZR_PPZ, QuoteField.JJZR_WPPZ
    };

}
