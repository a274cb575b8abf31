/*
 * Pages through a list of photo URLs, making an ImageView for each page when the pager asks for it
 * and removing it when the page is destroyed. The view itself is the page's key object, so
 * isViewFromObject only compares the two by reference.
 */
package com.my.city.app.RAI.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.my.city.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** One page per photo URL (file URLs through Universal Image Loader, others through Picasso). */
public class PhotoViewerPagerAdapter extends PagerAdapter {
    /**
     * Held as passed, not copied.
     */
    private final ArrayList<String> photos;

    public PhotoViewerPagerAdapter(ArrayList<String> photos) {
        this.photos = photos;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(container.getContext());
        // The content description counts from one: page 0 reads "Image 1".
        image.setContentDescription("Image " + (position + 1));
        String url = photos.get(position);
        if (url.toLowerCase().startsWith("file")) {
            ImageLoader.getInstance().displayImage(url, image);
        } else {
            Picasso.get().load(url).error(R.drawable.ic_launcher).into(image);
        }
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same ImageView that instantiateItem returned for this page.
        container.removeView((View) object);
    }
}
