/*
 * Shows one entry from a list loaded from the database once, in onCreateView, and keeps the shown
 * position in currId. setData redraws every field from cityHalls.get(currId). onClick either
 * passes a contact field to an outside action or moves currId by one and calls setData again. The
 * web view is built once and reused for each entry, so stepping between entries only reloads its
 * content.
 */
package com.my.city.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.city.app.beans.CityHall;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.UIModule;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One city hall entry (city_hall_id) among those of its category (cityhall_parent_id): name, title, picture,
 * phone / email / website links and its html, or its website when web_view_type is "url"; previous / next step
 * through the category. Empty fields are left out.
 */
public class CityHallDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Entries of the category in the order DBParser returns them; assigned only in onCreateView.
     */
    private List<CityHall> cityHalls;
    /**
     * Index into cityHalls of the entry shown; it stays 0 when the list is empty or no id matches.
     */
    private int currId = 0;
    private View view;
    private WebView city_hall_web;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        String id = args.getString("city_hall_id", "");
        cityHalls = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                .getCityHall(String.format(DBParser.getCityHall_Some, args.getString("cityhall_parent_id", "")), 0, 0);
        // Ids are compared ignoring case. If several entries match, the last one wins; if none
        // matches, the first entry is shown.
        for (int i = 0; i < cityHalls.size(); i++) {
            if (cityHalls.get(i).getCityhall_id().equalsIgnoreCase(id)) currId = i;
        }
        view = inflater.inflate(R.layout.fr_cityhall_detail, container, false);
        // All five views share one listener, and onClick tells them apart by view id.
        for (int viewId : new int[]{R.id.cityhall_prev, R.id.cityhall_next, R.id.cityhall_phone, R.id.cityhall_email, R.id.cityhall_website})
            view.findViewById(viewId).setOnClickListener(this);
        city_hall_web = UIModule.createWebView(getActivity(), true, new UIModule.WebViewURLLoadCallback() {
            @Override
            public boolean urlRequest(WebView webView, String url) {
                return false;
            }
        });
        ((ViewGroup) view.findViewById(R.id.cityhall_webParent)).addView(city_hall_web);
        // Called last because it needs both view and city_hall_web to be set.
        setData();
        return view;
    }

    private void setData() {
        // The arrows use INVISIBLE rather than GONE, so they keep their place in the layout. With
        // one entry both are hidden.
        view.findViewById(R.id.cityhall_prev).setVisibility(currId > 0 ? View.VISIBLE : View.INVISIBLE);
        // With an empty list, size() - 1 is -1, so next is hidden as well.
        view.findViewById(R.id.cityhall_next).setVisibility(currId < cityHalls.size() - 1 ? View.VISIBLE : View.INVISIBLE);
        ImageView image = view.findViewById(R.id.cityhall_img);
        // This runs after the arrows so an empty list still hides them, and before get(currId),
        // which would throw on an empty list.
        if (cityHalls.isEmpty()) {
            image.setVisibility(View.GONE);
            view.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
            return;
        }
        CityHall cityHall = cityHalls.get(currId);
        setText(R.id.cityhall_name, cityHall.getCityhall_name());
        setText(R.id.cityhall_title, cityHall.getCityhall_title());
        setText(R.id.cityhall_phone, cityHall.getCityhall_phone());
        setText(R.id.cityhall_email, cityHall.getCityhall_email());
        setText(R.id.cityhall_website, cityHall.getCityhall_website());
        // The image's visibility doubles as the flag for whether to load the picture on the next
        // line.
        image.setVisibility(Functions.trim(cityHall.getCityhall_thumb()).length() > 0 ? View.VISIBLE : View.GONE);
        if (image.getVisibility() == View.VISIBLE)
            Picasso.get().load(cityHall.getCityhall_thumb()).placeholder(R.drawable.no_image).into(image);

        String html = Functions.trim(cityHall.getCityhall_html());
        // When the html is empty after trimming, the description is used instead.
        if (html.length() == 0) html = Functions.trim(cityHall.getCityhall_description());
        // For example, a type of " URL " with an empty website is not a url, so the entry falls
        // back to its html.
        boolean isUrl = Functions.trim(cityHall.getWeb_view_type()).equalsIgnoreCase("url") && Functions.trim(cityHall.getCityhall_website()).length() > 0;
        // The no-result panel is shown only when there is neither a url to load nor any html left.
        view.findViewById(R.id.ll_noResult).setVisibility(isUrl || html.length() > 0 ? View.GONE : View.VISIBLE);
        if (isUrl) city_hall_web.loadUrl(cityHall.getCityhall_website());
        else city_hall_web.loadDataWithBaseURL(null, Functions.getHtmlData(html, true, false, "-1"), "text/html", "UTF-8", null);
    }

    /**
     * A field whose trimmed value is empty is hidden. For example, a missing phone also hides the
     * phone link, so it cannot be clicked.
     */
    private void setText(int id, String value) {
        TextView textView = view.findViewById(id);
        textView.setText(Functions.trim(value));
        textView.setVisibility(Functions.trim(value).length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // An empty list has no entry to act on, so every click is ignored.
        CityHall cityHall = cityHalls.isEmpty() ? null : cityHalls.get(currId);
        if (cityHall == null) return;
        if (v.getId() == R.id.cityhall_phone) {
            Functions.callPerson(getActivity(), cityHall.getCityhall_phone());
        } else if (v.getId() == R.id.cityhall_email) {
            try {
                // If nothing can handle the mailto intent, startActivity throws, and the catch
                // shows a toast instead.
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Functions.trim(cityHall.getCityhall_email()))));
            } catch (Exception e) {
                Functions.showToast(getActivity(), getString(R.string.no_application_avail));
            }
        } else if (v.getId() == R.id.cityhall_website) {
            Functions.openBrowser(this, cityHall.getCityhall_website(), cityHall.getCityhall_name());
        } else {
            // Any other id is prev or next. Next adds 1 and prev subtracts 1, then the result is
            // clamped to 0..size-1. For example, with size 3 and currId 2, next gives 3, which is
            // clamped to 2.
            currId = Math.max(0, Math.min(currId + (v.getId() == R.id.cityhall_next ? 1 : -1), cityHalls.size() - 1));
            setData();
            ((ScrollView) view.findViewById(R.id.cityhall_scroll)).scrollTo(0, 0);
        }
    }
}
