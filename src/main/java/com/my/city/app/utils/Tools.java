/*
 * Holds static helpers that share no state. One reports whether an active network is connected.
 * The other blurs a bitmap by running blurPass twice, first along rows and then along columns.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network check and the background blur of the dashboard image. */
public class Tools {

    public static boolean isNetworkConnectionAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Box blur of the given radius (two passes, horizontal then vertical); returns a new bitmap. */
    public static Bitmap blurRenderScript(Context context, Bitmap source, int radius) {
        int w = source.getWidth(), h = source.getHeight();
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);
        px = blurPass(blurPass(px, w, h, radius, true), w, h, radius, false);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Each output pixel is the mean of the channel values within r pixels along one line, and the
     * window is cut at the edges. With r 2 at index 0, only indices 0 to 2 are averaged, so n is
     * 3.
     */
    private static int[] blurPass(int[] in, int w, int h, int r, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++, n++) {
                    // Row-major indexing: a horizontal pass walks along a row, and a vertical pass
                    // walks down a column.
                    int c = in[horizontal ? line * w + k : k * w + line];
                    // The unsigned shift gives alpha as 0 to 255 even when the packed int is
                    // negative.
                    a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                }
                out[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        return out;
    }
}
