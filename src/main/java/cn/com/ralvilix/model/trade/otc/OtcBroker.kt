/*
 * Serializable broker name and number, stored as JSON map values by OtcBrokerModel.
 */
package cn.com.ralvilix.model.trade.otc

import kotlinx.serialization.Serializable

@Serializable
data class OtcBroker(@JvmField val brokerName: String, @JvmField val brokerNo: String)
