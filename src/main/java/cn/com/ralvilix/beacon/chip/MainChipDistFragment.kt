/*
 * A fragment whose optional cache is cleared whenever its view is destroyed.
 */
package cn.com.ralvilix.beacon.chip

import cn.com.ralvilix.BaseFragment

class MainChipDistFragment : BaseFragment() {

    private var chipCache: HashMap<*,*>? = null

    override fun onDestroyView() {
        super.onDestroyView()
        chipCache?.clear()
    }
}
