/*
 * Full-screen guide dialog that uses a no-dim transparent style. Tapping the ok image dismisses it
 * and records through TradeGuide that the guide has been shown, so the two steps always happen
 * together.
 */
package cn.com.ralvilix.trade

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import cn.com.ralvilix.click.setSafeClickListener

class TradeMainGuideDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(context, R.style.noDimTransparentDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.trade_main_guide_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.ok).setSafeClickListener {
            // dismissAllowingStateLoss lets the dismissal go through even if the host's state has
            // already been saved.
            dismissAllowingStateLoss()
            TradeGuide.markGuideShown()
        }
    }

    override fun onResume() {
        super.onResume()
        // The window size is set in onResume, when the dialog window exists. MATCH_PARENT on both
        // sides makes the dialog fill the screen, and the attributes are assigned back so the
        // change takes effect.
        dialog!!.window!!.attributes.let {
            it.width = WindowManager.LayoutParams.MATCH_PARENT
            it.height = WindowManager.LayoutParams.MATCH_PARENT
            dialog!!.window!!.attributes = it
        }
    }

    companion object {
    }
}
