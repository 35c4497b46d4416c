/*
 * Shows one tab of condition orders in a paged list and drives cancelling and extending them. The
 * pageTab argument picks both the adapter mode and the ConditionListQuery type, and rows arrive
 * through onData, which switches between the list and an empty-state layout. Ordinary cancels go
 * through CancelConditionRequest and extensions through DelayConditionRequest, and each reports
 * back through the error, success and tips callbacks here. Product type "5" instead cancels
 * through ConditionT0CancelViewModel, whose LiveData is observed from onCreate. contractItems
 * holds the row last passed to deleteOrders and is read by every later cancel step, while
 * pendingOrderAction carries a reorder request across to the success dialog's OK.
 */
package cn.com.ralvilix.quantitative.conorder

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.ralvilix.interactive.ConfirmDialogFragment
import cn.com.ralvilix.interactive.Interactives
import cn.com.ralvilix.interactive.MessageDialogFragment
import cn.com.ralvilix.model.account.AccountInfo
import cn.com.ralvilix.model.account.AccountManager
import cn.com.ralvilix.model.notice.TipCache
import cn.com.ralvilix.model.notice.TipType
import cn.com.ralvilix.model.trade.data.ColumnInfo
import cn.com.ralvilix.model.trade.data.NestedListRequest
import cn.com.ralvilix.quantitative.R
import cn.com.ralvilix.quantitative.conorder.request.CancelConditionRequest
import cn.com.ralvilix.quantitative.conorder.request.ConOrderField
import cn.com.ralvilix.quantitative.conorder.request.ConditionListQuery
import cn.com.ralvilix.quantitative.conorder.request.DelayConditionRequest
import cn.com.ralvilix.trade.format.ContractDataUtil
import cn.com.ralvilix.trade.gotoTradeBuy
import cn.com.ralvilix.trade.gotoTradeSell
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment
import cn.com.ralvilix.trade.query.GroupedItemsAdapter
import com.talvirex.net.ErrorKind

class ConditionListFragment : AbsFlexibleFieldQueryFragment(), ConfirmDialogFragment.ConfirmCallback,
    MessageDialogFragment.MessageResultListener, ConditionT0CancelConfirmDialog.ConfirmDialogListener,
    CancelConditionRequest.CancelConditionCallback, DelayConditionRequest.DelayConditionCallback,
    ConditionOrderAdapter.OrderActionListener {

    /**
     * Request codes tag dialog results so the callbacks can route them: confirm is 1, T+0 cancel
     * and success are both 2, and message is 3. Because success and T+0 cancel share 2, onConfirm
     * and onReorder treat 2 as the T+0 dialog, while onOkClicked treats it as the success dialog.
     */
    companion object {
        private var confirmRequestCode = 1
        private var t0CancelRequestCode = confirmRequestCode + 1
        private var successRequestCode = t0CancelRequestCode
        private var messageRequestCode = successRequestCode + 1
    }

    private var cancelPresenter: CancelConditionRequest? = null
    private var contractPresenter: DelayConditionRequest? = null

    interface ConditionListListener {
        fun onContractSelected(contractId: String, prodType: String)
    }

    private var listener: ConditionListListener? = null
    private var tipTitleView: TextView? = null
    private var tipContentView: TextView? = null
    private var defaultLayout: LinearLayout? = null

    private var pageTab = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host activity must implement ConditionListListener, and openDetail relies on
            // this listener. A failed cast is rethrown with a message naming the context.
            listener = context as ConditionListListener?
        } catch (e: ClassCastException) {
            throw ClassCastException(context!!.toString() + " must implement ConditionListListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are registered once with the fragment as owner, so they survive view
        // recreation. A successful T+0 cancel shows the success dialog with successRequestCode,
        // and its OK lands in onOkClicked.
        viewModel.cancelSuccess.observe(this, Observer { msg ->
            dialogHelper.dismissDialogs()
            ConditionT0CancelSuccessDialog.show(msg!!, this, successRequestCode)
        })
        // An error drops any pending reorder, so onOkClicked will not open a trade screen
        // afterwards; the toast uses messageRequestCode, which onOkClicked ignores.
        viewModel.errorMessage.observe(this, Observer { msg ->
            pendingOrderAction = false
            dialogHelper.dismissDialogs()
            dialogHelper.showToastWithTitle(null, msg!!, messageRequestCode)
        })
    }

    override fun createAdapter(): GroupedItemsAdapter<*> {
        return ConditionOrderAdapter(this, childFragmentManager, pageTab, context!!)
    }

    override fun createQueryModel(): NestedListRequest {
        val conOrderRequest = ConditionListQuery(this)
        // Tabs 0, 1 and 2 map to ZXZ, YZX and YSX; any other pageTab leaves the query type unset.
        if (0 == pageTab) {
            conOrderRequest.setType(cn.com.ralvilix.quantitative.conorder.request.ConditionType.ZXZ)
        } else if (1 == pageTab) {
            conOrderRequest.setType(cn.com.ralvilix.quantitative.conorder.request.ConditionType.YZX)
        } else if (2 == pageTab) {
            conOrderRequest.setType(cn.com.ralvilix.quantitative.conorder.request.ConditionType.YSX)
        }
        return conOrderRequest
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.trade_conditionlist_fragment, container, false)
        // pageTab holds 0 until this line runs, and both createAdapter and createQueryModel read
        // it. A missing arguments Bundle throws, while a missing key yields 0.
        pageTab = arguments!!.getInt("pageTab")
        backContainer = view.findViewById(R.id.back)
        mRecyclerView = view.findViewById(R.id.rcvView)
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.addOnScrollListener(loadMoreListener)
        defaultLayout = view.findViewById<LinearLayout>(R.id.defaultLL)
        defaultLayout!!.setVisibility(View.GONE)
        tipTitleView = view.findViewById(R.id.tipTitle)
        tipContentView = view.findViewById(R.id.tipContent)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cancelPresenter = CancelConditionRequest(this)
        contractPresenter = DelayConditionRequest(this)
        // The tip views keep their layout text when the cache has no entry for this tip type.
        val tip = TipCache.getTip(TipType.CONORDER_KBLB)
        if (tip != null) {
            tipTitleView!!.text = tip.title
            tipContentView!!.text = tip.content
        }
    }

    override fun onData(recordCount: Int, nextIndex: String?, rows: ArrayList<ArrayList<ColumnInfo>>) {
        super.onData(recordCount, nextIndex, rows)
        interactiveHelper.hideLoading()
        interactiveHelper.dismissProgress()
        // After the base class stores the rows, a null or empty results list hides the list
        // container and shows the default empty layout; otherwise the reverse happens.
        if (results == null || results.size == 0) {
            backContainer.setVisibility(View.GONE)
            defaultLayout!!.setVisibility(View.VISIBLE)
        } else {
            backContainer.setVisibility(View.VISIBLE)
            defaultLayout!!.setVisibility(View.GONE)
        }
    }

    override fun onDelayError(errMsg: String) {
        if (activity == null || activity!!.isFinishing) {
            return
        }
        interactiveHelper.dismissProgress()
        // Request code 0 matches none of the companion codes, so dismissing this message triggers
        // nothing in onOkClicked.
        interactiveHelper.showMessage(null, errMsg, this, 0)
    }

    override fun onDelaySuccess(err: ErrorKind) {
        if (activity == null || activity!!.isFinishing) {
            return
        }
        interactiveHelper.dismissProgress()
        // The outcome shown here is the ErrorKind passed to toastNetError.
        interactiveHelper.toastNetError(context, err)
    }

    /**
     * 展期结果提示
     */
    override fun onDelayTips(tips: String) {
        if (activity == null || activity!!.isFinishing) {
            return
        }
        interactiveHelper.dismissProgress()
        // clear() empties the loaded rows, and the progress dialog appears only when canQuery
        // accepts the account for loginType.
        clear()
        if (canQuery(AccountManager.getPage(loginType))) {
            interactiveHelper.showProgressDialog(activity, null)
        }
    }

    override fun delayOrder(contractid: String, month: String, expTime: String) {
        // With no account for loginType the extension is dropped without feedback; otherwise
        // progress shows until one of the onDelay callbacks dismisses it.
        val accountInfo = AccountManager.getPage(loginType) ?: return
        interactiveHelper.showProgressDialog(activity, null)
        contractPresenter!!.delayCondition(accountInfo, contractid, month, expTime)
    }

    override fun onCancelError(errMsg: String) {
        if (activity == null || activity!!.isFinishing) {
            return
        }
        interactiveHelper.dismissProgress()
        interactiveHelper.showMessage(null, errMsg, this, 0)
    }

    override fun onCancelSuccess(err: ErrorKind) {
        if (activity == null || activity!!.isFinishing) {
            return
        }
        interactiveHelper.dismissProgress()
        interactiveHelper.toastNetError(context, err)
    }

    override fun onCancelTips(tips: String) {
        if (activity == null || activity!!.isFinishing) {
            return
        }
        interactiveHelper.dismissProgress()
        // Same refresh as onDelayTips: the list is cleared before the progress dialog is
        // conditionally shown.
        clear()
        if (canQuery(AccountManager.getPage(loginType))) {
            interactiveHelper.showProgressDialog(activity, null)
        }
    }

    private var contractItems: ArrayList<ColumnInfo>? = null
    private val viewModel = ConditionT0CancelViewModel()
    private var pendingOrderAction = false

    /**
     * Called with the T+0 dialog's request code when the user chooses to cancel and reorder; any
     * other code is ignored. The flag set here makes onOkClicked open the buy or sell screen after
     * the cancel succeeds.
     */
    override fun onReorder(contractId: Int) {
        if (contractId != t0CancelRequestCode) return
        cancelContract()
        pendingOrderAction = true
    }

    override fun deleteOrders(item: ArrayList<ColumnInfo>) {
        // Stored so the confirmation callbacks, cancelContract and onOkClicked can all read the
        // same row later.
        contractItems = item
        val prodtype = item.find {
            it.fieldName == ConOrderField.PRODTYPE.getKey()
        }?.columnValue
        // Only prodtype "5" gets the T+0 dialog; a missing prodtype field gives null and falls
        // through to the generic confirmation. With associate, a duplicated fieldName keeps its
        // last value.
        if ("5" == prodtype) {
            // T+0 order: dedicated cancel confirmation dialog
            val dataMap = item.associate { it.fieldName to it.columnValue }
            ConditionT0CancelConfirmDialog.show(dataMap, this, t0CancelRequestCode)
        } else {
            interactiveHelper.showConfirmForResult(
                null,
                getString(R.string.condition_cancelConfirm),
                getString(R.string.condition_confirmCancel),
                getString(R.string.cancel),
                this,
                confirmRequestCode
            )
        }
    }

    override fun onConfirm(reqCode: Int) {
        // A plain confirm on the T+0 dialog cancels without reordering, so the flag is cleared
        // first.
        if (reqCode == t0CancelRequestCode) {
            pendingOrderAction = false
            cancelContract()
        } else if (reqCode == confirmRequestCode) {
            // The generic path needs a contract id among the stored columns; without one, or
            // without an account, it returns before showing progress. Results arrive through the
            // onCancel callbacks.
            val params = ContractDataUtil.toColumnMap(contractItems)
            if (!params.containsKey(ConOrderField.CONTRACTID.getKey())) return
            val accountInfo = AccountManager.getPage(loginType) ?: return
            interactiveHelper.showProgressDialog(activity, null)
            params[ConOrderField.CONTRACTID.getKey()]?.let {
                cancelPresenter!!.cancelCondition(accountInfo, it.columnValue)
            }
        }
    }

    override fun onCancel(requestCode: Int) {
    }

    private fun cancelContract() {
        val accountInfo = AccountManager.getPage(loginType) ?: return
        // Does nothing when there is no account or the stored row lacks a contract id. Otherwise
        // the outcome arrives through the viewModel observers set up in onCreate.
        val contractObj = contractItems?.find {
            it.fieldName == ConOrderField.CONTRACTID.getKey()
        } ?: return
        viewModel.requestCancel(accountInfo, contractObj.columnValue)
        dialogHelper.showToastCode(null, 0)
    }

    private val dialogHelper = Interactives.forFragment(this)

    override fun onOkClicked(requestCode: Int) {
        // Only the success dialog's OK is handled; the message dialogs use codes 0 and 3 and fall
        // through.
        if (requestCode == successRequestCode) {
            interactiveHelper.dismissProgress()
            clear()
            val canQuery = canQuery(AccountManager.getPage(loginType))
            if (canQuery) {
                interactiveHelper.showProgressDialog(activity, null)
            }
            // Reorder uses the stored row. For example, ordertype "2" with stkcode and secuid
            // present opens the buy screen and "1" opens sell, while any other value or a missing
            // code opens nothing.
            if (pendingOrderAction) {
                pendingOrderAction = false
                val stkCode = contractItems?.find { it.fieldName == "stkcode" }?.columnValue
                val secuIdValue = contractItems?.find { it.fieldName == "secuid" }?.columnValue
                if (stkCode != null && secuIdValue != null) {
                    val orderType = contractItems?.find { it.fieldName == "ordertype" }?.columnValue
                    when (orderType) {
                        "2" -> activity?.let { it.gotoTradeBuy(stkCode, secuIdValue) }
                        "1" -> activity?.let { it.gotoTradeSell(stkCode, secuIdValue) }
                    }
                }
            }
        }
    }

    override fun openDetail(contractId: String, prodType: String) {
        listener?.onContractSelected(contractId, prodType)
    }

    /**
     * Returns whatever AccountManager.getPage gives for loginType, the same lookup every cancel
     * and extend step uses.
     */
    override fun getCondition(): AccountInfo? {
        return AccountManager.getPage(loginType)
    }

    private var viewCache: HashMap<*, *>? = null

    override fun isRefreshOnResume(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

}
