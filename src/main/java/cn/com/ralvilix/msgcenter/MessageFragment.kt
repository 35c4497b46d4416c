/*
 * Shows one PushNotice passed in the fragment arguments under "MSG": onCreate reads it,
 * onViewCreated picks a bubble layout from its board and sets up the footer button, and
 * onActivityCreated fills in title, date and text and reports a browse event. For restricted
 * messages, a MessageLoader is started with this fragment as its listener. On success the text is
 * redrawn from the same PushNotice instance; on failure an error toast is shown. A footer click is
 * forwarded to the host activity and reported as a jump event. Child views are looked up through a
 * per-view cache that is emptied whenever the view is destroyed.
 */
package cn.com.ralvilix.msgcenter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import cn.com.ralvilix.interactive.Interactives
import cn.com.ralvilix.model.bulletin.MessageLoader
import cn.com.ralvilix.model.bulletin.PushNotice
import cn.com.ralvilix.model.notice.TradingTime
import cn.com.ralvilix.uac.reportEvent
import cn.com.ralvilix.util.StringUtil2
import cn.com.ralvilix.util.ThemeUtils
import com.talvirex.net.ErrorKind
import java.util.HashMap

class MessageFragment : Fragment(), View.OnClickListener, MessageLoader.MessageListener {

    private var message: PushNotice? = null

    /**
     * Set in onAttach. onClick relies on it being set, so the fragment must be attached to a host
     * implementing MessageActionListener.
     */
    private lateinit var listener: MessageActionListener

    /**
     * Created lazily by findCachedView and keyed by view id. An entry may hold null when the id
     * was not found.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private val toaster = Interactives.forFragment(this)

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Attaching to a host that does not implement MessageActionListener fails at once with an
        // exception, rather than later at click time.
        if (context is MessageActionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        message = arguments?.getParcelable("MSG")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val msg = message!!

        // A board outside the six listed codes leaves the stub uninflated, so no bubble layout is
        // shown.
        when (msg.board) {
            "pjygg", "jygg" -> {
                with(requireView().findViewById<ViewStub>(R.id.bubble)) {
                    layoutResource = R.layout.message_bubble_trade
                }
                // The stub is looked up again by id; it is still in the hierarchy until inflate
                // replaces it, and a ViewStub can only be inflated once.
                requireView().findViewById<ViewStub>(R.id.bubble).inflate()
            }
            "pzxhd", "zxhd" -> {
                with(requireView().findViewById<ViewStub>(R.id.bubble)) {
                    layoutResource = R.layout.message_bubble_activity
                }
                requireView().findViewById<ViewStub>(R.id.bubble).inflate()
            }
            "pxtgg", "xtgg" -> {
                with(requireView().findViewById<ViewStub>(R.id.bubble)) {
                    layoutResource = R.layout.message_bubble_system
                }
                requireView().findViewById<ViewStub>(R.id.bubble).inflate()
            }
        }

        // Without a link the footer is hidden entirely. With one it is shown and enabled, or
        // greyed out and disabled once expired.
        if (msg.hasLink()) {
            val footbar = findCachedView(R.id.footbar) as RelativeLayout
            footbar.visibility = View.VISIBLE
            footbar.setOnClickListener(this)

            val buttonTitle = msg.buttonTitle
            if (buttonTitle != null && !buttonTitle.isEmpty()) {
                (findCachedView(R.id.actBtn) as TextView).text = buttonTitle
            }

            // 消息过期时按钮置灰并禁用
            val now = TradingTime.getServerDate()
            // Expiry is judged against the server date, not the device clock.
            if (msg.isExpired(now)) {
                val expireTxt = msg.expireButtonTitle
                if (expireTxt != null && expireTxt.isNotEmpty()) {
                    (findCachedView(R.id.actBtn) as TextView).text = expireTxt
                }
                footbar.setBackgroundColor(ThemeUtils.getAttrColor(context, R.attr.global_primary_button_disabled))
                (findCachedView(R.id.actBtn) as TextView).setTextColor(ThemeUtils.getAttrColor(context, R.attr.global_primary_button_textcolor_disabled))
                (findCachedView(R.id.footbar) as RelativeLayout).isEnabled = false
            } else {
                (findCachedView(R.id.footbar) as RelativeLayout).isEnabled = true
            }
        } else {
            (findCachedView(R.id.footbar) as RelativeLayout).visibility = View.GONE
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Returns quietly when no message was given.
        val msg = message ?: return

        (findCachedView(R.id.title) as TextView).text = msg.title
        (findCachedView(R.id.date) as TextView).text = msg.date
        (findCachedView(R.id.text) as TextView).text = msg.content

        if (msg.restricted) {
            // The fragment itself is the listener, so exactly one of onSuccess, onNetError or
            // onParseError reports the outcome.
            MessageLoader(msg, this).load()
        }

        // Parameters parsed from collectBrowse are added last, so they override the fixed keys; a
        // parsed "source" entry replaces the default value.
        val map = ArrayMap<String, String?>()
        map["message_id"] = msg.id
        map["message_title"] = msg.title
        map["source"] = "消息详情"
        map.putAll(StringUtil2.parseParamMap(msg.collectBrowse))
        reportEvent("message_center_detail_browse", map)
    }

    override fun onSuccess() {
        // Skips the update once detached or once the view is gone, since findCachedView could then
        // return null and the cast would throw.
        if (context == null || view == null) {
            return
        }
        (findCachedView(R.id.text) as TextView).text = message!!.content
    }

    /**
     * The error toast is skipped once the activity is gone or finishing.
     */
    override fun onNetError(netError: ErrorKind) {
        activity?.let {
            if (!it.isFinishing) {
                toaster.showError("出错啦，未能取得全部正文")
            }
        }
    }

    override fun onParseError(errMsg: String) {
        activity?.let {
            if (!it.isFinishing) {
                toaster.showError("出错啦，未能取得全部正文")
            }
        }
    }

    override fun onClick(view: View) {
        val msg = message!!
        // The host is notified before the jump event is reported, using collectJump parameters
        // that likewise override the fixed keys.
        listener.onActionClick()
        val map = ArrayMap<String, String?>()
        map["message_id"] = msg.id
        map["message_title"] = msg.title
        map["source"] = "消息详情"
        map.putAll(StringUtil2.parseParamMap(msg.collectJump))
        reportEvent("message_center_detail_jump", map)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the old hierarchy; without clearing, a recreated view would
        // be updated through stale references.
        viewCache?.clear()
    }

    // 按 id 缓存查找到的子视图
    private fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A missing or null entry triggers a fresh lookup, so ids not found earlier are searched
        // again on each call.
        var view = viewCache!![id]
        if (view == null) {
            // Returns null while no view exists, without caching anything.
            val root = this.view ?: return null
            view = root.findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    interface MessageActionListener {
        fun onActionClick()
    }
}
