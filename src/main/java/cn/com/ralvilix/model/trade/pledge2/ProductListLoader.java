/*
 * Loads the product list through HqRequestSender and keeps polling it. Each accepted reply
 * schedules the same request again on a Handler after TradingTime.getRefreshDelay. Polling goes on
 * until cancelRequest runs or queryProducts starts a new sequence. Replies are matched to the
 * latest request by the number after the colon in the token. They are parsed into ProductInfo rows
 * and passed to the callback.
 */
package cn.com.ralvilix.model.trade.pledge2;

import android.os.Handler;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.notice.TradingTime;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class ProductListLoader implements ResultCallback {
    public interface ProductListCallback {
        void onSuccess(ArrayList<ProductInfo> products);

        void onNetError(ErrorKind error);

        void onMessage(String message);
    }

    private ProductListCallback callback;
    /**
     * Goes up once per queryProducts call. A reply whose token suffix differs from this value is
     * dropped.
     */
    private int requestSeq = 0;

    /**
     * Built with the no-argument constructor, so it is tied to the Looper of the thread that
     * creates the loader. Refresh tasks run on that thread.
     */
    private final Handler mHandler = new Handler();
    private boolean mCancelFlag = false;

    public ProductListLoader(ProductListCallback callback) {
        this.callback = callback;
    }

    /**
     * Kept so that each scheduled refresh resends exactly the latest request.
     */
    private String token, requestData;

    public final boolean queryProducts(int exchangeIds) {
        // The order of these steps matters. Bumping the sequence first makes replies to older
        // requests stale. cancelRequest then removes any queued refresh. Clearing the flag last
        // lets replies to this new request through. For example, with sequence 3 in flight, a new
        // call makes it 4, and a late reply tagged ":3" fails the check.
        requestSeq++;
        cancelRequest();
        mCancelFlag = false;
        token = "rrtbproductlist:" + requestSeq;
        requestData = "tc_mfuncno=1100&tc_sfuncno=303";
        requestData += "&exchid=" + exchangeIds;
        HqRequestSender.send(token, requestData, this);
        return true;
    }

    public final void cancelRequest() {
        mCancelFlag = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onResult(String token, byte[] result, ErrorKind errorKind) {
        if (callback == null) return;
        // Tokens that do not start with the product-list prefix are ignored without any callback.
        boolean isProductList = token != null && token.startsWith("rrtbproductlist");
        if (isProductList) {
            // Takes the text after the first colon. If it is not a number, parseInt throws, and
            // the catch below prints the error and drops the reply.
            String tempseq = token.substring(token.indexOf(":") + 1);
            try {
                // Ignore stale or cancelled responses; otherwise schedule the next refresh
                if (Integer.parseInt(tempseq) != requestSeq || mCancelFlag) return;
                // The next refresh is queued before any error checks. So polling continues after
                // network errors, parse errors and server error tables as well as after success.
                mHandler.postDelayed(new ProductQueryTask(this, this.token, this.requestData, this), TradingTime.getRefreshDelay());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            if (errorKind != null) {
                callback.onNetError(errorKind);
                return;
            }

            RecordTable table;
            try {
                table = new RecordTable(result);
            } catch (Exception e) {
                callback.onMessage("结果解析错误");
                return;
            }

            if (table.isError()) {
                callback.onMessage(table.getFirstString());
                return;
            }

            final ArrayList<ProductInfo> infos = new ArrayList<>();
            // Only the "sh" and "sz" statuses are parsed, both in the same way. Any other status
            // sends an empty list to onSuccess.
            if (table.status.equals("sh")) {
                infos.addAll(parseProductList(table));
            } else if (table.status.equals("sz")) {
                infos.addAll(parseProductList(table));
            }
            callback.onSuccess(infos);
        }
    }

    /**
     * Walks the table from the first row to the end and builds one ProductInfo per row. The text
     * columns are read as strings, and exchid and classid are read as ints.
     */
    private static ArrayList<ProductInfo> parseProductList(RecordTable table) {

        ArrayList<ProductInfo> infos = new ArrayList<>();

        for (table.moveFirst(); !table.isAfterLast(); table.moveNext()) {
            ProductInfo productInfo = new ProductInfo();
            productInfo.name = table.getString("name");
            productInfo.stockCode = table.getString("code");
            productInfo.expectedProfit = table.getString("ygsy");
            productInfo.interestDays = table.getString("jxdays");
            productInfo.availableDate = table.getString("kyrq");
            productInfo.annualRate = table.getString("ssnhsyl");
            productInfo.typeName = table.getString("typename");
            productInfo.exchangeId = table.getInt("exchid");
            productInfo.classId = table.getInt("classid");
            infos.add(productInfo);
        }

        return infos;
    }
}
