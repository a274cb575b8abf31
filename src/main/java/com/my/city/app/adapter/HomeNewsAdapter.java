/*
 * Supplies a ViewPager with one inflated news card per NewsFeedMenu entry, showing its name, URL,
 * details text and an icon loaded through a process-wide Universal Image Loader instance. The
 * constructor builds a disc-cache configuration and rounded display options, and initialises the
 * static loader only when no earlier instance has done so. instantiateItem binds each page and
 * swaps in placeholder-based options whenever Constants.urlPlaceholder is set. Taps are routed
 * back to the owning HomeFourFragment with the page position.
 */
package com.my.city.app.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.my.city.app.HomeFourFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.NewsFeedMenu;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class HomeNewsAdapter extends PagerAdapter {
    private List<NewsFeedMenu> mNewsFeeds;
    /**
     * Static, so it is shared by all adapter instances: the first constructor to find it null
     * initialises it with its own config, and later instances reuse it unchanged.
     */
    public static ImageLoader imageLoader;

    private DisplayImageOptions options;
    private Fragment mFragment;
    private LayoutInflater inflater;
    private ImageLoaderConfiguration config;

    private CustomTextView newsItmTitle_tv;
    private CustomTextView newsItmDate_tv;
    private CustomTextView newsItmUrl_tv;
    private ImageView newsItm_img;

    public HomeNewsAdapter(Fragment frg, List<NewsFeedMenu> mNewsFeeds) {
        this.mFragment = frg;
        this.mNewsFeeds = mNewsFeeds;

        // The inflater comes from the static MainActivity.instance rather than the fragment, so
        // that reference must already be set when this adapter is constructed.
        inflater = LayoutInflater.from(MainActivity.instance);
        // Disc-cache files are named by the URI hash code; this configuration only takes effect if
        // this instance is the one that initialises the static loader below.
        if (config == null)
            config = new ImageLoaderConfiguration.Builder(MainActivity.instance).discCacheFileNameGenerator(new HashCodeFileNameGenerator()).build();

        // Default options round corners with a radius of 10px, cache in memory and on disc, and
        // show no_image while loading, for an empty URI and on failure.
        if (options == null)
            options = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBitmapDisplayer(10))
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .showImageOnLoading(R.drawable.no_image)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .showImageForEmptyUri(R.drawable.no_image)
                    .showImageOnFail(R.drawable.no_image)
                    .build();

        // The init call is guarded so the loader singleton is configured from this class only
        // once.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        }
    }

    /**
     * The ViewPager calls this for each page it needs; the returned view is added to the container
     * and also serves as the page key compared in isViewFromObject.
     */
    public Object instantiateItem(ViewGroup container, int pos) {
        View view = inflater.inflate(R.layout.home_news_item, container, false);
        newsItm_img = (ImageView) view.findViewById(R.id.news_itm_img);
        newsItmTitle_tv = (CustomTextView) view.findViewById(R.id.news_itm_title);
        newsItmUrl_tv = (CustomTextView) view.findViewById(R.id.news_itm_url);
        newsItmDate_tv = (CustomTextView) view.findViewById(R.id.news_itm_date);
        // The cast assumes the image's parent in home_news_item is a RelativeLayout; the params
        // are edited in place to make the image 70dp square, e.g. 140px at Global.density 2.0.
        RelativeLayout.LayoutParams newsItm_imgParam = (RelativeLayout.LayoutParams) newsItm_img.getLayoutParams();
        newsItm_imgParam.height = (int) (70 * Global.density);
        newsItm_imgParam.width = (int) (70 * Global.density);

        NewsFeedMenu newsFeedMenu = mNewsFeeds.get(pos);
        newsItmTitle_tv.setText(newsFeedMenu.getmenu_item_name());
        // getMenu_item_url() must return non-null, since toString is called on it directly.
        String newsUrl = newsFeedMenu.getMenu_item_url().toString();
        newsItmUrl_tv.setText(newsUrl);
        newsItmDate_tv.setText(newsFeedMenu.getmenu_item_details());

        // When a placeholder bitmap exists, the options are rebuilt on every page and replace the
        // constructor's defaults for this and all later pages, showing the placeholder while
        // loading, for an empty URI and on failure.
        if (Constants.urlPlaceholder != null)
            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisc(true)
                    .showImageOnLoading(new BitmapDrawable(Constants.urlPlaceholder))
                    .showImageForEmptyUri(new BitmapDrawable(Constants.urlPlaceholder))
                    .showImageOnFail(new BitmapDrawable(Constants.urlPlaceholder))
                    .displayer(new RoundedBitmapDisplayer(10))
                    .build();

        // An empty icon string skips the loader; the fallback is then the placeholder cropped to
        // 65dp by Functions.getCroppedBitmap, or no_image when no placeholder is set. A null icon
        // string throws here.
        if (!newsFeedMenu.getmenu_item_icon().equalsIgnoreCase("")) {
            imageLoader.displayImage(newsFeedMenu.getmenu_item_icon(), newsItm_img, options);
        } else {
            if (Constants.urlPlaceholder != null)
                newsItm_img.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (65 * Global.density)));
            else newsItm_img.setImageResource(R.drawable.no_image);
        }


        // The position is stored under a resource-id key so the click listener can recover which
        // page was tapped from the view alone.
        view.setTag(R.string.positionTag, pos);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position back from the tag; the cast means the fragment passed to the
                // constructor must be a HomeFourFragment.
                int pos = Integer.parseInt(v.getTag(R.string.positionTag).toString());
                ((HomeFourFragment) mFragment).menuClick(mNewsFeeds.get(pos).getmenu_item_name(), pos, true);
            }
        });

        // Overrides the inflated page height to 90dp; the layout params exist because inflate was
        // given the container with attachToRoot false.
        view.getLayoutParams().height = (int) (90 * Global.density);

        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return mNewsFeeds.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem returned, which the pager hands back as the
        // object.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == o;
    }
}
