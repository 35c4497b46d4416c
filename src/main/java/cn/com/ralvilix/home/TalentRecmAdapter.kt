/*
 * RecyclerView adapter that shows talent portfolio cards for a fixed list of ZuheItem.
 * onCreateViewHolder inflates a card and sizes it to an equal share of the parent's width.
 * onBindViewHolder fills the card's views and stores the item on the holder. A throttled click on
 * the card then passes that item and its position to the ItemClickListener.
 */
package cn.com.ralvilix.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.com.ralvilix.home.data.ZuheRequest.ZuheItem
import cn.com.ralvilix.util.setImageUrl
import cn.com.ralvilix.util.setSpannableText
import cn.com.ralvilix.widget.ThrottledClickListener
import android.widget.ImageView
import android.widget.TextView

class TalentRecmAdapter(
    private val items: List<ZuheItem>,
    private val listener: ItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.home_talent_recm_card,parent,false).apply {
            // The minimum width splits the parent's inner width evenly among all items; for
            // example, a 1080 px parent with 40 px padding on each side and 4 items gives 250 px
            // per card.
            minimumWidth = (parent.width - parent.paddingLeft - parent.paddingRight) / itemCount
        }
        return TalentCardHolder(view,listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val talent = items[position]
        // The cast holds because onCreateViewHolder only ever returns TalentCardHolder.
        with(holder as TalentCardHolder){
            // The item must be set here before any click, because onClick reads this lateinit
            // field.
            item = talent
            containerView.findViewById<TextView>(R.id.zname).text = talent.zName
            containerView.findViewById<ImageView>(R.id.photo).setImageUrl(talent.uimgUrl,R.drawable.default_head)
            containerView.findViewById<TextView>(R.id.consultantName).text = talent.zcName
            containerView.findViewById<TextView>(R.id.yieldValue).setSpannableText(talent.value)
            containerView.findViewById<TextView>(R.id.yieldDesc).text = talent.value1Title
        }
    }
    override fun getItemCount() = items.size


    class TalentCardHolder(val containerView: View, private val listener: ItemClickListener)
        : RecyclerView.ViewHolder(containerView) , View.OnClickListener {

        init {
            // Clicks go through ThrottledClickListener before reaching onClick.
            containerView.setOnClickListener(ThrottledClickListener(this))
        }

        lateinit var item : ZuheItem
        override fun onClick(v: View) {
            // layoutPosition is the holder's position in the current layout, passed along with the
            // bound item.
            listener.onItemClick(layoutPosition, item)
        }
    }

    interface ItemClickListener{
        fun onItemClick(position: Int,item: ZuheItem)
    }
}
