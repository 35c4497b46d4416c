/*
 * Binds a fixed list of VideoItem into rows showing an avatar, a name, a subscribe button and a
 * title. Each holder keeps the item last bound to it. Its two click listeners, set once when the
 * holder is created, pass that item to the VideoItemListener. The adapter never changes the list;
 * a row shows a changed item only after it is rebound, for example through notifyItemChanged.
 */
package cn.com.ralvilix.talent.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.ralvilix.talent.R
import cn.com.ralvilix.talent.video.data.VideoListRequest.VideoItem
import cn.com.ralvilix.talent.widget.SubscribeButton
import cn.com.ralvilix.util.ThemeUtils
import cn.com.ralvilix.util.setImageUrl
import cn.com.ralvilix.widget.CircleImageView
import cn.com.ralvilix.widget.ThrottledClickListener

class VideoListAdapter2(
    private val items: List<VideoItem>,
    private val listener: VideoItemListener
) : RecyclerView.Adapter<VideoListAdapter2.VideoViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.myvideo_list_item, parent, false)
        // The listener goes to the holder so click handlers are attached once per view rather than
        // on every bind.
        return VideoViewHolder(itemView, listener)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val item = items[position]
        // The holder's click handlers read this field, so a recycled row reports the item it
        // currently shows.
        holder.item = item
        holder.head.setImageUrl(item.photo, R.drawable.default_head)
        // zstatus "-1" appends "(不存在)" (does not exist), and "0" appends "(已下线)" (offline). For
        // example, "X" with "0" shows "X(已下线)". Any other value, including null, shows the plain
        // name.
        holder.name.text = when (item.zstatus) {
            "-1" -> item.unameInfo + "(不存在)"
            "0" -> item.unameInfo + "(已下线)"
            else -> item.unameInfo
        }
        // The color is set in both branches because a recycled row keeps whatever color its
        // previous item left.
        if (item.zstatus == "0" || item.zstatus == "-1") {
            holder.name.setTextColor(
                ThemeUtils.resolveColor(
                    holder.name.context,
                    R.attr.global_text_color_secondary
                )
            )
        } else {
            holder.name.setTextColor(
                ThemeUtils.resolveColor(
                    holder.name.context,
                    R.attr.global_text_color_primary
                )
            )
        }
        // Set on every bind for the same recycling reason.
        holder.subscribe.subscribed = item.subscribed
        holder.content.text = item.title
    }

    interface VideoItemListener {
        fun onItemClick(item: VideoItem)
        fun onSubscribeClick(item: VideoItem)
    }

    class VideoViewHolder(
        val containerView: View, listener: VideoItemListener
    ) : RecyclerView.ViewHolder(containerView) {

        val head = containerView.findViewById<CircleImageView>(R.id.head)
        val name = containerView.findViewById<TextView>(R.id.name)
        val subscribe = containerView.findViewById<SubscribeButton>(R.id.subscribe)
        val content = containerView.findViewById<TextView>(R.id.content)

        /**
         * Assigned in onBindViewHolder before the row is shown.
         */
        lateinit var item: VideoItem

        init {
            // Each lambda reads item when clicked, not when the holder is built.
            containerView.setOnClickListener(ThrottledClickListener { listener.onItemClick(item) })
            subscribe.setOnClickListener(ThrottledClickListener { listener.onSubscribeClick(item) })
        }
    }
}
