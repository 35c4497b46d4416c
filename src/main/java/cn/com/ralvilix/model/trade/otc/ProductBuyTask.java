/*
 * Handles replies for two tags: a product buy, tagged "OtcProductBuy", and an access suitability
 * check, tagged "OtcProductAccessSuitability". Both go through the same steps. An empty reply or
 * an error table goes to the matching error callback, and a first table with status
 * "redo_risk_test" sends its title and content to onRedoRiskTest. Otherwise a buy yields an order
 * number, and a suitability check yields one SuitabilityItem per row. SuitabilityItem is
 * Parcelable, so the items can travel in an Android Parcel.
 */
package cn.com.ralvilix.model.trade.otc;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class ProductBuyTask implements ResponseCallback {
    /**
     * Immutable title and content pair; writeToParcel and createFromParcel must keep the same
     * field order, title then content.
     */
    public static final class SuitabilityItem implements Parcelable {
        public static final Creator<SuitabilityItem> CREATOR = new Creator<SuitabilityItem>() {
            @Override
            public final SuitabilityItem[] newArray(int size) {
                return new SuitabilityItem[size];
            }

            @Override
            public final SuitabilityItem createFromParcel(Parcel in) {
                // Reads title then content, matching writeToParcel; changing the order on one side
                // only would swap the two fields.
                return new SuitabilityItem(in.readString(), in.readString());
            }
        };

        public final String title;
        public final String content;

        public SuitabilityItem(String title, String content) {
            this.title = title;
            this.content = content;
        }

        @Override
        public final int describeContents() {
            // Zero means the parcel holds no special objects such as file descriptors.
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(content);
        }
    }

    public interface BuyListener {
        void onSuitabilityNetError(ErrorKind error);

        void onBuyNetError(ErrorKind error);

        void onSuitabilityError(String message);

        void onBuyError(String message);

        void onRedoRiskTest(String title, String content);

        void onBuySuccess(String orderNo);

        void onItems(SuitabilityItem[] items);
    }

    private BuyListener listener;

    public ProductBuyTask(BuyListener listener) {
        this.listener = listener;
    }

    /**
     * Network errors for any other tag are ignored.
     */
    @Override
    public final void onError(String tag, ErrorKind error) {
        if (tag.equals("OtcProductBuy")) {
            listener.onBuyNetError(error);
        } else if (tag.equals("OtcProductAccessSuitability")) {
            listener.onSuitabilityNetError(error);
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        if (tag.equals("OtcProductBuy")) {
            if (tables.length == 0) {
                listener.onBuyError("结果解析错误");
                return;
            }

            RecordTable result = tables[0];

            if (tables[0].isError()) {
                listener.onBuyError(tables[0].getFirstString());
                return;
            }

            // Checked after the error flag, so an error table takes priority, and a risk-test
            // reply takes priority over reading an order number.
            if (result.status.equals("redo_risk_test")) {
                listener.onRedoRiskTest(result.getString("title"), result.getString("content"));
                return;
            }

            listener.onBuySuccess(result.getString("ordersno"));
        } else if (tag.equals("OtcProductAccessSuitability")) {
            if (tables.length == 0) {
                listener.onSuitabilityError("结果解析错误");
                return;
            }

            RecordTable result = tables[0];

            if (tables[0].isError()) {
                listener.onSuitabilityError(tables[0].getFirstString());
                return;
            }

            // Same priority as the buy branch: error first, then the risk-test status, then the
            // rows.
            if (result.status.equals("redo_risk_test")) {
                listener.onRedoRiskTest(result.getString("title"), result.getString("content"));
                return;
            }

            // One item per row: each pass reads the current row and moveNext advances. With
            // rowCount 3, rows 0, 1 and 2 become items 0, 1 and 2, read from wherever the cursor
            // starts.
            SuitabilityItem[] items = new SuitabilityItem[result.rowCount];
            for (int i = 0; i < result.rowCount; i++) {
                items[i] = new SuitabilityItem(result.getString("title"), result.getString("content"));
                result.moveNext();
            }

            listener.onItems(items);
        }
    }
}
