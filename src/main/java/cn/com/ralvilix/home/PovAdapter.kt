/*
 * Displays a fixed list of posts as rows in a RecyclerView and forwards row clicks, together with
 * the bound post, to a PovClickListener. Binding fills in the author photo, name, formatted date
 * and formatted content, and uses the post's zType to choose how many content lines to show.
 */
package cn.com.ralvilix.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.com.ralvilix.home.data.PovRequest
import cn.com.ralvilix.util.StringUtil2
import cn.com.ralvilix.util.setImageUrl
import android.widget.TextView

class PovAdapter(
        private val mData: List<PovRequest.PovPostItem>,
        private var mPageItemClickListener: PovClickListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.home_talent_pov_item, parent, false)
        return PovViewHolder(itemView, mPageItemClickListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PovViewHolder).run {
            val item = mData[position]
            this.item = item
            (containerView.findViewById<View>(R.id.head) as ImageView).setImageUrl(item.photo, R.drawable.default_head)
            containerView.findViewById<TextView>(R.id.name).text = item.ucName
            containerView.findViewById<TextView>(R.id.time).text = StringUtil2.formatDate(item.publishDate)
            containerView.findViewById<TextView>(R.id.content).text = StringUtil2.formatContent(item.content)
            // zType "1" limits the content to one line, and every other value, null included,
            // limits it to three; both branches assign maxLines because a recycled view would
            // otherwise keep the previous row's limit.
            if (item.zType == "1") {
                containerView.findViewById<TextView>(R.id.content).maxLines = 1
            } else {
                containerView.findViewById<TextView>(R.id.content).maxLines = 3
            }
        }
    }

    override fun getItemCount() = mData.size

    /**
     * Ids equal positions, so position 2 gets id 2L; an id follows the slot, not the post in it.
     */
    override fun getItemId(position: Int) = position.toLong()

    interface PovClickListener {
        fun onItemClick(position: Int, item: PovRequest.PovPostItem)
    }

    class PovViewHolder(val containerView: View, private val listener: PovClickListener)
        : RecyclerView.ViewHolder(containerView), View.OnClickListener {

        lateinit var item: PovRequest.PovPostItem

        init {
            // Unlike the portfolio cards, the click goes straight to this holder with no wrapper.
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            listener.onItemClick(layoutPosition, item)
        }
    }
}
