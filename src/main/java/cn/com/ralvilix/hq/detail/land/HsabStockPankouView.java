/*
 * Quote panel in which four fields (ZGB, ZMV, LTGB, LTMV) start hidden and are shown only while
 * updates carry a true ZGB_VALID flag. The constructor expects every child of the inherited
 * contentLayout to carry a QuoteField tag. Each update binds every tagged NameValueView to the
 * incoming map, then sets those four fields' visibility from the flag.
 */
package cn.com.ralvilix.hq.detail.land;

import android.content.Context;
import android.view.View;

import cn.com.ralvilix.hq.widget.NameValueView;
import cn.com.ralvilix.model.hq.QuoteField;

import java.util.EnumMap;

public class HsabStockPankouView extends AbstractPankouView {
    private static QuoteField[] hqFields = new QuoteField[] {QuoteField.ZGCJ, QuoteField.ZDCJ, QuoteField.CJSL, QuoteField.CJJE, QuoteField.JRKP, QuoteField.ZRSP, QuoteField.CJJJ, QuoteField.LIMUP, QuoteField.LIMDOWN, QuoteField.HSL, QuoteField.NP, QuoteField.WP, QuoteField.ZGB, QuoteField.ZMV, QuoteField.LTGB, QuoteField.LTMV};
    
    public HsabStockPankouView(Context context) {
        super(context);
        // Hides the four rows before any data arrives; onQuoteUpdate decides their visibility
        // later.
        for(int i=0; i<contentLayout.getChildCount(); ++i) {
            View v = contentLayout.getChildAt(i);
            // A switch on a null tag would throw, so every child here must be tagged with a
            // QuoteField.
            QuoteField field = (QuoteField)v.getTag();
            switch(field) {
                case ZGB:
                case ZMV:
                case LTGB:
                case LTMV:
                    v.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public QuoteField[] getHqFields() {
        return hqFields;
    }

    @Override
    public final void onQuoteUpdate(EnumMap<QuoteField, Object> quoteData) {
        // Skips updates once the view has no context.
        if(getContext() == null) {
            return;
        }
        Object zgbValidValue = quoteData.get(QuoteField.ZGB_VALID);
        // A missing or non-Boolean value counts as false, so the four rows become GONE.
        boolean zgbValid = zgbValidValue instanceof Boolean && ((Boolean)zgbValidValue).booleanValue();
        int visibility = zgbValid?View.VISIBLE:View.GONE;

        for(int i=0; i<contentLayout.getChildCount(); ++i) {
            View v = contentLayout.getChildAt(i);
            // Unlike the constructor, this loop skips any child that is not a QuoteField-tagged
            // NameValueView.
            if(v instanceof NameValueView && v.getTag() instanceof QuoteField) {
                QuoteField field = (QuoteField)v.getTag();
                NameValueView nvv = (NameValueView)v;
                nvv.bindValue(quoteData, field);

                switch(field) {
                    case ZGB:
                    case ZMV:
                    case LTGB:
                    case LTMV:
                        v.setVisibility(visibility);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
