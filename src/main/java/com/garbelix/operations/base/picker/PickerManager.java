/*
 * Routes calls to two CustomPickers, one for images and one for images with videos, both on the
 * same activity. Picks go straight to the picker for their kind. Results and permission answers,
 * which arrive without a kind, are offered to the pickers in turn.
 */
package com.garbelix.operations.base.picker;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.operations.permision.GPCMediaPermissionType;

// One picker a kind: images, and images with videos.
public class PickerManager {
    private final boolean isIntentModel;
    private final CustomPicker imagePicker;
    private final CustomPicker mediaPicker;

    public PickerManager(boolean isIntentModel, Activity activity) {
        this.isIntentModel = isIntentModel;
        imagePicker = new CustomPicker(activity, GPCMediaPermissionType.IMAGE);
        mediaPicker = new CustomPicker(activity, GPCMediaPermissionType.MEDIA);
    }

    public void pickupImage(int limit, String itemId, String fileType) {
        imagePicker.pickup(limit, itemId, fileType);
    }

    public void pickupMedia(int limit, String itemId, String fileType) {
        mediaPicker.pickup(limit, itemId, fileType);
    }

    /**
     * A non-null result from the image picker wins. Otherwise the media picker's result is
     * returned, and that may itself be null.
     */
    public PickResult onActivityResult(int requestCode, int resultCode, Intent data) {
        PickResult result = imagePicker.onActivityResult(requestCode, resultCode, data);
        return result != null ? result : mediaPicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both pickers get every answer, the image picker first and then the media picker.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mediaPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
