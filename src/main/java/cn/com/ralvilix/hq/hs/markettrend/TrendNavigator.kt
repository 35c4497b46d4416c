/*
 * Entry points that each open one market trend screen by starting its activity with an explicit
 * intent and no extras, so callers need only a Context.
 */
package cn.com.ralvilix.hq.hs.markettrend

import android.content.Context
import android.content.Intent

fun startTrendHighPrice(context: Context) {
    context.startActivity(Intent(context, TrendHighPriceActivity::class.java))
}

fun startTrendLowPrice(context: Context) {
    context.startActivity(Intent(context, TrendLowPriceActivity::class.java))
}

fun startTrendUp3Days(context: Context) {
    context.startActivity(Intent(context, TrendUp3DaysActivity::class.java))
}

fun startTrendDown3Days(context: Context) {
    context.startActivity(Intent(context, TrendDown3DaysActivity::class.java))
}

fun startTrendBreakPb(context: Context) {
    context.startActivity(Intent(context, TrendBreakPBActivity::class.java))
}

fun startTrendBreakIpoPrice(context: Context) {
    context.startActivity(Intent(context, TrendBreakIpoPriceActivity::class.java))
}

fun startTrendJumpDown(context: Context) {
    context.startActivity(Intent(context, TrendJumpDownActivity::class.java))
}
