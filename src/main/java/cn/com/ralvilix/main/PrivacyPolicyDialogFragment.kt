/*
 * Shows the privacy policy page in a WebView inside a dialog that cannot be cancelled and is sized
 * to most of the screen. newInstance puts a PrivacyPolicy and a result code into the arguments,
 * onCreate reads them back, and onViewCreated sets up the page and the two buttons. Agreeing
 * dismisses the dialog and passes the code to the host activity's onConfirm, if the activity
 * implements ConfirmCallback. Declining leaves the dialog open. Navigations whose URL contains the
 * intercept fragment open through InfoViewLauncher instead of inside the WebView.
 */
package cn.com.ralvilix.main

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.com.ralvilix.infoview.InfoViewLauncher
import cn.com.ralvilix.interactive.ConfirmDialogFragment
import cn.com.ralvilix.interactive.InteractiveDialog
import cn.com.ralvilix.interactive.Interactives
import cn.com.ralvilix.interactive.MessageDialogFragment
import cn.com.ralvilix.uac.reportEvent
import cn.com.ralvilix.util.WebViewHelper
import cn.com.ralvilix.widget.ThrottledClickListener

class PrivacyPolicyDialogFragment : InteractiveDialog(), MessageDialogFragment.MessageResultListener {

	companion object {
		@JvmStatic
		fun newInstance(privacyPolicy: PrivacyPolicy): DialogFragment {
			return PrivacyPolicyDialogFragment().apply {
				arguments = Bundle().apply {
					putParcelable("PrivacyPolicy", privacyPolicy)
					// This code is the value the agree button later passes to onConfirm.
					putInt("CODE", 2)
				}
			}
		}
	}

	private lateinit var privacyPolicy: PrivacyPolicy
	/**
	 * Stays -1 until onCreate reads the CODE argument.
	 */
	private var code = -1
	private val interactive = Interactives.forFragment(this)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Needs the arguments set by newInstance; without them the !! throws.
		privacyPolicy = arguments!!.getParcelable("PrivacyPolicy")
		code = arguments!!.getInt("CODE")
		// Back press and outside touches do not close the dialog, so it closes only through the
		// agree button.
		isCancelable = false
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val dialog = super.onCreateDialog(savedInstanceState)
		val lp = dialog.window!!.attributes
		dialog.window!!.run {
			// Size comes from the screen, so a 1080x1920 display gives a 945x1440 pixel dialog.
			lp.width = (resources.displayMetrics.widthPixels * 0.875).toInt()
			lp.height = (resources.displayMetrics.heightPixels * 0.75).toInt()
			attributes = lp
		}
		return dialog
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.privacy_dialog, container, false)
	}

	@SuppressLint("SetJavaScriptEnabled")
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		requireView().findViewById<TextView>(R.id.title).run {
			text = privacyPolicy.title
		}
		WebViewHelper.enableJavaScript(requireView().findViewById(R.id.webView))
		WebViewHelper.setDownloadHandler(requireView().findViewById(R.id.webView))

		requireView().findViewById<WebView>(R.id.webView).run {
			// Clearing the cache makes the policy page load fresh each time the dialog is shown.
			clearCache(true)
			webViewClient = PolicyWebViewClient()
			webChromeClient = WebChromeClient()
			loadUrl(privacyPolicy.url)
		}

		requireView().findViewById<Button>(R.id.agree).setOnClickListener(ThrottledClickListener {
			// The state-loss variant avoids an exception when the click arrives after the activity
			// has saved its state.
			dismissAllowingStateLoss()
			(activity as? ConfirmDialogFragment.ConfirmCallback)?.onConfirm(code)
			reportEvent("privacyPolicy_Sign", null)
		} )
		requireView().findViewById<Button>(R.id.disagree).setOnClickListener(ThrottledClickListener {
			// Declining only passes the cancel tip to showConfirmCode with code 0; this dialog
			// stays open.
			interactive.showConfirmCode("温馨提示", privacyPolicy.cancelTip,
				"我知道了", 0)
		} )
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}



	/**
	 * Returns true, which stops the WebView from loading the URL, when the URL contains the
	 * intercept fragment anywhere; the policy link is then opened through InfoViewLauncher. An
	 * empty fragment never intercepts.
	 */
	private fun interceptUrl(url: String): Boolean {
		val part = privacyPolicy.intercept
		if (part.isNotEmpty() && url.contains(part)) {
			// context is null once the fragment is detached. The launch is then skipped, but the
			// URL is still blocked and the event still reported.
			context?.let { context ->
				InfoViewLauncher.launch(context, privacyPolicy.link)
			}
			reportEvent("privacyPolicy_BrowseDetail", null)
			return true
		}
		return false
	}

	/**
	 * Both overloads route to interceptUrl: the String form serves older platforms, and the
	 * WebResourceRequest form serves API 24 and above.
	 */
	inner class PolicyWebViewClient: WebViewHelper.ErrorLoggingWebViewClient() {
		override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
			return interceptUrl(url)
		}

		@TargetApi(24)
		override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
			return interceptUrl(request.url.toString())
		}
	}

	override fun onOkClicked(index: Int) {

	}

}
