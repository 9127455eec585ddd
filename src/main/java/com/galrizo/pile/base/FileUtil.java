/*
 * Small file and picture helpers: where app files go, a byte count as readable text, and reading
 * and applying a photo's EXIF rotation. readPictureDegree and rotaingImageView work as a pair: the
 * first gives the angle a picture was recorded at, the second turns a bitmap by that angle.
 */
package com.galrizo.pile.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtil {

    /**
     * A file in the app's "apk" directory (shared through the FileProvider), creating the directory.
     */
    public static File getFile(Context context, String name) {
        File dir = new File(context.getFilesDir(), "apk");
        // mkdirs does nothing when the directory exists, so this can run for every file; the
        // returned File itself is not created.
        dir.mkdirs();
        return new File(dir, name);
    }

    /**
     * A byte count as text, e.g. 1536 -> "1.50K".
     */
    public static String FormetFileSize(long size) {
        // Two decimals; DecimalFormat rounds half-even by default, e.g. 1.125 gives "1.12".
        DecimalFormat df = new DecimalFormat("0.00");
        // Counts below 1 KB print whole, e.g. 512 gives "512B".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            // E.g. 3145728 / 1048576 = 3 gives "3.00M".
            return df.format((double) size / 1048576) + "M";
        } else {
            // Everything from 1073741824 bytes up prints in G, however large.
            return df.format((double) size / 1073741824) + "G";
        }
    }

    /**
     * The rotation in degrees recorded in the picture's EXIF data.
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A picture without the tag reads as normal and so gives 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations also give 0, so only pure rotations are
                // reported.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file counts as not rotated.
            return 0;
        }
    }

    /**
     * Returns a bitmap turned by angle degrees, sized to the rotated bounds and filtered; a 90 or
     * 270 turn swaps width and height, e.g. 400x300 becomes 300x400.
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
