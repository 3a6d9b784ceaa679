package com.garbelix.operations.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class WebViewUtils {
    /** Opens the url in the system's browser; an empty url is only logged. */
    public static void showURL(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtils.e("WebViewUtils", "url is empty");
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
