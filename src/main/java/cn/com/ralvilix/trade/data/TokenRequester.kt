/*
 * Asks the backend for a web token through a cached request and reports exactly one outcome to the
 * listener. Network failures go to onNetError. A reply's first table is checked for an error flag,
 * no rows or an empty "webtoken" before the token is delivered.
 */
package cn.com.ralvilix.trade.data

import cn.com.ralvilix.model.account.EnoRequests
import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable

/**
 * 获取token
 */
class TokenRequester(private val mListener: TokenListener) : ResponseCallback {

    companion object

    interface TokenListener {
        fun showError(errorText:String)
        fun onTokenReceived(token:String)
        fun onNetError(netError: ErrorKind)
    }

    /**
     * The four values are inserted into the query string without escaping, and tradeFixedParam
     * sits between "&" separators, so it is used as ready-made key=value pairs.
     */
    fun requestToken(tradeFixedParam:String, version: String, phoneNum:String, softName:String) {
        // The request is cached under this class's simple name, and this object receives the reply
        // through onData or onError.
        EnoRequests.requestCached(javaClass.simpleName,
                "tc_mfuncno=1300&tc_sfuncno=11&tokenversion=$version&$tradeFixedParam&phone_num=$phoneNum&soft_name=$softName",
            this)
    }

    override fun onError(token: String, netError: ErrorKind) {
        mListener.onNetError(netError)
    }

    /**
     * Only the first table is read. Its error flag takes precedence, and its first string becomes
     * the message. Only a non-empty webtoken reaches onTokenReceived.
     */
    override fun onData(token: String, mrs: Array<out RecordTable>) {
        if (mrs.isEmpty()) {
            mListener.showError("结果解析错误")
        } else {
            val rs = mrs[0]
            when {
                rs.isError -> {
                    mListener.showError(rs.firstString)
                }
                rs.rowCount == 0 -> {
                    mListener.showError("结果为空")
                }
                else -> {
                    val token: String = rs.getString("webtoken")
                    if (token.isEmpty()) {
                        mListener.showError("结果解析错误")
                    } else {
                        mListener.onTokenReceived(token)
                    }
                }
            }
        }
    }

}
