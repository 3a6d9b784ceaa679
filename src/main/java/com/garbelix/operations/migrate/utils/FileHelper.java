/*
 * Reads text from the app's assets. isFileExistsInAssets probes by opening the file and closing it
 * at once. readTxtFileFromAssets returns the file's UTF-8 text, or logs and returns an empty
 * string when the file cannot be opened or read.
 */
package com.garbelix.operations.migrate.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileHelper {
    public static boolean isFileExistsInAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String readTxtFileFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return readText(in);
        } catch (IOException e) {
            Log.e("FileHelper", "read " + fileName, e);
            return "";
        }
    }

    /** Reads the stream to its end as UTF-8 text. */
    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read returns -1 at the end of the stream. Decoding only once
        // at the end keeps multi-byte UTF-8 characters that straddle a chunk boundary intact.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
