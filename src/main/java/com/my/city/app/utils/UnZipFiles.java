/*
 * Extracts a zip file in the background into a folder in the app cache directory named after the
 * zip, then writes a ".done" marker file. The zip path comes from setZipFilePath, which must be
 * called before execute; the execute arguments are not read. If the folder and its marker already
 * exist, extraction is skipped. The callback fires on the UI thread once the background work ends.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.my.city.app.Print;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnZipFiles extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = "UnZipFiles";
    private final Context context;
    /**
     * Must be set before execute; it is read only inside doInBackground.
     */
    private String zipFilePath;

    private Callback callback;

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public UnZipFiles(Context context) {
        this.context = context;
    }

    public interface Callback{
        public void onSuccess();
    }

    public void setZipFilePath(String path){
        this.zipFilePath = path;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            File zip = new File(zipFilePath);
            if (zip.exists()) {
                // For a zip named maps.zip, files go to cacheDir/maps.zip/ and the marker is
                // cacheDir/maps.zip.done.
                File target = new File(context.getCacheDir(), zip.getName());
                File done = new File(context.getCacheDir(), zip.getName() + ".done");
                // An existing target folder with its completion marker means the zip was already
                // unpacked, so the work is skipped.
                if (!done.exists() || !target.isDirectory()) {
                    // Any stale or partly extracted folder is deleted and recreated, so leftovers
                    // from an interrupted run don't mix with new files.
                    Functions.deleteDir(target);
                    target.mkdir();
                } else {
                    return null;
                }

                ZipInputStream zin;
                zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));

                try {

                    ZipEntry ze = null;

                    // One 8 KB buffer is reused for every entry.
                    byte[] buffer = new byte[8192];
                    int read;

                    while ((ze = zin.getNextEntry()) != null) {

                        File unzipFile = new File(target, ze.getName());

                        // Skip entries that would resolve outside the target directory
                        if (!unzipFile.getCanonicalPath().startsWith(target.getCanonicalPath() + File.separator)) {
                            continue;
                        }

                        // If a directory cannot be created, the exception reaches the inner catch,
                        // which stops the loop before the marker is written.
                        if (ze.isDirectory()) {
                            if (!unzipFile.isDirectory() && !unzipFile.mkdirs())
                            {
                                throw new FileNotFoundException("Failed to ensure directory: " +
                                        unzipFile.getAbsolutePath());
                            }
                        } else {
                            // A file entry can come before its directory entry, so its parent
                            // folders are created on demand.
                            File dir = unzipFile.getParentFile();

                            if (!dir.isDirectory() && !dir.mkdirs())
                            {
                                throw new FileNotFoundException("Failed to ensure directory: " +
                                        dir.getAbsolutePath());
                            }

                            FileOutputStream fout = new FileOutputStream(unzipFile);

                            try {
                                // On a ZipInputStream, read returns -1 at the end of the current
                                // entry, not the whole archive.
                                while ((read = zin.read(buffer)) != -1)
                                    fout.write(buffer, 0, read);
                            } finally {
                                fout.close();
                            }
                        }
                    }
                    // The marker is written only after every entry has been processed; any
                    // exception in the loop skips it, so the next run extracts again.
                    done.createNewFile();
                } catch (Exception e) {
                } finally {
                    // Closed on every path, whether extraction finished or threw.
                    zin.close();
                }
            } else {
                // A missing zip is only logged; no folder or marker is created.
                Print.printMessage("UnZipFiles", "no zip exist");
            }
        } catch (IOException e) {
            Print.log(e);
        }
        // Returns null on every path, so the Boolean result carries no outcome.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (callback != null){
            callback.onSuccess();
        }
    }

}
