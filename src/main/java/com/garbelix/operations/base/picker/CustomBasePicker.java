/*
 * Base for media pickers that first obtain a media permission and then open a picker screen,
 * turning its returned Intent into a PickResult. pickup records the limit and item id and requests
 * the permission the subclass names. The host must forward permission results to
 * onRequestPermissionsResult, whose listener calls openPicker only on a grant carrying the
 * subclass's permission request code. The host likewise forwards activity results to
 * onActivityResult, which reacts only to getRequestCode.
 */
package com.garbelix.operations.base.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.garbelix.operations.permision.GPCEasyPermission;
import com.garbelix.operations.permision.GPCMediaPermissionType;
import com.garbelix.operations.permision.listener.OnRequestPermissionResultHandleListener;
import com.garbelix.operations.utils.LogUtils;

import java.util.List;

public abstract class CustomBasePicker implements IPicker {

  private static final String TAG = "CustomPicker";
  public Activity activity;
  public GPCEasyPermission easyPermission;
  public String currentItemId;
  public int currentLimitCount;

  public CustomBasePicker(Activity activity) {
    this.activity = activity;
    // The denied and settings-page callbacks only log; the grant callback is the one path that
    // reaches openPicker.
    easyPermission = new GPCEasyPermission.Builder()
        .requestPermissionResultHandleListener(new OnRequestPermissionResultHandleListener() {

          @Override
          public void onGotoPermissionSettingPage(Activity activity, int requestCode,
              List<String> deniedPermissionList) {
            if (requestCode == getPermissionsRequestCode()) {
              LogUtils.d(TAG, "onGotoPermissionSettingPage");
            }
          }

          @Override
          public void onPermissionDeniedAndNoAsked(Activity activity, int requestCode,
              List<String> deniedPermissionList) {
            if (requestCode == getPermissionsRequestCode()) {
              LogUtils.d(TAG, "onPermissionsDismissAsk");
            }
          }

          @Override
          public void onPermissionDenied(Activity activity, int requestCode,
              List<String> deniedPermissionList) {
            if (requestCode == getPermissionsRequestCode()) {
              LogUtils.d(TAG, "onPermissionDenied");
            }
          }

          @Override
          public void onPermissionGranted(Activity activity, int requestCode,
              List<String> allPermissionList) {
            if (requestCode == getPermissionsRequestCode()) {
              LogUtils.i(TAG, "onPermissionGranted");
              openPicker();
            }
          }
        })
        .build();
  }

  public abstract void openPicker();

  public abstract int getPermissionsRequestCode();

  public abstract int getRequestCode();

  public abstract GPCMediaPermissionType getMediaPermissionType();

  @Override
  public void pickup(final int currentLimitCount, final String itemId, final String fileType) {
    // Stored before the permission request so openPicker, which may run later from the grant
    // callback, can read them.
    this.currentLimitCount = currentLimitCount;
    this.currentItemId = itemId;
    easyPermission
        .requestMediaPermission(activity, getMediaPermissionType(),
            getPermissionsRequestCode());
  }

  @Override
  public PickResult onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results for any other request code give null.
    if (requestCode == getRequestCode()) {
      if (resultCode == Activity.RESULT_OK) {

        // An OK result without data or extras also gives null rather than a PickResult.
        if (data == null || data.getExtras() == null) {
          return null;
        }

        String type = data.getExtras().getString("TYPE");
        // Only "0" maps to image; any other value, including a missing TYPE, is reported as video.
        if ("0".equals(type)) {
          type = "image";
        } else {
          type = "video";
        }

        List fileBeans = (List) data.getExtras().getSerializable("photos");
        String item_id = data.getExtras().getString("item_id");

        // The item id checked here comes from the returned extras, not from currentItemId; a
        // missing or empty file list or id gives FAILURE that still carries the type.
        if (fileBeans == null || fileBeans.isEmpty() || TextUtils.isEmpty(item_id)) {
          PickResult pickResult = new PickResult();
          pickResult.setStatus(PickResult.Status.FAILURE);
          pickResult.setType(type);
          return pickResult;
        } else {
          PickResult pickResult = new PickResult();
          pickResult.setStatus(PickResult.Status.SUCCESS);
          pickResult.setType(type);
          pickResult.setFileBeans(fileBeans);
          return pickResult;
        }
      } else {
        // Any result other than RESULT_OK, such as the user backing out, becomes CANCEL with no
        // type set.
        PickResult pickResult = new PickResult();
        pickResult.setStatus(PickResult.Status.CANCEL);
        return pickResult;
      }
    }
    return null;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    easyPermission.handlePermissionResult(activity, requestCode, permissions, grantResults);
  }

  /**
   * If no view has focus, getCurrentFocus returns null; the resulting exception is caught and
   * logged, and the keyboard stays as it is.
   */
  public void hideKeyboard(Activity act) {
    try {
      InputMethodManager imm =
          (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm.isActive()) {
        if (act.getCurrentFocus().getWindowToken() != null) {
          imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(),
              InputMethodManager.HIDE_NOT_ALWAYS);
        }
      }
    } catch (Exception e) {
      LogUtils.e(TAG, "", e);
    }
  }
}
