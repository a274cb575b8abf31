/*
 * Renders News items as list rows, each with a title, a weekday-prefixed date, a fixed category
 * label and an optional thumbnail. Rows follow the holder pattern: views are looked up and the
 * image is sized to 65dp once, at inflation. The holder is then stored as the view tag and reused
 * when the row is recycled. Thumbnails come from the first comma-separated URL and are passed
 * through Functions.getCroppedBitmap when loading completes. Items with an empty thumbnail string
 * hide the image view.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.my.city.app.R;
import com.my.city.app.beans.News;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {
    List<News> mNews_Content;
    /**
     * This category text is written into the category field of every row.
     */
    String title = "";

    private Context context;
    private LayoutInflater inflator;
    Holder holder;
    private boolean isSocial = false;

    private DisplayImageOptions options;

    Fragment frg;
    private Animation animation;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public NewsListAdapter(Context context, List<News> mNews_Content, Fragment frg, String title, boolean isSocial) {
        this.mNews_Content = mNews_Content;
        this.context = context;
        this.frg = frg;
        this.title = title;
        this.isSocial = isSocial;
        inflator = LayoutInflater.from(context);
        // Initialises the shared loader singleton with the default configuration for this context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);

    }

    @Override
    public int getCount() {
        return mNews_Content.size();
    }

    @Override
    public Object getItem(int position) {
        return mNews_Content.get(position);
    }

    @Override
    public long getItemId(int position) {
        News news = mNews_Content.get(position);
        return news.hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The image size is set only at inflation, e.g. 130px square at Global.density 2.0;
        // recycled rows keep it.
        if (convertView == null) {
            convertView = inflator.inflate(R.layout.news_item, null);
            holder = new Holder();
            holder.news_itm_title = (CustomTextView) convertView.findViewById(R.id.news_itm_title);
            holder.news_itm_date = (CustomTextView) convertView.findViewById(R.id.news_itm_date);
            holder.news_itm_cat = (CustomTextView) convertView.findViewById(R.id.news_itm_cat);
            holder.news_itm_img = (ImageView) convertView.findViewById(R.id.news_itm_img);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.news_itm_img.getLayoutParams();
            params.height = (int) (65 * Global.density);
            params.width = (int) (65 * Global.density);
            holder.news_itm_img.setLayoutParams(params);

            // The holder is stored as the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (!isSocial)
            holder.news_itm_title.setText(mNews_Content.get(position).getNews_title());
        else
            holder.news_itm_title.setText(mNews_Content.get(position).getNews_title());

        // With a placeholder, the options are rebuilt for every row with the value 68; without
        // one, they are built only once.
        if (Constants.urlPlaceholder != null) {
            options = Functions.getDisplayOptions(context, 68, true);
        } else if (options == null)
            options = Functions.getDisplayOptions(context, 0, false);

        // An empty thumbnail string hides the image, and a null one throws; otherwise only the
        // text before the first comma is loaded.
        if (!mNews_Content.get(position).getNews_thumb_image().equalsIgnoreCase("")) {
            holder.news_itm_img.setVisibility(View.VISIBLE);
            String[] newsUrl = mNews_Content.get(position).getNews_thumb_image().toString().split(",");
            // Only the completion callback acts; on start, failure or cancel the loader's own
            // option images stay in place.
            imageLoader.displayImage(newsUrl[0].toString(), holder.news_itm_img, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    if (view != null) {
                        ImageView imageView = (ImageView) view;
                        // The loaded bitmap is cropped using its own width as the size, replacing
                        // what the loader first displayed.
                        imageView.setImageBitmap(Functions.getCroppedBitmap(bitmap, bitmap.getWidth()));
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
            });

        } else
            holder.news_itm_img.setVisibility(View.GONE);

        // The date text is Utils.getDay of the raw date string, then a comma and a space, then the
        // raw date string itself.
        holder.news_itm_date.setText(Utils.getDay(mNews_Content.get(position).getNews_date()) + ", " + mNews_Content.get(position).getNews_date());
        holder.news_itm_cat.setText(title);

        return convertView;
    }

    private void initializeView(final int position, Holder holder) {
    }

    private class Holder {
        ImageView news_itm_img;
        CustomTextView news_itm_title;
        CustomTextView news_itm_date;
        CustomTextView news_itm_cat;
    }
}
