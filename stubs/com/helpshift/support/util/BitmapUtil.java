package com.helpshift.support.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Stand-in for the help SDK's bitmap helper. */
public class BitmapUtil {

    /** The image file, shrunk by powers of two until its larger side fits maxSide (-1: full size). */
    public static Bitmap getBitmap(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxSide > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int side = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            while (side / options.inSampleSize > maxSide) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
