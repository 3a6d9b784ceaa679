/*
 * A picker's three steps: pickup starts a pick, and the host then forwards activity results and
 * permission answers to it.
 */
package com.garbelix.operations.base.picker;

import android.content.Intent;

public interface IPicker {
    void pickup(int currentLimitCount, String itemId, String fileType);

    PickResult onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
