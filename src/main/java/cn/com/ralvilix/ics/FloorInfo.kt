/*
 * Parcelable holder for a floor's module id, floor number and floor name, which IcsActivity puts
 * into each floor fragment's arguments.
 */
package cn.com.ralvilix.ics

import android.os.Parcel
import android.os.Parcelable

class FloorInfo(private val moduleId: String, private val floorNum: String, private val floorName: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(moduleId)
        dest.writeString(floorNum)
        dest.writeString(floorName)
    }

    class FloorInfoCreator : Parcelable.Creator<FloorInfo> {
        override fun createFromParcel(parcel: Parcel): FloorInfo {
            // Reads the three strings back in the same order writeToParcel wrote them; a null from
            // readString throws at the non-null assertion.
            return FloorInfo(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<FloorInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FloorInfo> = FloorInfoCreator()
    }

}
