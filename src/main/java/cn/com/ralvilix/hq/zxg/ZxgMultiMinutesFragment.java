/*
 * Multi-stock page variant that supplies a ZxgMinutesAdapter over the inherited quoteModel.
 */
package cn.com.ralvilix.hq.zxg;

public class ZxgMultiMinutesFragment extends ZxgMultipleSharesFragment {

    @Override
    protected final ZxgStockAdapter createAdapter() {
        return new ZxgMinutesAdapter(quoteModel);
    }
}
