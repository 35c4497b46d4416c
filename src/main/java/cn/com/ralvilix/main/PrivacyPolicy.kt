/*
 * Parcelable holder for a privacy policy: page URL, title, a URL fragment to intercept, the
 * decline tip and a TitleTextLink, so it can travel in a fragment's arguments Bundle.
 */
package cn.com.ralvilix.main

import android.os.Parcel
import android.os.Parcelable
import cn.com.ralvilix.infoview.TitleTextLink

class PrivacyPolicy(val url: String, val title: String, val intercept: String, val cancelTip: String, val link: TitleTextLink): Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	/**
	 * The write order here must match the read order in createFromParcel, or values end up in the
	 * wrong properties.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(url)
		parcel.writeString(title)
		parcel.writeString(intercept)
		parcel.writeString(cancelTip)
		parcel.writeParcelable(link, flags)
	}

	companion object CREATOR : Parcelable.Creator<PrivacyPolicy> {
		override fun createFromParcel(parcel: Parcel): PrivacyPolicy {
			// Each !! throws if the parcel gives back null, so every field has to be written
			// non-null.
			return PrivacyPolicy(
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readParcelable(PrivacyPolicy::class.java.classLoader)!!
			)
		}

		override fun newArray(size: Int): Array<PrivacyPolicy?> {
			return arrayOfNulls(size)
		}
	}
}
