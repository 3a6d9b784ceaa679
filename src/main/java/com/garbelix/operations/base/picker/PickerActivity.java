/*
 * Asks the system picker for images (or images and videos), copies each picked item, up to the
 * limit, into the app's cache and answers with the extras CustomBasePicker reads.
 */
package com.garbelix.operations.base.picker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garbelix.operations.permision.GPCMediaPermissionType;
import com.garbelix.operations.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PickerActivity extends Activity {
    private static final String TAG = "PickerActivity";
    static final String EXTRA_LIMIT = "limit";
    static final String EXTRA_ITEM_ID = "item_id";
    static final String EXTRA_KIND = "kind";
    private static final int REQUEST_PICK = 1;

    private GPCMediaPermissionType kind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the savedInstanceState check, so the kind is known again when a recreated
        // activity receives the result.
        kind = (GPCMediaPermissionType) getIntent().getSerializableExtra(EXTRA_KIND);
        // On recreation the earlier pick request is still pending, so no second system picker is
        // started.
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // A single setType names one MIME type, so MEDIA uses a wildcard with EXTRA_MIME_TYPES to
        // accept both images and videos.
        if (kind == GPCMediaPermissionType.MEDIA) {
            pick.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            pick.setType("image/*");
        }
        startActivityForResult(pick, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A back press or a missing intent answers RESULT_CANCELED with no data.
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        // Several selections arrive as ClipData, while a single one may arrive only through
        // getData, so both are checked. If neither is set, the list stays empty and an empty photo
        // list is still returned as RESULT_OK.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // The default keeps every picked item when no limit was passed. Example: limit 3 with 5
        // items picked copies the first 3, and limit 0 copies none.
        int limit = getIntent().getIntExtra(EXTRA_LIMIT, uris.size());
        ArrayList<PhotoModel> photos = new ArrayList<>();
        for (Uri uri : uris.subList(0, Math.min(limit, uris.size()))) {
            // The cache copy takes the URI's last path segment as its file name.
            String name = uri.getLastPathSegment();
            File copy = new File(getCacheDir(), name);
            // Try-with-resources closes both streams. A failed copy is logged and that item is
            // left out, so the result can hold fewer items than were picked.
            try (InputStream in = getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                photos.add(new PhotoModel(name, copy.getPath()));
            } catch (IOException e) {
                LogUtils.e(TAG, "copy " + uri, e);
            }
        }
        // TYPE is "1" for MEDIA and "0" otherwise, photos is sent as a serializable ArrayList, and
        // item_id echoes the request's extra.
        Intent result = new Intent()
                .putExtra("TYPE", kind == GPCMediaPermissionType.MEDIA ? "1" : "0")
                .putExtra("photos", photos)
                .putExtra("item_id", getIntent().getStringExtra(EXTRA_ITEM_ID));
        setResult(RESULT_OK, result);
        finish();
    }
}
