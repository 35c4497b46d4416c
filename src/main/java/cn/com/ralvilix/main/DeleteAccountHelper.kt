/*
 * Registers a DeleteAccount event handler that resets the stored privacy agreement to not agreed.
 */
package cn.com.ralvilix.main

import cn.com.ralvilix.eventbus.EventBus

object DeleteAccountHelper {

	@JvmStatic
	fun showDeleteAccount() {
		// 账号注销后，清除本地记录的隐私政策同意状态
		EventBus.register("DeleteAccount") { _, _ ->
			PrivacyAgreement.setAgree(false)
		}
	}

}
