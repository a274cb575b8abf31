// Replacement for AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer), written from the app's calls: a list of
// the document's pages, each rendered to the view's width by android.graphics.pdf.PdfRenderer when it scrolls in.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Extends ListView in this stub, unlike the library's PDFView, which is a RelativeLayout that
 * draws the pages itself and supports zooming.
 */
public class PDFView extends ListView {
    private PdfRenderer renderer;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public class Configurator {
        private final InputStream stream;
        private OnLoadCompleteListener onLoad;

        Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        /**
         * Nothing is reported on failure here: errors are only logged and the onLoad listener is
         * never called, whereas the library's Configurator also takes an error listener.
         */
        public void load() {
            new Thread(() -> {
                try {
                    // PdfRenderer needs a seekable file, so the stream is copied to a temporary one first.
                    File file = File.createTempFile("pdfview", ".pdf", getContext().getCacheDir());
                    try (InputStream in = stream; OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[16384];
                        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                    }
                    ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                    file.delete();
                    PdfRenderer r = new PdfRenderer(fd);
                    new Handler(Looper.getMainLooper()).post(() -> show(r, onLoad));
                } catch (Exception e) {
                    Log.e("PDFView", "load", e);
                }
            }).start();
        }
    }

    private void show(final PdfRenderer r, OnLoadCompleteListener onLoad) {
        if (renderer != null) renderer.close();
        renderer = r;
        setAdapter(new BaseAdapter() {
            public int getCount() {
                return r.getPageCount();
            }

            public Object getItem(int position) {
                return position;
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                view.setAdjustViewBounds(true);
                PdfRenderer.Page page = r.openPage(position);
                int w = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
                Bitmap bitmap = Bitmap.createBitmap(w, Math.max(1, w * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                view.setImageBitmap(bitmap);
                return view;
            }
        });
        if (onLoad != null) onLoad.loadComplete(r.getPageCount());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setAdapter(null);
        if (renderer != null) renderer.close();
        renderer = null;
    }
}
