/*
 * Hosts the product search fragment and closes once the fragment reports it is done, or once a
 * product is picked, opening that product's detail page first in the second case. The fragment is
 * added only on a fresh start, because after recreation the fragment manager restores it.
 */
package cn.com.ralvilix.supermarket;

import android.app.Activity;
import android.os.Bundle;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.supermarket.fund.ProductItem;

public class ProductSearchActivity extends BaseActivity implements ProductSearchFragment.ProductSearchFragmentListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_search_activity);
        if (savedInstanceState == null) {
            ProductSearchFragment fragment = new ProductSearchFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public final void onSearchDone() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public final void onProductPicked(ProductItem prdt) {
        // A rightToken equal to "1" becomes true for the boolean argument; any other value, null
        // included, gives false.
        ProductRouter.openProductDetail(this, prdt.code, prdt.name, prdt.dispClass, null,
                null, "1".equals(prdt.rightToken), null);
        finish();
    }
}
