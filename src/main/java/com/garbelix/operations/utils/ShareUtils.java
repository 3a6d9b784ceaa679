package com.garbelix.operations.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class ShareUtils {
    /** Opens the system share sheet: the title as subject, the content and image URL as text. */
    public static void share(Context context, String title, String content, String imageURL) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(content) ? imageURL : content + "\n" + imageURL);
        context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
