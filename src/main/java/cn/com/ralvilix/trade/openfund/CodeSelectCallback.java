/*
 * Hands the information of a chosen open fund back to the caller through one method.
 */
package cn.com.ralvilix.trade.openfund;

import cn.com.ralvilix.model.trade.fund2.OpenFundInfo;

public interface CodeSelectCallback {
    void onCodeSelected(OpenFundInfo openFundInfo);
}
