package com.garbelix.operations.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.garbelix.operations.base.picker.PhotoModel;
import com.garbelix.operations.dialog.BottomSheetWebDialog;
import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import server.OperationsServer;

@RunWith(RobolectricTestRunner.class)
public class JavaScriptHandlerImplTest {
    /** The page's WebView; it keeps every script the handler evaluates. */
    static class PageView extends WebView {
        final List<String> scripts = Collections.synchronizedList(new ArrayList<>());

        PageView(Activity activity) {
            super(activity);
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
            scripts.add(script);
            super.evaluateJavascript(script, resultCallback);
        }
    }

    /** The hosting screen's listener: it records each call. */
    static class Recorder implements IJavaScriptOperationListener {
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        String moduleName = "Ticket";

        public void onCloseView() { calls.add("close"); }
        public void onTurnTo(String type, int mode) { calls.add("turnTo " + type + " " + mode); }
        public void onProgress(int progress) { calls.add("progress " + progress); }
        public void onSetTitle(String title) { calls.add("title " + title); }
        public void onSetHomePageHidden(boolean hidden) { calls.add("hidden " + hidden); }
        public void onSetNavBarBackGround(String color) { calls.add("navBar " + color); }
        public void onSetRippleColor(String color) { calls.add("ripple " + color); }
        public void setNavBarCloseButton(boolean show) { calls.add("closeButton " + show); }
        public void onQueryProducts() { calls.add("query"); }
        public boolean supportTSHTask() { return true; }
        public void onRepay(String productId, String num) { calls.add("repay " + productId + " " + num); }
        public String getModuleName() { return moduleName; }
    }

    private OperationsServer server;
    private Activity activity;
    private PageView webView;
    private Recorder listener;
    private JavaScriptHandlerImpl handler;

    @Before
    public void setUp() throws Exception {
        server = new OperationsServer(0);
        Configuration configuration = new Configuration();
        configuration.setFamilyConfTxt("[family]\ngeneral_domain = \"" + server.baseUrl()
                + "\"\nweb_domain = \"" + server.baseUrl() + "\"\n[apis]\n");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ModulesManager.init(activity.getApplicationContext(), configuration);
        webView = new PageView(activity);
        activity.setContentView(webView);
        listener = new Recorder();
        handler = new JavaScriptHandlerImpl(activity, webView, listener, false);
        webView.addJavascriptInterface(handler, handler.methodName());
    }

    @After
    public void tearDown() {
        server.stop();
        CompatProxyManager.sharedInstance().setProxy(null);
    }

    /** Runs the main looper until a condition holds, for background work that posts to it. */
    private static void await(Predicate<Void> condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.test(null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.test(null));
    }

    private String lastUrl() {
        BottomSheetWebDialog dialog = (BottomSheetWebDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return shadowOf((WebView) dialog.view).getLastLoadedUrl();
    }

    @Test
    public void pageCallsReachTheListener() {
        List<String> opened = new ArrayList<>();
        handler.setOpenRepaymentDialogListener(opened::add);
        handler.closeView();
        handler.turnTo("Home");
        handler.turnTo("TSH", 2);
        handler.setTitle("Help");
        handler.setHomePageHidden("true");
        handler.setHomePageHidden("");
        handler.setNavBarBackGround("#112233");
        handler.setRippleColor("#445566");
        handler.setNavBarCloseButton(true);
        handler.loadPayItems();
        handler.buyItem("gem", "2");
        handler.openRepaymentDialog("https://web.example.com/repay");
        assertEquals(Arrays.asList("close", "turnTo Home 0", "turnTo TSH 2", "title Help", "hidden true",
                "navBar #112233", "ripple #445566", "closeButton true", "query", "repay gem 2"), listener.calls);
        assertEquals(Arrays.asList("https://web.example.com/repay"), opened);
        handler.clearHistory();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).wasClearHistoryCalled());
    }

    private void proxyWithToken(String token) {
        CompatProxyManager.sharedInstance().setProxy(new ICompatProxy() {
            public String getUserId() { return "u1"; }
            public String getGameId() { return "g1"; }
            public void getSSOTokenForWeb(SSOTokenCallback callback) { callback.onResult(0, token); }
        });
    }

    @Test
    public void customServiceOpensTheServersForwardUrl() throws Exception {
        handler.turnCustomService();
        assertEquals(Collections.emptyList(), listener.calls);

        proxyWithToken("");
        handler.turnCustomService();
        assertEquals(Arrays.asList("progress 10", "progress 30", "turnTo TSH 1", "progress 0"), listener.calls);

        proxyWithToken("token");
        handler.turnCustomService();
        await(v -> listener.calls.size() == 7);
        assertEquals(server.baseUrl() + "/cs/page?game_id=g1", lastUrl());

        server.stop();
        handler.turnCustomService();
        await(v -> listener.calls.size() == 11);
        assertEquals("turnTo TSH 0", listener.calls.get(10));
    }

    @Test
    public void shareMailBrowserAndPanels() {
        handler.share("Title", "Look", "https://img.example.com/a.png", "");
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Look\nhttps://img.example.com/a.png", share.getStringExtra(Intent.EXTRA_TEXT));
        handler.sendMail("Hi", "cs@example.com", "Body", "");
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:cs@example.com", mail.getDataString());
        handler.openNativeWeb("https://web.example.com/");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        handler.openNativeWeb("");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        handler.openWebInApp("https://web.example.com/in-app");
        assertEquals("https://web.example.com/in-app", lastUrl());
        handler.openTSHSingleTask("https://web.example.com/ticket");
        assertEquals("https://web.example.com/ticket", lastUrl());
        handler.supportTSHSingleTask();
        assertEquals(JavascriptCreater.Repayment.supportTSHSingleTaskCallback(true), webView.scripts.get(0));
    }

    @Test
    public void nativeCallsPutTheirScriptIntoThePage() {
        JSONArray items = new JSONArray().put("gem");
        handler.onQueried(0, items, 5);
        handler.onQueried(0, items);
        handler.onTransactionPurchaseFinished();
        handler.onRepaymentFailed();
        handler.onGatewayFailed();
        handler.onTransactionPurchaseFailed(100202);
        handler.onKeyboardVisible(true, 300);
        handler.goBack();
        handler.scrollToTop();
        handler.onClose();
        handler.clearChatList();
        handler.showTSHSingleTask("done");
        handler.onTSHSingleTaskResumeCallback(true);
        assertEquals(Arrays.asList(
                JavascriptCreater.Repayment.payItemsLoadCallback(0, items, 5),
                JavascriptCreater.Repayment.payItemsLoadCallback(0, items),
                JavascriptCreater.Repayment.paySuccessCallback(),
                JavascriptCreater.Repayment.payFailedCallback(100201, "Repayment Failed"),
                JavascriptCreater.Repayment.payFailedCallback(100203, "GatewayFailed"),
                JavascriptCreater.Repayment.payFailedCallback(100202, "Transaction Purchase Failed"),
                JavascriptCreater.Keyboard.displayHeight(300),
                JavascriptCreater.localHistoryGoBack(),
                JavascriptCreater.webViewScrollToTop(),
                JavascriptCreater.onClose(),
                JavascriptCreater.chatListClear(),
                JavascriptCreater.Repayment.showTSHSingleTaskCallback("done"),
                JavascriptCreater.Repayment.onTSHSingleTaskResumeCallback(true)), webView.scripts);
    }

    private Intent picked(String type, int size, String... names) throws Exception {
        ArrayList<PhotoModel> photos = new ArrayList<>();
        for (String name : names) {
            File file = new File(activity.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[size]);
            }
            photos.add(new PhotoModel(name, file.getPath()));
        }
        return new Intent().putExtra("TYPE", type).putExtra("photos", photos).putExtra("item_id", "item-1");
    }

    private long scripts(String start) {
        return webView.scripts.stream().filter(s -> s.startsWith(start)).count();
    }

    @Test
    public void pickedImagesUploadAndShowTheirResult() throws Exception {
        handler.openImagePicker(2, "item-1");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).clearNextStartedActivities();
        handler.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;

        handler.onActivityResult(requestCode, Activity.RESULT_OK, picked("0", 100, "a.png", "b.png"));
        assertTrue(webView.scripts.get(0).startsWith("javascript:UploadImg.checkLimitNum('item-1', 2, '"));
        await(v -> scripts("javascript:UploadImg.showResult({") == 2);
        assertTrue(scripts("javascript:UploadImg.showLoading(") >= 2);
        String result = webView.scripts.get(webView.scripts.size() - 1);
        String taskId = result.split("'")[1];
        assertTrue(result.contains("\"aid\":"));

        handler.openImageViewer("item-1", taskId, "");
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        ((android.view.ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertFalse(viewer.isShowing());
    }

    @Test
    public void liveChatMediaIsPreparedAndCancelled() throws Exception {
        listener.moduleName = "LiveChat";
        shadowOf(activity).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        handler.openMediaPicker(0, "item-1", "");
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        handler.onActivityResult(requestCode, Activity.RESULT_OK, picked("1", 4 << 20, "c.mp4", "d.mp4"));
        String prepare = webView.scripts.get(1);
        assertEquals("javascript:UploadMedia.checkLimitNum('item-1', 2)", webView.scripts.get(0));
        assertTrue(prepare.startsWith("javascript:UploadMedia.prepare('"));
        String ids = prepare.substring(prepare.indexOf('\'') + 1, prepare.length() - 2);
        handler.cancelImageUpload("item-1", ids);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, scripts("javascript:UploadMedia.showResult("));
    }

    @Test
    public void shareImageUrlAnswersThePage() throws Exception {
        String url = android.util.Base64.encodeToString("https://img.example.com/a.png".getBytes("UTF-8"),
                android.util.Base64.NO_WRAP);
        handler.shareImageURL("Title", url, "t1");
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://img.example.com/a.png", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(JavascriptCreater.shareImageURLCallback("t1", "{\"code\":0}"), webView.scripts.get(0));

        handler.shareImageURL("Title", "not base64!", "t2");
        assertTrue(webView.scripts.get(1).startsWith("javascript:GPCShareKit.shareImageURLCallback('t2', '"));
        assertTrue(webView.scripts.get(1).contains("error"));
    }
}
