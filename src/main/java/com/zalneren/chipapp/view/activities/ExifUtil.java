package com.zalneren.chipapp.view.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Puts a picked photo upright: reads the camera's EXIF orientation and rotates the bitmap to match.
 */
public class ExifUtil {

    /**
     * Returns the clockwise rotation in degrees (0, 90, 180 or 270) that the picture's EXIF
     * orientation asks for.
     */
    public static int getExifOrientation(Context context, Uri uri) throws IOException {
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        if (inputStream == null) {
            return 0;
        }
        try {
            ExifInterface exifInterface = new ExifInterface(inputStream);
            return exifInterface.getRotationDegrees();
        } finally {
            inputStream.close();
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
