/*
 * Multi-stock page variant that supplies a ZxgKLineAdapter over quoteModel.
 */
package cn.com.ralvilix.hq.zxg;

public class ZxgMultiKLineFragment extends ZxgMultipleSharesFragment {

    @Override
    protected final ZxgStockAdapter createAdapter() {
        return new ZxgKLineAdapter(quoteModel);
    }
}
