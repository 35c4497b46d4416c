/*
 * Wraps one fund row's field map for display.
 */
package cn.com.ralvilix.trade

import cn.com.ralvilix.model.trade.data.TradeField
import java.util.EnumMap

class FundItem(val values : EnumMap<TradeField, Any>)
