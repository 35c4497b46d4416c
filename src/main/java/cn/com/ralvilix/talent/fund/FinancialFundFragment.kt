/*
 * Shows a horizontal row of fund cards on the finance home page, with a title and subtitle above
 * it. The request sent in onActivityCreated reports back to FundViewModel, whose LiveData
 * observers write the title and subtitle into the view and rebuild the card list. Signed-account
 * info arrives separately through onLoaded, so both the funds observer and onLoaded call
 * showFundList, and whichever comes second draws with the right signed-in state. Card clicks
 * either open the fund detail or ask TalentBaseHelper to check login, and activity results are
 * forwarded to that helper.
 */
package cn.com.ralvilix.talent.fund

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import cn.com.ralvilix.model.hq.HqRequestSender
import cn.com.ralvilix.talent.BaseGetSignedAccFragment
import cn.com.ralvilix.talent.R
import cn.com.ralvilix.talent.TalentBaseHelper
import cn.com.ralvilix.talent.consult.SignedInfo
import cn.com.ralvilix.talent.fund.data.FundRequest
import cn.com.ralvilix.uac.Secured
import cn.com.ralvilix.uac.reportEvent
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint
import cn.com.ralvilix.widget.ThrottledClickListener

@Secured(enabled = false)
class FinancialFundFragment : BaseGetSignedAccFragment() {
    /**
     * Set in onAttach; its context is what every screen launch from this fragment uses.
     */
    private lateinit var navigator: FundNavigator
    private val viewModel = FundViewModel()
    /**
     * Stays null until onLoaded reports an account; a non-null value means the cards are drawn in
     * signed-in mode.
     */
    private var accountInfo: SignedInfo? = null

    /**
     * Built in onCreate, so it is null before then; the safe calls below skip it in that case.
     */
    private var signedCallback: TalentBaseHelper? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        navigator = FundNavigator(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These observers follow the fragment's lifecycle, not the view's, and call requireView(),
        // so values must only arrive once the view exists.
        viewModel.titleLive.observe(this, Observer {
            if (it != null)
                requireView().apply {
                    findViewById<TextView>(R.id.title).text = it
                }
        })
        viewModel.subtitleLive.observe(this, Observer {
            if (it != null)
                requireView().apply {
                    findViewById<TextView>(R.id.subtitle).text = it
                }
        })
        viewModel.fundsLive.observe(this, Observer {
            if (it != null) {
                showFundList(it, accountInfo != null)
            }
        })
        // Handles the login check for unsigned clicks; onLoginFailed does nothing here.
        signedCallback = object : TalentBaseHelper(activity) {
            override fun onLoginFailed() {
            }

            // A customer change without the refresh flag does nothing.
            override fun onCustomerSelected(custId: String, refresh: Boolean) {
                if (refresh)
                    this@FinancialFundFragment.onResume()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.financial_fund_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reports a click event before opening FundHomeActivity.
        view.findViewById<LinearLayout>(R.id.titleBar).setOnClickListener(ThrottledClickListener {
            reportEvent("common_Element_Click", mapOf("pageName" to "理财首页", "elementName" to "严选好基"))
            navigator.context.startActivity(Intent(navigator.context, FundHomeActivity::class.java))
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sent here rather than in onCreate so the view already exists when FundViewModel
        // publishes the data the observers write into it.
        HqRequestSender.send("FinancialFund", "tc_mfuncno=1100&tc_sfuncno=331&key=jjchi_lcsy_list", FundRequest(viewModel))
    }

    /**
     * If funds have not arrived yet nothing is drawn; the funds observer then reads this stored
     * accountInfo.
     */
    override fun onLoaded(info: SignedInfo?) {
        accountInfo = info
        viewModel.fundsLive.value?.let {
            showFundList(it, accountInfo != null)
        }
    }

    // With a signed account a card opens the fund; without one a click asks to sign in.
    private fun showFundList(funds: List<FundRequest.FundItem>, signedIn: Boolean) {
        // A new adapter is built on each call because the signed-in mode is fixed for an adapter's
        // lifetime; signed-in clicks open the detail keyed by the item's v2Title.
        val fundCardAdapter = FundCardAdapter(funds, signedIn) {
            if (signedIn) {
                FundNavigator2.openDetail(navigator.context, it.v2Title)
            } else
                signedCallback?.checkLogin()

        }
        // Assigning the adapter replaces any cards drawn in the earlier mode.
        requireView().findViewById<RecyclerViewIgnoreSizeHint>(R.id.goodFundRecyclerView).run {
            adapter = fundCardAdapter
        }
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results on so the helper can react to activities it launched.
        signedCallback?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
