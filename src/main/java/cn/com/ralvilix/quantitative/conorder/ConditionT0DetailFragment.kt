/*
 * Shows the detail of one T0 condition order and lets the user cancel it. onCreate reads the
 * contract ID, observes the detail and cancel view models, and starts loading, and each loaded
 * detail is drawn by bindDetail, which also decides whether the cancel button is shown. That
 * button opens a confirm dialog, whose onConfirm or onReorder sends the cancel. After a successful
 * cancel, OK on the success dialog closes the activity, first opening a trade screen if reorder
 * was chosen, and request codes link each dialog callback to its step.
 */
package cn.com.ralvilix.quantitative.conorder

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.com.ralvilix.interactive.Interactives
import cn.com.ralvilix.interactive.MessageDialogFragment
import cn.com.ralvilix.model.account.AccountManager
import cn.com.ralvilix.quantitative.R
import cn.com.ralvilix.quantitative.conorder.request.ConOrderField
import cn.com.ralvilix.trade.GlobalBaseTradeFragment
import cn.com.ralvilix.trade.gotoTradeBuy
import cn.com.ralvilix.trade.gotoTradeSell
import cn.com.ralvilix.util.setColorBySign
import cn.com.ralvilix.util.setSpannableText
import cn.com.ralvilix.widget.PrimaryButton
import cn.com.ralvilix.widget.ThrottledClickListener

class ConditionT0DetailFragment : GlobalBaseTradeFragment(), MessageDialogFragment.MessageResultListener, ConditionT0CancelConfirmDialog.ConfirmDialogListener {

    /**
     * Set only from the arguments, so the fragment must be created with a bundle that holds
     * KEY_CONTRACT_ID, because getString followed by !! throws when the key is missing.
     */
    private lateinit var contractId: String
    private var interactive = Interactives.forFragment(this)
    /**
     * Both view models are built directly as fields, so their state belongs to this fragment
     * instance and is created again along with it.
     */
    private val detailViewModel: ConditionT0DetailViewModel =
        ConditionT0DetailViewModel()
    private var cancelViewModel: ConditionT0CancelViewModel =
        ConditionT0CancelViewModel()


    /**
     * Set only by the reorder path, then read and cleared when OK is pressed on the success
     * dialog, so that dialog knows whether to open a trade screen.
     */
    private var pendingCancel = false


    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            contractId = bundle.getString(KEY_CONTRACT_ID)!!
        }

        // These observers have the fragment as owner and only receive values once it is started,
        // which is after onViewCreated, so the requireView call in bindDetail finds the view.
        detailViewModel.detailLiveData.observe(this) { detail ->
            interactive.dismissDialogs()
            bindDetail(detail!!)
        }
        detailViewModel.errorMessage.observe(this) { message ->
            interactive.dismissDialogs()
            interactive.showToastWithTitle(null, message!!, REQUESTCODE_DETAIL_ERROR)
        }

        // This contractId is the value passed with the success result, and it hides the field of
        // the same name.
        cancelViewModel.cancelSuccess.observe(this) { contractId ->
            interactive.dismissDialogs()
            ConditionT0CancelSuccessDialog.show(contractId!!, this, REQUESTCODE_CANCEL_SUCCESS)
        }
        cancelViewModel.errorMessage.observe(this) { message ->
            interactive.dismissDialogs()
            interactive.showToastWithTitle(null, message!!, REQUESTCODE_CANCEL_ERROR)
        }

        loadDetail()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.condition_t0_detail_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button starts hidden and only bindDetail can show it, so the dialog below never
        // opens before detailLiveData has a value, which its !! depends on.
        requireView().findViewById<PrimaryButton>(R.id.deleteBtn).visibility = View.INVISIBLE
        requireView().findViewById<PrimaryButton>(R.id.deleteBtn).setOnClickListener(
            ThrottledClickListener(
                View.OnClickListener {
                    // Gives the whole detail map to the confirm dialog, and the answer comes back
                    // in onConfirm or onReorder with this tag.
                    ConditionT0CancelConfirmDialog.show(detailViewModel.detailLiveData.value!!, this@ConditionT0DetailFragment, REQUESTCODE_CONDIRFROMDETAIL)
                }
            )
        )
    }

    /**
     * Any key missing from the map gives null, and a TextView given null text shows nothing, so
     * absent fields appear empty.
     */
    private fun bindDetail(data: Map<String, String?>) {
        val rootView = requireView()
        rootView.findViewById<TextView>(R.id.stkNameTv).text = data[ConOrderField.STKNAME.key]
        rootView.findViewById<TextView>(R.id.stkCodeTv).text = data[ConOrderField.STKCODE.key]

        // The last price and the change are only updated when ZDF is present, and both are
        // coloured from that same value. For example, ZDF "-1.25" makes zdfTv show "-1.25%".
        // Without ZDF, both views keep their previous text.
        val zdfZdfTv = data[ConOrderField.ZDF.key]
        zdfZdfTv?.let {
            rootView.findViewById<TextView>(R.id.zjcjTv).apply {
                text = data[ConOrderField.ZJCJ.key]
                setColorBySign(this, it)
            }
            rootView.findViewById<TextView>(R.id.zdfTv).apply {
                text = "$it%"
                setColorBySign(this, it)
            }
        }

        // The display text comes from the keys that start with ~, while the branches below use the
        // plain orderstatus and ordertype codes.
        rootView.findViewById<TextView>(R.id.prodTypeTv).text = data["~ordertype"] //~ordertype
        rootView.findViewById<TextView>(R.id.prodStatusTv).text = data["~orderstatus"] //~orderstatus

        rootView.findViewById<TextView>(R.id.firstOrder).setSpannableText(data["firstorder"])
        rootView.findViewById<TextView>(R.id.firstStatus).text = data["firstorderstatus"]
        rootView.findViewById<TextView>(R.id.firstOrderDesc).text = data["firstordertip"]
        rootView.findViewById<TextView>(R.id.firstPrice).text = data["firstorderprice"]
        rootView.findViewById<TextView>(R.id.firstAmount).text = data["firstorderqty"]
        rootView.findViewById<TextView>(R.id.firstMatch).text = data["firstordermatchqty"]

        rootView.findViewById<TextView>(R.id.secondOrder).setSpannableText(data["secondorder"])
        rootView.findViewById<TextView>(R.id.secondStatus).text = data["secondorderstatus"]
        rootView.findViewById<TextView>(R.id.secondOrderDesc).text = data["secondordertip"]
        rootView.findViewById<TextView>(R.id.secondPrice).text = data["secondorderprice"]
        rootView.findViewById<TextView>(R.id.secondAmount).text = data["secondorderqty"]
        rootView.findViewById<TextView>(R.id.secondMatch).text = data["secondordermatchqty"]

        rootView.findViewById<TextView>(R.id.createTime).text = data["ordertime"]
        rootView.findViewById<TextView>(R.id.expireTime).text = data["expdate"]
        rootView.findViewById<TextView>(R.id.createChannel).text = data["tunnel"]

        val deleteBtn = requireView().findViewById<PrimaryButton>(R.id.deleteBtn)
        // Status "1" or "2" shows the button, and any other value, including a missing one, hides
        // it. INVISIBLE keeps the button's layout space.
        when(data["orderstatus"]) {
            "1", "2" -> { // the cancel button is shown only for status 1 or 2
                deleteBtn.visibility = View.VISIBLE
            }
            else -> {
                deleteBtn.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * When no account is returned, nothing is requested and no dialog appears. This also runs
     * again after a cancel error.
     */
    private fun loadDetail() {
        AccountManager.getLegacyPage(loginType)?.let {
            detailViewModel.requestDetail(it, contractId)
            interactive.showToastCode(null, 0)
        }
    }

    private fun cancelOrder(){
        AccountManager.getLegacyPage(loginType)?.let {
            cancelViewModel.requestCancel(it, contractId)
            interactive.showToastCode(null, 0)
        }
    }
    /**
     * A plain confirm leaves pendingCancel false, so the success dialog only finishes the
     * activity.
     */
    override fun onConfirm(requestTag: Int) {
        when (requestTag) {
            REQUESTCODE_CONDIRFROMDETAIL -> {
                cancelOrder()
            }
        }
    }

    /**
     * The flag is set after the request is sent, but it is only read later, when the user presses
     * OK on the success dialog.
     */
    override fun onReorder(requestTag: Int) {
        when(requestTag){
            REQUESTCODE_CONDIRFROMDETAIL-> {
                cancelOrder()
                pendingCancel = true
            }
        }
    }

    override fun onCancel(requestTag: Int) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * On success, an ordertype of "1" opens selling and "2" opens buying, and only when both
     * stkcode and secuid are present. The activity finishes in every case. After a cancel error,
     * the detail is loaded again.
     */
    override fun onOkClicked(requestTag: Int) {
        when (requestTag) {
            REQUESTCODE_CANCEL_SUCCESS -> {
                if(pendingCancel) {
                    pendingCancel = false
                    // The !! here relies on the detail already being loaded, because a cancel can
                    // only start from the button that bindDetail shows.
                    val stockCode = detailViewModel.detailLiveData.value!!["stkcode"]
                    val accountName = detailViewModel.detailLiveData.value!!["secuid"]
                    if (stockCode != null && accountName != null) {
                        detailViewModel.detailLiveData.value!!["ordertype"]?.let { ordertype ->
                            when (ordertype) {
                                "1" -> {
                                    activity?.let { it.gotoTradeSell(stockCode, accountName) }
                                }
                                "2" -> {
                                    activity?.let { it.gotoTradeBuy(stockCode, accountName) }
                                }
                            }
                        }
                    }
                }
                activity?.finish()
            }
            REQUESTCODE_CANCEL_ERROR -> {
                loadDetail()
            }
        }
    }

    companion object {
        private const val KEY_CONTRACT_ID = "contractid"
        const val REQUESTCODE_CANCEL_SUCCESS = 2
        const val REQUESTCODE_CANCEL_ERROR = 3
        const val REQUESTCODE_CONDIRFROMDETAIL = 1
        const val REQUESTCODE_DETAIL_ERROR = 1
    }
}
