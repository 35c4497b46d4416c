/*
 * Receives the ProductInfo of a contract row tapped in ContractGroupAdapter.
 */
package cn.com.ralvilix.trade.jzl;

import cn.com.ralvilix.model.trade.query.ProductInfo;

public interface OnContractSelectListener {
    void onContractSelected(ProductInfo product);
}
