/*
 * Loads image files as bitmaps reduced by a whole-number sample factor.
 */
package com.sz.beautyforever_hospital.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {
    /**
     * 按比例缩小图片, 较长的一边约为size
     */
    public static Bitmap lessenUriImage(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        // An image of 4000 by 3000 at size 200 gives 20, which the decoder may round down to a
        // power of two. Unreadable files report -1, which gives 1, and they decode to null.
        options.inSampleSize = Math.max(1, longer / size);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
