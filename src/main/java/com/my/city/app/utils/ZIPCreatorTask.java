package com.my.city.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.image.MediaObject;
import com.my.city.app.Print;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the media as JPEG entries into a zip at zipPath and lists the entry names in the JSON as
 * "zip_files". onPostExecute gets the JSON text, or null when there was nothing to zip or it failed.
 */
public class ZIPCreatorTask extends AsyncTask<Void, Void, String> {
    private final JSONObject json;
    private final List<MediaObject> media;
    private final String zipPath;
    private final boolean replaceExisting, includeJson;

    /** replaceExisting: delete an old zip at zipPath first; includeJson: also store the JSON as data.json. */
    public ZIPCreatorTask(Context context, JSONObject json, List<MediaObject> media, String zipPath,
                          boolean replaceExisting, boolean includeJson) {
        this.json = json;
        this.media = media;
        this.zipPath = zipPath;
        this.replaceExisting = replaceExisting;
        this.includeJson = includeJson;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Returns null before the zip file is created or deleted, so an existing zip at zipPath is
        // left as it was.
        if (media == null || media.isEmpty()) return null;
        File zip = new File(zipPath);
        if (replaceExisting && zip.exists()) zip.delete();
        if (zip.getParentFile() != null) zip.getParentFile().mkdirs();
        JSONArray names = new JSONArray();
        Set<String> used = new HashSet<>();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (MediaObject m : media) {
                Bitmap bmp = m == null ? null : m.getImageSelf();
                if (bmp == null) continue;
                // Drops one trailing extension of letters and digits and adds .jpg, e.g.
                // "photo.png" becomes "photo.jpg".
                String name = m.getMediaName().replaceAll("\\.[A-Za-z0-9]+$", "") + ".jpg";
                // Entry names must be unique within the zip, so a repeated name is tried as
                // "photo_1.jpg", then "photo_2.jpg", and so on until the set accepts it.
                for (int i = 1; !used.add(name); i++)
                    name = m.getMediaName().replaceAll("\\.[A-Za-z0-9]+$", "") + "_" + i + ".jpg";
                out.putNextEntry(new ZipEntry(name));
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.closeEntry();
                names.put(name);
            }
            // Media with no bitmap are skipped, so this returns null when none had one.
            if (names.length() == 0) return null;
            // This changes the caller's JSON object even when includeJson is false.
            json.put("zip_files", names);
            // data.json is written after "zip_files" is added, so the stored JSON lists the
            // entries.
            if (includeJson) {
                out.putNextEntry(new ZipEntry("data.json"));
                out.write(json.toString().getBytes("UTF-8"));
                out.closeEntry();
            }
            return json.toString();
        } catch (Exception e) {
            Print.log(e);
            return null;
        }
    }
}
