/*
 * Holds a typed link with its title and body text, serializable with kotlinx and parcelable so it
 * can travel as an Intent extra. writeToParcel and CREATOR must use the same field order: type,
 * title, content, link.
 */
package cn.com.ralvilix.infoview

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
class TitleTextLink constructor(@JvmField var type: String,
                                @JvmField var title: String,
                                @JvmField var content: String,
                                @JvmField var link: String): Parcelable {

    /**
     * An all-empty link, which isValidType rejects.
     */
    constructor(): this("", "", "","")

    override fun toString(): String = "type=${type};title=${title};link=${link}"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type); dest.writeString(title); dest.writeString(content); dest.writeString(link)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<TitleTextLink> {
            // The forced non-null reads hold because writeToParcel writes only the four non-null
            // String fields.
            override fun createFromParcel(p: Parcel) = TitleTextLink(p.readString()!!, p.readString()!!, p.readString()!!, p.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<TitleTextLink>(size)
        }
    }

    fun isValidType(): Boolean = when(type) {
        "URLKEY", "B", "G", "I", "L", "P", "T", "X", "Z", "TB", "PSH" -> true
        else -> false
    }
}
