/*
 * Supplies recommended products through HotProductPresenter. query reuses products the presenter
 * already holds and otherwise requests them for the given fund code and user key, while reload
 * always requests. The presenter's showProducts callback publishes the list.
 */
package cn.com.ralvilix.home;

import cn.com.ralvilix.home.data.HotProductItem;
import cn.com.ralvilix.home.data.HotProductPresenter;

import java.util.ArrayList;

public final class SelectiveViewModel extends BaseViewModel<ArrayList<HotProductItem>> implements HotProductPresenter.HotProductView {
    private HotProductPresenter loader;
    public SelectiveViewModel() {
        super();
        loader = new HotProductPresenter(this);
    }

    public final void query(String fundCode, String userKey) {
        // On a cached hit the arguments are not used, so a different fundCode still gets the
        // earlier products. Use reload to fetch for new arguments.
        if (!loader.hasProducts()) {
            loader.requestProducts(fundCode, userKey);
        } else {
            result.setValue(loader.products);
        }
    }

    public final void reload(String fundCode, String userKey) {
        loader.requestProducts(fundCode, userKey);
    }

    @Override
    public final void showProducts(ArrayList<HotProductItem> products) {
        postResult(products);
    }
}
