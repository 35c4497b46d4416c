/*
 * Supplies RecyclerView rows that each show one string and report the tapped row's position to
 * onClickAction. Each holder gets its click listener once, when it is created, and each bind
 * updates the position it reports.
 */
package cn.com.ralvilix.hq.hs.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.widget.ThrottledClickListener

class TagAdapter(private var list: List<String>, private val onClickAction: (pos:Int) -> Unit):
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates TagViewHolder, so this cast holds.
        val h = holder as TagViewHolder
        h.nameText.text = list[position]
        h.pos = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.hs_list_item_view, parent, false)
        return TagViewHolder(v, onClickAction)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class TagViewHolder(v: View, onClickAction: (pos:Int) -> Unit): RecyclerView.ViewHolder(v) {
        val nameText: TextView
        /**
         * Read at click time, so a recycled holder reports the position it was last bound to: a
         * holder created at 0 and rebound at 5 passes 5 on a tap.
         */
        var pos = 0
        init {
            nameText = v.findViewById(R.id.mTextTv)
            v.setOnClickListener(ThrottledClickListener(object:View.OnClickListener{override fun onClick(v: View?) {
                onClickAction(pos)
            }}) )
        }
    }
}
