/*
 * Shows the shared Constants.news list in a ViewPager, one page per entry. Each page is an
 * ImageView created on demand and removed when the pager drops it. A title and a counter below are
 * rewritten by showCaption whenever the selected page changes and once at start.
 */
package com.my.city.newsImageGallery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.my.city.app.R;
import com.my.city.app.beans.News;
import com.my.city.app.utils.Constants;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Full-screen pictures of photo news (Constants.news, one picture per entry), opened at IMG_POSITION and swiped
 * through, with the entry's title and the picture's number.
 */
public class NewsImageGallery extends Activity {

    private List<News> news;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        news = Constants.news;
        // An empty or missing list closes the screen before any layout is set.
        if (news == null || news.isEmpty()) {
            finish();
            return;
        }
        setContentView(R.layout.act_news_gallery);
        ViewPager pager = findViewById(R.id.gallery_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return news.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so the view and
                // the key must be the same object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(NewsImageGallery.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                String url = news.get(position).getNews_image();
                // A blank URL shows no_image directly; otherwise Picasso shows no_image until the
                // picture loads.
                if (url != null && url.trim().length() > 0)
                    Picasso.get().load(url.trim()).placeholder(R.drawable.no_image).into(image);
                else image.setImageResource(R.drawable.no_image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCaption(position);
            }
        });
        // Clamped into range: with 5 entries, 7 becomes 4 and -1 becomes 0.
        int position = Math.max(0, Math.min(getIntent().getIntExtra("IMG_POSITION", 0), news.size() - 1));
        pager.setCurrentItem(position, false);
        // A start at page 0, already current, triggers no onPageSelected, so the caption is set
        // here directly.
        showCaption(position);
    }

    /**
     * Position 2 of 5 shows "3 / 5".
     */
    private void showCaption(int position) {
        ((TextView) findViewById(R.id.gallery_title)).setText(news.get(position).getNews_title());
        ((TextView) findViewById(R.id.gallery_count)).setText((position + 1) + " / " + news.size());
    }
}
