/*
 * Fills a grid or list with News items, either as square image thumbnails or as full-width video
 * rows, as chosen by isImage at construction. getView sizes the thumbnail, loads the first
 * comma-separated thumbnail URL through the shared ImageLoader and tags the row with its position.
 * The adapter itself is every row's click listener. A click in image mode publishes the whole list
 * through Constants.news and opens NewsImageGallery at the tapped index. A click in video mode
 * opens VideoViewAct with the item's YouTube URL. Both paths set Constants.isImageGallery_Called
 * first.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.my.city.app.R;
import com.my.city.app.VideoViewAct;
import com.my.city.app.beans.News;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.newsImageGallery.NewsImageGallery;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class NewsGridAdapter extends BaseAdapter implements View.OnClickListener {
    private List<News> mNews_Content;

    private Context context;
    private LayoutInflater inflator;
    Holder holder;

    private DisplayImageOptions options;
    private boolean isImage = false;

    private Fragment frg;
    private Animation animation;
    /**
     * This is the Universal Image Loader singleton, shared across the process.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private int pagerPosition = 0;
    private float density = 1.0f;
    private boolean hasHolder = false;
    private int width = 0;

    public NewsGridAdapter(Context context, int pagerPosition, List<News> mNews_Content, Fragment frg, boolean isImage) {
        this.mNews_Content = mNews_Content;
        this.context = context;
        this.frg = frg;
        this.isImage = isImage;
        this.pagerPosition = pagerPosition;
        inflator = LayoutInflater.from(context);
        // Initialises the shared singleton with the library's default configuration for this
        // context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // This density comes from the given context's display metrics and sizes the fallback cell
        // and the video rows; the cell margin below uses Global.density instead.
        density = context.getResources().getDisplayMetrics().density;

        // The cell width is a third of Global.dw minus three margins; for example, with dw 1080
        // and density 2.0 the margin is 6, so the width is 360 - 18 = 342px.
        int margin = (int) (3 * Global.density);

        // three cells per row
        width = (int) (Global.dw / 3.0f - (margin * 3));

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

    /**
     * The id is the item's hashCode, so its stability depends on News.hashCode, and items with
     * equal hashes get equal ids.
     */
    @Override
    public long getItemId(int position) {
        News news = mNews_Content.get(position);
        return news.hashCode();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A Holder is created only when a row is inflated; the child views are looked up on every
        // call.
        if (convertView == null) {
            convertView = inflator.inflate(R.layout.list_video_item, null);
            holder = new Holder();
        }

        holder.comn_ImageView = (ImageView) convertView.findViewById(R.id.comn_img_view);
        holder.comn_playBt = (ImageView) convertView.findViewById(R.id.comn_play_bt);
        holder.comn_VideoUrl = (CustomTextView) convertView.findViewById(R.id.comn_video_url);

        RelativeLayout.LayoutParams param;
        if (isImage) {
            // Image mode gives a square cell of width px, or 100dp when the computed width is 0 or
            // less, and hides the play button.
            param = new RelativeLayout.LayoutParams((int) (width > 0 ? width : 100 * density), (int) (width > 0 ? width : 100 * density));
            holder.comn_playBt.setVisibility(View.GONE);
        } else {
            // Video mode gives a full-width image 175dp tall with 4px top and bottom margins, and
            // shows the play button.
            param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (175 * density));
            param.setMargins(0, 4, 0, 4);
            holder.comn_playBt.setVisibility(View.VISIBLE);
        }
        holder.comn_ImageView.setLayoutParams(param);

        // Placeholder options are built once, the first time a placeholder exists, and hasHolder
        // records this. Without a placeholder, the default options are built only if none exist
        // yet.
        if (Constants.urlPlaceholder != null) {
            if (!hasHolder) {
                hasHolder = true;
                options = Functions.getDisplayOptions(context, 0, true);
            }
        } else if (options == null)
            options = Functions.getDisplayOptions(context, 0, false);

        // Only the first entry of a comma-separated thumbnail string is loaded, trimmed; for
        // example, "a.jpg, b.jpg" loads "a.jpg". An empty string shows no_image without calling
        // the loader.
        if (!mNews_Content.get(position).getNews_thumb_image().equalsIgnoreCase("")) {
            String[] videoUrl = mNews_Content.get(position).getNews_thumb_image().toString().split(",");
            if (!videoUrl[0].equalsIgnoreCase(""))
                imageLoader.displayImage("" + videoUrl[0].toString().trim(), holder.comn_ImageView, options);
            else
                imageLoader.displayImage("" + videoUrl[0].toString().trim(), holder.comn_ImageView, options);
        } else
            holder.comn_ImageView.setImageResource(R.drawable.no_image);

        holder.comn_VideoUrl.setText(mNews_Content.get(position).getNews_title());
        // The plain position tag is what onClick parses back.
        convertView.setTag(position);
        convertView.setOnClickListener(this);

        return convertView;
    }

    public void onClick(View v) {
        // One listener serves all rows; the row's position comes from its tag, and isImage picks
        // the gallery or video path.
        int pos = Integer.parseInt(v.getTag().toString());

        if (isImage)
            performNewsImageClick(pos);
        else performNewsVideoClick(pos);
    }

    private void performNewsImageClick(int position) {
        Intent intent = new Intent(context, NewsImageGallery.class);
        Bundle extras = new Bundle();
        int selectedPos = position;
        extras.putInt("IMG_POSITION", selectedPos);

        intent.putExtras(extras);
        // The gallery reads its list from the static Constants.news; an empty list leaves whatever
        // value was stored before.
        if (mNews_Content.size() > 0) Constants.news = mNews_Content;

        Constants.isImageGallery_Called = true;
        context.startActivity(intent);
    }

    private void performNewsVideoClick(int position) {
        Constants.isImageGallery_Called = true;
        Intent intent = new Intent(context, VideoViewAct.class);
        // The video address is passed under the extra key "video_url".
        intent.putExtra("video_url", mNews_Content.get(position).getNews_youtube_url());

        context.startActivity(intent);

    }

    private class Holder {
        CustomTextView comn_VideoUrl;
        ImageView comn_playBt;
        ImageView comn_ImageView;
    }
}
