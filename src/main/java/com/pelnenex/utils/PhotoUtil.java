package com.pelnenex.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * Helpers for photos taken with the camera or picked from the gallery.
 */
public final class PhotoUtil {
    /**
     * The only type getOutputMediaFile accepts.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Longest side, in pixels, of an image written by compressImage.
     */
    private static final int MAX_SIZE = 1280;
    /**
     * JPEG quality on the 0 to 100 scale.
     */
    private static final int JPEG_QUALITY = 80;

    private PhotoUtil() {
    }

    /**
     * A new file Uri in the app's public pictures folder, for the camera to write to; null for
     * types other than MEDIA_TYPE_IMAGE.
     */
    public static Uri getOutputMediaFileUri(int aType) {
        File file = getOutputMediaFile(aType);
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * The file path of a gallery Uri; a Uri the media store does not resolve gives its own path.
     */
    public static String getRealPathFromURI(Context aContext, Uri aUri) {
        // Asks only for the DATA column, the file path the media store keeps for the image.
        Cursor cursor = aContext.getContentResolver().query(aUri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // With no cursor, or no row below, the Uri's own path is used instead.
        if (cursor == null) {
            return aUri.getPath();
        }
        try {
            return cursor.moveToFirst()
                    ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    : aUri.getPath();
        } finally {
            // Closed in finally, so the cursor is released even when getColumnIndexOrThrow throws.
            cursor.close();
        }
    }

    /**
     * Scales the photo down to at most MAX_SIZE on its longer side, turns it upright as its EXIF
     * orientation says, and writes it as a JPEG to a new file, whose path is returned. On failure
     * the original path is returned.
     */
    public static String compressImage(String aFilePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(aFilePath, options);
        int sampleSize = 1;
        // Doubles the sample while the longer side stays at least MAX_SIZE. For 4000 px: 4000/2 =
        // 2000 passes, 4000/4 = 1000 stops, so sample 2 decodes 2000 px. An undecodable file
        // reports -1 and keeps 1.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIZE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(aFilePath, options);
        if (bitmap == null) {
            Timber.e("Cannot decode %s", aFilePath);
            return aFilePath;
        }

        // Finishes the scaling that sampling left: 2000 px gives 1280/2000 = 0.64. Images already
        // within MAX_SIZE keep scale 1 and are never enlarged.
        float scale = Math.min(1f, (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        try {
            // A missing tag reads as normal. Flipped and transposed orientations match no case and
            // are left as they are.
            switch (new ExifInterface(aFilePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
            }
        } catch (IOException e) {
            // An unreadable EXIF only skips the rotation; the scaled image is still written.
            Timber.e(e, "Cannot read EXIF of %s", aFilePath);
        }
        // createBitmap places the rotated result in fresh bounds, so the matrix needs no
        // translation.
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // Never null for MEDIA_TYPE_IMAGE. If the folder could not be created, the write below
        // fails and the original path is returned.
        File file = getOutputMediaFile(MEDIA_TYPE_IMAGE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            result.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            Timber.e(e, "Cannot write %s", file);
            return aFilePath;
        }
        // The source file is left as it was; callers get the new copy.
        return file.getAbsolutePath();
    }

    private static File getOutputMediaFile(int aType) {
        if (aType != MEDIA_TYPE_IMAGE) {
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Pelnenex");
        // A failure is only logged; the caller's write then fails.
        if (!dir.exists() && !dir.mkdirs()) {
            Timber.e("Cannot create %s", dir);
        }
        // Millisecond resolution keeps the names of files made within the same second apart.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, "IMG_" + timeStamp + ".jpg");
    }
}
