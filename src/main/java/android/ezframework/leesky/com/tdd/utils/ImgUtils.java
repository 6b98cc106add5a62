/*
 * Saves a bitmap as a JPEG in a demouser folder under the external storage root, then asks the
 * media scanner to index the file so galleries can show it.
 */
package android.ezframework.leesky.com.tdd.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtils {
    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "demouser";

        File appDir = new File(path);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Naming the file by the current milliseconds gives each save a fresh file name.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        boolean canSave;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 60; the method returns compress's success flag, or false if writing throws
            // IOException.
            canSave = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return canSave;
    }

}
