/*
 * Wraps the Activity that the statement fragment navigates from.
 */
package cn.com.ralvilix.statement

import android.app.Activity

class StatementHost(@JvmField val activity: Activity)
