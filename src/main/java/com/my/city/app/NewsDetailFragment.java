/*
 * Loads the category's news once, in onCreateView, and shows the article at currId. Prev and next
 * move currId by one and redraw through setData. A single web view, built in code, holds the
 * description and is reloaded for each article.
 */
package com.my.city.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.city.app.beans.News;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.CivicWebViewChromeClient;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One news article (news_id) among the news of its category (news_parent_id): title, date, picture and the
 * description as html, with previous / next through the category.
 */
public class NewsDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Articles of the category in the order DBParser returns them; assigned only in onCreateView.
     */
    private List<News> newsList;
    /**
     * Index into newsList of the article shown; it stays 0 when the list is empty or no id
     * matches.
     */
    private int currId = 0;
    private View view;
    private WebView news_web;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        String newsId = args.getString("news_id", "");
        newsList = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                .getNews(String.format(DBParser.getNews_Some, args.getString("news_parent_id", "")), 0, 0);
        // Ids are compared ignoring case. If several articles match, the last one wins; if none
        // matches, the first article is shown.
        for (int i = 0; i < newsList.size(); i++) {
            if (newsList.get(i).getNews_id().equalsIgnoreCase(newsId)) currId = i;
        }
        view = inflater.inflate(R.layout.fr_news_detail, container, false);
        view.findViewById(R.id.news_prev).setOnClickListener(this);
        view.findViewById(R.id.news_next).setOnClickListener(this);
        // The web view is built here rather than in the layout, with JavaScript on and a chrome
        // client.
        news_web = new WebView(getActivity());
        news_web.getSettings().setJavaScriptEnabled(true);
        news_web.setWebChromeClient(new CivicWebViewChromeClient());
        ((ViewGroup) view.findViewById(R.id.news_webParent)).addView(news_web);
        setData();
        return view;
    }

    private void setData() {
        // The arrows use INVISIBLE so they keep their place. With a single article both are
        // hidden.
        view.findViewById(R.id.news_prev).setVisibility(currId > 0 ? View.VISIBLE : View.INVISIBLE);
        // With an empty list, size() - 1 is -1, so next is hidden as well.
        view.findViewById(R.id.news_next).setVisibility(currId < newsList.size() - 1 ? View.VISIBLE : View.INVISIBLE);
        ImageView image = view.findViewById(R.id.news_img);
        // This runs before get(currId), which would throw on an empty list.
        if (newsList.isEmpty()) {
            image.setVisibility(View.GONE);
            view.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
            return;
        }
        News news = newsList.get(currId);
        ((TextView) view.findViewById(R.id.news_title)).setText(news.getNews_title());
        String date = Functions.trim(news.getNews_date());
        // When Utils.getDay returns an empty string, the date is shown alone; otherwise it is
        // shown as "day, date".
        String day = Utils.getDay(date);
        ((TextView) view.findViewById(R.id.news_date)).setText(day.length() > 0 ? day + ", " + date : date);
        // Only the first of the comma-separated pictures is shown, and none when news_showImage is "no".
        String picture = Functions.trim(news.getNews_image()).split(",")[0].trim();
        // For example, news_image " a.jpg , b.jpg " gives picture "a.jpg". A flag of "NO" still
        // hides it, because the comparison ignores case.
        boolean showImage = picture.length() > 0 && !Functions.trim(news.getNews_showImage()).equalsIgnoreCase("no");
        image.setVisibility(showImage ? View.VISIBLE : View.GONE);
        if (showImage) Picasso.get().load(picture).placeholder(R.drawable.no_image).into(image);
        String html = Functions.trim(news.getNews_description());
        // An empty description shows the no-result panel, yet the web view is still loaded with
        // the wrapped empty html.
        view.findViewById(R.id.ll_noResult).setVisibility(html.length() > 0 ? View.GONE : View.VISIBLE);
        news_web.loadDataWithBaseURL(null, Functions.getHtmlData(html, true, false, "-1"), "text/html", "UTF-8", null);
    }

    @Override
    public void onClick(View v) {
        // Only the two arrows use this listener, so any id other than next counts as prev.
        currId += v.getId() == R.id.news_next ? 1 : -1;
        // Clamps to 0..size-1. For example, currId 0 with prev gives -1, which becomes 0.
        currId = Math.max(0, Math.min(currId, newsList.size() - 1));
        setData();
        ((android.widget.ScrollView) view.findViewById(R.id.news_scroll)).scrollTo(0, 0);
    }
}
