/*
 * Holds the fragment's context as read at construction, null if unattached then.
 */
package cn.com.ralvilix.hq.zxg

import androidx.fragment.app.Fragment

@Suppress("MemberVisibilityCanBePrivate")
class FragmentContextHolder(fragment: Fragment) {
    @JvmField
    val context = fragment.context
}
