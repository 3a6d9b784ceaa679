package com.garbelix.operations.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.List;

// Shows the image at the first path full screen; a tap closes it.
public class ImageViewer {
    public static void show(Activity activity, List<String> paths, List<Long> ids) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(activity);
        image.setImageBitmap(BitmapFactory.decodeFile(paths.get(0)));
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(image);
        dialog.show();
    }
}
