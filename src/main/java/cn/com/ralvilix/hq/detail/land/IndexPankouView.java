/*
 * Panel subclass that declares the twelve QuoteField values it shows through getHqFields; all
 * other behaviour comes from AbstractPankouView.
 */
package cn.com.ralvilix.hq.detail.land;

import android.content.Context;

import cn.com.ralvilix.model.hq.QuoteField;

public class IndexPankouView extends AbstractPankouView {
    /**
     * One static array shared by every instance and returned without copying.
     */
    private static QuoteField[] hqFields = new QuoteField[] {QuoteField.ZJCJ, QuoteField.ZHD, QuoteField.ZDF, QuoteField.ZGCJ, QuoteField.ZDCJ, QuoteField.CJSL, QuoteField.CJJE, QuoteField.JRKP, QuoteField.ZRSP, QuoteField.UPS, QuoteField.NORMALS, QuoteField.DOWNS};

    public IndexPankouView(Context context) {
        super(context);
    }

    @Override
    public QuoteField[] getHqFields() {
        return hqFields;
    }
}
