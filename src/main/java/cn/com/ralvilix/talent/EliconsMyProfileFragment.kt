/*
 * Profile page showing the signed account, watched-item counts, the latest PortfolioMessages and
 * PovMessages entries and a video prompt, with each row opening a TalentPage through the host's
 * TalentNavigator. Data comes in through four paths: onLoaded from the base class with the signed
 * account, onPcvCounts from WatchedCountRequest, Observer updates from the two message sources,
 * and PromptViewModel LiveData fed by VideoInfoRequest. Every view lookup goes through the
 * getViewById cache. Observers are added in onViewCreated and removed in onDestroyView, and
 * mPCVModel must be built in onCreate before onLoaded uses it.
 */
package cn.com.ralvilix.talent

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.com.ralvilix.util.TradeTextUtils
import cn.com.ralvilix.util.TimeFormatter
import cn.com.ralvilix.model.bulletin.PortfolioMessages
import cn.com.ralvilix.model.bulletin.PovMessages
import cn.com.ralvilix.model.notice.TradingTime
import cn.com.ralvilix.talent.consult.SignedInfo
import cn.com.ralvilix.talent.consult.EnoRequestHelper
import cn.com.ralvilix.talent.consult.WatchedCountRequest
import cn.com.ralvilix.talent.portfolio.BsFlagUtil
import cn.com.ralvilix.talent.video.trackElementClick
import cn.com.ralvilix.talent.video.data.VideoInfoRequest
import cn.com.ralvilix.widget.PrimaryButton
import cn.com.ralvilix.widget.ThrottledClickListener
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import java.util.Observable
import java.util.Observer

class EliconsMyProfileFragment : BaseGetSignedAccFragment(), WatchedCountRequest.WatchedCountCallback, Observer {
    /**
     * One listener serves every clickable row by comparing the clicked view with the cached view
     * for each id in turn; the login button calls onClose instead of opening a page. The watched
     * rows and the contract row only carry this listener while an account is signed in.
     */
    private val clickListener = ThrottledClickListener(View.OnClickListener { view ->
        if (view == getViewById(R.id.loginBtn)) {
            mListener.onClose()
        } else if (view == getViewById(R.id.watchedConsultant)) {
            mListener.openPage(TalentPage.WatchedConsultant, null)
        } else if (view == getViewById(R.id.watchedPortfolio)) {
            mListener.openPage(TalentPage.WatchedPortfolio, null)
        } else if (view == getViewById(R.id.watchedPov)) {
            mListener.openPage(TalentPage.WatchedPov, null)
        } else if (view == getViewById(R.id.msgPortfolio)) {
            PortfolioMessages.markRead()
            mListener.openPage(TalentPage.MsgPortfolio, null)
        } else if (view == getViewById(R.id.msgPov)) {
            PovMessages.markRead()
            mListener.openPage(TalentPage.MsgPov, null)
        } else if (view == getViewById(R.id.myVideo)) {
            trackElementClick("我的优顾", "我的视频", null)
            mListener.openPage(TalentPage.MyVideo, null)
        } else if (view == getViewById(R.id.myExpert)) {
            mListener.openPage(TalentPage.MyExpert, null)
        } else if (view == getViewById(R.id.aboutElicons)) {
            mListener.openPage(TalentPage.AboutElicons, null)
        } else if (view == getViewById(R.id.eliconsContract)) {
            mListener.openPage(TalentPage.EliconsContractList, null)
        }
    })

    /**
     * Set in onAttach, so any use before attach throws UninitializedPropertyAccessException.
     */
    private lateinit var mListener: TalentNavigator
    /**
     * Lazily created map from view id to the view found for it; cleared in onDestroyView so that a
     * recreated view hierarchy is looked up afresh rather than served old views.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Constructed directly, so it lives only as long as this fragment instance; it serves both as
     * the VideoInfoRequest callback and as the source of the subtitle text.
     */
    private val promptViewModel = PromptViewModel()
    /**
     * Created in onCreate with this fragment as its callback; onLoaded calls it and needs it set.
     */
    private lateinit var mPCVModel: WatchedCountRequest

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host must implement TalentNavigator; otherwise attach fails with a
            // ClassCastException that names both types.
            mListener = context as TalentNavigator
        } catch (e: ClassCastException) {
            throw ClassCastException(context!!.javaClass.name + " must implement " + TalentNavigator::class.java.name)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPCVModel = WatchedCountRequest(this)

        // The fragment itself is the lifecycle owner, so values reach the subtitle only while it
        // is started; a null or empty prompt shows 今日暂无 instead.
        promptViewModel.promptData.observe(this, androidx.lifecycle.Observer { prompt ->
            (getViewById(R.id.msgVideoSubtitle) as TextView).text = if (prompt.isNullOrEmpty()) "今日暂无" else prompt
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.elicons_my_profile_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each registration is followed by an immediate refresh, so the row reflects the cached
        // state before any change notification arrives.
        PortfolioMessages.addObserver(this)
        updatePortfolioMsg()
        PovMessages.addObserver(this)
        updatePovMsg()

        // View elevation exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val loginBtn = getViewById(R.id.loginBtn) as PrimaryButton
            loginBtn.elevation = 4f
        }
        (getViewById(R.id.loginBtn) as PrimaryButton).setOnClickListener(clickListener)
        (getViewById(R.id.msgPortfolio) as RelativeLayout).setOnClickListener(clickListener)
        (getViewById(R.id.msgPov) as RelativeLayout).setOnClickListener(clickListener)
        (getViewById(R.id.myVideo) as RelativeLayout).setOnClickListener(clickListener)
        (getViewById(R.id.myExpert) as FrameLayout).setOnClickListener(clickListener)
        (getViewById(R.id.aboutElicons) as FrameLayout).setOnClickListener(clickListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the registrations in onViewCreated and stops update from touching views
        // once they are gone.
        PortfolioMessages.deleteObserver(this)
        PovMessages.deleteObserver(this)
        viewCache?.clear()
    }

    /**
     * A null info or an empty custId counts as signed out: the login button shows, the watched
     * rows lose their listener and the counts are cleared. Signed in, the custId is shown through
     * TradeTextUtils.maskText, the rows become clickable, and two requests start, one for the
     * watched counts and one for the video prompt.
     */
    override fun onLoaded(info: SignedInfo?) {
        if (info == null || info.custId.isEmpty()) {
            (getViewById(R.id.account) as TextView).visibility = View.GONE
            (getViewById(R.id.loginBtn) as PrimaryButton).visibility = View.VISIBLE
            (getViewById(R.id.watchedConsultant) as LinearLayout).setOnClickListener(null)
            (getViewById(R.id.watchedPortfolio) as LinearLayout).setOnClickListener(null)
            (getViewById(R.id.watchedPov) as LinearLayout).setOnClickListener(null)
            (getViewById(R.id.eliconsContract) as FrameLayout).setOnClickListener(null)
            (getViewById(R.id.watchedConsultantNum) as TextView).text = null
            (getViewById(R.id.watchedPortfolioNum) as TextView).text = null
            (getViewById(R.id.watchedPovNum) as TextView).text = null
        } else {
            (getViewById(R.id.account) as TextView).text = TradeTextUtils.maskText(info.custId)
            (getViewById(R.id.account) as TextView).visibility = View.VISIBLE
            (getViewById(R.id.loginBtn) as PrimaryButton).visibility = View.GONE

            (getViewById(R.id.watchedConsultant) as LinearLayout).setOnClickListener(clickListener)
            (getViewById(R.id.watchedPortfolio) as LinearLayout).setOnClickListener(clickListener)
            (getViewById(R.id.watchedPov) as LinearLayout).setOnClickListener(clickListener)
            (getViewById(R.id.eliconsContract) as FrameLayout).setOnClickListener(clickListener)
            mPCVModel.requestPcvCount(info.custId)

            val cv = VideoInfoRequest(promptViewModel)
            // The query carries the custId; the reply reaches promptViewModel through
            // VideoInfoRequest and then msgVideoSubtitle through the observer set up in onCreate.
            EnoRequestHelper.sendRequest("MyVideoPrompt", "tc_mfuncno=1800&tc_sfuncno=30&custid=${info.custId}", cv)
        }
    }

    /**
     * Single callback for both message sources; the type check picks which row to refresh, and any
     * other Observable is ignored.
     */
    override fun update(o: Observable, arg: Any?) {
        if (o is PortfolioMessages) {
            updatePortfolioMsg()
        } else if (o is PovMessages) {
            updatePovMsg()
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the dot's space in the layout, so the row does not shift
     * when the unread state changes.
     */
    private fun updatePortfolioMsg() {
        if (PortfolioMessages.isUnread()) {
            (getViewById(R.id.msgPortfolioDot) as ImageView).visibility = View.VISIBLE
        } else {
            (getViewById(R.id.msgPortfolioDot) as ImageView).visibility = View.INVISIBLE
        }
        // Today is the server date formatted as yyyy-MM-dd with Locale.US, which keeps the digits
        // ASCII. The message date must start with that prefix, so a message from yesterday shows
        // 今日暂无 and hides the time, while today's shows order id, buy/sell text, stock code and
        // name.
        val lastMsg = PortfolioMessages.cachedMessage
        // Only show the latest message when its date belongs to today
        if (lastMsg == null || lastMsg.date.startsWith(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(TradingTime.getServerDate())).not()) {
            (getViewById(R.id.msgPortfolioLast) as TextView).text = "今日暂无"
            (getViewById(R.id.msgPortfolioTime) as TextView).visibility = View.INVISIBLE
        } else {
            (getViewById(R.id.msgPortfolioLast) as TextView).text = "“${lastMsg.orderId}”组合${BsFlagUtil.bsFlagText(lastMsg.status)}${lastMsg.stockCode}${lastMsg.stockName}"
            (getViewById(R.id.msgPortfolioTime) as TextView).text = TimeFormatter.formatTime(lastMsg.date)
            (getViewById(R.id.msgPortfolioTime) as TextView).visibility = View.VISIBLE
        }
    }

    /**
     * Same pattern as updatePortfolioMsg, but for PovMessages; the message line is built from the
     * message tag alone.
     */
    private fun updatePovMsg() {
        if (PovMessages.isUnread()) {
            (getViewById(R.id.msgPovDot) as ImageView).visibility = View.VISIBLE
        } else {
            (getViewById(R.id.msgPovDot) as ImageView).visibility = View.INVISIBLE
        }
        val lastMsg = PovMessages.cachedMessage
        // Only show the latest message when its date belongs to today
        if (lastMsg == null || lastMsg.date.startsWith(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(TradingTime.getServerDate())).not()) {
            (getViewById(R.id.msgPovLast) as TextView).text = "今日暂无"
            (getViewById(R.id.msgPovTime) as TextView).visibility = View.INVISIBLE
        } else {
            (getViewById(R.id.msgPovLast) as TextView).text = "投顾${lastMsg.tag}发表了一条观点"
            (getViewById(R.id.msgPovTime) as TextView).text = TimeFormatter.formatTime(lastMsg.date)
            (getViewById(R.id.msgPovTime) as TextView).visibility = View.VISIBLE
        }
    }

    /**
     * The counts are strings compared literally: only exactly "0" gets the placeholder, so "0"
     * shows 暂无，了解更多 while "12" shows 关注12.
     */
    override fun onPcvCounts(consNum: String, portfolioNum: String, povNum: String) {
        // Once the view is destroyed, getViewById returns null and the non-null cast to TextView
        // below would throw, so the reply is dropped instead.
        if (view == null) return
        if (consNum == "0") {
            (getViewById(R.id.watchedConsultantNum) as TextView).text = "暂无，了解更多"
        } else {
            (getViewById(R.id.watchedConsultantNum) as TextView).text = "关注$consNum"
        }
        if (portfolioNum == "0") {
            (getViewById(R.id.watchedPortfolioNum) as TextView).text = "暂无，了解更多"
        } else {
            (getViewById(R.id.watchedPortfolioNum) as TextView).text = "关注$portfolioNum"
        }
        if (povNum == "0") {
            (getViewById(R.id.watchedPovNum) as TextView).text = "暂无，了解更多"
        } else {
            (getViewById(R.id.watchedPovNum) as TextView).text = "关注$povNum"
        }
    }

    /**
     * Kotlin's getOrPut treats a stored null as absent, so an id looked up before the view existed
     * is looked up again later instead of staying null.
     */
    fun getViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!!.getOrPut(id) {
            view?.findViewById(id)
        }
    }
}
