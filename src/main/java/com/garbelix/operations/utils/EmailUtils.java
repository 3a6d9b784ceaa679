package com.garbelix.operations.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class EmailUtils {
    public static void sendEmailWithAllApps(Activity activity, String title, String to, String content) {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to))
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, content);
        activity.startActivity(Intent.createChooser(mail, title));
    }
}
