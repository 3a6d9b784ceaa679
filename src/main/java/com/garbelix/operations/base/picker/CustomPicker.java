/*
 * Binds a CustomBasePicker to one media kind. openPicker packs the base class's current limit and
 * item id, together with the kind, into an intent for PickerActivity. Both request codes are
 * derived from the kind, so the IMAGE and MEDIA pickers get distinct codes.
 */
package com.garbelix.operations.base.picker;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.operations.permision.GPCMediaPermissionType;

// Picks images (IMAGE) or images and videos (MEDIA) through PickerActivity.
public class CustomPicker extends CustomBasePicker {
    private final GPCMediaPermissionType type;

    public CustomPicker(Activity activity, GPCMediaPermissionType type) {
        super(activity);
        this.type = type;
    }

    @Override
    public void openPicker() {
        Intent intent = new Intent(activity, PickerActivity.class)
                .putExtra(PickerActivity.EXTRA_LIMIT, currentLimitCount)
                .putExtra(PickerActivity.EXTRA_ITEM_ID, currentItemId)
                .putExtra(PickerActivity.EXTRA_KIND, type);
        // The answer comes back through the activity's onActivityResult under this request code.
        activity.startActivityForResult(intent, getRequestCode());
    }

    @Override
    public int getPermissionsRequestCode() {
        // IMAGE (ordinal 0) gives 10110 and MEDIA (ordinal 1) gives 10111, which stay clear of the
        // 10120 range used by getRequestCode.
        return 10110 + type.ordinal();
    }

    @Override
    public int getRequestCode() {
        return 10120 + type.ordinal();
    }

    @Override
    public GPCMediaPermissionType getMediaPermissionType() {
        return type;
    }
}
