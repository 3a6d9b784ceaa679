/*
 * Exercises the picker flow under Robolectric. A PickerManager bound to a plain activity asks for
 * media-read permissions and reacts to the permission answer. It then launches PickerActivity with
 * the limit and item id as extras, and turns the activity result back into a PickResult. Each test
 * gets a fresh activity and manager from setUp, and the shadow activity records permission
 * requests and started intents, which the tests read back in order. The pick helper drives a real
 * PickerActivity through the system content chooser, so the answer handed to onActivityResult is
 * the one the picker itself produced.
 */
package com.garbelix.operations.base.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /**
     * The image permission that pickupImage requests; granting it on the shadow lets pickupImage
     * start the picker at once instead of asking.
     */
    private static final String IMAGES = Manifest.permission.READ_MEDIA_IMAGES;
    private Activity activity;
    private PickerManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new PickerManager(false, activity);
    }

    /**
     * Takes the next activity started for result and fails unless it targets PickerActivity; the
     * shadow's queue is consumed, so each call checks exactly one launch.
     */
    private Intent startedPicker() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PickerActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    @Test
    public void pickupWithThePermissionHeldStartsThePicker() {
        shadowOf(activity).grantPermissions(IMAGES);
        // With the permission already held no request is made, and the limit 3 and the item id
        // travel as the "limit" and "item_id" extras.
        manager.pickupImage(3, "item-1", "");
        Intent picker = startedPicker();
        assertEquals(3, picker.getIntExtra("limit", 0));
        assertEquals("item-1", picker.getStringExtra("item_id"));
    }

    @Test
    public void permissionAnswersGrantDenyOrOpenSettings() {
        // Without the permission the manager requests it rather than starting the picker.
        manager.pickupImage(3, "item-1", "");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(IMAGES, request.requestedPermissions[0]);
        // Empties the queue so the later null checks see only launches caused by the permission
        // answers.
        shadowOf(activity).clearNextStartedActivities();

        int[] denied = {PackageManager.PERMISSION_DENIED};
        // A denial while the rationale may still be shown starts nothing, leaving the user free to
        // be asked again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(IMAGES, true);
        manager.onRequestPermissionsResult(request.requestCode, new String[]{IMAGES}, denied);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A denial with no rationale is handled as final: the manager opens this app's details
        // page in system settings, and exactly one activity is started.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(IMAGES, false);
        manager.onRequestPermissionsResult(request.requestCode, new String[]{IMAGES}, denied);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A grant on the same request code resumes the pending pickup and starts the picker.
        manager.onRequestPermissionsResult(request.requestCode, new String[]{IMAGES},
                new int[]{PackageManager.PERMISSION_GRANTED});
        startedPicker();
    }

    @Test
    public void mediaPickerAsksForImagesAndVideos() {
        // A media pickup asks for two permissions, with video as the second.
        manager.pickupMedia(3, "item-1", "");
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        assertEquals(Manifest.permission.READ_MEDIA_VIDEO, asked[1]);
    }

    /**
     * Writes a small file whose content is its own name and returns a file URI, giving the picker
     * real data to copy.
     */
    private static Uri file(File dir, String name) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes(StandardCharsets.UTF_8));
        }
        return Uri.fromFile(file);
    }

    /**
     * Runs a whole image pick. pickupImage with limit 9 yields the picker intent, and
     * PickerActivity built from it must forward to ACTION_GET_CONTENT for images. The shadow then
     * feeds back the chosen result, and the picker must finish with that same result code. Its
     * result intent is returned for onActivityResult.
     */
    private Intent pick(int resultCode, Intent chosen) {
        shadowOf(activity).grantPermissions(IMAGES);
        manager.pickupImage(9, "item-1", "");
        Intent request = startedPicker();
        ActivityController<PickerActivity> controller = Robolectric.buildActivity(PickerActivity.class, request).setup();
        PickerActivity picker = controller.get();
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());
        assertEquals("image/*", system.getType());
        shadowOf(picker).receiveResult(system, resultCode, chosen);
        assertTrue(picker.isFinishing());
        assertEquals(resultCode, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void pickedFilesAreCopiedAndAnsweredAsSuccess() throws IOException {
        File dir = activity.getFilesDir();
        // Two URIs in one ClipData model a multi-selection; the second item is checked later to
        // show that order is kept.
        ClipData clip = ClipData.newRawUri("", file(dir, "a.png"));
        clip.addItem(new ClipData.Item(file(dir, "b.png")));
        Intent chosen = new Intent();
        chosen.setClipData(clip);
        Intent answer = pick(Activity.RESULT_OK, chosen);

        // The picker's answer gives SUCCESS with type "image" and one PhotoModel per picked file,
        // in order. Each file is copied into the cache directory under its own name, so b.png ends
        // up as a real file at cacheDir/b.png.
        PickResult result = manager.onActivityResult(10120, Activity.RESULT_OK, answer);
        assertEquals(PickResult.Status.SUCCESS, result.getStatus());
        assertEquals("image", result.getType());
        List<PhotoModel> photos = result.getPhotoModels();
        assertEquals(2, photos.size());
        assertEquals("b.png", photos.get(1).getName());
        assertEquals(new File(activity.getCacheDir(), "b.png").getPath(), photos.get(1).getPath());
        assertTrue(new File(photos.get(1).getPath()).isFile());
    }

    @Test
    public void emptyOrCancelledPicksAndOtherRequestCodes() {
        // A hand-built answer with TYPE "1" and an empty photo list: no photos gives FAILURE, and
        // TYPE "1" is reported as "video".
        Intent none = new Intent().putExtra("TYPE", "1").putExtra("photos", new ArrayList<PhotoModel>())
                .putExtra("item_id", "item-1");
        PickResult empty = manager.onActivityResult(10121, Activity.RESULT_OK, none);
        assertEquals(PickResult.Status.FAILURE, empty.getStatus());
        assertEquals("video", empty.getType());

        // A cancelled pick gives CANCEL, while request code 1, which the manager does not answer,
        // gives null instead of a result.
        Intent cancelled = pick(Activity.RESULT_CANCELED, null);
        assertEquals(PickResult.Status.CANCEL,
                manager.onActivityResult(10120, Activity.RESULT_CANCELED, cancelled).getStatus());
        assertNull(manager.onActivityResult(1, Activity.RESULT_OK, none));
    }
}
