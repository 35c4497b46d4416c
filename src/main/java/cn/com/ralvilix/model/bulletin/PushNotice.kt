package cn.com.ralvilix.model.bulletin

import android.os.Parcel
import android.os.Parcelable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

open class PushNotice(@JvmField val id:String, @JvmField val board:String) : Parcelable {
    @JvmField var title: String? = null // 标题
    @JvmField var date: String? = null // 发表时间
    @JvmField var startDate: String? = null // 活动时间起始时间（yyyy-MM-dd）
    @JvmField var endDate: String? = null // 活动时间结束时间（yyyy-MM-dd）
    @JvmField var type: String? = null // 公告类型
    @JvmField var enabled: Boolean = false
    @JvmField var contentType: String? = null // 内容类型
    @JvmField var content: String? = null // 内容数目
    @JvmField var url: String? = null // 跳转URL地址
    @JvmField var restricted: Boolean = false
    @JvmField var popType: String? = null
    @JvmField var lastPopTime: String? = null
    @JvmField var start_time: String? = null
    @JvmField var end_time: String? = null
    @JvmField var buttonTitle: String? = null
    @JvmField var expireButtonTitle: String? = null
    @JvmField var gift: Boolean = false
    @JvmField var collectBrowse: String? = null
    @JvmField var collectJump: String? = null

    open val isSupportedType: Boolean
        get() {
            return when (contentType) {
                "I", "L", "T", "X", "TB", "TG", "TI" -> true
                else -> false
            }
        }

    fun isInDateRange(currentDate: Date): Boolean {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        try {
            val start = sdf.parse(startDate)
            val end = sdf.parse(endDate)
            val cal = Calendar.getInstance()
            cal.time = end
            cal.add(Calendar.DATE, 1)
            val tomorrow = cal.time
            if (currentDate.after(start) && currentDate.before(tomorrow)) {
                return true
            }
        } catch (ignore: Exception) {
        }
        return false
    }

    fun isExpired(currentDate: Date): Boolean {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        try {
            val end = sdf.parse(endDate)
            val cal = Calendar.getInstance()
            cal.time = end
            cal.add(Calendar.DATE, 1)
            val tomorrow = cal.time
            if (currentDate.after(tomorrow)) {
                return true
            }
        } catch (ignore: Exception) {
        }
        return false
    }

    fun isInTimeRange(time: Int): Boolean {
        var startTime = 0
        var endTime = 2400
        try {
            startTime = Integer.parseInt(start_time)
        } catch (ignore: Exception) {
        }
        try {
            endTime = Integer.parseInt(end_time)
        } catch (ignore: Exception) {
        }
        return startTime <= time && endTime >= time
    }

    fun hasLink(): Boolean {
        when (contentType) {
            "I", "L", "X", "TB", "TG", "TI" -> if (null != url && url!!.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    override fun toString(): String {
        return "id=$id,contentType=$contentType,title=$title,poptype=$popType,lastPopTime=$lastPopTime,start=$startDate,enddate=$endDate,starttime=$start_time,endtime=$end_time"
    }

    fun applyParams(parameters: Map<String, String>) {
        var key: String?
        var value: String?
        val iterator = parameters.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            key = entry.key
            value = entry.value
            when (key) {
                "collect_browse" -> this.collectBrowse = value
                "collect_jump" -> this.collectJump = value
                "nrsl" -> this.content = value
                "date" -> this.date = value
                "isgift" -> this.gift = value.isNotEmpty() && "0" != value
                "buttontitle" -> this.buttonTitle = value
                "expirebuttontitle" -> this.expireButtonTitle = value
                "title" -> this.title = value
                "start_date" -> this.startDate = value
                "end_date" -> this.endDate = value
                "gglx" -> this.type = value
                "mt" -> this.contentType = value
                "url" -> this.url = value
                "is_all" -> this.restricted = "1" != value
                "tclx" -> this.popType = value
                "start_time" -> this.start_time = value
                "end_time" -> this.end_time = value
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(board)
        dest.writeString(title)
        dest.writeString(date)
        dest.writeString(startDate)
        dest.writeString(endDate)
        dest.writeString(type)
        dest.writeByte((if(enabled) 1 else 0).toByte())
        dest.writeString(contentType)
        dest.writeString(content)
        dest.writeString(url)
        dest.writeByte((if(restricted) 1 else 0).toByte())
        dest.writeString(popType)
        dest.writeString(lastPopTime)
        dest.writeString(start_time)
        dest.writeString(end_time)
        dest.writeString(buttonTitle)
        dest.writeString(expireButtonTitle)
        dest.writeByte((if(gift) 1 else 0).toByte())
        dest.writeString(collectBrowse)
        dest.writeString(collectJump)
    }

    protected constructor(other: Parcel) : this (other.readString()!!, other.readString()!!) {
        this.title = other.readString()
        this.date = other.readString()
        this.startDate = other.readString()
        this.endDate = other.readString()
        this.type = other.readString()
        this.enabled = other.readByte().toInt() != 0
        this.contentType = other.readString()
        this.content = other.readString()
        this.url = other.readString()
        this.restricted = other.readByte().toInt() != 0
        this.popType = other.readString()
        this.lastPopTime = other.readString()
        this.start_time = other.readString()
        this.end_time = other.readString()
        this.buttonTitle = other.readString()
        this.expireButtonTitle = other.readString()
        this.gift = other.readByte().toInt() != 0
        this.collectBrowse = other.readString()
        this.collectJump = other.readString()
    }

    companion object {
        // The payload is a '|'-separated list of key=value segments; "pd" and "pt" are required.
        fun parse(pushPayload: String): PushNotice? {
            var id: String? = null
            var board: String? = null
            val segments = pushPayload.split('|')
            for (segment in segments) {
                if (segment.startsWith("pd=")) {
                    id = segment.substring("pd=".length)
                } else if (segment.startsWith("pt=")) {
                    board = segment.substring("pt=".length)
                }
            }
            if (null == id || null == board) return null

            val params = LinkedHashMap<String, String>()
            var eqPos: Int
            var key: String?
            var value: String?
            for (segment in segments) {
                eqPos = segment.indexOf("=")
                if (eqPos == -1) {
                    continue
                }
                key = segment.substring(0, eqPos)
                value = segment.substring(eqPos + "=".length)
                if (key.isEmpty() || value.isEmpty()) {
                    continue
                }
                params[key] = value
            }
            val notice = PushNotice(id, board)
            notice.applyParams(params)
            return notice
        }

        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR = object : Parcelable.Creator<PushNotice> {
            override fun createFromParcel(parcel: Parcel): PushNotice? {
                return PushNotice(parcel)
            }

            override fun newArray(size: Int): Array<PushNotice?> {
                return arrayOfNulls(size)
            }
        }
    }
}
