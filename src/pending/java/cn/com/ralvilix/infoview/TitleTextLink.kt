package cn.com.ralvilix.infoview

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
class TitleTextLink constructor(@JvmField var type: String,
                                @JvmField var title: String,
                                @JvmField var content: String,
                                @JvmField var link: String): Parcelable {

    /**
     * All fields are empty strings, so isValidType() is false for this instance.
     */
    constructor(): this("", "", "","")

    override fun toString(): String = "type=${type};title=${title};link=${link}"

    /**
     * Exact, case-sensitive match; gotoTTLActivity refuses any type not listed here.
     */
    fun isValidType(): Boolean = when(type) {
        "URLKEY", "B", "G", "I", "L", "P", "T", "X", "Z", "TB", "PSH" -> true
        else -> false
    }
}
