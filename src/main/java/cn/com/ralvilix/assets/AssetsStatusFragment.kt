/*
 * Shows a single PrimaryButton whose text comes from the "loginStatusDesc" argument, and passes
 * taps on it to the host. The host must implement AssetsStatusListener, which onAttach checks, and
 * only clicks on that button reach the listener.
 */
package cn.com.ralvilix.assets

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.com.ralvilix.widget.PrimaryButton

class AssetsStatusFragment : Fragment(), View.OnClickListener {
    private var listener: AssetsStatusListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement the listener, attaching fails with a RuntimeException.
        if (context is AssetsStatusListener)
            listener = context
        else throw RuntimeException("$context" + "must implements AssetsStatusListener")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.assets_status_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<PrimaryButton>(R.id.btn)?.setOnClickListener(this)
        val loginStatusDesc = arguments?.getString("loginStatusDesc")
        // Without arguments or without that key, the button text is set to null.
        view.findViewById<PrimaryButton>(R.id.btn).text = loginStatusDesc
    }

    override fun onClick(v: View?) {
        when (v) {
            // Only the button in the current layout triggers onActionClick.
            view?.findViewById<PrimaryButton>(R.id.btn) -> {
                listener?.onActionClick()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface AssetsStatusListener {
        fun onActionClick()
    }
}
