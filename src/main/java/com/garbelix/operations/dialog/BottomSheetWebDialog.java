/*
 * Fills the base dialog's hooks: getLayoutId names the layout, and initView finds its WebView and
 * enables JavaScript. loadUrl uses the field that initView assigns, so it must be called after
 * initView has run; before that webView is null.
 */
package com.garbelix.operations.dialog;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garbelix.operations.sdk.R;

// A bottom dialog showing one web page; links open in the same WebView.
public class BottomSheetWebDialog extends BaseBottomDialog {
    private WebView webView;

    public BottomSheetWebDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_sheet_web;
    }

    @Override
    public void initView() {
        webView = view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
