/*
 * Wraps the Context the fund fragment uses to start activities.
 */
package cn.com.ralvilix.talent.fund

import android.content.Context

internal class FundNavigator(val context: Context) {

}
