/*
 * Shows a dismissible tip about the monthly statement and a confirm dialog about the yearly one,
 * driven by a StatementPrompt presenter that this fragment both owns and listens to. The root view
 * starts hidden. onActivityCreated sends the year and month queries only for periods whose flag is
 * still empty. The presenter calls back showTip or showPromptDialog when the server asks for a
 * prompt. Closing or tapping the tip, and answering the dialog, each tell the presenter to mark
 * that period as seen, so the prompt is not requested again until the period changes.
 */
package cn.com.ralvilix.statement

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import cn.com.ralvilix.assets.AssetsNavigator
import cn.com.ralvilix.interactive.ConfirmDialogFragment
import cn.com.ralvilix.interactive.Interactives
import cn.com.ralvilix.model.settings.AppSettings
import cn.com.ralvilix.statement.prompt.StatementPrompt
import cn.com.ralvilix.statement.prompt.StatementRequester
import cn.com.ralvilix.uac.Secured
import cn.com.ralvilix.uac.reportEvent
import cn.com.ralvilix.util.mapOfPairs
import cn.com.ralvilix.widget.AutoResizeTextView
import cn.com.ralvilix.widget.ThrottledClickListener

@Secured(enabled = false)
class StatementFragment : Fragment(), ConfirmDialogFragment.ConfirmCallback, StatementPrompt.PromptListener {
	private lateinit var mListener: StatementHost
	/**
	 * Built together with the fragment, so the presenter reads the last logged-in account and the
	 * stored flags before onAttach runs.
	 */
	private val presenter = StatementPrompt(this)

	override fun onAttach(activity: Context) {
		super.onAttach(activity)
		// Must run before any click handler or onConfirm, because they read mListener.
		mListener = StatementHost(activity as Activity)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
			inflater.inflate(R.layout.statement_fragment, container, false)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The close icon only hides the tip and marks the month as seen. monthNow is already set,
		// because the tip becomes visible only through onMonthResult.
		requireView().findViewById<ImageView>(R.id.close).setOnClickListener(ThrottledClickListener(View.OnClickListener {
			view.visibility = View.GONE
			presenter.resetMonthFlag()
		}))
		view.setOnClickListener(ThrottledClickListener(View.OnClickListener {
			view.visibility = View.GONE
			presenter.resetMonthFlag()
			val host = mListener
			reportEvent("homepage_Element_Click", mapOfPairs("floorNum" to "4", "floorName" to "wealthBill", "businessFloor" to "财富日历账单", "blockNum" to "1", "blockName" to "财富日历账单", "screenNum" to "1", "rowNum" to "1", "colNum" to "1", "elementName" to "财富日历账单"))
			AssetsNavigator.startFunction(host.activity, AppSettings.getLoginType(), "monthlybill")
		}))
		view.visibility = View.GONE
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		val custId = presenter.custId
		// With no last account, custId is empty and no request is sent.
		if (custId.isNotEmpty()) {
			if (presenter.yearFlag.isEmpty()) {
				val callback = presenter.yearCallback
				StatementRequester.send(callback::class.java.simpleName, "tc_mfuncno=1900&tc_sfuncno=104&custid=$custId&orgid=${presenter.orgId}", callback)
			}
			if (presenter.monthFlag.isEmpty()) {
				val callback = presenter.monthCallback
				StatementRequester.send(callback::class.java.simpleName, "tc_mfuncno=1900&tc_sfuncno=105&custid=$custId&orgid=${presenter.orgId}", callback)
			}
		}
	}

	override fun showTip(title: String, message: String) {
		if (message.isNotEmpty()) {
			val tip = view?.findViewById<AutoResizeTextView>(R.id.tip)
			tip?.text = message
			view?.visibility = View.VISIBLE
		} else {
			view?.visibility = View.GONE
		}
	}

	override fun showPromptDialog(title: String, message: String) {
		Interactives.forFragment(this).showConfirmDialog(title, message, "立即查看", null, 0)
	}

	override fun onConfirm(which: Int) {
		presenter.resetYearFlag()
		AssetsNavigator.startFunction(mListener.activity, AppSettings.getLoginType(), "yearlybill")
	}

	override fun onCancel(which: Int) {
		presenter.resetYearFlag()
	}
}
