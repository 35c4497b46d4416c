/*
 * Callback invoked with the product item whose row was clicked.
 */
package cn.com.ralvilix.trade.ttl;

import cn.com.ralvilix.model.trade.impl.ProductItem;

public interface ProductClickListener {

    void onItemClick(ProductItem item);
}
