/*
 * Shows a list of server addresses, each row with its measured delay, a status label, an optional
 * recommend badge and a check on the selected one. Binding reads the servers array, the parallel
 * speeds array and currentServer. A row tap replaces currentServer, rebinds every row and passes
 * the choice to CachedNetSource.moveAddressToFront. The speeds array is indexed like servers, so a
 * speed written at index i shows on row i once the adapter is notified.
 */
package cn.com.ralvilix.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.com.ralvilix.net.CachedNetSource
import cn.com.ralvilix.util.ThemeUtils
import cn.com.ralvilix.widget.ThrottledClickListener
import com.talvirex.net.ServerAddress
import com.talvirex.net.ServiceGroup
import android.widget.CompoundButton
import android.widget.TextView

/**
 * 服务器站点选择列表的Adapter
 */
internal class ServerListAdapter(@JvmField val netType: ServiceGroup, @JvmField val netId: Int, @JvmField val servers: Array<ServerAddress>, @JvmField var currentServer: ServerAddress) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One delay per server by index, all zero at start; a zero entry blanks both the delay and the
     * status text.
     */
    @JvmField val speeds = IntArray(servers.size)
    /**
     * When true, only row 0 shows the recommend badge; every other row hides it with GONE.
     */
    @JvmField var recommendFirst = false

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ServerViewHolder

        val server = servers[position]
        vh.containerView.findViewById<TextView>(R.id.site).text = server.name
        // Worked cases: 80 shows "80毫秒" with the first status, 250 shows "250毫秒" with the second,
        // and 5000 or more clears the delay text and shows the failure status.
        if (speeds[position] == 0) {
            vh.containerView.findViewById<TextView>(R.id.speed).text = null
            vh.containerView.findViewById<TextView>(R.id.status).text = null
        }
        else {
            vh.containerView.findViewById<TextView>(R.id.speed).text = "${speeds[position]}毫秒"
            if (speeds[position] < 100) {
                vh.containerView.findViewById<TextView>(R.id.status).text = "连接通畅"
            }
            else if (speeds[position] < 500) {
                vh.containerView.findViewById<TextView>(R.id.status).text = "连接普通"
            }
            else if (speeds[position] < 5000) {
                vh.containerView.findViewById<TextView>(R.id.status).text = "连接阻塞"
            }
            else {
                vh.containerView.findViewById<TextView>(R.id.speed).text = null
                vh.containerView.findViewById<TextView>(R.id.status).text = "连接失败"
            }
        }
        if (recommendFirst && position == 0){
            vh.containerView.findViewById<View>(R.id.recommend).visibility = View.VISIBLE
        }else {
            vh.containerView.findViewById<View>(R.id.recommend).visibility = View.GONE
        }

        // The match is by identity, so currentServer must be the very object held in servers for
        // its row to be checked; the checked row also takes the theme text color.
        if (server === currentServer) {
            vh.containerView.findViewById<CompoundButton>(R.id.select).isChecked = true
            vh.containerView.findViewById<TextView>(R.id.site).setTextColor(ThemeUtils.getAttrColor(vh.itemView.context, R.attr.global_text_color_theme))
        }
        else {
            vh.containerView.findViewById<CompoundButton>(R.id.select).isChecked = false
            vh.containerView.findViewById<TextView>(R.id.site).setTextColor(ThemeUtils.getAttrColor(vh.itemView.context, R.attr.global_text_color_primary))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ServerViewHolder(inflater.inflate(R.layout.web_site_item, parent, false))
    }

    override fun getItemCount(): Int {
        return servers.size
    }


    inner class ServerViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
        init {
            containerView.setOnClickListener(ThrottledClickListener(View.OnClickListener {
                // layoutPosition picks the tapped row as currently laid out. currentServer has to
                // be set before the refresh below so that the rebinding checks the new row.
                currentServer = servers[layoutPosition]
                notifyDataSetChanged()  //改变选择时，刷新所有条目（选择状态）

                CachedNetSource.moveAddressToFront(netType, netId, currentServer)
            }))
        }
    }

    /**
     * Orders entries by ascending speed, so an entry with 80 sorts before one with 300.
     */
    class ServerSpeed(@JvmField val server: ServerAddress, @JvmField val speed: Int) : Comparable<ServerSpeed> {
        override fun compareTo(another: ServerSpeed): Int {
            return this.speed - another.speed
        }
    }
}
