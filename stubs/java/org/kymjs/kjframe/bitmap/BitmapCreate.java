// Stands in for kjframe's BitmapCreate (org.kymjs.kjframe.bitmap), which no registry serves: decodes
// an image file down-sampled to about the size asked for.
package org.kymjs.kjframe.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapCreate {

    /**
     * Decodes the file at the largest power-of-two reduction that still covers reqWidth x reqHeight;
     * null when it is no image.
     */
    public static Bitmap bitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
