package com.image;

import android.graphics.Bitmap;

import java.io.File;

/** One picked or drawn picture that goes into a report or opinion zip. */
public class MediaObject {
    public enum MEDIA_TYPE {IMAGE}

    private final String path;
    private Bitmap image;
    private final int mediaType;
    private final String mediaName;
    private final int maxWidth, maxHeight;

    /**
     * A bitmap-only object: no path and no size limit.
     */
    public MediaObject(Bitmap image, int mediaType, String mediaName) {
        this(null, image, mediaType, mediaName, 0, 0);
    }

    public MediaObject(String path, Bitmap image, int mediaType, String mediaName, int maxWidth, int maxHeight) {
        this.path = path;
        this.image = image;
        this.mediaType = mediaType;
        // Name falls back to the path's file name, then to a timestamped .jpg name.
        this.mediaName = mediaName != null ? mediaName
                : path != null ? new File(path).getName() : "image_" + System.currentTimeMillis() + ".jpg";
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /** The picture itself: the given bitmap, or the file decoded within the size limit. */
    public Bitmap getImageSelf() {
        // Decoded once and cached; a null result is decoded again on the next call.
        if (image == null && path != null)
            image = ImageUtils.decodeScaled(path, maxWidth, maxHeight);
        return image;
    }

    public String getMediaName() {
        return mediaName;
    }
}
