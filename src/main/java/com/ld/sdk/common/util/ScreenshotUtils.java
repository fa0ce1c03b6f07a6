/*
 * Writes a bitmap into the device's shared image collection through MediaStore: it inserts a row,
 * opens a stream to that row and compresses the bitmap into the stream.
 */
package com.ld.sdk.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;

public class ScreenshotUtils {
    /** Saves the bitmap to the gallery as name.jpg; true when it was written. */
    public static boolean saveScreenshot(Context context, String name, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        // Only the display name and the type are set here.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                // Quality is 90 of 100; a null stream or a failed compress gives false, and
                // try-with-resources closes the stream in both cases.
                return out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            // Any failure in insert or write ends in false.
            e.printStackTrace();
            return false;
        }
    }
}
