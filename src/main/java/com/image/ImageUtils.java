/*
 * Turns picked pictures into readable file paths and re-encodes image files at a bounded size.
 * getImagePath resolves a Uri to a path, and copies the content into the cache dir when no
 * readable path is found. compressImage decodes through decodeScaled and writes the result at
 * quality 80. decodeScaled first reads only the bounds, picks a power-of-two sample size, then
 * scales the sampled bitmap to fit exactly.
 */
package com.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.my.city.app.Print;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Image file helpers: path lookup for picked pictures and downscaled re-encoding. */
public class ImageUtils {

    /** Decodes a file so that it fits in maxWidth x maxHeight (0 = no limit). */
    static Bitmap decodeScaled(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and returns no
        // bitmap.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        // The sample doubles while the next halving would still be at least the limit. E.g. 4000
        // wide with maxWidth 1000: 4000/2=2000 gives 2, 4000/4=1000 gives 4, 4000/8=500 stops, so
        // the decode is 1000 wide. A limit of 0 leaves that side out of the loop.
        while ((maxWidth > 0 && o.outWidth / (sample * 2) >= maxWidth)
                || (maxHeight > 0 && o.outHeight / (sample * 2) >= maxHeight))
            sample *= 2;
        // Fresh options, so inJustDecodeBounds is off for the real decode.
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        Bitmap bmp = BitmapFactory.decodeFile(path, o);
        // The bitmap is returned as decoded when decoding failed, when either limit is 0 (then
        // only the power-of-two sampling applies), or when it already fits.
        if (bmp == null || maxWidth <= 0 || maxHeight <= 0
                || (bmp.getWidth() <= maxWidth && bmp.getHeight() <= maxHeight))
            return bmp;
        // The smaller ratio keeps the aspect and fits both sides: 1200x900 into 1000x1000 gives
        // 0.833, so 1000x750. Math.max(1) keeps a side from rounding to 0.
        float scale = Math.min((float) maxWidth / bmp.getWidth(), (float) maxHeight / bmp.getHeight());
        return Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
                Math.max(1, Math.round(bmp.getHeight() * scale)), true);
    }

    /** Re-encodes src into dst (they may be the same file) at most width x height; returns dst or null. */
    public static String compressImage(Context context, String src, String dst, Bitmap.CompressFormat format, int width, int height) {
        try {
            Bitmap bmp = decodeScaled(src, width, height);
            if (bmp == null) return null;
            // Opening dst truncates it, which works when dst is src because the bitmap is already
            // in memory.
            try (OutputStream out = new FileOutputStream(dst)) {
                // A null format falls back to JPEG; the quality of 80 is ignored by lossless PNG.
                bmp.compress(format == null ? Bitmap.CompressFormat.JPEG : format, 80, out);
            }
            return dst;
        } catch (Exception e) {
            // Any failure is logged and reported as null.
            Print.log(e);
            return null;
        }
    }

    /** File path of a picked image; content without a file path is copied into the cache dir. */
    public static String getImagePath(Context context, Uri uri) {
        if (uri == null) return null;
        // file: Uris already carry the path.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // Asks the content provider for the DATA column; that path is returned only if the file
        // can be read.
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                String path = c.getString(0);
                if (path != null && new File(path).canRead()) return path;
            }
        } catch (Exception e) {
            // A failed query falls through to copying the content.
            Print.log(e);
        }
        // The copy is named by the current time so separate picks get separate files.
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns no more bytes.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return copy.getAbsolutePath();
        } catch (Exception e) {
            Print.log(e);
            // If the copy fails, the Uri's own path part is returned as a last resort.
            return uri.getPath();
        }
    }

    /**
     * String form of getImagePath; the string is parsed as a Uri first.
     */
    public static String getRealPathFromURI(Context context, String uri) {
        return getImagePath(context, Uri.parse(uri));
    }
}
