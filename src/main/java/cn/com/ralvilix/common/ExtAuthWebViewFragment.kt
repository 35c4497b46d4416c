/*
 * Hosts a DSBridge web page inside a fragment and answers its native calls for authorization,
 * login, purchases, sharing, clipboard, page jumps, camera, album and image saving. When the view
 * is created, the fragment sets up a WebView and observes an AuthJsHandler for the page URL,
 * interception rules, titles, errors and login tokens. It then asks that handler for the intercept
 * URL. Several bridge methods park their CompletionHandler or an action object in a field and
 * start a registration, permission or activity flow. They complete that handler later from
 * onActivityResult, a LiveData observer or onOkClicked. Loaded URLs are checked against the
 * fetched rules, and matches go to the host listener instead of the WebView.
 */
package cn.com.ralvilix.common

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.Fragment
import cn.com.ralvilix.RegisterLauncher
import cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera.RalvilixCameraPlusActivity
import cn.com.ralvilix.chinastockopenaccount.utils.CameraUtil
import cn.com.ralvilix.infoview.R
import cn.com.ralvilix.infoview.InfoViewLauncher
import cn.com.ralvilix.infoview.BuyViewModel
import cn.com.ralvilix.infoview.SoftKeyboardResizer
import cn.com.ralvilix.infoview.TitleTextLink
import cn.com.ralvilix.infoview.TitleTextLinkActivity
import cn.com.ralvilix.infoview.request.InfoItem
import cn.com.ralvilix.interactive.InteractivePageHost
import cn.com.ralvilix.interactive.Interactives
import cn.com.ralvilix.interactive.MessageDialogFragment
import cn.com.ralvilix.model.account.AccountManager
import cn.com.ralvilix.model.account.LoginType
import cn.com.ralvilix.model.config.PhoneHolder
import cn.com.ralvilix.model.notice.NoticeConfig
import cn.com.ralvilix.navigation.tryOpenPage
import cn.com.ralvilix.permission.PermissionRequester
import cn.com.ralvilix.share.BitmapCache
import cn.com.ralvilix.share.ShareCallback
import cn.com.ralvilix.share.ShareHelper2
import cn.com.ralvilix.trade.TradeStatusManager
import cn.com.ralvilix.util.Logger
import cn.com.ralvilix.util.WebViewHelper
import cn.com.ralvilix.util.pairsToJson
import cn.com.ralvilix.wechat.WeChatAuthManager
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler
import wendu.dsbridge.DWebView

class ExtAuthWebViewFragment: Fragment(),
        BackPressHandler,
        MessageDialogFragment.MessageResultListener {

    /**
     * Set in onAttach from the host; it receives title changes and intercepted links.
     */
    private lateinit var listener: TitleLinkListener
    private lateinit var webView: DWebView
    private var viewCache : HashMap<*,*>? = null
    /**
     * dialogHelper shows error dialogs, while progress is a separate host from the same factory
     * that shows and dismisses the loading, toast and confirm popups.
     */
    private val dialogHelper : InteractivePageHost = Interactives.forFragment(this)
    /**
     * Interception rules from the view model, replaced as a whole on each update and scanned in
     * order by handleUrlRule.
     */
    private val urlRules = ArrayList<InfoItem>()
    /**
     * Set from the page's ishome flag in setNavigationTitle; while it is 1, handleBackPressed no
     * longer walks WebView history.
     */
    private var homeFlag = 0
    /**
     * Kept in fields so that onActivityResult can resume the action after a permission prompt and
     * hand its result to the right page callback.
     */
    private lateinit var takePhotoAction: OpenCameraAction
    private lateinit var selectAlbumAction: PickImageAction
    private lateinit var saveImageAction: SaveImageAction
    /**
     * Shared state for the auth flows: it holds the page id, fromPage and auth handler, and
     * publishes the LiveData observed in onViewCreated.
     */
    private val viewModel = AuthJsHandler()

    /**
     * Saved only when mobileRegisterAuthorize must first send the user to registration; read back
     * when request code 12 returns.
     */
    private lateinit var authData: JSONObject
    private lateinit var authHandler: CompletionHandler
    private val progress : InteractivePageHost = Interactives.forFragment(this)
    /**
     * Login parameters from the most recent native_login call; requestLogin needs tokenType, and
     * sendTokenResult answers through loginHandler.
     */
    private var tokenType: String? = null
    private var accountType: String? = null
    private var loginHandler: CompletionHandler? = null

    /**
     * jumpData holds the jumpNext object of the last native_buy result for nativePageJump;
     * pageInfo holds the page that confirm popup 2 opens in onOkClicked.
     */
    private var jumpData: JSONObject? = null
    private var pageInfo: BuyViewModel.PageJump? = null
    /**
     * Answered when the contract page launched with request code 26 returns.
     */
    private var contractHandler : CompletionHandler? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host must implement TitleLinkListener or attaching fails; the cast on the next line
        // also assumes the context is an Activity.
        listener = context as? TitleLinkListener?: throw ClassCastException("$context must implement FragmentListener")
        SoftKeyboardResizer.attach(context as Activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The WebView is built in code rather than inflated, so it is the fragment's whole view.
        webView = DWebView(activity)
        return webView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        WebViewHelper.enableJavaScript(webView)
        WebViewHelper.setDownloadHandler(webView)
        // Clearing the cache, disk files included, makes each open fetch the page fresh.
        webView.clearCache(true)
        // Exposes this fragment's @JavascriptInterface methods to page script by name; methods
        // taking a CompletionHandler answer the script asynchronously through complete.
        webView.setJavascriptInterface(this)
        webView.webViewClient = ErrorWebViewClient()
        webView.webChromeClient = WebChromeClient()

        // The observers are registered before requestInterceptUrl below, so every result it
        // publishes reaches them.
        viewModel.errorData.observe(this) {
            progress.dismissDialogs()
            it?.let { err ->
                dialogHelper.showError(err)
            }
        }

        viewModel.titleData.observe(this){
            it?.let {
                listener.onTitleLinkError(-1, it)
            }
        }

        viewModel.urlData.observe(this) {
            // A null or empty URL cannot be loaded, so an error dialog is shown instead.
            if (!it.isNullOrEmpty()) {
                webView.loadUrl(it)
            } else {
                dialogHelper.showError("")
            }
        }

        viewModel.interceptUrlItemsData.observe(this){
            // Each update replaces the rule list, so rules from an earlier response do not linger.
            urlRules.clear()
            it?.let { urlRules.addAll(it) }
        }

        // A token arrives after requestLogin asked for one and is forwarded to the page call that
        // started native_login.
        viewModel.tokenData.observe(this){
            sendTokenResult(it)
        }
        // Whatever this call shows is closed by dismissDialogs in the error observer, in
        // setNavigationTitle or in onReceivedError.
        progress.showToastCode(null, 0)
        // The arguments come from create; a missing urlId becomes an empty id, while jumpParam may
        // stay null.
        val urlId = arguments?.getString("urlId")?:""
        val param = arguments?.getString("jumpParam")
        viewModel.id = urlId
        viewModel.requestInterceptUrl(param)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
        // The WebView is destroyed together with the view, because onCreateView builds a new one
        // each time.
        webView.destroy()
    }

    @JavascriptInterface
    fun weChatAuthorize(data : JSONObject, handler: CompletionHandler){
        val context = context!!
        viewModel.fromPage = data.optString("fromPage")
        viewModel.authCompletionHandler = handler
        WeChatAuthManager.login(context, viewModel)
    }

    @JavascriptInterface
    fun mobileRegisterAuthorize(data : JSONObject, handler: CompletionHandler){
        if(PhoneHolder.isPhoneNumValid()) {
            val context = context!!
            viewModel.startAuth(context, data, handler)
        } else {
            authData = data
            authHandler = handler
            RegisterLauncher.startRegisterForResult(this, 12)
        }
    }

    @JavascriptInterface
    fun socialShare(data : JSONObject,handler: CompletionHandler){
        val webShareHandler = ShareResultHandler(webView, data, handler)
        val context = webShareHandler.view.context?: return
        ShareHelper2.setCallback(webShareHandler as ShareCallback)
        // Only the two WeChat channel names pass through; any other value becomes an empty
        // channel.
        val channel = when(webShareHandler.requestData.optString("channel")){

            "WXSession"-> "WXSession"
            "WXTimeline"-> "WXTimeline"
            else -> ""
        }
        val helper = ShareHelper2.newShareDialog(context,channel)
        when(webShareHandler.requestData.optString("type")){
            "screen"->{
                // The bitmap matches the view's visible size; RGB_565 drops alpha and uses two
                // bytes per pixel.
                val bmp = Bitmap.createBitmap(webShareHandler.view.width,webShareHandler.view.height, Bitmap.Config.RGB_565)
                val canvas = Canvas(bmp)
                // Translating by minus the scroll offset puts the visible area at the bitmap
                // origin; with scrollY 1200 and height 1800, content rows 1200 to 3000 fill the
                // image.
                canvas.translate(-webShareHandler.view.scrollX.toFloat(),-webShareHandler.view.scrollY.toFloat())
                webShareHandler.view.draw(canvas)
                val title = webShareHandler.requestData.optString("title")
                val content = webShareHandler.requestData.optString("content")
                val url = webShareHandler.requestData.optString("")
                val params = Bundle().apply {
                    putString("TITLE",title)
                    putString("CONTENT",content)
                    // The bitmap is kept in BitmapCache, and only the int key returned by put
                    // travels in the Bundle.
                    putInt("IMAGE_HOLDER_ID", BitmapCache.put(bmp))
                    putString("",url)
                }
                helper.dispatch(params)
            }
            "image"->{
                val title = webShareHandler.requestData.optString("title")
                val content = webShareHandler.requestData.optString("content")
                val imageUrl = webShareHandler.requestData.optString("image")
                val url = webShareHandler.requestData.optString("")
                // Without an image URL, nothing is dispatched for this type.
                if(!imageUrl.isNullOrEmpty()) {
                    val params = Bundle().apply {
                        putString("TITLE", title)
                        putString("CONTENT", content)
                        putString("IMAGE_URL", imageUrl)
                        putString("", url)
                    }
                    helper.dispatch(params)
                }
            }
            else->{
                // Any other type, including a missing one, shares a link built from title,
                // content, url and image.
                helper.share(webShareHandler.requestData.optString("title"),
                        webShareHandler.requestData.optString("content"),
                        webShareHandler.requestData.optString("url"),
                        webShareHandler.requestData.optString("image"),
                        webShareHandler.requestData.optString(""))

            }
        }
    }

    @JavascriptInterface
    fun setNavigationTitle(data: JSONObject): String {
        progress.dismissDialogs()
        val title = data.optString("title")
        homeFlag = data.optInt("ishome", 0)
        val hidden = data.optInt("hidden", 0)
        listener.onTitleLinkError(hidden, title)

        return pairsToJson(
                "softname" to NoticeConfig.DEFAULT_VALUE,
                "softversion" to NoticeConfig.noticeTitle).toString()
    }

    @JavascriptInterface
    fun copyToPasteboard(data: JSONObject, handler: CompletionHandler) {
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        try {
            clipboard.setPrimaryClip(ClipData.newPlainText("", data.optString("content")))
            handler.complete(pairsToJson("errorCode" to 0).toString())
        } catch (e : Exception){
            handler.complete(pairsToJson("errorCode" to -1, "errorMessage" to e.message).toString())
        }
    }

    @JavascriptInterface
    fun native_login(jObj: JSONObject, handler: CompletionHandler) {
        Logger.d("ExtAuthWebViewFragment", "Login $jObj")
        loginHandler = handler

        tokenType = jObj.optString("tokenType")
        accountType = jObj.optString("accountType", "trade")
        if(accountType == "none") {
            requestLogin()
        } else if(accountType == ""){
            if (!PhoneHolder.isPhoneNumValid()) {
                RegisterLauncher.startRegisterForResult(this, 10)
            } else {
                requestLogin()
            }
        } else if(accountType == "trade") {
            if (!PhoneHolder.isPhoneNumValid()) {
                RegisterLauncher.startRegisterForResult(this, 10)
            } else if (TradeStatusManager.ensureLoggedInForFragment(this, LoginType.LOGIN_TYPE_COMMON)) {
                requestLogin()
            }
        }
    }

    @JavascriptInterface
    fun native_buy(jObj: JSONObject, handler: CompletionHandler) {
        Logger.d("ExtAuthWebViewFragment", jObj.toString())
        // Page script calls arrive on the bridge thread; LiveData and the dialogs need the UI thread.
        webView.post {
            val buyViewModel = BuyViewModel()
            buyViewModel.apply {
                errorMessage.observe(this@ExtAuthWebViewFragment) {
                    progress.dismissDialogs()
                    it?.let {
                            // Failures report errorCode -5 with the view model's message.
                            handler.complete(pairsToJson("errorCode" to -5, "errorMessage" to it).toString())
                    }
                }
                result.observe(this@ExtAuthWebViewFragment) {
                    progress.dismissDialogs()
                    it?.let {
                        handler.complete(it.jsonRet.toString())
                        // jumpNext is kept for later nativePageJump calls; a page in the result
                        // raises a confirm popup with id 2, which onOkClicked turns into a page
                        // open.
                        jumpData = it.jumpNext

                        pageInfo = it.page
                        pageInfo?.also { pageJump ->
                            progress.showConfirmCode(null, pageJump.msg, pageJump.confirmBtn,2)
                        }
                    }
                }
            }
            progress.showToastCode(null, 0)
            buyViewModel.requestBuy(jObj)
        }
    }

    @JavascriptInterface
    fun nativePageJump(jObj: JSONObject, handler: CompletionHandler) {
        val context = context?: return

        val jumpType = jObj.optString("jumpType")?:return
        // Direct jumps open jumpPage; any other jumpType is used as a key into the jumpData saved
        // by native_buy. Example: jumpType success with jumpData {"success":"p1"} opens p1, and
        // with no jumpData the page gets errorCode -1.
        val pageData = if (jumpType == "direct") {
            jObj.optString("jumpPage")
        } else {
            // A key missing from jumpData yields an empty string from optString rather than null,
            // so it still goes to InfoViewLauncher.
            jumpData?.optString(jumpType)
        }

        pageData?.let {
            val titleLink = TitleTextLink("", "", "", pageData)
            if (InfoViewLauncher.open(context, titleLink)) {
                // The current activity closes only after the new page opened and only when
                // closeCurrentPage is the string 1.
                if ("1" == jObj.optString("closeCurrentPage")) {
                    activity?.finish()
                }
                handler.complete(pairsToJson("errorCode" to 0).toString())
            } else {
                handler.complete(pairsToJson("errorCode" to -1, "errorMessage" to "").toString())
            }
        }?: run {
            return handler.complete(pairsToJson("errorCode" to -1, "errorMessage" to "").toString())
        }
    }

    @JavascriptInterface
    fun nativeViewClose(jObj: JSONObject) {
        // Finishes the host activity; the argument is not read.
        activity?.finish()
    }

    @JavascriptInterface
    fun nativeOpenPDF(jObj: JSONObject) {
        // Opens the URL through InfoViewLauncher under the given title; the script gets no result
        // back.
        val title = jObj.optString("title")
        val url = jObj.optString("url")
        val link = TitleTextLink().apply {
            type = ""
            this.title = title
            link = url
        }
        context?.also {
            InfoViewLauncher.open(it, link)
        }
    }

    @JavascriptInterface
    fun nativeTakePhoto(jObj: JSONObject, handler: CompletionHandler) {
        // If requestFragmentPermissionsAskOnce returns true, the camera opens now; otherwise the
        // permission outcome arrives in onActivityResult as code 21, and the photo itself arrives
        // as code 22.
        val context = context?: return
        takePhotoAction = OpenCameraAction(this, jObj, handler)
        var appName = context.packageManager.getApplicationLabel(context.applicationInfo).toString()
        val camera_rational = getString(R.string.infoviewCameraRationalPrompt)
        val camera_permission = getString(R.string.infoviewCameraSettingPrompt, appName)
        if(PermissionRequester.requestFragmentPermissionsAskOnce(this, 21, arrayOf(Manifest.permission.CAMERA), camera_rational, camera_permission, true)){
            takePhotoAction.openCamera()
        }
    }

    @JavascriptInterface
    fun nativeSelectAlbum(jObj: JSONObject, handler: CompletionHandler) {
        // Uses request code 23 for the storage permission and 24 for the picker result; both are
        // resumed through selectAlbumAction in onActivityResult.
        val context = context?: return
        selectAlbumAction = PickImageAction(this, jObj, handler)
        val appName = context.packageManager.getApplicationLabel(context.applicationInfo).toString()
        val ask = getString(R.string.infoviewAlbumRationalPrompt, appName)
        val forceSetting = getString(R.string.infoviewAlbumSettingPrompt, appName)
        if(PermissionRequester.requestFragmentPermissionsAskOnce(this, 23, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), ask, forceSetting, true)) {
            selectAlbumAction.openImagePicker()
        }
    }

    @JavascriptInterface
    fun nativeSaveImage(jObj: JSONObject, handler: CompletionHandler) {
        // Code 25 covers the storage permission; a refusal answers the page with errorCode -5 from
        // onActivityResult.
        val context = context?: return
        saveImageAction = SaveImageAction(context, jObj, handler)
        val appName = context.packageManager.getApplicationLabel(context.applicationInfo).toString()
        val ask = getString(R.string.infoviewAlbumRationalPrompt, appName)
        val forceSetting = getString(R.string.infoviewAlbumSettingPrompt, appName)
        if(PermissionRequester.requestFragmentPermissionsAskOnce(this, 25, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), ask, forceSetting, true)) {
            saveImageAction.save()
        }
    }

    @JavascriptInterface
    fun nativeDisplaySingleContract(jObj: JSONObject, handler: CompletionHandler) {
        // The whole request JSON becomes the link of the contract page, and contractHandler waits
        // for request code 26.
        contractHandler = handler
        val title = jObj.optString("title")
        val link = TitleTextLink().apply {
            type = ""
            this.title = title
            link = jObj.toString()
        }
        if(link.isValidType() && link.type!="" && link.type != "") {
            val intent = Intent(activity, TitleTextLinkActivity::class.java)
            intent.putExtra("TitleTextLink", link as Parcelable)
            intent.putExtra("jumpParam", null as String?)
            startActivityForResult(intent, 26)
        }
    }

    private fun requestLogin() {
        // Requests a login token for the common trade page URL, or an empty URL if there is none;
        // without a tokenType nothing is requested. The answer comes back through
        // viewModel.tokenData to sendTokenResult.
        val page = AccountManager.getLegacyPage(LoginType.LOGIN_TYPE_COMMON)
        val comUrl = page?.comUrl?:""
        tokenType?.let {
            viewModel.requestTrade(comUrl, it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Each code resumes the flow that started it using state parked in fields, so those fields
        // must already be set when the result arrives.
        when(requestCode) {
            // registration started from native_login
            10 -> {
                // A cancelled registration ends native_login with errorCode -6; a success repeats
                // native_login's accountType checks without the phone check.
                if(resultCode == Activity.RESULT_CANCELED) {
                    loginHandler?.complete(pairsToJson("errorCode" to -6, "errorMessage" to "").toString())
                } else {
                    if(accountType == "") {
                        requestLogin()
                    } else if(accountType == "trade" && TradeStatusManager.ensureLoggedInForFragment(this, LoginType.LOGIN_TYPE_COMMON)) {
                        requestLogin()
                    }
                }
            }
            11 -> {
                if(resultCode == Activity.RESULT_CANCELED) {
                    loginHandler?.complete(pairsToJson("errorCode" to -6, "errorMessage" to "").toString())
                } else {
                    requestLogin()
                }
            }
            // registration started from mobileRegisterAuthorize
            12 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val context = context!!
                    viewModel.startAuth(context, authData, authHandler)
                } else {
                    val errJson = JSONObject()
                    errJson.put("errorCode", -4)
                    errJson.put("errorMessage", "用户注册手机号失败")
                    authHandler.complete(errJson.toString())
                }
            }
            // contract page opened by nativeDisplaySingleContract
            26 -> {
                if(resultCode == Activity.RESULT_OK) {
                    // A result without an intent reports an empty contract id.
                    val contractId = if (intent != null) intent.getStringExtra("contractId") else ""
                    val jObj = pairsToJson("contractid" to contractId)
                    contractHandler?.complete(pairsToJson("errorCode" to 0, "data" to jObj).toString())
                } else {
                    contractHandler?.complete(pairsToJson("errorCode" to -6).toString())
                }
            }
            // camera permission
            21 -> {
                if(resultCode == Activity.RESULT_OK) {
                    takePhotoAction.openCamera()
                }
            }
            // camera result
            22 -> {
                if(resultCode == Activity.RESULT_OK) {
                    // The photo is read from RalvilixCameraPlusActivity.encodeStr and returned as
                    // data.result with errorCode 0.
                    val jRet2 = pairsToJson("errorCode" to 0, "data" to pairsToJson("result" to RalvilixCameraPlusActivity.encodeStr))
                    takePhotoAction.completionHandler.complete(jRet2.toString())
                }
            }
            // album permission
            23 -> {
                if(resultCode == Activity.RESULT_OK) {
                    selectAlbumAction.openImagePicker()
                }
            }
            // album picker result
            24 -> {
                if(intent==null) {
                    val jRet3 = pairsToJson("errorCode" to -6, "errorMessage" to "")
                    selectAlbumAction.completionHandler.complete(jRet3.toString())
                } else {
                    // A missing data URI answers errorCode -6, and the return then leaves
                    // onActivityResult entirely.
                    val imageUri: Uri = intent.data?:run {
                        val jRet3 = pairsToJson("errorCode" to -6, "errorMessage" to "")
                        selectAlbumAction.completionHandler.complete(jRet3.toString())
                        return
                    }
                    val imageFile = selectAlbumAction.uri2File(imageUri, intent.type)
                    val jRet3 = if(imageFile!=null && imageFile.exists()) {
                        // The chosen file is resized by CameraUtil and Base64-encoded with
                        // NO_WRAP, so the result string has no line breaks; a missing file or a
                        // null buffer gives errorCode -6.
                        val mBuffer = CameraUtil.resizePictureForBuf(imageFile.absolutePath, 800f,600f,70)
                        if (mBuffer != null) {
                            var picBase64Str = ""
                            picBase64Str += Base64.encodeToString(mBuffer, Base64.NO_WRAP)
                            val jObj = pairsToJson("result" to picBase64Str)
                            pairsToJson("errorCode" to 0, "data" to jObj)
                        } else {
                            pairsToJson("errorCode" to -6, "errorMessage" to "")
                        }
                    } else {
                        pairsToJson("errorCode" to -6, "errorMessage" to "")
                    }
                    selectAlbumAction.completionHandler.complete(jRet3.toString())
                }
            }
            // save image permission
            25 -> {
                if(resultCode == Activity.RESULT_OK) {
                    saveImageAction.save()
                } else {
                    val jRet = pairsToJson("errorCode" to -5, "errorMessage" to "")
                    saveImageAction.completionHandler.complete(jRet.toString())
                }
            }
        }
    }

    override fun onOkClicked(popupId : Int) {
        // Popup 1 closes the activity; popup 2 is the confirm raised by native_buy and opens its
        // page.
        when(popupId) {
            1 -> activity?.finish()
            2 -> pageInfo?.let { tryOpenPage(context!!, it.page) }
        }
    }

    override fun handleBackPressed(): Boolean {
        // On a home page (homeFlag 1), back is not consumed and the host handles it; elsewhere,
        // back walks WebView history until it is empty.
        if(homeFlag != 1) {
            if (webView.canGoBack()) {
                webView.goBack()
                return true
            }
        }
        return false
    }

    private fun handleUrlRule(url: String): Boolean {
        for (item in urlRules) {
            if (item.interUrl.isNotEmpty() && url.contains(item.interUrl)) {
                listener.onTitleLinkResult(item.isClosedSource, item.link!!)
                return true
            }
        }
        return false
    }

    inner class ErrorWebViewClient: WebViewHelper.ErrorLoggingWebViewClient() {
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            // Load errors close any progress popup and show the error description.
            progress.dismissDialogs()
            progress.showToastWithTitle(null, description, 1)
        }

        /**
         * Both overloads route to handleUrlRule; the WebResourceRequest overload is used from API
         * 24 on, and the string overload on older versions.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return handleUrlRule(url)
        }

        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return handleUrlRule(request.url.toString())
        }
    }

    private fun sendTokenResult(token: String?) {
        // A null token, or one of any length other than 78, is replaced by an empty string before
        // encryption.
        val mobilePassword = if(token != null && token.length == 78) token else ""
        val aesKey = AesEncryptor.encrypt(mobilePassword, context!!.applicationContext)

        val packageName = context!!.packageName
        // The marketing channel is looked up by the app's package name; a package absent from
        // channelMap reports ERRR.
        val bChannel: CharSequence? = channelMap[packageName] ?: "ERRR"
        val data = pairsToJson("token" to aesKey,
                "wssc_channel" to "ANDROID",
                "marketing_channel" to bChannel)
        loginHandler?.complete(
                pairsToJson("errorCode" to "0",
                        "data" to data).toString())
    }

    companion object {
        /**
         * The keys are package names.
         */
        private val channelMap = hashMapOf(
                Pair("", ""),
                Pair("cn.com.ralvilix.jl.debug", ""),
                Pair("com.sytenia.stock", ""),
                Pair("com.sytenia.stock.debug", ""))

        /**
         * Same as create without a jumpParam.
         */
        fun newInstance(id: String): Fragment {
            return create(id, null)
        }

        /**
         * urlId and jumpParam are read back in onViewCreated to request the intercept URL.
         */
        fun create(id: String, url: String?): Fragment {
            val fragment = ExtAuthWebViewFragment()
            val args = Bundle()
            args.putString("urlId", id)
            args.putString("jumpParam", url)
            fragment.arguments = args
            return fragment
        }
    }
}
