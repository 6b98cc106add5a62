// Stands in for genius blur (net.qiujuer.genius.blur.StackBlur), which no registry serves: a stack blur
// in plain Java, the weights falling off linearly from the centre pixel out to the radius.
package net.qiujuer.genius.blur;

import android.graphics.Bitmap;

public class StackBlur {

    /**
     * Blurs the bitmap with the given radius. With canReuseInBitmap false the original is left as it was
     * and the blur is drawn into a copy.
     */
    public static Bitmap blurNatively(Bitmap original, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && original.isMutable()
                ? original : original.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) return bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] a = new int[Math.max(w, h)];
        int[] b = new int[a.length];
        for (int y = 0; y < h; y++) {
            blurLine(pixels, y * w, 1, w, radius, a, b);
        }
        for (int x = 0; x < w; x++) {
            blurLine(pixels, x, w, h, radius, a, b);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * A box average over [i - r, i] followed by one over [i, i + r] gives each pixel the weights
     * r + 1 - |k| of its neighbours at distance k, the stack of the blur.
     */
    private static void blurLine(int[] pixels, int start, int step, int n, int r, int[] a, int[] b) {
        for (int i = 0; i < n; i++) {
            a[i] = pixels[start + i * step];
        }
        box(a, b, n, r, -r);
        box(b, a, n, r, 0);
        for (int i = 0; i < n; i++) {
            pixels[start + i * step] = a[i];
        }
    }

    /**
     * out[i] = the per-channel average of in[i + from .. i + from + r], indices clamped to the line.
     */
    private static void box(int[] in, int[] out, int n, int r, int from) {
        int div = r + 1;
        int sa = 0, sr = 0, sg = 0, sb = 0;
        for (int k = from; k <= from + r; k++) {
            int p = in[clamp(k, n)];
            sa += p >>> 24;
            sr += (p >> 16) & 0xff;
            sg += (p >> 8) & 0xff;
            sb += p & 0xff;
        }
        for (int i = 0; i < n; i++) {
            out[i] = (sa / div) << 24 | (sr / div) << 16 | (sg / div) << 8 | sb / div;
            int leaving = in[clamp(i + from, n)];
            int entering = in[clamp(i + from + r + 1, n)];
            sa += (entering >>> 24) - (leaving >>> 24);
            sr += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
            sg += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
            sb += (entering & 0xff) - (leaving & 0xff);
        }
    }

    private static int clamp(int i, int n) {
        return i < 0 ? 0 : (i >= n ? n - 1 : i);
    }
}
