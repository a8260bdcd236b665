package com.zalneren.chipapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import javax.imageio.ImageIO;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;

/**
 * What the phone supplies to the picture screens, as its own apps would: a media store (the
 * gallery, where MediaStore.Images.Media.insertImage also writes), a camera app that resolves
 * ACTION_IMAGE_CAPTURE and writes its shot to EXTRA_OUTPUT, and a picture to take or pick.
 */
final class Phone {

    private Phone() {
    }

    /** Installs the media store and the camera app for the current test. */
    static void setUp(Context context) {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Each test runs on its own storage directories, but FileProvider keeps the roots it
        // resolved first in a static cache; on a phone the storage does not move. So the cache is
        // dropped and the app's provider set up again on this test's directories.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ProviderInfo files = context.getPackageManager().resolveContentProvider(
                context.getString(R.string.file_provider_authority), PackageManager.GET_META_DATA);
        Robolectric.buildContentProvider(FileProvider.class).create(files);
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Capture");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(camera, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A small PNG photo. */
    static byte[] picture() {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | 0x40);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    /** A picture in the gallery: the pick result the gallery hands back for it. */
    private static Intent galleryPicture(Context context) {
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            out.write(picture());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return new Intent().setData(uri);
    }

    /** The camera app the activity started last takes a photo into EXTRA_OUTPUT and returns. */
    static void takePhoto(Activity activity) {
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull("no EXTRA_OUTPUT", output);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(picture());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** In the gallery the activity started last, the user picks a picture. */
    static void pickFromGallery(Activity activity) {
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, galleryPicture(activity));
    }

    /** The phone's media store: each picture is a file, its path in the _data column. */
    public static class Media extends ContentProvider {
        private File dir;
        private long next = 1;

        @Override
        public boolean onCreate() {
            dir = new File(getContext().getCacheDir(), "media");
            dir.mkdirs();
            return true;
        }

        private File file(Uri uri) {
            return new File(dir, ContentUris.parseId(uri) + ".img");
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            Uri item = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, next++);
            try {
                file(item).createNewFile();
            } catch (IOException e) {
                return null;
            }
            return item;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * No descriptor typed "image/*" (as for some media on a phone): ImageDecoder then reads the
         * picture from openInputStream, which Robolectric's ImageDecoder can decode (a descriptor it
         * cannot). Plain reads (any type) are served.
         */
        @Override
        public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
                throws FileNotFoundException {
            return "*/*".equals(mimeTypeFilter) ? super.openTypedAssetFile(uri, mimeTypeFilter, opts) : null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String[] columns = projection != null ? projection : new String[] {MediaStore.MediaColumns.DATA};
            MatrixCursor cursor = new MatrixCursor(columns);
            if (!file(uri).exists()) {
                return cursor;
            }
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                if (columns[i].equals(MediaStore.MediaColumns.DATA)) {
                    row[i] = file(uri).getAbsolutePath();
                } else if (columns[i].equals(MediaStore.MediaColumns._ID)) {
                    row[i] = ContentUris.parseId(uri);
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return file(uri).exists() ? 1 : 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return file(uri).delete() ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }
}
