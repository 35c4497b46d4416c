/*
 * Decides whether the current account may trade with a given login type and, if not, shows a
 * login, supplementary login or unlock screen. The screen appears either as a fragment in a
 * container or as TradeStatusActivity started for a result. All three entry points make the same
 * choice: no current account key or an empty account map leads to full login, and a map without
 * the login type leads to supplementary login with the custId. A map that has the login type
 * returns true when AccountManager.isVerified() is false and shows the unlock screen when it is
 * true.
 */
package cn.com.ralvilix.trade

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cn.com.ralvilix.TradeStatusActivity
import cn.com.ralvilix.model.account.AccountManager
import cn.com.ralvilix.model.account.LoginType
import cn.com.ralvilix.model.account.ShareholderType
import cn.com.ralvilix.uac.reportException
import com.ralvilix.tradestatus.view.AbsTradeStatusFragment
import com.ralvilix.tradestatus.view.SubTradeLoginFragment
import com.ralvilix.tradestatus.view.TradeLoginFragment
import com.ralvilix.tradestatus.view.TradeUnlockFragment

/**
 * 与TradeStatusActivity 相关的展示和处理
 */
object TradeStatusManager {

    /**
     * 展示交易登录页面
     * @param fm 将改fragment添加到此处
     * @param sourceFragment 产生该fragment，在其尺寸范围内显示该fragment
     * @param containId  将该fragment添加到该View
     * @param loginType 登录类型
     * @return 是否已经登录，如果已经登录返回true，否则返回false
     */
    @JvmStatic
    fun showTradeStatusFragment(fm: FragmentManager, sourceFragment: Fragment, containId: Int, loginType: LoginType) : Boolean {
        // Returns false before any account check, the same value as when a screen is shown.
        if (containId <= 0) {
            return false
        }

        val custId = AccountManager.getCurrentAccountKey()
        val fragment: AbsTradeStatusFragment = if (custId.isNullOrEmpty()) {
            TradeLoginFragment()
        } else {
            val eLoginMap = AccountManager.getAccountMap(custId)
            if (eLoginMap == null || eLoginMap.size == 0) {
                TradeLoginFragment()
            } else if(!eLoginMap.containsKey(loginType)) {
                SubTradeLoginFragment()
            } else {
                if (!AccountManager.isVerified()) {
                    return true
                } else {
                    TradeUnlockFragment()
                }
            }
        }

        // Hiding the keyboard is best effort. If the source fragment has no activity or view, the
        // !! throws, the exception is printed, and the login screen is still shown.
        try {
            val imm =  sourceFragment.activity!!.getSystemService(Context.INPUT_METHOD_SERVICE)
            if (imm is InputMethodManager) {
                imm.hideSoftInputFromWindow(sourceFragment.view!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val bundle = Bundle()
        bundle.putSerializable("accountType", ShareholderType.CUSTNO)
        bundle.putSerializable("loginType", loginType)
        // Only the supplementary login receives custId; the full login and unlock fragments get
        // only the account type and login type.
        if (fragment is SubTradeLoginFragment) {
            bundle.putString("custId", custId)
        }
        fragment.arguments = bundle

        fragment.attach(fm, sourceFragment, containId) // 两个界面先绑定
        // commit only schedules the transaction. When it runs, replace removes any fragment
        // already in containId and adds this one under the tag tradestatus.
        fm.beginTransaction().replace(containId, fragment, "tradestatus").commit()
        return false
    }

    /**
     * 判断用户是否登录，如果登陆原型为多屏登录，且当前账号没有登录该类型，也未解锁显示交易登录页
     * @param activity 展示交易登录框的activity
     * @param requestCode 启动登录框的响应码
     * @return activity:是否已经登录，如果已经登录返回true，如果未登录返回false
     */
    @JvmStatic
    fun ensureLoggedInForActivity(activity: Activity, requestCode: Int, loginType: LoginType): Boolean {
        // Returns false whenever a screen is opened. The login outcome comes back later through
        // the activity's onActivityResult with requestCode, not through this return value.
        val custId = AccountManager.getCurrentAccountKey()
        if (custId.isNullOrEmpty()) {
            openTradeStatusActivity(activity, requestCode, 0, loginType, "")
            return false
        } else {
            val eLoginMap = AccountManager.getAccountMap(custId)
            if (eLoginMap == null || eLoginMap.size == 0) {
                openTradeStatusActivity(activity, requestCode, 0, loginType, "")
                return false
            } else if(!eLoginMap.containsKey(loginType)) {
                openTradeStatusActivity(activity, requestCode, 2, loginType, custId)
                return false
            } else {
                if (!AccountManager.isVerified()) {
                    return true
                } else {
                    openTradeStatusActivity(activity, requestCode, 1, loginType, "")
                    return false
                }
            }
        }
    }

    /**
     * 判断当前交易用户是否登录，如果登陆原型为多屏登录，且当前账号没有登录该类型，显示交易登录页
     * @param fragment 展示交易登录框的fragment，并且用该fragment的onActivityResult接收登录结果
     * @return 是否已经登录，如果已经登录返回true，如果未登录返回false
     */
    @JvmStatic
    fun ensureLoggedInForFragment(fragment: Fragment, loginType: LoginType): Boolean {
        // The fragment variant always uses request code 11. If the fragment has no context, no
        // screen is opened, yet false is still returned.
        val custId = AccountManager.getCurrentAccountKey()
        if (custId.isNullOrEmpty()) {
            openTradeStatusFragment(fragment, 0, loginType, "")
            return false
        } else {
            val eLoginMap = AccountManager.getAccountMap(custId)
            if (eLoginMap == null || eLoginMap.size == 0) {
                openTradeStatusFragment(fragment, 0, loginType, "")
                return false
            } else if(!eLoginMap.containsKey(loginType)) {
                openTradeStatusFragment(fragment, 2, loginType, custId)
                return false
            } else {
                if (!AccountManager.isVerified()) {
                    return true
                } else {
                    openTradeStatusFragment(fragment, 1, loginType, "")
                    return false
                }
            }
        }
    }

    /**
     * 显示交易登录页面
     * @param activity 展示交易登录框的activity
     * @param requestCode 启动登录框的响应码
     * @param actType 交易登录页面的类型：
     *   0：交易登录
     *   2：当前账号未登录该类型时的补充登录
     *   1：交易锁解锁框
     * @param custId 用户编号，在登录时可由使用者传入，解锁时由账户内部处理
     */
    @JvmStatic
    fun openTradeStatusActivity(activity: Activity, requestCode: Int, actType: Int, loginType: LoginType?, custId: String) {
        // A null login type is only reported, and the activity is still started with a null
        // loginType extra.
        if (loginType == null) {
            reportException("openTradeStatusActivity",  RuntimeException("TradeStatusManager"
                    + " openTradeStatusActivity没有登录类型, activity=" + activity
                    + ", requestCode=" + requestCode +", actType=" +  actType + ", loginType=" + loginType + ", custid=" + custId))
        }
        val intent = Intent(activity, TradeStatusActivity::class.java)
        // With FLAG_ACTIVITY_SINGLE_TOP, if TradeStatusActivity is already on top of the task, the
        // existing instance receives the intent through onNewIntent instead of a new one being
        // created.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra("actType", actType)
        intent.putExtra("loginType", loginType)
        intent.putExtra("custId", custId)
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * 显示交易登录页面
     * @param fragment 展示交易登录框的fragment，并且用该fragment的onActivityResult接收登录结果
     * @param actType 交易登录页面的类型：
     *   0：交易登录
     *   2：当前账号未登录该类型时的补充登录
     *   1：交易锁解锁框
     * @param custId 用户编号，在登录时可由使用者传入，解锁时由账户内部处理
     */
    private fun openTradeStatusFragment(fragment: Fragment, actType: Int, loginType: LoginType?, custId: String) {
        if (loginType == null) {
            reportException("openTradeStatusActivity",  RuntimeException("TradeStatusManager"
                    + " openTradeStatusActivity没有登录类型, activity=" + fragment
                    + ", requestCode=11, actType=" +  actType + ", loginType=" + loginType + ", custid=" + custId))
        }
        // The null check runs before this line, so a detached fragment with no login type is still
        // reported, and then nothing is started.
        val context = fragment.context?: return
        val intent = Intent(context, TradeStatusActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra("actType", actType)
        intent.putExtra("loginType", loginType)
        intent.putExtra("custId", custId)
        fragment.startActivityForResult(intent, 11)
    }
}
