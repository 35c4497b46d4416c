/*
 * Queries one code and secuid for an account, answering through LofTransCallback.
 */
package cn.com.ralvilix.trade.localfund;

import cn.com.ralvilix.model.account.AccountInfo;

public interface LofTransRequest {

    void requestQuery(AccountInfo ap, String code, String secuid, LofTransCallback callback);
}
