/*
 * Holds a contact's name, phone and code as a Parcelable. writeToParcel writes the three strings
 * in a fixed order, and SpecialistCreator reads them back in that order to rebuild the object.
 */
package cn.com.ralvilix.ics.notice

import android.os.Parcel
import android.os.Parcelable

class Specialist(
    @JvmField val name: String,
    @JvmField val phone: String,
    @JvmField val code: String
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Specialist> = SpecialistCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(phone)
        parcel.writeString(code)
    }

    class SpecialistCreator : Parcelable.Creator<Specialist> {
        override fun createFromParcel(parcel: Parcel): Specialist {
            // The reads must follow the write order of name, phone, code, or the values end up in
            // the wrong fields.
            return Specialist(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Specialist?> {
            return arrayOfNulls(size)
        }

    }
}
