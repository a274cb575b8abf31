/*
 * Shows a swipeable full-screen gallery of picture URLs passed as intent extras, with header texts
 * filled from other extras. onCreate closes the activity when no URLs arrive. Otherwise it fills
 * the texts, gives the ViewPager an adapter that builds one ImageView per page and loads it with
 * Picasso, and keeps an "n / total" counter in step with the selected page.
 */
package com.my.city.ImageGallery;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.my.city.app.R;
import com.squareup.picasso.Picasso;

/**
 * Full-screen pictures (IMG_URLS) swiped through, under the parent menu's name (PARENT_NAME), with the content's
 * name (CONTENT_NAME), the picture's number and the content's date and details (DATE_DETAIL, OTHER_DETAIL, html).
 */
public class ImageGallery extends Activity {

    /**
     * Set in onCreate before the adapter exists, and non-empty once onCreate gets past its check.
     */
    private String[] urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        urls = extras == null ? null : extras.getStringArray("IMG_URLS");
        // With no URLs there is nothing to page, so the activity closes before inflating its
        // layout.
        if (urls == null || urls.length == 0) {
            finish();
            return;
        }
        setContentView(R.layout.act_image_gallery);
        ((TextView) findViewById(R.id.gallery_parent)).setText(extras.getString("PARENT_NAME", ""));
        ((TextView) findViewById(R.id.gallery_title)).setText(extras.getString("CONTENT_NAME", ""));
        ((TextView) findViewById(R.id.gallery_date)).setText(extras.getString("DATE_DETAIL", ""));
        ((TextView) findViewById(R.id.gallery_detail)).setText(Html.fromHtml(extras.getString("OTHER_DETAIL", "")));
        ViewPager pager = findViewById(R.id.gallery_pager);
        // Each page is a new ImageView added to the container and returned as the page's key,
        // which isViewFromObject matches by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImageGallery.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // A blank URL shows the no_image drawable without a load; otherwise the trimmed
                // URL is loaded with no_image as placeholder.
                if (urls[position].trim().length() > 0)
                    Picasso.get().load(urls[position].trim()).placeholder(R.drawable.no_image).into(image);
                else image.setImageResource(R.drawable.no_image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view that instantiateItem added.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCount(position);
            }
        });
        // Sets the counter for the first page before any swipe.
        showCount(0);
    }

    /**
     * Pages are counted from 1: position 0 of 5 URLs reads "1 / 5".
     */
    private void showCount(int position) {
        ((TextView) findViewById(R.id.gallery_count)).setText((position + 1) + " / " + urls.length);
    }
}
