/*
 * Decides the pages of a content menu from the local database and shows them in a ViewPager.
 * onCreateView calls loadPages, which fills the pages list, resets the flags HAS_SUB and
 * categoryGrid that the adapter and page listener then read, and returns the tab to open.
 * Selecting a tab writes its index back into the shared Constants positions. The fragment also
 * watches its parent's back stack and notifies registered listeners when it is on top again.
 */
package com.my.city.app.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager.widget.ViewPager;

import com.my.city.app.R;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.HtmlTab;
import com.my.city.app.beans.NoticeCategory;
import com.my.city.app.beans.SubCategory;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab pager of a content menu: one CommonPageFragment per sub-category of the chosen category (HAS_SUB), per
 * category, html tab or notice category, opened at Cat_Pos / SubCat_Pos. Business and report menus get one page
 * with their category grid, notices in segment mode one page with all categories. Place menus get a search box
 * and sort button whose values reach the pages through the filter LiveData.
 */
public class CommonFragment extends Fragment implements FragmentManager.OnBackStackChangedListener {

    public interface FragmentBackLoadListener {
        void onFragmentVisible();
    }

    /**
     * Static root of the most recently created view, overwritten on each onCreateView;
     * initPlaceFilter finds its views through it.
     */
    public static View v;
    /**
     * Shared by every instance; registerChildLoadListener adds a given listener only once.
     */
    public static ArrayList<FragmentBackLoadListener> fragmentBackLoadListeners = new ArrayList<>();
    public static boolean isOpenPlaceDetailPageOnLaunch = false;
    /**
     * True when the pages are sub-categories, which makes tab changes update SubCat_Pos instead of
     * Cat_Pos; loadPages resets it to false first.
     */
    public static boolean HAS_SUB = false;
    public static int selectedCategory = 0;
    public static int selectedSubCategory = 0;

    public ViewPager mPager;
    private final MutableLiveData<Bundle> filterOption = new MutableLiveData<>();
    /**
     * Each entry is one tab: a Category, SubCategory, HtmlTab or NoticeCategory, or a whole List
     * as the only entry for a category grid or segmented notices.
     */
    private final List<Object> pages = new ArrayList<>();
    private boolean categoryGrid = false;
    /**
     * Set while another fragment holds content_frame, so the next return to the top can be
     * detected.
     */
    private boolean covered = false;
    private String sort = "AZ";
    private EditText edtSearch;

    public static void registerChildLoadListener(FragmentBackLoadListener listener) {
        if (!fragmentBackLoadListeners.contains(listener)) fragmentBackLoadListeners.add(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so callbacks can arrive while there is no
        // view; onBackStackChanged guards against that.
        getParentFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : Functions.getCommonBundle();
        // onCreateView can run again on the same instance when it comes back from the back stack,
        // so the list is cleared first or the tabs would double.
        pages.clear();
        int start = loadPages(args.getInt("Cat_Pos"), args.getInt("SubCat_Pos"));
        covered = false;
        v = inflater.inflate(R.layout.fr_common, container, false);
        mPager = v.findViewById(R.id.pager);
        // With no pages, the adapter and place filter are never set up; only the no-result view
        // shows.
        if (pages.isEmpty()) {
            mPager.setVisibility(View.GONE);
            v.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
            return v;
        }
        v.findViewById(R.id.pagerTabStrip).setVisibility(pages.size() > 1 ? View.VISIBLE : View.GONE);
        // Only the current page is resumed; the others stay at most started.
        mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                if (categoryGrid)
                    return CommonPageFragment.newInstance((List<Category>) pages.get(0), Constants.parent_name, filterOption);
                return CommonPageFragment.newInstance(position, pages.get(position), Constants.parent_name, filterOption);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                Object page = pages.get(position);
                return page instanceof Category ? ((Category) page).getCategory_name()
                        : page instanceof SubCategory ? ((SubCategory) page).getSubCategory_name()
                        : page instanceof HtmlTab ? ((HtmlTab) page).getTitle()
                        : page instanceof NoticeCategory ? ((NoticeCategory) page).getName() : Constants.parent_name;
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With HAS_SUB true, moving to tab 2 sets selectedSubCategory and
                // Constants.SubCat_Pos to 2 and leaves Cat_Pos as it was.
                if (HAS_SUB) selectedSubCategory = Constants.SubCat_Pos = position;
                else selectedCategory = Constants.Cat_Pos = position;
            }
        });
        // Clamps the start into range without animation: start 7 with 3 pages opens index min(7,
        // 2) = 2, and a negative start opens 0.
        mPager.setCurrentItem(Math.max(0, Math.min(start, pages.size() - 1)), false);
        if (Functions.trim(Constants.menuType).equalsIgnoreCase("places")) initPlaceFilter();
        return v;
    }

    /** Fills pages for the current menu and returns the page to open. */
    private int loadPages(int catPos, int subCatPos) {
        DBParser parser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
        String type = Functions.trim(Constants.menuType);
        // Both flags are reset so values from an earlier load cannot leak in; HAS_SUB is static
        // and shared by every instance.
        HAS_SUB = false;
        categoryGrid = false;
        if (type.equalsIgnoreCase("HTMLTABBED")) {
            pages.addAll(parser.getHtmlTabs(String.format(DBParser.getHtmlTabs, Constants.parent_id)));
        } else if (type.equalsIgnoreCase("noticebulletin")) {
            List<NoticeCategory> notices = parser.getNoticeCategories(String.format(DBParser.getNoticeCategory_Menu, Constants.parent_id));
            // Puts the local "All" category first, built with the first category's menu id: three
            // categories become four tabs.
            if (notices.size() > 0)
                notices.add(0, Functions.createLocalNoticeCategoryObject(notices.get(0).getMenu_id()));
            if (Constants.show_in_segment && notices.size() > 0) pages.add(notices);
            else pages.addAll(notices);
        } else {
            List<Category> categories = parser.getCategory(String.format(DBParser.getCategory_Some, Constants.parent_id));
            // Business and report menus return start 0 at once; with no categories they leave
            // pages empty and the no-result view shows.
            if (type.equalsIgnoreCase("businesses") || type.equalsIgnoreCase("REPORTISSUE")) {
                categoryGrid = categories.size() > 0;
                if (categoryGrid) pages.add(categories);
                return 0;
            }
            if (categories.size() > 0) {
                // catPos is clamped to choose whose sub-categories load: catPos 5 with two
                // categories picks index 1; the returned subCatPos is clamped later in
                // onCreateView.
                List<SubCategory> subs = parser.getSubCategories(categories.get(Math.max(0, Math.min(catPos, categories.size() - 1))).getCategory_id());
                if (subs.size() > 0) {
                    HAS_SUB = true;
                    pages.addAll(subs);
                    return subCatPos;
                }
            }
            pages.addAll(categories);
        }
        return catPos;
    }

    private void initPlaceFilter() {
        v.findViewById(R.id.ll_placeFilter).setVisibility(View.VISIBLE);
        edtSearch = v.findViewById(R.id.edt_search);
        final Button sortButton = v.findViewById(R.id.btn_sort);
        edtSearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                postFilter();
            }
        });
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sort = sort.equals("AZ") ? "loc" : "AZ";
                sortButton.setText(sort.equals("AZ") ? R.string.sort_az : R.string.sort_loc);
                postFilter();
            }
        });
    }

    /**
     * Sends sort, search text and current tab index together on each call; setValue needs the main
     * thread, where these UI callbacks run.
     */
    private void postFilter() {
        Bundle bundle = new Bundle();
        bundle.putString("sort", sort);
        bundle.putString("search", edtSearch.getText().toString());
        bundle.putInt("pos", mPager.getCurrentItem());
        filterOption.setValue(bundle);
    }

    /** Tells the pages when this screen is on top again after a screen added over it was taken away. */
    @Override
    public void onBackStackChanged() {
        // The listener outlives the view, so nothing is done while detached or viewless.
        if (!isAdded() || getView() == null) return;
        boolean top = getParentFragmentManager().findFragmentById(R.id.content_frame) == this;
        // For example, a screen added over this one makes top false and sets covered; popping it
        // makes top true while covered is still set, so the listeners are told, and covered then
        // clears.
        if (top && covered) {
            // Iterates a copy so a listener can register another during the loop without a
            // concurrent modification error.
            for (FragmentBackLoadListener listener : new ArrayList<>(fragmentBackLoadListeners))
                listener.onFragmentVisible();
        }
        covered = !top;
    }

    @Override
    public void onDestroy() {
        getParentFragmentManager().removeOnBackStackChangedListener(this);
        super.onDestroy();
    }
}
