/*
 * Outcomes of a media permission request as GPCEasyPermission reports them: granted with the full
 * list, or denied with only the refused permissions. A permanent denial gets two calls, one before
 * the settings page opens and one after.
 */
package com.garbelix.operations.permision.listener;

import android.app.Activity;

import java.util.List;

public interface OnRequestPermissionResultHandleListener {
    void onGotoPermissionSettingPage(Activity activity, int requestCode, List<String> deniedPermissionList);

    void onPermissionDeniedAndNoAsked(Activity activity, int requestCode, List<String> deniedPermissionList);

    void onPermissionDenied(Activity activity, int requestCode, List<String> deniedPermissionList);

    void onPermissionGranted(Activity activity, int requestCode, List<String> allPermissionList);
}
