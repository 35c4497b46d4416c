/*
 * Base fragment that reads the stock code and exchange id from its arguments in onCreate, so
 * subclasses can use them from their own onCreate onward.
 */
package cn.com.ralvilix.hq.pledge.detail;

import android.os.Bundle;

import cn.com.ralvilix.hq.BaseFloorFragment;

public class PledgeDetailBaseFragment extends BaseFloorFragment {
    protected String argStockCode;
    protected String argExchId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced with no null check, so this fragment must be created with
        // an arguments bundle.
        argStockCode = getArguments().getString("stock_code");
        argExchId = getArguments().getString("stock_exchid");
    }
}
