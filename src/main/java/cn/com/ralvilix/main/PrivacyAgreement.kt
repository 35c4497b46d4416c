/*
 * Stores in PrefStore whether the privacy policy was accepted, as the string "1" or "0".
 */
package cn.com.ralvilix.main

import cn.com.ralvilix.db.PrefKey
import cn.com.ralvilix.db.PrefStore

object PrivacyAgreement {
	private val agreedKey = PrefKey.FieldKey(1, "PrivacyAgreed")

	@JvmStatic
	fun isAgreed(): Boolean {
		// Any stored value other than "1" reads as not agreed.
		return PrefStore.getString(agreedKey) == "1"
	}

	@JvmStatic
	fun setAgree(agree: Boolean) {
		PrefStore.putString(agreedKey, if (agree) "1" else "0")
	}
}
