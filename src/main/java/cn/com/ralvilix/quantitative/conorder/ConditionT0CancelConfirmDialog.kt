/*
 * Shows a non-cancelable confirmation dialog for withdrawing an order. The dialog is built
 * entirely from string arguments. The "orderstatus" argument chooses both the button set and
 * whether the "first" or "second" order fields fill the rows. Each button dismisses the dialog
 * first. It then reports to the target fragment when that fragment implements
 * ConfirmDialogListener, and otherwise to the host activity, which receives the int "CODE"
 * argument (0 when absent) instead of the request code.
 */
package cn.com.ralvilix.quantitative.conorder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.com.ralvilix.interactive.InteractiveDialog
import cn.com.ralvilix.quantitative.R
import cn.com.ralvilix.util.RichText
import cn.com.ralvilix.widget.ThrottledClickListener

class ConditionT0CancelConfirmDialog : InteractiveDialog() {
    companion object {
        /**
         * Each map entry becomes a string argument, so every key read in onViewCreated must be in
         * the map. A null value is stored as null.
         */
        @JvmStatic fun show(map: Map<String, String?>, target: Fragment, requestCode: Int) {
            val args = Bundle()
            for (entry in map.entries) {
                args.putString(entry.key, entry.value)
            }
            val f = ConditionT0CancelConfirmDialog()
            f.isCancelable = false
            f.arguments = args
            f.setTargetFragment(target, requestCode)
            // If the target has no fragment manager, for example when it is detached, nothing is
            // committed and no dialog appears.
            target.fragmentManager?.let {
                it.beginTransaction().add(f, null).commitAllowingStateLoss()
            }
        }
    }

    interface ConfirmDialogListener {
        fun onConfirm(code: Int)
        fun onReorder(code: Int)
        fun onCancel(code: Int)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.condition_t0_cancel_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requires the arguments that show sets. A dialog created any other way throws here.
        val orderstatus = arguments!!.getString("orderstatus")
        // Status "2" hides the two-button row and keeps three buttons: withdraw, withdraw and
        // reorder, and cancel. Any other status, including null, keeps only OK and Cancel.
        if ("2" == orderstatus) {
            requireView().findViewById<LinearLayout>(R.id.leftRightButton).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.withdrawBtn).setOnClickListener(ThrottledClickListener { notifyOkClicked(this@ConditionT0CancelConfirmDialog) })
            requireView().findViewById<TextView>(R.id.withdrawReorderBtn).setOnClickListener(ThrottledClickListener { notifyReorderClicked(this@ConditionT0CancelConfirmDialog) })
            requireView().findViewById<TextView>(R.id.cancel2Btn).setOnClickListener(ThrottledClickListener { notifyCancelClicked(this@ConditionT0CancelConfirmDialog) })
        } else {
            requireView().findViewById<LinearLayout>(R.id.list3Button).visibility = View.GONE

            // Replaces the layout's labels with the platform's standard OK and Cancel strings.
            requireView().findViewById<TextView>(R.id.okBtn).setText(getText(android.R.string.ok))
            requireView().findViewById<TextView>(R.id.cancelBtn).setText(getText(android.R.string.cancel))
            requireView().findViewById<TextView>(R.id.okBtn).setOnClickListener(ThrottledClickListener { notifyOkClicked(this@ConditionT0CancelConfirmDialog) })
            requireView().findViewById<TextView>(R.id.cancelBtn).setOnClickListener(ThrottledClickListener { notifyCancelClicked(this@ConditionT0CancelConfirmDialog) })
        }


        requireView().findViewById<TextView>(R.id.subtitle).text = arguments!!.getString("canceltip")
        requireView().findViewById<TextView>(R.id.stockName).text = arguments!!.getString("stkname")
        requireView().findViewById<TextView>(R.id.stockCode).text = arguments!!.getString("stkcode")

        // Example: status "1" reads "firstorder". Status "2", or any other value, reads
        // "secondorder". The price, quantity and match keys below follow the same rule.
        val orderkey = if ("1" == orderstatus) "firstorder" else "secondorder"
        val orderstr = arguments!!.getString(orderkey)

        // Shows only the text of the first segment from RichText.parse, so the parse must yield at
        // least one segment.
        requireView().findViewById<TextView>(R.id.order).text = RichText.parse(requireContext(), orderstr).segments[0].text
        val pricekey = if ("1" == orderstatus) "firstorderprice" else "secondorderprice"
        requireView().findViewById<TextView>(R.id.price).text = arguments!!.getString(pricekey)

        val amountkey = if ("1" == orderstatus) "firstorderqty" else "secondorderqty"
        requireView().findViewById<TextView>(R.id.amount).text = arguments!!.getString(amountkey)

        val matchkey = if ("1" == orderstatus) "firstordermatchqty" else "secondordermatchqty"
        val matchstr = arguments!!.getString(matchkey)
        // Example: a match quantity of null, "" or "0" hides the whole match row, while "300" is
        // shown.
        if (matchstr.isNullOrEmpty() || matchstr == "0") {
            requireView().findViewById<FrameLayout>(R.id.matchRow).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.match).text = matchstr
        }
    }

    // Notifies the target fragment if it listens, otherwise the host activity
    private fun notifyOkClicked(d: ConditionT0CancelConfirmDialog) {
        // Dismissing before notifying means the listener runs after the dialog is already on its
        // way out. The elvis operator only falls back to the activity when the target is null or
        // is not a listener, because onConfirm returns Unit and never null.
        d.dismissAllowingStateLoss()

        (d.targetFragment as? ConfirmDialogListener)?.onConfirm(d.targetRequestCode)
                ?: (d.activity as? ConfirmDialogListener)?.onConfirm(d.arguments!!.getInt("CODE"))
    }

    private fun notifyReorderClicked(d: ConditionT0CancelConfirmDialog) {
        d.dismissAllowingStateLoss()

        (d.targetFragment as? ConfirmDialogListener)?.onReorder(d.targetRequestCode)
                ?: (d.activity as? ConfirmDialogListener)?.onReorder(d.arguments!!.getInt("CODE"))
    }

    private fun notifyCancelClicked(d: ConditionT0CancelConfirmDialog) {
        d.dismissAllowingStateLoss()

        (d.targetFragment as? ConfirmDialogListener)?.onCancel(d.targetRequestCode)
                ?: (d.activity as? ConfirmDialogListener)?.onCancel(d.arguments!!.getInt("CODE"))
    }
}
