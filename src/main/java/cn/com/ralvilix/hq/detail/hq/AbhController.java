/*
 * Connects a RelateLoader to an HqPairView. load() starts the query only when the view is ready,
 * and onDataReady passes the loader's stock and board relate maps to showPairs.
 */
package cn.com.ralvilix.hq.detail.hq;

import cn.com.ralvilix.model.hq.detail.RelateLoader;

public final class AbhController implements RelateLoader.RelateListener {
    public RelateLoader query=null;
    HqPairView pair = null;

    public AbhController(HqPairView callback,String code, int market, int type){
        this.pair = callback;
        // The loader key is the code, a dot, then the market, so code "ABC" with market 1 gives
        // "ABC.1".
        this.query = new RelateLoader(code+"."+market);
        this.query.marketType=market;
        this.query.getAll=type;
        this.query.listener=this;
    }

    public final void load() {
        if (!this.pair.isReady()) {
            return;
        }
        this.query.startQuery();
    }

    @Override
    public final void onDataReady() {
        this.pair.showPairs(query.stockRelates, query.bkRelates);
    }
}
