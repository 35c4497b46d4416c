/*
 * Builds a query string of device, account and app details for an external auth request and sends
 * it through NetSender's cached path, with itself as the callback. Replies come back through
 * onError or onData, which forward them to the AuthCallback given at construction. Network
 * failures go on as an ErrorKind, and an empty array or an error table goes on as a message.
 * Otherwise the fields of the table's last row are passed on.
 */
package cn.com.ralvilix.infoview.request

import cn.com.ralvilix.model.account.AccountManager
import cn.com.ralvilix.model.config.PhoneHolder
import cn.com.ralvilix.model.config.UtidStore
import cn.com.ralvilix.model.notice.NoticeConfig
import cn.com.ralvilix.model.notice.PhoneInfo
import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable

class ExternalAuthRequest(private val listener: AuthCallback) : ResponseCallback {
    companion object

    fun requestAuth(urlId: String, exAuth: String, code: String?) {
        val params = StringBuilder()
        params.append("").append("&").append(urlId).append("&thirdparty=").append(exAuth)
        // code is appended only when it is non-null, and a null custid is sent with an empty
        // value.
        if (code != null) {
            params.append("&code=").append(code)
        }

        params.append("&utid=").append(UtidStore.getUtid())
        params.append("&phone_num=").append(PhoneHolder.getPhoneNum())
        val custid = AccountManager.getCurrentAccountKey()
        params.append("&custid=").append(custid ?: "")

        params.append("&device_name=").append(PhoneInfo.brand)
        params.append("").append(PhoneInfo.model)
        params.append("&os_version=").append(PhoneInfo.osVersion)

        params.append("&soft_name=").append(NoticeConfig.DEFAULT_VALUE)
        params.append("&soft_version=").append(NoticeConfig.noticeTitle)
        // The output of buildQueryParams is appended as it is, and no separator is added here.
        params.append(PhoneInfo.buildQueryParams())

        val options = params.toString()
        NetSender.sendCached("", options, this)
    }

    override fun onError(token: String, netError: ErrorKind) {
        listener.onNetError5(netError)
    }

    override fun onData(token: String, mrs: Array<RecordTable>) {
        // Only the first table is read, and an empty array is reported as a message rather than as
        // success.
        if (mrs.isEmpty()) {
            listener.onErrorMsg2("")
            return
        }
        val rs = mrs[0]
        if (rs.isError) {
            listener.onErrorMsg2(rs.errMsg)
            return
        }
        var title = ""
        var thirdParty = ""
        var externalParam = ""
        var expireDate = ""
        // Each row overwrites the four values, so only the last row's values reach onAuthSuccess.
        rs.moveFirst()
        while (!rs.isAfterLast) {
            title = rs.getString("m_title")
            thirdParty = rs.getString("thirdparty")
            externalParam = rs.getString("externalparam")
            expireDate = rs.getString("invlddate")
            rs.moveNext()
        }
        listener.onAuthSuccess(title, thirdParty, externalParam, expireDate)
    }

    interface AuthCallback {
        fun onNetError5(netError: ErrorKind)
        fun onErrorMsg2(errorMsg: String)
        fun onAuthSuccess(title: String, thirdParty: String, externalParam: String, expireDate: String )
    }
}
