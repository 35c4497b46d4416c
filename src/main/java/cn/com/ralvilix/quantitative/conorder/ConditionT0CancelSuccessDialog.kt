/*
 * Shows a non-cancelable success message from the "TIP" argument with a single OK button. Pressing
 * OK dismisses the dialog and calls onOkClicked on the target fragment's MessageResultListener. If
 * that is missing, it calls the activity's listener with the int "CODE" argument instead.
 */
package cn.com.ralvilix.quantitative.conorder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.com.ralvilix.interactive.InteractiveDialog
import cn.com.ralvilix.interactive.MessageDialogFragment
import cn.com.ralvilix.quantitative.R
import cn.com.ralvilix.uac.Secured
import cn.com.ralvilix.widget.ThrottledClickListener

@Secured(enabled = false)
class ConditionT0CancelSuccessDialog : InteractiveDialog() {
    companion object {
        @JvmStatic fun show(tip: String, target: Fragment, requestCode: Int) {
            val f = ConditionT0CancelSuccessDialog()
            f.isCancelable = false

            val args = Bundle()
            args.putString("TIP", tip)
            f.arguments = args

            f.setTargetFragment(target, requestCode)

            target.fragmentManager?.let {
                it.beginTransaction().add(f, null).commitAllowingStateLoss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.condition_cancel_success_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tip = arguments!!.getString("TIP")
        // A null tip leaves the layout's own text in place.
        if (tip != null) {
            requireView().findViewById<TextView>(R.id.tip).text = tip
        }

        requireView().findViewById<Button>(R.id.okBtn).setOnClickListener(object : ThrottledClickListener() {
            override fun dispatchClick(v: View) {
                dismissAllowingStateLoss()
                // The let block yields null when the target is not a listener, so the activity
                // fallback also covers a target that exists but does not listen.
                targetFragment?.let {
                    (it as? MessageDialogFragment.MessageResultListener)?.onOkClicked(targetRequestCode)
                } ?: (activity as? MessageDialogFragment.MessageResultListener)?.onOkClicked(arguments!!.getInt("CODE"))
            }
        })
    }
}
