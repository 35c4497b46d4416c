/*
 * Shows the user's subscribed videos. Four VideoViewModel LiveData values drive the screen. An
 * error message shows a retry view, and an item message shows an error. A video list installs a
 * fresh adapter, and a current index redraws one row. Every resume and every retry tap clears the
 * overlays, shows a placeholder and calls fetchCustomerInfo. Adapter clicks either open the player
 * or toggle a subscription through FocusRequester, whose result goes to a SubscribeItemListener
 * created by the view model.
 */
package cn.com.ralvilix.talent.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.com.ralvilix.BaseFragment
import cn.com.ralvilix.interactive.Interactives
import cn.com.ralvilix.recyclerview.DividerItemDecoration
import cn.com.ralvilix.talent.R
import cn.com.ralvilix.talent.video.VideoListAdapter2.VideoItemListener
import cn.com.ralvilix.talent.video.data.FocusRequester
import cn.com.ralvilix.talent.video.data.VideoListRequest.VideoItem
import cn.com.ralvilix.util.ThemeUtils

class MyVideoFragment : BaseFragment(), VideoItemListener {
    private val interactive = Interactives.forFragment(this)
    private val viewModel = VideoViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers use the fragment as owner, so they fire only between onStart and onStop, after
        // onCreateView; that is why the view casts and requireView calls inside them have a view
        // to work on.
        viewModel.errorMessage.observe(this) {
            // The old retry view is hidden first so only one is shown.
            interactive.hideRetry()
            interactive.showRetryWithTitle(
                view as ViewGroup,
                it,
                null,
                View.OnClickListener { refreshInteractive() })
        }
        viewModel.itemMessage.observe(this) {
            // A null message is ignored, so clearing the value shows nothing.
            it ?: return@observe
            interactive.showError(it)
        }
        viewModel.videoList.observe(this) {
            showList(it)
        }
        viewModel.currentIndex.observe(this) {
            // A null or negative index redraws nothing; for index 3, only row 3 is rebound, which
            // refreshes its subscribe button.
            if (it != null && it >= 0) {
                requireView().findViewById<RecyclerView>(R.id.listView).adapter?.notifyItemChanged(
                    it
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.myvideo_list_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val divHeight = resources.getDimensionPixelSize(R.dimen.global_divider_bar)
        // The divider takes the window background color, so rows appear separated by gaps.
        val divColor =
            ThemeUtils.resolveColor(context, android.R.attr.windowBackground)
        requireView().findViewById<RecyclerView>(R.id.listView).addItemDecoration(
            DividerItemDecoration(
                divHeight, divColor
            )
        )
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including a return from the video player.
        refreshInteractive()
    }

    private fun refreshInteractive() {
        interactive.hideNoData()
        interactive.hideLoading()
        interactive.showNoDataText(view as ViewGroup, null)
        viewModel.fetchCustomerInfo()
    }

    override fun onItemClick(item: VideoItem) {
        // Nothing runs if the fragment is detached; inside the block, this is the Context the
        // player is started from.
        context?.run {
            trackEntryClick(item.uname,item.title,item.uid,item.cataName,null,item.unameInfo,"我订阅的视频页")
            VideoNavigator.startVideoPlayer(this, item.vid)
        }
    }

    override fun onSubscribeClick(item: VideoItem) {
        // The tracked label is the button state before the click: "已订阅" (subscribed) for a
        // subscribed item, otherwise "+订阅".
        trackSubscribeClick(item.uname,item.title,item.uid,item.cataName,if (item.subscribed) "已订阅" else "+订阅","我订阅的视频页")
        // A subscribed item is unfocused, otherwise focused. The result goes to a SubscribeItemListener
        // bound to this item.
        if (item.subscribed) {
            FocusRequester(viewModel.SubscribeItemListener(item)).unfocusUser(viewModel.custId, item.uid)
        } else {
            FocusRequester(viewModel.SubscribeItemListener(item)).focusUser(viewModel.custId, item.uid)
        }
    }


    private fun showList(videoItems: List<VideoItem>?) {
        interactive.hideRetry()
        interactive.hideNoData()
        interactive.hideLoading()
        // A null or empty list shows loading text and does not replace an adapter that is already
        // set.
        if (videoItems.isNullOrEmpty()) {
            interactive.showLoadingText(
                view as ViewGroup, null
            )
        } else requireView().findViewById<RecyclerView>(R.id.listView).adapter =
            VideoListAdapter2(videoItems, this)
    }
}
