/*
 * Declares the callbacks a product list screen implements to get the loaded table or an error.
 */
package cn.com.ralvilix.trade.otc;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.model.trade.otc.ProductsTask;

public interface ProductListView {

    interface ProductListCallback {
        void showData(ProductsTask data);
        void showError(String msg);
        void showNetError(ErrorKind err);
    }
}
