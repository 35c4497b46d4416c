/*
 * Configures the shared paged share-transfer list query with its own reply token and the function
 * prefix that ShareTransferQueryBase puts before each page request.
 */
package cn.com.ralvilix.model.trade.key;

import cn.com.ralvilix.model.trade.data.ColumnInfo;

import java.util.ArrayList;

public final class HqTransferQuery extends ShareTransferQueryBase {

    public HqTransferQuery( final PagedListListener<ArrayList<ColumnInfo>> listener) {
        super( listener);
    }

    @Override
    public final String getToken() {
        return "sharetransfer_hq";
    }

    @Override
    protected final String requestPrefix() {
        return "tc_mfuncno=1400&tc_sfuncno=358";
    }

}
