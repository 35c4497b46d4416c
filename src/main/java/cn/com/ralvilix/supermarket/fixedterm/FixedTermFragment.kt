/*
 * Shows fixed-term products in a RecyclerView and keeps the list in step with the trade login. The
 * host must implement FixedTermFunctionListener, which receives row and header actions from the
 * adapter. Login taps come back here and go to a TradeLoginAction that is registered for activity
 * results. The adapter is given model.items, so the model and the adapter share one list object.
 * On each resume the fragment either keeps that list or clears it and installs a new scroll
 * listener bound to the current session.
 */
package cn.com.ralvilix.supermarket.fixedterm

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.com.ralvilix.BaseActivity
import cn.com.ralvilix.model.account.AccountManager
import cn.com.ralvilix.model.account.LoginType
import cn.com.ralvilix.recyclerview.DividerItemDecoration
import cn.com.ralvilix.supermarket.ProductClickListener
import cn.com.ralvilix.supermarket.R
import cn.com.ralvilix.supermarket.fund.DqcProductModel
import cn.com.ralvilix.trade.TradeLoginAction
import cn.com.ralvilix.trade.format.LoginSession
import cn.com.ralvilix.util.ThemeUtils
import com.talvirex.net.ErrorKind

class FixedTermFragment : Fragment(), DqcProductModel.DqcProductCallback, ProductClickListener {
    private lateinit var mListener: FixedTermFunctionListener
    private lateinit var list: RecyclerView
    private lateinit var mAdapter: ProductAdapter
    /**
     * Internal so FixedTermScrollListener can request pages through it; it is created in
     * onActivityCreated, so reading it earlier throws.
     */
    internal lateinit var model: DqcProductModel
    private val loginAction = TradeLoginAction()
    /**
     * Login state recorded at the last refresh; it starts at 0, and onResume compares it with
     * AccountManager.getLoginState() to decide whether the list is stale.
     */
    private var loginState = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is FixedTermFunctionListener) {
            throw RuntimeException("$context must implement FixedTermFunctionListener")
        }
        mListener = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering the action as a result listener lets login results reach it, and onDestroy
        // removes it again; both casts assume the host is a BaseActivity.
        loginAction.init(activity, LoginType.LOGIN_TYPE_COMMON)
        (activity as BaseActivity).addActivityResultListener(loginAction)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.wm_fixedterm_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list = view.findViewById(R.id.list)
        val div = resources.getDimensionPixelSize(R.dimen.global_divider_bar)
        val bgColor = ThemeUtils.getThemeColor(context, android.R.attr.windowBackground)
        list.addItemDecoration(DividerItemDecoration(div, bgColor))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        model = DqcProductModel(this)
        mAdapter = ProductAdapter(model.items, mListener, this)
        list.adapter = mAdapter
    }

    override fun onResume() {
        super.onResume()

        // Keep the loaded list while the login state and the session account are unchanged
        var needRefresh = true
        // Example: while the list is empty it refreshes; with items, an unchanged login state and
        // a session user id that begins with model.orgId, it keeps the list and only redraws it.
        if (mAdapter.products.size != 0 && AccountManager.getLoginState() == loginState) {
            val session = LoginSession.getCurrentAccount()
            if (session.second != null) {
                val loginUserId = session.second as String
                val orgId = model.orgId
                if (loginUserId.startsWith(orgId)) {
                    needRefresh = false
                }
            }
        }

        if (needRefresh) {
            model.clear()
            mAdapter.products.clear()
            mAdapter.notifyDataSetChanged()
            val session = LoginSession.getCurrentAccount()
            // Removing the old listener stops it from requesting with an earlier session; the new
            // one captures the session read just above.
            list.clearOnScrollListeners()
            list.addOnScrollListener(FixedTermScrollListener(this, session))
            loginState = AccountManager.getLoginState()
        } else {
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        (activity as BaseActivity).removeActivityResultListener(loginAction)
    }

    override fun onNetError(netError: ErrorKind) {

    }

    override fun onError(msg: String) {
    }

    /**
     * The passed list is not read; the adapter redraws from its own products list, and the context
     * check skips this once the fragment is detached.
     */
    override fun onItems(products: ArrayList<DqcProductModel.DqcProduct>) {
        if (context == null) { return }

        mAdapter.notifyDataSetChanged()
    }

    override fun onLoginClick() {
        loginAction.onTradeLogin()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
