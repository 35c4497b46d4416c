/*
 * Delivers a loaded list of fund index items to the implementer.
 */
package cn.com.ralvilix.supermarket.openfund;

import cn.com.ralvilix.supermarket.fund.FundIndexQuery;

import java.util.ArrayList;

public interface FundListCallback {
    void onListLoaded(ArrayList<FundIndexQuery.FundIndexItem> items);
}
