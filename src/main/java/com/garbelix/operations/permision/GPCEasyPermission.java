/*
 * Asks for the media read permissions and turns the system's answer into the listener's calls:
 * granted, denied (the system will ask again), or denied for good, which also opens the app's
 * settings page.
 */
package com.garbelix.operations.permision;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.garbelix.operations.permision.listener.OnRequestPermissionResultHandleListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GPCEasyPermission {
    private final OnRequestPermissionResultHandleListener listener;
    /**
     * Holds the code of the latest request. One object tracks one request at a time, and a newer
     * request replaces the older code.
     */
    private int requestCode = -1;

    private GPCEasyPermission(OnRequestPermissionResultHandleListener listener) {
        this.listener = listener;
    }

    /**
     * Below Android 13 one storage permission covers images and video, so the type is ignored.
     * From Android 13 on, IMAGE needs READ_MEDIA_IMAGES, and MEDIA also needs READ_MEDIA_VIDEO.
     */
    private static List<String> permissions(GPCMediaPermissionType type) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (type == GPCMediaPermissionType.MEDIA) {
            return Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        }
        return Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES);
    }

    public void requestMediaPermission(Activity activity, GPCMediaPermissionType type, int requestCode) {
        this.requestCode = requestCode;
        List<String> all = permissions(type);
        List<String> missing = new ArrayList<>();
        // Only permissions not yet granted are requested. If all are already held, the listener
        // hears granted at once with the full list and no system dialog appears.
        for (String permission : all) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted(activity, requestCode, all);
        } else {
            // The system answers through the activity's onRequestPermissionsResult, which has to
            // pass the answer on to handlePermissionResult.
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    public void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only the answer to this object's own request is handled.
        if (requestCode != this.requestCode) {
            return;
        }
        List<String> denied = new ArrayList<>();
        boolean askAgain = false;
        // Walks the two parallel arrays, counting a permission as denied when its result is not
        // GRANTED. Example: images granted and video denied with rationale true give
        // denied=[video] and askAgain true, so onPermissionDenied is called.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                // True when the system would still show the dialog for that permission; any one
                // such permission sends the whole result to onPermissionDenied.
                askAgain |= activity.shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        // With empty arrays the denied list is empty too, so the listener hears granted with an
        // empty list.
        if (denied.isEmpty()) {
            listener.onPermissionGranted(activity, requestCode, Arrays.asList(permissions));
        } else if (askAgain) {
            listener.onPermissionDenied(activity, requestCode, denied);
        } else {
            // The order is fixed: the denied-for-good callback, then the app's settings page is
            // started, then onGotoPermissionSettingPage.
            listener.onPermissionDeniedAndNoAsked(activity, requestCode, denied);
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)));
            listener.onGotoPermissionSettingPage(activity, requestCode, denied);
        }
    }

    /**
     * Only the listener can be set, and build hands it to the private constructor as it stands.
     */
    public static class Builder {
        private OnRequestPermissionResultHandleListener listener;

        public Builder requestPermissionResultHandleListener(OnRequestPermissionResultHandleListener listener) {
            this.listener = listener;
            return this;
        }

        public GPCEasyPermission build() {
            return new GPCEasyPermission(listener);
        }
    }
}
