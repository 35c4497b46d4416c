/*
 * Parses the video list response into VideoItem objects for VideoListCallback. Network errors go
 * to onNetError, and an empty table array, an error table or zero rows go to onFailed.
 * onVideoListLoaded therefore only sees lists with at least one item. Rows are read in cursor
 * order from the first table only.
 */
package cn.com.ralvilix.talent.video.data

import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable

class VideoListRequest(private val listener: VideoListCallback) : ResponseCallback {
    override fun onError(token: String, netError: ErrorKind) {
        listener.onNetError(netError)
    }

    override fun onData(token: String, mrs: Array<out RecordTable>) {
        if (mrs.isEmpty()) {
            listener.onFailed("结果解析错误")
            return
        }
        val rs = mrs[0]
        if (rs.isError) {
            // The error text comes from firstString here, whereas SubscriptionRequest reads
            // errMsg.
            val msg = rs.firstString
            listener.onFailed(msg)
            return
        }

        if (rs.rowCount == 0) {
            listener.onFailed("结果为空")
            return
        }

        val result = mutableListOf<VideoItem>()
        rs.moveFirst()
        while (!rs.isAfterLast) {
            val uid = rs.getString("uid")
            val photo = rs.getString("yg_photo")
            val uname = rs.getString("ucname")
            val unameInfo = rs.getString("ucnameinfo")
            val zstatus = rs.getString("zstatus")
            val vid = rs.getString("vid")
            val title = rs.getString("title")
            val cataName = rs.getString("cataname")
            // Column values are passed positionally, so the order must match VideoItem's
            // constructor.
            result.add(VideoItem(uid, photo, uname, unameInfo, zstatus, vid, title, cataName))
            rs.moveNext()
        }
        listener.onVideoListLoaded(result)
    }

    interface VideoListCallback {
        fun onVideoListLoaded(list: List<VideoItem>)
        fun onNetError(error: ErrorKind)
        fun onFailed(msg: String)
    }

    /**
     * A plain class, so equality is by identity. subscribed starts true for every item built here,
     * and in this code only SubscribeItemListener.setFocusState changes it.
     */
    class VideoItem(val uid: String, val photo: String, val uname: String,
                    val unameInfo: String, val zstatus: String, val vid: String,
                    val title: String, val cataName: String) {
        var subscribed = true
    }
}
