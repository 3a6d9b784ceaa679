/*
 * Bridges a WebView page to native Android features. Methods marked @JavascriptInterface are
 * called by page script; each either forwards the request to the IJavaScriptOperationListener or
 * handles it here (sharing, mail, dialogs, media picking, uploads). Answers go back to the page as
 * script strings from JavascriptCreater, run through loadUrl. The media flow depends on order:
 * openImagePicker or openMediaPicker first stores currentLimitCount and currentItemId.
 * onActivityResult later reads them, tags each picked file with them and with channelIdentify, and
 * starts uploads whose listeners report progress and results into the page.
 */
package com.garbelix.operations.base

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.garbelix.operations.OperationsSDK
import com.garbelix.operations.base.picker.PickerManager
import com.garbelix.operations.dialog.BottomSheetWebDialog
import com.garbelix.operations.migrate.utils.Base64
import com.garbelix.operations.migrate.utils.modules.ModulesManager
import com.garbelix.operations.service.CSServiceImpl
import com.garbelix.operations.service.upload.UploadFileManager
import com.garbelix.operations.service.upload.UploadStateTaskListener
import com.garbelix.operations.service.upload.UploadTask
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ
import com.garbelix.operations.utils.Constant
import com.garbelix.operations.utils.EmailUtils
import com.garbelix.operations.utils.LogUtils
import com.garbelix.operations.utils.ShareUtils
import com.garbelix.operations.utils.WebViewUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * isIntentModel is only handed to PickerManager. JavaScript interface calls arrive on the
 * WebView's bridge thread rather than the UI thread, so methods that touch views or the WebView
 * hop through runOnUiThread first.
 */
open class JavaScriptHandlerImpl(
    val activity: Activity,
    val webView: WebView,
    val operationListener: IJavaScriptOperationListener,
    val isIntentModel: Boolean
) : IJavaScriptHandler {

    /**
     * Assigned by the host. While it is null, openRepaymentDialog runs but does nothing.
     */
    var openRepaymentDialogListener: OnOpenRepaymentDialogListener? = null

    /**
     * Lets the host open its repayment dialog; the url may be null when the page passes none.
     */
    interface OnOpenRepaymentDialogListener {
        fun openRepaymentDialog(url: String?)
    }

    companion object {
        internal const val TAG = "JavaScriptHandlerImpl"
        private const val REQUEST_CODE_ASK_PERMISSIONS = 10002

        /**
         * Result codes handed to the page in payment callbacks. REPAYMENT_FAILED and
         * GATEWAY_FAILED are sent by onRepaymentFailed and onGatewayFailed; the public ones can be
         * used from outside the class as a resultCode.
         */
        const val QUERY_PRODUCTS_SUCCESS = 100101
        const val QUERY_PRODUCTS_FAILED = 100102
        const val HAS_PROCESSING_ORDER = 100103

        private const val REPAYMENT_FAILED = 100201
        const val TRANSACTION_PURCHASE_FAILED = 100202
        private const val GATEWAY_FAILED = 100203
        const val TRANSACTION_PURCHASE_CANCEL = 100204
    }

    /**
     * Set from the page through setChannelIdentify, where null is stored as empty. It is copied
     * onto every upload built in onActivityResult.
     */
    private var channelIdentify: String = ""

    /**
     * Maximum number of items for the next pick. Each picker call overwrites it, and a requested
     * value of 0 falls back to 9.
     */
    open var currentLimitCount = 9
    /**
     * Item the most recent picker call was for. onActivityResult reads the current value when the
     * result arrives, so a second picker call before then moves the result to the newer item.
     */
    open var currentItemId: String = ""

    open var pickerManager = PickerManager(isIntentModel, activity)

    override fun methodName(): String {
        return "gpc"
    }

    override fun handler() {
    }

    override fun stub() {
    }

    /**
     * Only logs and notifies the listener; the WebView itself is left untouched here.
     */
    @JavascriptInterface
    open fun closeView() {
        LogUtils.i(TAG, "closeView")
        operationListener.onCloseView()
    }

    /**
     * Same as turnTo(type, 0).
     */
    @JavascriptInterface
    open fun turnTo(type: String) {
        turnTo(type, 0)
    }

    @JavascriptInterface
    open fun turnTo(type: String, mode: Int) {
        LogUtils.i(TAG, "turnTo:$type, mode:$mode")
        operationListener.onTurnTo(type, mode)
    }

    /**
     * Flow: check the proxy, fetch a web SSO token, ask CSServiceImpl for a forward URL, then open
     * it in an in-app sheet. The progress reported to the listener steps through 10, 30 and back
     * to 0.
     */
    @JavascriptInterface
    open fun turnCustomService() {
        LogUtils.i(TAG, "turnCustomService")
        val compatProxy = CompatProxyManager.sharedInstance().proxy
        // Returns before any progress is reported, so the host's progress state is left unchanged.
        if (compatProxy == null) {
            LogUtils.e(TAG, "proxy is null")
            return
        }

        operationListener.onProgress(10)

        compatProxy.getSSOTokenForWeb { resultSSOToken, ssoToken ->
            operationListener.onProgress(30)
            // isEmpty treats both null and "" as a missing token. That path falls back to
            // turnTo("TSH", 1) and clears progress.
            if (TextUtils.isEmpty(ssoToken)) {
                LogUtils.e(TAG, "get web sso token error.$resultSSOToken")
                turnTo("TSH", 1)
                operationListener.onProgress(0)
                return@getSSOTokenForWeb
            }

            LogUtils.d(TAG, "CSService gotoForward")
            val service = CSServiceImpl()
            // The token is sent together with the proxy's gameId. The answer arrives later in
            // onResult.
            service.gotoForward(compatProxy.gameId, ssoToken, object : HttpCallback {
                override fun onResult(code: Int, result: JSONObject?) {
                    // Progress is cleared before branching, so it resets on success and on failure
                    // alike.
                    operationListener.onProgress(0)
                    if (code == 0) {
                        // A null result opens nothing. A result without forward_url gives
                        // optString's empty string, which is still passed to openWebInApp.
                        val url = result?.optString("forward_url")
                        url?.let {
                            openWebInApp(it)
                        }
                    } else {
                        turnTo("TSH", 0)
                    }
                }
            })
        }
    }

    /**
     * extra is only logged; the share uses title, content and imageURL.
     */
    @JavascriptInterface
    open fun share(title: String?, content: String?, imageURL: String?, extra: String?) {
        LogUtils.i(TAG, "share(Javascript) title:$title, content:$content, imageURL:$imageURL, extra:$extra")
        ShareUtils.share(activity, title, content, imageURL)
    }

    @JavascriptInterface
    open fun sendMail(title: String?, to: String?, content: String?, extra: String?) {
        LogUtils.i(TAG, "sendMail(Javascript) title:$title, content:$content, to:$to, extra:$extra")
        EmailUtils.sendEmailWithAllApps(activity, title, to, content)
    }

    /**
     * Called from page script and from turnCustomService's callback. The dialog is created on the
     * UI thread, as Android views require.
     */
    @JavascriptInterface
    open fun openWebInApp(url: String?) {
        LogUtils.i(TAG, "openWebInApp web(Javascript) url:$url")
        activity.runOnUiThread {
            val dialog = BottomSheetWebDialog(activity)
            dialog.loadUrl(url)
            dialog.show()
        }
    }

    /**
     * Unlike openWebInApp, no UI-thread hop is made before calling WebViewUtils.
     */
    @JavascriptInterface
    open fun openNativeWeb(url: String?) {
        LogUtils.i(TAG, "openNativeWeb web(Javascript) url:$url")
        WebViewUtils.showURL(activity, url)
    }

    /**
     * Forwards to the host's listener on the UI thread; nothing happens if no listener is set.
     */
    @JavascriptInterface
    open fun openRepaymentDialog(url: String? = null) {
        LogUtils.i(TAG, "openRepaymentDialog:")
        runOnUiThread {
            openRepaymentDialogListener?.openRepaymentDialog(url)
        }
    }

    /**
     * Opens the ticket panel with type "repayment". Kotlin's toString on a null url gives the text
     * "null", so the panel always receives a url entry.
     */
    @JavascriptInterface
    open fun openTSHSingleTask(url: String?) {
        LogUtils.i(TAG, "openTSHSingleTask:$url")

        runOnUiThread {
            val params = mutableMapOf<String, String>()
            params["type"] = "repayment"
            params["url"] = url.toString()

            OperationsSDK.sharedInstance().ticketService().showPanel(activity, params)
        }
    }

    @JavascriptInterface
    open fun setTitle(title: String?) {
        LogUtils.d(TAG, "setTitle(Javascript) Title:$title")
        operationListener.onSetTitle(title)
    }

    /**
     * Null or empty input is ignored. Exactly "true" hides the home page; any other text, for
     * example "TRUE" or "1", passes false.
     */
    @JavascriptInterface
    open fun setHomePageHidden(hidden: String?) {
        LogUtils.i(TAG, "setHomePageHidden:$hidden")
        runOnUiThread {
            try {
                if (TextUtils.isEmpty(hidden)) return@runOnUiThread
                operationListener.onSetHomePageHidden("true" == hidden)
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
            }
        }
    }

    @JavascriptInterface
    open fun setNavBarBackGround(color: String?) {
        LogUtils.i(TAG, "setNavBarBackGround:$color")
        runOnUiThread {
            operationListener.onSetNavBarBackGround(color)
        }
    }

    @JavascriptInterface
    open fun setRippleColor(color: String?) {
        LogUtils.i(TAG, "setRippleColor:$color")
        runOnUiThread {
            operationListener.onSetRippleColor(color)
        }
    }

    /**
     * Unlike the colour setters, the listener is called directly on the bridge thread.
     */
    @JavascriptInterface
    open fun setNavBarCloseButton(show: Boolean) {
        LogUtils.i(TAG, "setNavBarCloseButton:$show")
        operationListener.setNavBarCloseButton(show)
    }

    /**
     * Only starts the query. The products reach the page later, when the host calls one of the
     * onQueried overloads.
     */
    @JavascriptInterface
    open fun loadPayItems() {
        operationListener.onQueryProducts()
    }

    /**
     * Reads the listener's answer on the UI thread, then replies to the page at once through a
     * script callback.
     */
    @JavascriptInterface
    open fun supportTSHSingleTask() {
        LogUtils.i(TAG, "supportTSHSingleTask:")
        runOnUiThread {
            val support =
                operationListener.supportTSHTask()

            val js =
                JavascriptCreater.Repayment.supportTSHSingleTaskCallback(support)
            loadUrl(js)
        }
    }

    /**
     * Nothing is returned to the page here. productId and num are passed on as strings.
     */
    @JavascriptInterface
    open fun buyItem(productId: String, num: String) {
        operationListener.onRepay(productId, num)
    }


    /**
     * Example: maximumOfImage 0 becomes 9, while 3 stays 3; other values pass through unchanged.
     * The stored count and item id are reused by onActivityResult.
     */
    @JavascriptInterface
    open fun openMediaPicker(maximumOfImage: Int, itemId: String, configuration: String) {
        LogUtils.i(TAG, "openMediaPicker")
        LogUtils.d(TAG, "maximumOfImage:$maximumOfImage")
        LogUtils.d(TAG, "itemId:$itemId")
        LogUtils.d(TAG, "configuration:$configuration")

        currentLimitCount = maximumOfImage
        if (currentLimitCount == 0) {
            currentLimitCount = 9
        }
        currentItemId = itemId

        pickerManager.pickupMedia(currentLimitCount, currentItemId, configuration)
    }

    /**
     * Same setup as openMediaPicker, but calls pickupImage with an empty configuration.
     */
    @JavascriptInterface
    open fun openImagePicker(maximumOfImage: Int, itemId: String) {
        LogUtils.d(TAG, "openImagePicker")
        LogUtils.d(TAG, "maximumOfImage:$maximumOfImage")
        LogUtils.d(TAG, "currentItemId:$itemId")

        currentLimitCount = maximumOfImage
        if (currentLimitCount == 0) {
            currentLimitCount = 9
        }
        currentItemId = itemId
        pickerManager.pickupImage(currentLimitCount, currentItemId, "")
    }

    /**
     * pickerManager decides whether the result belongs to it. A null pick result or null
     * photoModels ends the call without touching the page.
     */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val pickResult = pickerManager.onActivityResult(requestCode, resultCode, data)

        pickResult?.let { result ->
            result.photoModels?.let { models ->

                val applyType = result.type
                // A type of exactly "image" selects the image script builder; every other type,
                // including null, uses the media one.
                val uploadJs = if ("image" == applyType) {
                    createUploadImgJavascript()
                } else {
                    createUploadMediaJavascript()
                }

                val photosIterator = models.iterator()
                val listeners = ArrayList<UploadStateTaskListener>()
                val fileBeans = ArrayList<UploadFileInfoJ>()
                while (photosIterator.hasNext()) {
                    val model = photosIterator.next()
                    val fileBean = UploadFileInfoJ(model)
                    fileBean.moduleName = operationListener.getModuleName()
                    fileBean.channelIdentify = channelIdentify
                    fileBean.itemId = currentItemId
                    // Masking with Integer.MAX_VALUE clears the sign bit, so the number is never
                    // negative. Example: hashCode -5 gives 2147483643, and with name "a.jpg" the
                    // id becomes "2147483643a.jpg".
                    val uploadId = fileBean.hashCode() and Integer.MAX_VALUE
                    fileBean.uploadId = uploadId.toString() + model.name
                    fileBeans.add(fileBean)
                    // listeners and fileBeans grow in step, so both lists keep the same size and
                    // order.
                    listeners.add(createUploadStateTaskListener(uploadJs))
                }
                // Joined ids are sent to the page so it can match later progress and result
                // callbacks to its placeholders.
                val uploadIds = prepardUpload(fileBeans)

                // The page is told the item, the file count and the ids before any upload starts.
                var js: String = uploadJs.checkLimitNum(currentItemId, fileBeans.size, uploadIds)
                loadUrl(js)

                // Only the "LiveChat" module gets the extra prepare call, also made before uploads
                // begin.
                if ("LiveChat" == operationListener.getModuleName()) {
                    js = uploadJs.prepare(currentItemId, uploadIds)
                    loadUrl(js)
                }
                // Uploads start last, so every listener callback reaches a page that already knows
                // the ids.
                UploadFileManager.sharedInstance().uploadFile(activity, fileBeans, listeners)
            }
        }
    }

    /**
     * Joins upload ids with commas and no spaces. Example: ids "1a" and "2b" give "1a,2b"; an
     * empty list returns null.
     */
    open fun prepardUpload(fileBeans: ArrayList<UploadFileInfoJ>): String? {
        var uploadIds: String? = null
        for (info: UploadFileInfoJ in fileBeans) {
            if (uploadIds != null) {
                uploadIds += "," + info.uploadId
                continue
            }
            uploadIds = info.uploadId.toString()
        }
        return uploadIds
    }

    /**
     * cancel single upload
     */
    @JavascriptInterface
    open fun deleteImage(itemId: String, taskId: String) {
        // itemId is not used; only taskId selects the upload to cancel.
        LogUtils.i(TAG, "deleteImage")
        UploadFileManager.sharedInstance() .cancel(taskId)
    }

    /**
     * cancel one or more upload, seperated by comma,
     */
    @JavascriptInterface
    open fun cancelImageUpload(itemId: String, taskIds: String) {
        // Splitting "a,,b" yields an empty id between the commas, which is also passed to cancel.
        // The try covers the whole loop, so an exception stops the remaining ids.
        LogUtils.i(TAG, "cancelImageUpload itemID:$itemId taskIds:$taskIds")
        try {
            val ids: Array<String> = taskIds.split(",").toTypedArray()
            for (taskId: String in ids) {
                UploadFileManager.sharedInstance() .cancel(taskId)
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, e.message, e)
        }
    }

    /**
     * open image with native image viewer
     */
    @JavascriptInterface
    open fun openImageViewer(itemId: String, taskId: String, url: String) {
        // itemId and url are not used. The viewer opens only while UploadFileManager still has a
        // path for taskId; otherwise nothing is shown.
        val list: ArrayList<String> = ArrayList()
        val resIdList: ArrayList<Long> = ArrayList()

        val path: String? = UploadFileManager.sharedInstance().getUploadingFile(taskId)
        val resId: Long = UploadFileManager.sharedInstance().getUploadingFileId(taskId)
        if (!TextUtils.isEmpty(path)) {
            list.add(path!!)
            resIdList.add(resId)
            ImageViewer.show(activity, list, resIdList)
        }
    }

    /**
     * set channelIdentify
     */
    @JavascriptInterface
    open fun setChannelIdentify(id: String?) {
        // null is stored as "", so getChannelIdentify never returns null.
        LogUtils.i(TAG, "setChannelIdentify(Javascript) id:$id")
        channelIdentify = id ?: ""
    }

    open fun getChannelIdentify(): String {
        return channelIdentify
    }

    /**
     * Open so subclasses can supply their own script builder for image uploads.
     */
    open fun createUploadImgJavascript(): JavascriptCreater.UploadJavascript {
        return JavascriptCreater.UploadImg()
    }

    open fun createUploadMediaJavascript(): JavascriptCreater.UploadJavascript {
        return JavascriptCreater.UploadMedia()
    }

    /**
     * One listener is made per file. Every callback builds its script on the UI thread, because
     * loadUrl drives the WebView, which must be used from that thread.
     */
    open fun createUploadStateTaskListener(uploadJs: JavascriptCreater.UploadJavascript): UploadStateTaskListener {
        return object : UploadStateTaskListener {
            override fun onStart(uploadTask: UploadTask, progress: Float) {
                runOnUiThread {
                    LogUtils.d(TAG, "onStart uploadTask.currentItemId:" + uploadTask.itemId())
                    LogUtils.d(TAG, "onStart uploadTask.tid:" + uploadTask.id())
                    LogUtils.d(TAG, "onStart uploadTask.progress:" + uploadTask.progress())
                    // Always reports 0 to the page, whatever progress was passed in.
                    val js = uploadJs.showLoading(uploadTask.itemId(), uploadTask.id(), 0f)
                    loadUrl(js)
                }
            }

            override fun onProgress(uploadTask: UploadTask, progress: Float) {
                // The parameter is shadowed by the task's own progress, which is capped at 90. For
                // example, 97.5 is sent as 90; the finished state comes only from showResult.
                var progress = uploadTask.progress()
                if (progress > 90.0f) {
                    progress = 90.0f
                }
                runOnUiThread {
                    LogUtils.d(TAG, "onProgress uploadTask.currentItemId:" + uploadTask.itemId())
                    LogUtils.d(TAG, "onProgress uploadTask.tid:" + uploadTask.id())
                    LogUtils.d(TAG, "onProgress uploadTask.progress:$progress")
                    val js = uploadJs.showLoading(uploadTask.itemId(), uploadTask.id(), progress)
                    loadUrl(js)
                }
            }

            /**
             * The result parameter is ignored; the page receives uploadTask.result().
             */
            override fun onFinished(uploadTask: UploadTask, result: String) {
                runOnUiThread {
                    val js = uploadJs.showResult(uploadTask.result(), uploadTask.itemId(), uploadTask.id())
                    loadUrl(js)
                    LogUtils.i(TAG, "onFinished taskState.result:" + uploadTask.result())
                    LogUtils.d(TAG, "onFinished taskState.currentItemId:" + uploadTask.id())
                }
            }

            override fun onFileException(uploadTask: UploadTask, exCode: String) {
                runOnUiThread {
                    // Builds a result JSON with exCode as the code and the matching Constant.Error
                    // text as msg. The data fields hold empty or zero values, so the page gets the
                    // same shape as a normal result.
                    val msg: String? = Constant.Error.getKey(exCode)
                    val result = "{\"code\":$exCode,\"msg\":\"$msg\",\"data\":{\"url\":\"\",\"aid\":0,\"item_id\":\"\"}}"
                    val js = uploadJs.showResult(result, uploadTask.itemId(), uploadTask.id())
                    loadUrl(js)
                }
            }

            override fun onFailure(uploadTask: UploadTask, throwable: Exception) {
                runOnUiThread {
                    // A failure is reported with code 0, an empty msg and the same empty data
                    // shape.
                    val result = "{\"code\":0,\"msg\":\"\",\"data\":{\"url\":\"\",\"aid\":0,\"item_id\":\"\"}}"
                    val js = uploadJs.showResult(result, uploadTask.itemId(), uploadTask.id())
                    loadUrl(js)
                    LogUtils.i(TAG, "onFailure task.id=" + uploadTask.id() + "," + throwable.message)
                }
            }
        }
    }

    /**
     * imageURL arrives Base64-encoded and is decoded as UTF-8. Any exception, including a decode
     * error, is answered through shareImageURLCallback with error code 1. Both paths reply under
     * the same taskId.
     */
    @JavascriptInterface
    open fun shareImageURL(title: String, imageURL: String, taskId: String) {
        runOnUiThread {
            try {
                LogUtils.d(TAG,"title:$title taskId:$taskId")
                LogUtils.d(TAG,"shareImage:$imageURL")

                val bytes = Base64.decode(imageURL)
                val decodeURL = String(bytes, Charsets.UTF_8)

                LogUtils.d(TAG,"shareImage decode url:$decodeURL")

                ModulesManager.shareModule().shareImage(title, decodeURL, object : HttpCallback {
                    override fun onResult(code: Int, result: JSONObject?) {
                        LogUtils.i(TAG, "share:code:$code result:$result")
                        // Adds the HTTP code into the result object before it is sent to the page.
                        result?.put("code", code)

                        shareImageURLCallback(taskId, result.toString())
                    }
                })
            } catch (e : Exception ) {
                LogUtils.e(TAG, e.message)

                val result = "{\"data\":{},\"error\":{\"code\":1,\"message\":\"${e.message}\"}}"

                LogUtils.d(TAG, "share failed:$result")

                shareImageURLCallback(taskId, result)
            }
        }
    }

    @JavascriptInterface
    open fun clearHistory() {
        LogUtils.i(TAG,"clearHistory:")
        // Posted to the WebView because clearHistory must run on its thread.
        webView.post {
            webView.clearHistory()
        }
    }

    /**
     * Activity.runOnUiThread runs the block at once when already on the UI thread; otherwise it
     * queues it.
     */
    open fun runOnUiThread(runnable: () -> Unit) {
        activity.runOnUiThread(java.lang.Runnable(runnable))
    }

    /**
     * Passes the keyboard height to the page.
     */
    open fun onKeyboardVisible(isVisible: Boolean, height: Int) {
        LogUtils.d(TAG,"onKeyboardVisible:$isVisible, $height")
        runOnUiThread {
            val js = JavascriptCreater.Keyboard.displayHeight(height)
            loadUrl(js)
        }
    }

    /**
     * Runs loadUrl on the calling thread. This and the similar helpers below (showTSHSingleTask
     * through scrollToTop) make no UI-thread hop, so callers must already be on the UI thread.
     */
    open fun shareImageURLCallback(taskId: String, result: String) {
        val js = JavascriptCreater.shareImageURLCallback(taskId, result)
        loadUrl(js)
    }

    open fun showTSHSingleTask(url: String? = "") {
        val js = JavascriptCreater.Repayment.showTSHSingleTaskCallback(url)
        loadUrl(js)
    }

    open fun onTSHSingleTaskResumeCallback(success: Boolean) {
        val js = JavascriptCreater.Repayment.onTSHSingleTaskResumeCallback(success)
        loadUrl(js)
    }

    open fun onClose() {
        val js = JavascriptCreater.onClose()
        loadUrl(js)
    }

    open fun clearChatList() {
        val js = JavascriptCreater.chatListClear()
        loadUrl(js)
    }

    open fun goBack() {
        val js = JavascriptCreater.localHistoryGoBack()
        loadUrl(js)
    }

    open fun scrollToTop() {
        val js = JavascriptCreater.webViewScrollToTop()
        loadUrl(js)
    }

    /**
     * Forwarded so the picker can continue a pick that was waiting on a permission.
     */
    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        pickerManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * API 19 and up uses evaluateJavascript with no result callback. Older versions pass the same
     * string to WebView.loadUrl.
     */
    open fun loadUrl(js: String) {
        LogUtils.d(TAG, "load url:$js")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(js, null)
        } else {
            webView.loadUrl(js)
        }
    }

    /**
     * Variant that also passes detailErrorCode to the page's pay items callback.
     */
    open fun onQueried(resultCode: Int, productArray: JSONArray, detailErrorCode: Int) {
        runOnUiThread {
            LogUtils.i(TAG, "resultCode:$resultCode--productArray:$productArray")
            var js = JavascriptCreater.Repayment.payItemsLoadCallback(
                resultCode,
                productArray,
                detailErrorCode
            )
            loadUrl(js)
        }
    }

    open fun onQueried(resultCode: Int, productArray: JSONArray) {
        runOnUiThread {
            LogUtils.i(TAG, "resultCode:$resultCode--productArray:$productArray")
            var js = JavascriptCreater.Repayment.payItemsLoadCallback(
                resultCode,
                productArray
            )
            loadUrl(js)
        }
    }

    open fun onTransactionPurchaseFinished() {
        LogUtils.i(TAG, "onTransactionPurchaseFinished")
        runOnUiThread {
            val js = JavascriptCreater.Repayment.paySuccessCallback()
            loadUrl(js)
        }
    }

    /**
     * Always sends code 100201 with the fixed message "Repayment Failed".
     */
    open fun onRepaymentFailed() {
        LogUtils.i(TAG, "onRepaymentFailed:$REPAYMENT_FAILED")
        runOnUiThread {
            val js = JavascriptCreater.Repayment.payFailedCallback(
                REPAYMENT_FAILED,
                "Repayment Failed"
            )
            loadUrl(js)
        }
    }

    /**
     * Same as onRepaymentFailed() plus a detail code for the page.
     */
    open fun onRepaymentFailed(detailErrorCode: Int) {
        LogUtils.i(TAG, "onRepaymentFailed:$REPAYMENT_FAILED")
        runOnUiThread {
            val js = JavascriptCreater.Repayment.payFailedCallback(
                REPAYMENT_FAILED,
                "Repayment Failed",
                detailErrorCode
            )
            loadUrl(js)
        }
    }

    /**
     * Always sends GATEWAY_FAILED with the message "GatewayFailed".
     */
    open fun onGatewayFailed() {
        LogUtils.i(TAG, "onGatewayFailed:$GATEWAY_FAILED")
        runOnUiThread {
            val js = JavascriptCreater.Repayment.payFailedCallback(
                GATEWAY_FAILED,
                "GatewayFailed"
            )
            loadUrl(js)
        }
    }

    open fun onGatewayFailed(detailErrorCode: Int) {
        LogUtils.i(TAG, "onGatewayFailed:$GATEWAY_FAILED")
        runOnUiThread {
            val js = JavascriptCreater.Repayment.payFailedCallback(
                GATEWAY_FAILED,
                "GatewayFailed",
                detailErrorCode
            )
            loadUrl(js)
        }
    }

    /**
     * Unlike the repayment and gateway variants, the code comes from the caller, for instance
     * TRANSACTION_PURCHASE_FAILED or TRANSACTION_PURCHASE_CANCEL.
     */
    open fun onTransactionPurchaseFailed(resultCode: Int, detailErrorCode: Int) {
        LogUtils.d(TAG, "onTransactionPurchaseFailed:$resultCode")
        runOnUiThread {
            val js = JavascriptCreater.Repayment.payFailedCallback(
                resultCode,
                "Transaction Purchase Failed",
                detailErrorCode
            )
            loadUrl(js)
        }
    }

    open fun onTransactionPurchaseFailed(resultCode: Int) {
        LogUtils.d(TAG, "onTransactionPurchaseFailed:$resultCode")
        runOnUiThread {
            val js = JavascriptCreater.Repayment.payFailedCallback(
                resultCode,
                "Transaction Purchase Failed"
            )
            loadUrl(js)
        }
    }

    /**
     * Empty hooks here; subclasses may override them.
     */
    open fun onTransactionPurchasePurchasing() {
    }

    open fun onTransactionPurchasePurchased() {
    }
}
