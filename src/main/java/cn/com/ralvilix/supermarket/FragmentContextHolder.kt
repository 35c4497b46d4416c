/*
 * Captures a fragment's context once, at construction, so it stays null if the fragment was not
 * attached at that moment.
 */
package cn.com.ralvilix.supermarket

import android.content.Context

import androidx.fragment.app.Fragment

class FragmentContextHolder(fragment: Fragment) {
    val context: Context? = fragment.context
}
