/*
 * Image helpers built on BitmapFactory: they downsample a file to roughly 480 by 800, turn images
 * into Base64 text, and shrink a JPEG file in place. bitmapToString depends on getSmallBitmap,
 * which depends on calculateInSampleSize, so the sample size chosen there shapes both.
 */
package android.ezframework.leesky.com.tdd.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {


    /**
     * Once either dimension exceeds the request, returns the smaller of the rounded height and
     * width ratios. Example: a 3000-wide by 4000-high image with reqWidth 480 and reqHeight 800
     * gives heightRatio 5 and widthRatio round(6.25)=6, so 5 is returned; an image within both
     * limits gets 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static Bitmap getSmallBitmap(String filePath) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the dimensions into options without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        // Must be reset; otherwise the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    public static String bitmapToString(String filePath) {
        Bitmap bm = getSmallBitmap(filePath);
        if (bm == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 40 keeps the Base64 text short; the DEFAULT flag inserts line breaks
        // into the output.
        bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    public static String encodeBase64File(String path) throws Exception {
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        // The buffer is sized to the file length and filled by a single read call.
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    /**
     * Re-encodes the file as JPEG at falling quality until it is at most 800 KB and overwrites it;
     * files that cannot be decoded are deleted instead.
     */
    public static void compress(File mFile) {

        Log.i("TAG", mFile.getPath() + "");
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(mFile.getPath());//根据路径加载图片
            if (bitmap == null) {//若为空，说明图片无法加载，属于异常图片，需要删除
                mFile.delete();
            }
        } catch (OutOfMemoryError e) {//拦截内存不足（超大图片）异常
            BitmapFactory.Options option = new BitmapFactory.Options();
            // An image too large to decode in memory is retried at one quarter of its width and
            // height.
            option.inSampleSize = 4;//缩小为原来的1/4
            bitmap = BitmapFactory.decodeFile(mFile.getPath(), option);
            if (bitmap == null) {
                mFile.delete();//图片属于异常,需要删除
            }
        }
        if (bitmap == null) {
            return;
        }


        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//压缩到baos中

        // Because of integer division, the loop continues only from 801 KB upward. Quality steps
        // through 100, 90 and on down to 0; the step to -10 exits, leaving the quality-0 output in
        // baos.
        while (baos.size() / 1024 > 800) {//若大于800k则继续压缩
            Log.i("TAG", baos.size() / 1000 + "k==============" + quality);
            quality -= 10;//质量压缩10%
            if (quality < 0) {
                break;
            }
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//将bitmap按新的质量压缩到baos中
        }
        try {
            baos.writeTo(new FileOutputStream(mFile));//将baos中的数据写回到原文件中
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


}
