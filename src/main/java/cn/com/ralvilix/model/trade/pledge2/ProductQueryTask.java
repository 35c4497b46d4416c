/*
 * A delayed Runnable that ProductListLoader queues to resend its last product-list request. run
 * hands the work entirely to QueryTask.
 */
package cn.com.ralvilix.model.trade.pledge2;

import cn.com.ralvilix.model.hq.QueryTask;

import com.talvirex.net.ResultCallback;

final class ProductQueryTask extends QueryTask {
    final ProductListLoader loader;

    ProductQueryTask(ProductListLoader loader, String token, String data, ResultCallback callback) {
        super(token, data, callback);
        this.loader = loader;
    }

    @Override
    public final void run() {
        super.run();
    }
}
