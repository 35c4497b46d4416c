/*
 * Captures a fragment's context once; null if the fragment is unattached.
 */
package cn.com.ralvilix.webinfo

import android.content.Context
import androidx.fragment.app.Fragment

class FragmentContextHolder(fragment: Fragment) {
    val context: Context? = fragment.context
}
