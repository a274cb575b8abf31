/*
 * Builds one page of a category pager. onCreateView trims the global Constants.menuType and marks
 * which kind of page this is. It then loads that kind's rows from the local database through
 * DBParser and inflates a matching list, grid or custom view, or a "no data" list when nothing
 * qualifies. News and place lists load 50 rows at a time, and rowIndex tracks how far the loading
 * has got. Places also re-query whenever the shared filter LiveData emits a search or sort bundle.
 * Taps and deep links from Constants open detail fragments in R.id.content_frame, after the page
 * index is recorded in Constants.
 */
package com.my.city.app.common;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.android.gms.maps.model.LatLng;
import com.my.city.app.CityHallDetailFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.NewsDetailFragment;
import com.my.city.app.PlaceDetailFragment;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.adapter.NewsGridAdapter;
import com.my.city.app.adapter.NewsListAdapter;
import com.my.city.app.adapter.PlaceAdapter;
import com.my.city.app.adapter.PlaceAdapter_4;
import com.my.city.app.adapter.ReportMenuGridAdapter;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.CityHall;
import com.my.city.app.beans.HtmlTab;
import com.my.city.app.beans.News;
import com.my.city.app.beans.NoticeBulletin;
import com.my.city.app.beans.NoticeCategory;
import com.my.city.app.beans.Places;
import com.my.city.app.beans.SubCategory;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.fragment.BulletinDetailScreen;
import com.my.city.app.common.fragment.BulletinListView;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.common.fragment.HtmlTabView;
import com.my.city.app.common.fragment.NoticeBulletineSegmentView;
import com.my.city.app.common.placehotspot.PlaceHotSpotFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.UILApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the back-load listener so that CommonFragment can call onFragmentVisible, which
 * re-runs the deep-link dispatch each time this page is shown again.
 */
public class CommonPageFragment extends Fragment implements CommonFragment.FragmentBackLoadListener {
    /**
     * LiveData of filter bundles shared with the creator of the pager. It is observed only when
     * the menu type is "places".
     */
    private MutableLiveData<Bundle> filterOption;
    /**
     * Last filter bundle received. Null means the defaults in createPlaceAppendQuery: sort by
     * title and no search.
     */
    private Bundle filterOptionValue = null;
    /**
     * SQL tail passed as the second format argument of DBParser.getPlacesQuery.
     * createPlaceAppendQuery rebuilds it, and every later place query, including load-more, reuses
     * it.
     */
    private String appendPlaceQuery = "";

    private View v;
    private GridView gridView;
    private LoadMoreListView listView;
    /**
     * Index of this page in the pager. It is compared with the filter bundle's "pos" so a search
     * filters only its own page, and it is written to Constants.Cat_Pos or SubCat_Pos before a
     * detail screen opens.
     */
    private int mContent = 0;
    private String parentMenu = "";
    private String subMenu = "";
    private Category category = null;
    private SubCategory subCategory = null;
    /**
     * Categories shown as tiles by the report-issue and business grids. It stays null when the
     * first factory is given null.
     */
    private List<Category> categories = null;

    private List<NoticeCategory> noticeCategories;

    private List<CityHall> mCityHall_Content;
    private List<News> mNews_Content;
    private List<Places> mPlaces_Content;
    private HtmlTab mHtmlTab;
    private List<NoticeBulletin> mBulletins;
    private NoticeCategory mNoticeCategory;

    /**
     * onCreateView's if/else chain sets at most one of these flags per call, and the layout checks
     * below only accept content when its flag is set.
     */
    public boolean isCityHall = false;
    public boolean isNews = false;
    public boolean isPlaces = false;
    public boolean isBusiness = false;
    public boolean isReport_Issue = false;
    public boolean isHtmlTabbed = false;
    public boolean isNoticeBulletin = false;

    /**
     * Offset of the next 50-row page. After each load it becomes the number of rows loaded, and
     * the load-more tasks do nothing while it is 0.
     */
    private int rowIndex = 0;
    private LinearLayout noResult;
    /**
     * Set when the news page or its parent category is named "Social". It is passed to the news
     * list adapter and to the news detail screen.
     */
    private boolean isSocial = false;
    /**
     * Adapter of the current news or place list. The load-more tasks call notifyDataSetChanged on
     * whatever adapter is stored here when they finish.
     */
    private BaseAdapter adapter = null;

    /**
     * Factory for the report-issue and business grids, which read the categories list. mContent is
     * 0, and a null list leaves the field null, which sends those pages to the no-data view.
     */
    public static CommonPageFragment newInstance(List<Category> categories, String parentMenu, MutableLiveData<Bundle> filterOption) {
        CommonPageFragment items = new CommonPageFragment();
        items.mContent = 0;
        items.filterOption = filterOption;

        if (categories != null) {
            items.categories = categories;
        }

        items.parentMenu = parentMenu;
        return items;
    }

    /**
     * Stores the object by its runtime type: a Category, SubCategory, HtmlTab or NoticeCategory
     * goes to its own field. A List is kept only when its first element is a NoticeCategory. Any
     * other object leaves every content field null.
     */
    public static CommonPageFragment newInstance(int num, Object object, String parent, MutableLiveData<Bundle> filterOption) {
        CommonPageFragment items = new CommonPageFragment();
        items.mContent = num;
        items.filterOption = filterOption;

        if (object instanceof Category) {
            items.category = (Category) object;
        } else if (object instanceof SubCategory) {
            items.subCategory = (SubCategory) object;
        } else if (object instanceof HtmlTab) {
            items.mHtmlTab = (HtmlTab) object;
        } else if (object instanceof NoticeCategory)
            items.mNoticeCategory = (NoticeCategory) object;
        else if (object instanceof List) {
            List tmpList = (List) object;
            // An empty list fails this check, so noticeCategories stays null and a bulletin page
            // built from it falls through to the no-data view.
            if (tmpList.size() > 0) {
                if (tmpList.get(0) instanceof NoticeCategory) {
                    items.noticeCategories = (List<NoticeCategory>) object;
                }
            }
        }
        items.parentMenu = parent;
        return items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs first so that, for places, appendPlaceQuery already reflects the LiveData's current
        // filter when getPlaceContent queries below.
        setupFilterOptionObserver();

        // City hall queries use the sub-category id when one was given and the category id
        // otherwise.
        if (Functions.trim(Constants.menuType).equalsIgnoreCase("cityhall")) {
            isCityHall = true;
            if (subCategory != null) {
                mCityHall_Content = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getCityHall(String.format(DBParser.getCityHall_Some, subCategory.getSubCategory_id()), 0, 0);
            } else {
                mCityHall_Content = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getCityHall(String.format(DBParser.getCityHall_Some, category.getCategory_id()), 0, 0);
            }
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("news")) {
            isNews = true;
            if (subCategory != null) {
                // First page of news: offset rowIndex, which is 0 on first creation, and up to 50
                // rows.
                mNews_Content = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getNews(String.format(DBParser.getNews_Some, subCategory.getSubCategory_id()), rowIndex, 50);
                subMenu = subCategory.getSubCategory_name();

                // Looks up the sub-category's parent category. When its name is "Social", the news
                // list is rendered as social.
                List<Category> category = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getCategory(String.format(DBParser.getCategory_Specific, subCategory.getSubCategory_cat_id()));

                if (category != null && category.size() > 0) {
                    if (category.get(0).getCategory_name().equalsIgnoreCase("Social")) {
                        isSocial = true;
                    }
                }
            } else {
                mNews_Content = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getNews(String.format(DBParser.getNews_Some, category.getCategory_id()), rowIndex, 50);
                subMenu = category.getCategory_name();
            }

            // Covers a category page that is itself named "Social", or a sub-category with that
            // name.
            if (subMenu.equalsIgnoreCase("Social"))
                isSocial = true;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("places")) {
            isPlaces = true;
            // getPlaceContent reads the appendPlaceQuery field, not the bundle passed to it.
            getPlaceContent(filterOptionValue);
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("REPORTISSUE"))) {
            isReport_Issue = true;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("businesses")) {
            isBusiness = true;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("HTMLTABBED")) {
            isHtmlTabbed = true;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("noticebulletin")) {
            isNoticeBulletin = true;
            // In segment mode no bulletins are loaded here; the segment view gets noticeCategories
            // instead. Otherwise a local notice-category object selects the "all" query and any
            // other category the "some" query, and both are formatted with notice_cat_id.
            if (!Constants.show_in_segment)
                mBulletins = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getBulletins(String.format(Functions.isLocalNoticeCategoryObject(mNoticeCategory) ? DBParser.getBulletin_All : DBParser.getBulletin_Some, mNoticeCategory.getNotice_cat_id()), rowIndex, 50);
        }

        Constants.manageContent_ApiCall();

        // Runs after the content lists are loaded so that a deep-linked id can be found in them.
        performInit_ClickEvent();

        // The ternary yields null unless this is a city hall page, so content only counts for its
        // own page kind. An empty list falls through to the later checks and in the end to the
        // no-data view.
        if ((isCityHall ? mCityHall_Content : null) != null) {
            if (mCityHall_Content.size() > 0)
                return initCityHallLayout(inflater);
        }

        if ((isNews ? mNews_Content : null) != null) {
            if (mNews_Content.size() > 0)
                return initNewsLayout(inflater);
        }

        if ((isPlaces ? mPlaces_Content : null) != null) {
            if (mPlaces_Content.size() > 0)
                return initPlacesLayout(inflater);
        }


        if (isReport_Issue && categories != null && categories.size() > 0) {
            return initReportIssueLayout(inflater);
        }

        if (isBusiness && categories != null && categories.size() > 0) {
            return initBusinessLayout(inflater);
        }

        if (isHtmlTabbed && mHtmlTab != null) {
            return initHtmlTabLayout(inflater);
        }

        //isNoticeBulletin
        if ((isNoticeBulletin ? (mBulletins != null ? mBulletins : noticeCategories != null ? noticeCategories : null) : null) != null) {
            if ((mBulletins != null ? mBulletins.size() > 0 : noticeCategories.size() > 0))
                return initBulletinLayout(inflater);
        }

        // Fallback for every page without usable content: the list is hidden and the localized
        // no-data message is shown.
        v = inflater.inflate(R.layout.list_view, null);
        listView = v.findViewById(R.id.listview);
        noResult = v.findViewById(R.id.ll_noResult);
        CustomTextView noResult_Tv = v.findViewById(R.id.noResult_Tv);
        noResult_Tv.setText(getString(R.string.noDataAvailable));
        listView.setVisibility(View.GONE);
        noResult.setVisibility(View.VISIBLE);

        return v;
    }

    /**
     * Loads the first page of places or, after a filter change, reloads it. Any exception is
     * logged and leaves mPlaces_Content as it was.
     */
    private void getPlaceContent(Bundle filterOptionValue) {
        try {
            if (subCategory != null) {
                // The sub-category id takes priority over the category id, as in the other
                // queries. The filter observer resets rowIndex to 0 before it calls this.
                mPlaces_Content = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                        .getPlaces(String.format(DBParser.getPlacesQuery, subCategory.getSubCategory_id(), appendPlaceQuery), rowIndex, 50);
                subMenu = subCategory.getSubCategory_name();
            } else {
                mPlaces_Content = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                        .getPlaces(String.format(DBParser.getPlacesQuery, category.getCategory_id(), appendPlaceQuery), rowIndex, 50);
                subMenu = category.getCategory_name();
            }

        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * The observer is tied to this fragment's lifecycle, so it only receives values while the
     * fragment is started. LiveData also delivers its current value to a new observer once the
     * fragment becomes active, so a preset filter can run this reload path once as well.
     */
    private void setupFilterOptionObserver() {
        try {
            if (Constants.menuType.equalsIgnoreCase("places")) {
                filterOption.observe(this, new Observer<Bundle>() {
                    @Override
                    public void onChanged(Bundle bundle) {
                        try {
                            // The observer is registered before onCreateView sets isPlaces. This
                            // check keeps it from acting unless this really is a places page.
                            if (isPlaces) {
                                filterOptionValue = bundle;
                                String title = "Empty";
                                if (mPlaces_Content != null && mPlaces_Content.size() > 0) {
                                    title = ((Places) mPlaces_Content.get(0)).getPlace_title();
                                }
                                Print.printMessage("Filter", bundle.getString("search") + "  " + bundle.getString("sort") + " Title " + title);

                                // Order matters. The offset is reset, the query tail is rebuilt
                                // from the new bundle, and the first page is re-queried. Then the
                                // deep link is re-checked against the new rows, the list is
                                // rebound, and rowIndex is advanced so load-more continues after
                                // these rows.
                                rowIndex = 0;
                                createPlaceAppendQuery(filterOptionValue);
                                getPlaceContent(filterOptionValue);
                                performInit_ClickEvent();
                                setPlaceAdapter();
                                if (mPlaces_Content != null)
                                    rowIndex = mPlaces_Content.size();
                            }
                        } catch (Exception e) {
                            Print.printMessage(e);
                        }
                    }
                });

                //setting default value
                if (filterOption.getValue() != null)
                    filterOptionValue = filterOption.getValue();
                createPlaceAppendQuery(filterOptionValue);
            }

        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Builds the WHERE/ORDER tail for place queries. The default orders by title. A known location
     * together with sort "loc" orders by approximate distance. A search prepends a title condition
     * so it lands before the ORDER BY. Example: search "Park's" with pos equal to mContent gives
     * "and lower(place_title) like '%park''s%' ORDER BY place_title ".
     */
    private void createPlaceAppendQuery(Bundle data) {
        appendPlaceQuery = "";
        try {
            LatLng userLoc = AppPreference.getInstance(getContext()).getUserLastLocation();
            // A missing stored location becomes (0,0), which the check below treats as no
            // location, so distance sorting is skipped.
            if (userLoc == null) userLoc = new LatLng(0, 0);
            Location toLocation = new Location("");
            toLocation.setLatitude(userLoc.latitude);
            toLocation.setLongitude(userLoc.longitude);

            boolean isLocationChecked = true;

            // Only the exact point (0,0) counts as unknown. Any other coordinates enable the
            // distance sort.
            if (userLoc.latitude == 0.0 && userLoc.longitude == 0.0)
                isLocationChecked = false;

            String sort = "AZ";
            String search = "";
            int pos = -1;

            // Bundle.getInt returns 0 when "pos" is absent, so a bundle without it matches page 0
            // for the search condition.
            if (data != null) {
                sort = data.getString("sort");
                search = data.getString("search");
                pos = data.getInt("pos");
            }

            appendPlaceQuery = "ORDER BY place_title ";

            if (isLocationChecked) {
                if (sort.equalsIgnoreCase("loc")) {
                    double fromla = toLocation.getLatitude();
                    double tola = toLocation.getLatitude();

                    // fromla and tola both hold the user's latitude, so sort1 * sort2 is cos² of
                    // it. It is inlined as a number that scales the squared longitude difference.
                    // At latitude 60 the cosine is 0.5, so the factor is 0.25. The ordering uses
                    // squared planar distance, and no square root is needed to rank rows.
                    double sort1 = Math.cos(fromla * Math.PI / 180);
                    double sort2 = Math.cos(tola * Math.PI / 180);

                    appendPlaceQuery = "ORDER BY ((" + fromla + "- latitude) * (" + fromla + " - latitude) + (" + toLocation.getLongitude() + " - longitude) * (" + toLocation.getLongitude() + " - longitude) * " + sort1 * sort2 + ") asc";
                }
            }

            // The search only applies on the pager page whose index matches the bundle's "pos", so
            // a term typed for one page does not filter the others.
            if (search != null && search.trim().length() > 0 && mContent == pos) {
                // Single quotes are doubled to stay inside the SQL string literal, and the term is
                // lowercased to match lower(place_title).
                appendPlaceQuery = "and lower(place_title) like '%" + search.trim().toLowerCase().replace("'", "''") + "%' " + appendPlaceQuery;
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registers for CommonFragment's back-load callbacks, which arrive in onFragmentVisible.
        CommonFragment.registerChildLoadListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Dispatches a pending deep link held in Constants. objType 2 with a content id opens the
     * matching news, place or bulletin, or reopens the business category. objType 1 only reopens
     * the business category. The lookups need the content lists to be loaded first.
     */
    private void performInit_ClickEvent() {
        if (Constants.objType == 2 && !Constants.content_id.equalsIgnoreCase("")) {
            if (isNews) {
                // The linked news is looked up by its id in this page's list.
                for (News news : mNews_Content != null ? mNews_Content : new ArrayList<News>()) {
                    // A matching news item is not opened on photo or video sub-category pages,
                    // which show grids. The loop still stops at the match.
                    if (news.getNews_id().equalsIgnoreCase(Constants.content_id)) {
                        if (subCategory == null || !subCategory.getMedia_type().equalsIgnoreCase("video") && !subCategory.getMedia_type().equalsIgnoreCase("photo"))
                            performNewsClick(Constants.content_id, news.getNews_parent_id());
                        break;
                    }
                }
            } else if (isPlaces) {
                if (mPlaces_Content != null && mPlaces_Content.size() > 0) {
                    for (Places places_content : mPlaces_Content) {
                        String place_id = places_content.getPlace_id();
                        String place_category_id = places_content.getPlace_category_id();

                        // A place must match both the linked content id and the linked
                        // sub-category id, because the same place id can appear in several
                        // categories.
                        if (place_id.equalsIgnoreCase(Constants.content_id) && place_category_id.equalsIgnoreCase(Constants.subCategory_id)) {
                            performPlacesClick(Constants.content_id, Constants.subCategory_id, Constants.content_name, places_content.getPlace_description());
                            break;
                        }
                    }
                }
            } else if (isReport_Issue && !Constants.RIP_Title.equals("")) {

            } else if (isBusiness && !Constants.RIP_Title.equals("")) {
                // Reopens the business category saved by performReportIssueClick, using the stored
                // id, name and pager position.
                performReportIssueClick(Constants.subCategory_id, Constants.subCategory_name, true, Constants.businessPager_Pos);
            } else if (isNoticeBulletin) {
                if (mBulletins != null && mBulletins.size() > 0) {
                    for (NoticeBulletin bulletin : mBulletins) {
                        if (bulletin.getNotice_id().equalsIgnoreCase(Constants.content_id)) {
                            performBulletinClick(Constants.content_id, Constants.parent_id, Constants.content_name);
                            break;
                        }
                    }
                }
            }
        }
        //Handle the report Issue click
        else if (Constants.objType == 1) {
            if (isBusiness && !Constants.RIP_Title.equals(""))
                performReportIssueClick(Constants.subCategory_id, Constants.subCategory_name, true, Constants.businessPager_Pos);
        }
    }

    /**
     * Chooses the layout by the sub-category's media type. "photo" gives a 3-column grid of
     * images, "video" a 1-column grid, and anything else, including no sub-category, a paged white
     * list.
     */
    private View initNewsLayout(LayoutInflater inflater) {
        if (mNews_Content != null && mNews_Content.size() > 0) {
            if (subCategory != null && subCategory.getMedia_type().equalsIgnoreCase("photo")) {
                v = inflater.inflate(R.layout.grid_view, null);
                gridView = v.findViewById(R.id.gridView);
                gridView.setNumColumns(3);
                // 4 dp of padding on three sides. Global.density converts dp to pixels.
                gridView.setPadding((int) (Global.density * 4), (int) (Global.density * 4), (int) (Global.density * 4), 0);
                if (Global.dw > 0) {
                    // With density 2.0, adjustedWidth is 6 px, so the horizontal spacing is 3 px
                    // and the vertical spacing 12 px.
                    int adjustedWidth = (int) (Global.density * 3);
                    int spacing = adjustedWidth / 2;

                    gridView.setHorizontalSpacing(spacing);
                    gridView.setVerticalSpacing(adjustedWidth * (2));
                }

                // one grid item per image of each news entry
                List<News> multipleImageFiles = new ArrayList<News>();

                // Each news row holds comma-separated images and thumbnails that are paired by
                // index. Each pair becomes a clone of the row holding only that pair. For example,
                // "a.jpg,b.jpg" with "ta.jpg,tb.jpg" yields two grid items. A clone that fails is
                // skipped.
                for (News news : mNews_Content) {
                    if (!news.getNews_image().equalsIgnoreCase("")) {
                        String images = news.getNews_image().toString();
                        String image_files[] = images.split(",");

                        String thumb_images = news.getNews_thumb_image().toString();
                        String thumb_image_files[] = thumb_images.split(",");

                        for (int i = 0; i < thumb_image_files.length; i++) {
                            String image_name = image_files[i];
                            String thumb_name = thumb_image_files[i];

                            try {
                                News newsTmp = (News) news.clone();
                                newsTmp.setNews_image(image_name);
                                newsTmp.setNews_thumb_image(thumb_name);
                                multipleImageFiles.add(newsTmp);
                            } catch (CloneNotSupportedException e) {
                            }
                        }
                    }
                }

                adapter = new NewsGridAdapter(getActivity(), mContent, multipleImageFiles, this, true);
                gridView.setAdapter(adapter);
            } else if (subCategory != null && subCategory.getMedia_type().equalsIgnoreCase("video")) {
                v = inflater.inflate(R.layout.grid_view, null);
                gridView = v.findViewById(R.id.gridView);
                gridView.setNumColumns(1);
                gridView.setPadding((int) (Global.density * 4), (int) (Global.density * 4), (int) (Global.density * 4), 0);
                // The video grid shows the news rows as they are, without splitting them by image.
                adapter = new NewsGridAdapter(getActivity(), mContent, mNews_Content, this, false);
                gridView.setAdapter(adapter);
            } else {
                v = inflater.inflate(R.layout.list_view, null);
                listView = v.findViewById(R.id.listview);
                listView.setBackgroundColor(Color.WHITE);

                listView.setPadding((int) (Global.density * 15), (int) (Global.density * 4), 0, (int) (Global.density * 4));
                adapter = new NewsListAdapter(getActivity(), mNews_Content, this, subMenu, isSocial);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Row 0 of the list is the header, so the position is shifted down by one,
                        // and a tap on the header (-1) is ignored.
                        position = position - 1;
                        if (position != -1) {
                            performNewsClick(mNews_Content.get(position).getNews_id(), mNews_Content.get(position).getNews_parent_id());
                        }
                    }
                });
            }

            v.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
            ((CustomTextView) v.findViewById(R.id.ll_noResult).findViewById(R.id.noResult_Tv)).setText("");
        } else {
            v.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
            ((CustomTextView) v.findViewById(R.id.ll_noResult).findViewById(R.id.noResult_Tv)).setText(getString(R.string.no_description_found));
        }

        // Only the plain list gets paging. listView is still null on the grid pages, so those
        // pages keep their first 50 rows.
        if (adapter != null) {
            if (listView != null) {
                // Starts the next page after the rows already shown. For example, 50 rows loaded
                // means the next query uses offset 50.
                rowIndex = mNews_Content.size();

                listView.blockOnRefresh(true);
                listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // The 500 ms delay and the serial executor make load-more tasks run one at
                        // a time, each reading the rowIndex left by the previous one.
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                new NewsLoadMoreAsync().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                            }
                        }, 500);
                    }
                });
            }
        }

        return v;
    }

    /**
     * Records this page's index in SubCat_Pos when sub-menus are shown and in Cat_Pos otherwise,
     * so the pager can return to it. It then replaces the content frame with the news detail. The
     * back-stack entry is named after the fragment currently in that frame.
     */
    private void performNewsClick(String id, String newsParentId) {
        if (CommonFragment.HAS_SUB) {
            Constants.SubCat_Pos = mContent;
        } else {
            Constants.Cat_Pos = mContent;
        }

        Bundle args = new Bundle();
        args.putString("news_id", id);
        args.putString("news_parent_id", newsParentId);
        args.putBoolean("isSocial", isSocial);
        NewsDetailFragment fragment = new NewsDetailFragment();
        fragment.setArguments(args);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        ft.addToBackStack(fm.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();

    }

    /**
     * Builds the places list, binds the first page, wires taps to details, and enables paging from
     * the loaded row count.
     */
    private View initPlacesLayout(LayoutInflater inflater) {
        v = inflater.inflate(R.layout.list_view, null);
        listView = v.findViewById(R.id.listview);
        listView.setPadding((int) (Global.density * 15), (int) (Global.density * 4), 0, (int) (Global.density * 4));
        setPlaceAdapter();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position = position - 1;
                if (position != -1) {
                    // Same header offset as the news list: list position 1 is the first place.
                    performPlacesClick(mPlaces_Content.get(position).getPlace_id(), mPlaces_Content.get(position).getPlace_category_id(), mPlaces_Content.get(position).getPlace_title(), mPlaces_Content.get(position).getPlace_description());
                }
            }
        });

        // Sets the load-more offset on first creation. After a filter change the observer sets it
        // instead.
        rowIndex = mPlaces_Content.size();

        listView.blockOnRefresh(true);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new PlaceLoadMoreAsync().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    }
                }, 500);
            }
        });

        return v;
    }

    /**
     * Rebinds the list to the current places. The first row's display type "2" selects
     * PlaceAdapter, and any other value selects PlaceAdapter_4. A new adapter is stored in the
     * field so later load-more updates notify it. With no rows, the list is hidden and a message
     * is shown.
     */
    private void setPlaceAdapter() {
        if (mPlaces_Content != null && mPlaces_Content.size() > 0) {
            listView.setVisibility(View.VISIBLE);

            if (mPlaces_Content.get(0).getPlace_display_type().equals("2")) {
                adapter = new PlaceAdapter(getActivity(), mContent, mPlaces_Content, this);
                listView.setAdapter(adapter);
            } else {
                adapter = new PlaceAdapter_4(getActivity(), mContent, mPlaces_Content, this);
                listView.setAdapter(adapter);
            }

            v.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
            ((CustomTextView) v.findViewById(R.id.ll_noResult).findViewById(R.id.noResult_Tv)).setText("");
        } else {
            listView.setVisibility(View.GONE);
            v.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
            ((CustomTextView) v.findViewById(R.id.ll_noResult).findViewById(R.id.noResult_Tv)).setText(getString(R.string.no_description_found));
        }
    }

    /**
     * Records the page index like the other click handlers. When the place has a hotspot map that
     * can open directly, the map is added over the current screen. Otherwise the detail screen
     * replaces it, but only if there is a description; with no description, nothing opens.
     */
    private void performPlacesClick(String place_id, String place_category_id, String place_name, String place_description) {
        if (CommonFragment.HAS_SUB) {
            Constants.SubCat_Pos = mContent;
        } else {
            Constants.Cat_Pos = mContent;
        }

        Bundle args = new Bundle();
        args.putString("place_id", place_id);
        args.putString("place_parent_id", place_category_id);
        args.putString("place_name", place_name);

        FragmentManager fm = MainActivity.instance.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // open the hotspot map when the place has one that can be opened directly
        if (new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).hasPlaceMap(place_id) && new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).canOpenDirectly(place_id)) {
            PlaceHotSpotFragment fragment = new PlaceHotSpotFragment();
            fragment.setArguments(args);
            // add keeps the current fragment under the map, and the map is tagged and pushed to
            // the back stack under its simple class name.
            ft.add(R.id.content_frame, fragment, fragment.getClass().getSimpleName());
            ft.addToBackStack(fragment.getClass().getSimpleName());
            ft.commit();
        } else if (place_description != null && place_description.length() > 0) {
            PlaceDetailFragment fragment = new PlaceDetailFragment();
            fragment.setArguments(args);
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(fm.findFragmentById(R.id.content_frame).getClass().getName().toString());
            ft.commit();
        }

    }

    String Issue_Menus[] = new String[]{"OTHER ISSUE", "GRAFFITI", "REQUEST BUILDING PERMIT", "STREET LIGHT OUT AGE",
            "ANIMAL CONTROL", "GUTTER/SIDEWALK REPAIR", "REQUEST AN INSPECTION", "STREET MAINTENANCE", "GRAFFITI",
            "REQUEST BUILDING PERMIT", "OTHER ISSUE"};

    /**
     * Two-column grid of report-issue categories on the top-bar color. A tap goes through
     * loadHandler with isBusiness false.
     */
    private View initReportIssueLayout(LayoutInflater inflater) {
        v = inflater.inflate(R.layout.grid_view, null);
        gridView = v.findViewById(R.id.gridView);
        gridView.setNumColumns(2);
        gridView.setVerticalSpacing(30);
        gridView.setPadding(0, 25, 0, 0);
        gridView.setBackgroundColor(Constants.topBar_Color);

        if (categories != null && categories.size() > 0) {

            ReportMenuGridAdapter adapter = new ReportMenuGridAdapter(getActivity(), categories, mContent, this);
            gridView.setAdapter(adapter);
            v.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
            ((CustomTextView) v.findViewById(R.id.ll_noResult).findViewById(R.id.noResult_Tv)).setText("");
        } else {
            v.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
            ((CustomTextView) v.findViewById(R.id.ll_noResult).findViewById(R.id.noResult_Tv)).setText(getString(R.string.no_description_found));
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // GridView has no header row, so the position indexes categories directly.
                loadHandler(categories.get(position).getCategory_id(), categories.get(position).getCategory_name().toString(), false, position);

            }
        });
        return v;
    }

    String Business_Menu[] = new String[]{"local deals", "shop", "dine", "play", "stay", "services"};

    /**
     * Business category grid. With no stored background URL it uses the top-bar color. Otherwise
     * the grid and its parent are made transparent and the image is loaded as the grid's
     * background.
     */
    private View initBusinessLayout(LayoutInflater inflater) {
        v = inflater.inflate(R.layout.grid_view, null);
        gridView = v.findViewById(R.id.gridView);
        gridView.setNumColumns(2);

        gridView.setVerticalSpacing(30);
        gridView.setPadding(0, 25, 0, 0);

        if (AppPreference.getInstance(getActivity()).getBusinessCategoryBg().equalsIgnoreCase("")) {
            gridView.setBackgroundColor(Constants.topBar_Color);
            ((LinearLayout) gridView.getParent()).setBackgroundColor(Constants.topBar_Color);
        } else {
            gridView.setBackgroundColor(Color.TRANSPARENT);
            ((LinearLayout) gridView.getParent()).setBackgroundColor(Color.TRANSPARENT);
        }

        String businessBgURL = AppPreference.getInstance(getActivity()).getBusinessCategoryBg();
        if (!businessBgURL.equalsIgnoreCase("")) {
            System.out.println("Going to load url for business bg!");

            // bussinBG is a field rather than a local because Picasso keeps only a weak reference
            // to a Target, and a local could be collected before the image arrives.
            Picasso.get().load(businessBgURL).into(bussinBG);
        }
        if (categories != null && categories.size() > 0) {
            ReportMenuGridAdapter adapter = new ReportMenuGridAdapter(getActivity(), categories, mContent, this);
            gridView.setAdapter(adapter);
            v.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
            ((CustomTextView) v.findViewById(R.id.ll_noResult).findViewById(R.id.noResult_Tv)).setText("");
        } else {
            v.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
            ((CustomTextView) v.findViewById(R.id.ll_noResult).findViewById(R.id.noResult_Tv)).setText(getString(R.string.no_description_found));
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loadHandler(categories.get(position).getCategory_id(), categories.get(position).getCategory_name().toString(), true, position);
            }
        });

        return v;
    }

    /**
     * Opens the business screen 200 ms after the tap through a Handler on the calling thread's
     * looper, which is the main thread for a click. The pending runnable is also kept in
     * reportIssueRunnabe.
     */
    private void loadHandler(final String categoryId, final String title, final boolean isBusinessClick, final int position) {
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                performReportIssueClick(categoryId, title, isBusinessClick, position);
            }
        };

        handler.postDelayed(r, 200);
        this.reportIssueRunnabe = r;
    }

    Runnable reportIssueRunnabe;

    /**
     * Besides opening BusinessFragment, this saves the id, title and pager position in Constants.
     * performInit_ClickEvent uses them to reopen the same screen later. objType becomes 1 unless a
     * deep link (2) is active, and RIP_Title is set last; its non-empty value is what allows that
     * reopen.
     */
    private void performReportIssueClick(String id, String title, boolean isBusiness, int position) {

        if (CommonFragment.HAS_SUB) {
            Constants.SubCat_Pos = mContent;
        } else {
            Constants.Cat_Pos = mContent;
        }

        Bundle args = new Bundle();
        args.putString("content_id", id);
        args.putString("content_parent_name", title);
        Constants.businessPager_Pos = position;
        Constants.subCategory_id = id;
        Constants.subCategory_name = title;
        if (Constants.objType != 2) {
            Constants.objType = 1;
        }
        BusinessFragment fragment = new BusinessFragment();
        fragment.setArguments(args);
        FragmentManager fm = MainActivity.instance.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        ft.addToBackStack(fm.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();
        Constants.RIP_Title = title;
    }


    /**
     * Sets the downloaded image as the business grid's background. The bitmap is ignored once the
     * fragment has no activity. JELLY_BEAN and earlier take the setBackgroundDrawable path.
     * Failure and placeholder callbacks do nothing, so the transparent background stays.
     */
    Target bussinBG = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap,
                                   Picasso.LoadedFrom from) {

            if (bitmap != null && getActivity() != null) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                    gridView.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), bitmap));
                } else {
                    gridView.setBackground(new BitmapDrawable(getActivity().getResources(), bitmap));
                }
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Re-checks a pending deep link each time CommonFragment reports this page visible again.
     */
    @Override
    public void onFragmentVisible() {
        performInit_ClickEvent();
    }

    /**
     * Loads the next 50 places off the main thread with the current query tail. Rows are appended
     * and the offset advanced on the main thread. For example, 50 shown plus 20 returned gives
     * rowIndex 70, and an empty result leaves it at 70. onLoadMoreComplete is always called so the
     * list stops its loading state.
     */
    private class PlaceLoadMoreAsync extends AsyncTask<Void, Void, List<Places>> {
        @Override
        protected List<Places> doInBackground(Void... voids) {
            // rowIndex 0 means no first page was loaded, so nothing is fetched and the task only
            // completes the list's load state.
            if (rowIndex > 0) {
                if (subCategory != null) {
                    return new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                            .getPlaces(String.format(DBParser.getPlacesQuery, subCategory.getSubCategory_id(), appendPlaceQuery), rowIndex, 50);
                } else {
                    return new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                            .getPlaces(String.format(DBParser.getPlacesQuery, category.getCategory_id(), appendPlaceQuery), rowIndex, 50);
                }
            } else
                return null;
        }

        @Override
        protected void onPostExecute(List<Places> placesList) {
            super.onPostExecute(placesList);

            if (placesList != null && placesList.size() > 0) {
                mPlaces_Content.addAll(placesList);
                adapter.notifyDataSetChanged();
                rowIndex = mPlaces_Content.size();
            }

            listView.onLoadMoreComplete();
        }
    }

    //News LoadMore
    private class NewsLoadMoreAsync extends AsyncTask<Void, Void, List<News>> {
        @Override
        protected List<News> doInBackground(Void... voids) {
            // Same paging as for places, but for news. The query is keyed by the sub-category id
            // or, when there is none, the category id, with no filter tail.
            if (rowIndex > 0) {
                if (subCategory != null) {
                    return new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                            .getNews(String.format(DBParser.getNews_Some, subCategory.getSubCategory_id()), rowIndex, 50);
                } else {
                    return new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                            .getNews(String.format(DBParser.getNews_Some, category.getCategory_id()), rowIndex, 50);
                }
            } else
                return null;
        }

        @Override
        protected void onPostExecute(List<News> newsList) {
            super.onPostExecute(newsList);

            if (newsList != null && newsList.size() > 0) {
                // The rows are appended to the list the adapter already holds, so
                // notifyDataSetChanged shows them without rebinding.
                mNews_Content.addAll(newsList);
                adapter.notifyDataSetChanged();
                rowIndex = mNews_Content.size();
            }

            listView.onLoadMoreComplete();
        }
    }

    /**
     * City hall pages show only names through a stock single-line ArrayAdapter, and a tap opens
     * the matching entry's detail.
     */
    private View initCityHallLayout(LayoutInflater inflater) {
        v = inflater.inflate(R.layout.list_view, null);
        listView = v.findViewById(R.id.listview);
        listView.setBackgroundColor(Color.WHITE);
        List<String> names = new ArrayList<>();
        for (CityHall cityHall : mCityHall_Content) names.add(cityHall.getCityhall_name());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the list's pull header.
                if (position > 0) performCityHallClick(mCityHall_Content.get(position - 1));
            }
        });
        return v;
    }

    /**
     * Records the page index, then replaces the content frame with the city hall detail for the
     * entry's id and parent id, named on the back stack after the current fragment.
     */
    private void performCityHallClick(CityHall cityHall) {
        if (CommonFragment.HAS_SUB) {
            Constants.SubCat_Pos = mContent;
        } else {
            Constants.Cat_Pos = mContent;
        }
        Bundle args = new Bundle();
        args.putString("city_hall_id", cityHall.getCityhall_id());
        args.putString("cityhall_parent_id", cityHall.getCityhall_parent_id());
        CityHallDetailFragment fragment = new CityHallDetailFragment();
        fragment.setArguments(args);
        FragmentManager fm = MainActivity.instance.getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack(fm.findFragmentById(R.id.content_frame).getClass().getName()).commit();
    }

    /**
     * The custom tab view is kept in v so onDestroy can call its onDestroyView.
     */
    private View initHtmlTabLayout(LayoutInflater inflater) {
        HtmlTabView htmlTabView = new HtmlTabView(MainActivity.instance);
        htmlTabView.setData(mHtmlTab, mContent);
        v = htmlTabView;
        return htmlTabView;
    }

    /**
     * Segment mode shows every notice category from the List factory argument. Otherwise the list
     * shows the single category for this page index.
     */
    private View initBulletinLayout(LayoutInflater inflater) {
        if (Constants.show_in_segment) {
            NoticeBulletineSegmentView bulletinView = new NoticeBulletineSegmentView(MainActivity.instance);
            bulletinView.setData(noticeCategories);
            v = bulletinView;
        } else {
            BulletinListView bulletinView = new BulletinListView(MainActivity.instance, mContent);
            bulletinView.setData(mNoticeCategory);
            v = bulletinView;
        }
        return v;
    }

    private void performBulletinClick(String id, String parent_id, String title) {
        // Unlike the other click handlers, this one always writes Cat_Pos, whatever the value of
        // HAS_SUB.
        Constants.Cat_Pos = mContent;
        Bundle args = new Bundle();
        args.putString("content_Id", id);
        args.putString("parent_Id", parent_id);
        args.putString("_title", title);

        FragmentManager fm = MainActivity.instance.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        BulletinDetailScreen b = new BulletinDetailScreen();
        b.setArguments(args);
        ft.replace(R.id.content_frame, b);
        ft.addToBackStack(fm.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();
    }

    @Override
    public void onDestroy() {
        // Only the HTML tab page gets this call. The other page views need no teardown here.
        if (v != null && v instanceof HtmlTabView) {
            ((HtmlTabView) v).onDestroyView();
        }
        super.onDestroy();
    }
}
