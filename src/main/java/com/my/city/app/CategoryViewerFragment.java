/*
 * Picks one of several menu screens from the static Constants state, loads that screen's items
 * from the local database off the main thread, then shows them in a list or a two-column grid or
 * moves straight on to the next screen. Constants.menuType decides which table is read in
 * loadDataFromDB and which branch of updateUI runs. Only the matching one of the categories,
 * htmlTabs, peopleObjects or noticeCategories fields gets filled. Click handlers write the chosen
 * position or id into Constants before gotoNext or showPeopleDetail swaps the content frame.
 * People are read in pages of 50, and another page is loaded each time grid scrolling stops. A
 * background bitmap from AppPreference is loaded through Picasso into two Target fields.
 */
package com.my.city.app;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.adapter.CategoryViewGrideAdapter;
import com.my.city.app.adapter.PeopleObjAdapter;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.HtmlTab;
import com.my.city.app.beans.NoticeCategory;
import com.my.city.app.beans.PeopleObject;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.common.fragment.FrPeopleObjDetail;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that either offers the user a choice among a menu's sub-items or, when there is nothing
 * to choose, forwards at once to CommonFragment or FrPeopleObjDetail.
 */
public class CategoryViewerFragment extends Fragment {
	private static final String TAG = "CategoryViewerFragment";
    /**
     * Threshold for the default branch of updateUI: at least this many categories are shown as a
     * choice. With 4 categories the screen is skipped and gotoNext runs with isCategoryClicked set
     * to false.
     */
    private final int		MIN_CATEGORY_SIZE = 5;
    /**
     * Only one of the four item lists below is filled per fragment instance, by loadDataFromDB,
     * based on Constants.menuType. The others stay null, and CategoryAdapter relies on that to
     * decide what it shows.
     */
    private List<Category>	categories;
    /**
     * Root view from onViewCreated, kept so updateUI can look up the divider and no-result views
     * after the background load.
     */
    private View			v;
    /**
     * Shared between updateUI, which creates it, and LoadPeopleData, which notifies it after
     * appending a page.
     */
    private PeopleObjAdapter peopleObjAdapter;
    /**
     * Backs peopleObjAdapter. LoadPeopleData appends to this same list, so the grid sees new pages
     * without a new adapter.
     */
    private List<PeopleObject> peopleObjects;
    private List<HtmlTab> htmlTabs;
    private List<NoticeCategory> noticeCategories;
    private CustomTextView standAloneTitle;
    private ListView listView;
    private GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_cat_selector, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        v = view;
        updateHeader();
        init();
        setData();
        updateBackground();
    }
    
    private void updateBackground() {
    	try{
	        if (!Functions.trim(Constants.menuType).equalsIgnoreCase("noticebulletin")
	        		&& !Functions.trim(Constants.menuType).equalsIgnoreCase("peopleobject")) {
	        	  String bgUrl = AppPreference.getInstance(getActivity()).getBusinessCategoryBg();
	        	  if(bgUrl.startsWith("http://")){
	        		  bgUrl = "https://" + bgUrl.substring(7);
	        	  }
	              // The view is cleared to transparent and its parent takes the top bar colour, so
	              // the colour shows until the bitmap arrives and also when there is no URL.
	              gridView.setBackgroundColor(Color.TRANSPARENT);
	              ((LinearLayout) gridView.getParent()).setBackgroundColor(Constants.topBar_Color);
	              if (!bgUrl.equalsIgnoreCase("")) {
	                  // Loads into a field Target rather than a local one. Picasso holds targets
	                  // weakly, so a local object could be collected before the bitmap arrives.
	                  Picasso.get().load(bgUrl).into(gridBackgroundTarget);
	              }
	              listView.setBackgroundColor(Color.TRANSPARENT);
	              ((LinearLayout) listView.getParent()).setBackgroundColor(Constants.topBar_Color);
	              // The list load is skipped once the fragment is detached from its activity.
	              if (!bgUrl.equalsIgnoreCase("") && getActivity() != null) {
	                  Picasso.get().load(bgUrl).into(listBackgroundTarget);
	              }
	        }
    	}catch(Exception e){
    		Print.log(e);
    	}
    }

    /**
     * Sets up the shared action bar held in MainActivity's static views: both left buttons hidden,
     * and the title text and colours taken from the current menu's Constants values.
     */
    private void updateHeader() {
        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
        MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
        Utils.setCityNumber(MainActivity.btn_city_no, false);
        MainActivity.actionbar_tv_title.setText(Constants.parent_name);
        MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
        MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
    }

    /**
     * Binds the views used by every later step. It has to run before updateBackground and
     * updateUI, which would otherwise hit null fields.
     */
    private void init() {
        listView = (ListView) v.findViewById(R.id.cat_listview);
        standAloneTitle = (CustomTextView) v.findViewById(R.id.standAloneTitle);
        gridView = (GridView) v.findViewById(R.id.gridView);
        v.findViewById(R.id.nws_dvdr2).setVisibility(View.VISIBLE);
        v.findViewById(R.id.nws_dvdr3).setVisibility(View.VISIBLE);
        v.findViewById(R.id.nws_dvdr2).setBackgroundColor(Constants.font_color);
        v.findViewById(R.id.nws_dvdr3).setBackgroundColor(Constants.font_color);
        listView.setBackgroundColor(Color.WHITE);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.light_grey)));
        // The divider height is 1 dp converted to pixels, e.g. density 2.0 gives a 2 px line.
        listView.setDividerHeight((int) (1f * Global.density));
    }

    /**
     * Runs loadDataFromDB on the thread-pool executor so the database reads stay off the main
     * thread. onPostExecute runs back on the main thread, where updateUI and updateBackground may
     * touch views. Errors while starting the task are logged, and the screen then stays empty.
     */
    private void setData() {
        try {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    Print.printMessage("MYCivic","Inside In Pre Async Task");
                }
                @Override
                protected Boolean doInBackground(Void... params) {
                	Print.printMessage("MYCivic","Inside In Async Task");
                    // Fills one of the item fields as a side effect. The Boolean result is not
                    // used by onPostExecute.
                    loadDataFromDB();
                	Print.printMessage("MYCivic","Inside In Async Task End");
                    return null;
                }

                @Override
                protected void onPostExecute(Boolean flag) {
                    // updateUI runs before updateBackground, so any grid background colour set in
                    // updateUI is then overwritten to transparent by updateBackground.
                    updateUI();
                    updateBackground();
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            Print.printMessage("CategoryViewerFragment","setData",e);
        }
    }
    
    /**
     * List adapter over whichever item list is non-null, checked in the fixed order categories,
     * htmlTabs, noticeCategories. If all three are null it reports zero rows. Rows are built in
     * code with the image as child 0 and the text as child 1, and the recycling path depends on
     * that order.
     */
    private class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (categories != null) {
                return categories.size();
            } else if (htmlTabs != null) {
                return htmlTabs.size();
            } else if (noticeCategories != null){
                return noticeCategories.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // The same null-check order as getCount, so a position always indexes the list that
            // was counted.
            if (categories != null) {
                return categories.get(position);
            } else if (htmlTabs != null) {
                return htmlTabs.get(position);
            } else if (noticeCategories != null){
                return noticeCategories.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup GroupViewParent) {
            CustomTextView customTV = null;
            ImageView imageView = null;
            LinearLayout row;
            // A new row is built only when there is no recycled view. Its text colour is set here
            // once, and only HtmlTab rows reset it on every bind.
            if (convertView == null) {
                row = new LinearLayout(MainActivity.instance);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                // Each row is 60 dp tall in pixels, e.g. 180 px at density 3.0, and holds a 48 dp
                // text view.
                row.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (60f * Global.density)));

                customTV = new CustomTextView(MainActivity.instance);
                // Category rows use font_color and all other rows use invertFont_color. Notice
                // rows are then overridden to black by the next check.
                if (categories != null) {
                    customTV.setTextColor(Constants.font_color);
                } else {
                    customTV.setTextColor(Constants.invertFont_color);
                }
                if (noticeCategories != null) {
                    customTV.setTextColor(Color.BLACK);
                }
                customTV.setPadding((int) (8f * Global.density),
                        (int) (8f * Global.density), (int) (8f * Global.density),
                        (int) (8f * Global.density));
                customTV.setTypeFace("gotham_medium.ttf");
                customTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                customTV.setGravity(Gravity.CENTER_VERTICAL);
                customTV.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) (48f * Global.density)));

                imageView = new ImageView(MainActivity.instance);
                // The delete drawable is only the starting image. Binding below replaces it
                // through Picasso or hides the view.
                imageView.setImageDrawable(getActivity().getResources()
                        .getDrawable(R.drawable.delete));
                LinearLayout.LayoutParams deleteIconParams = new LinearLayout.LayoutParams(
                        (int) (36f * Global.density),
                        (int) (36f * Global.density));
                deleteIconParams.leftMargin = (int) (15f * Global.density);
                imageView.setLayoutParams(deleteIconParams);
                row.addView(imageView);
                row.addView(customTV);

            } else {
                row = (LinearLayout) convertView;
                imageView = (ImageView) row.getChildAt(0);
                customTV = (CustomTextView) row.getChildAt(1);
            }
            Object obj = getItem(position);
            if (obj != null) {
                // Category rows show the remote icon. A null or empty URL hides the image, so the
                // text shifts to the left margin.
                if (obj instanceof Category) {
                    imageView.setVisibility(View.VISIBLE);
                    Category category = (Category) obj;
                    customTV.setText(category.getCategory_name().toString());
                    String category_image_url = category
                            .getCategory_image_url();
                    if (category_image_url != null
                            && !category_image_url.equalsIgnoreCase("")) {
                        imageView.setVisibility(View.VISIBLE);
                        // The placeholder is the shared Constants.urlPlaceholder bitmap when one
                        // is set, otherwise the launcher icon. HtmlTab rows and the grid adapter
                        // use the same choice.
                        if (Constants.urlPlaceholder != null) {
                            Picasso.get().load(category_image_url)
                                    .placeholder(new BitmapDrawable(getActivity().getResources(),Constants.urlPlaceholder))
                                    .into(imageView);
                        } else {
                            Picasso.get().load(category_image_url)
                                    .placeholder(R.drawable.ic_launcher)
                                    .into(imageView);
                        }
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                } else if (obj instanceof HtmlTab) {
                    // HtmlTab rows reset their colour on every bind, because a recycled view may
                    // come from a row that was coloured differently.
                    customTV.setTextColor(Constants.font_color);
                    imageView.setVisibility(View.GONE);
                    HtmlTab tab = (HtmlTab) obj;
                    customTV.setText(tab.getTitle());
                    showHtmlTabOptionImage(tab, imageView);
                } else if (obj instanceof NoticeCategory) {
                    imageView.setVisibility(View.GONE);
                    customTV.setText(((NoticeCategory) obj).getName().toString());
                } else {
                    imageView.setVisibility(View.GONE);
                    customTV.setText("");
                }
            } else {
                customTV.setText("");
            }
            return row;
        }

        /**
         * Shows the tab's icon with the same placeholder rule as category rows, and hides the view
         * when the tab has no icon URL. Failures are logged so a single bad row does not break the
         * list.
         */
        private void showHtmlTabOptionImage(HtmlTab tab, ImageView view) {
            try {
                view.setVisibility(View.VISIBLE);
                String category_image_url = tab.getIcon();
                if (category_image_url != null && !category_image_url.equalsIgnoreCase("")) {
                    view.setVisibility(View.VISIBLE);
                    if (Constants.urlPlaceholder != null) {
                        Picasso.get().load(category_image_url)
                                .placeholder(new BitmapDrawable(getActivity().getResources(),Constants.urlPlaceholder))
                                .into(view);
                    } else {
                        Picasso.get().load(category_image_url)
                                .placeholder(R.drawable.ic_launcher)
                                .into(view);
                    }
                } else {
                    view.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Print.printMessage(e);
            }
        }
    }
    
    /**
     * Grid adapter over htmlTabs only, used when menuCatDisplayType is "1". Each cell inflates
     * round_menu_item, and a ViewHolder is stored under the R.string.holderTag key so recycled
     * cells skip the findViewById calls.
     */
    private class CategoryImageAdapter extends BaseAdapter {

        float density = 1f;

        public CategoryImageAdapter() {
            // The display density is read once, when the adapter is built, to turn the 60 dp icon
            // size into pixels.
            density = getResources().getDisplayMetrics().density;
        }

        @Override
        public int getCount() {
            return (htmlTabs != null) ? htmlTabs.size() : 0;
        }

        @Override
        public HtmlTab getItem(int position) {
            return (htmlTabs != null) ? htmlTabs.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View row;
            if (convertView == null) {
                row = LayoutInflater.from(getActivity()).inflate(R.layout.round_menu_item, null);
                holder = new ViewHolder();
                holder.customTextView = (CustomTextView) row.findViewById(R.id.rnd_tv);
                holder.iconView = (ImageView) row.findViewById(R.id.business_icon_img);
                holder.customTextView.setTextColor(Constants.font_color);

                LinearLayout.LayoutParams planetLP = new LinearLayout.LayoutParams((int) (60f * density), (int) (60f * density));
                // These padding values are raw pixels, not scaled by density, unlike the icon size
                // above.
                holder.customTextView.setPadding(0, 8, 0, 0);
                holder.customTextView.setBackgroundColor(Color.TRANSPARENT);
                holder.customTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                holder.customTextView.setTypeFace("gotham_medium.ttf");
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setLayoutParams(planetLP);
                row.setTag(R.string.holderTag, holder);
            } else {
                row = convertView;
                holder = (ViewHolder) row.getTag(R.string.holderTag);
            }
            HtmlTab category = getItem(position);
            holder.customTextView.setText(category.getTitle());
            String category_image_url = getItem(position).getIcon();
            // Unlike CategoryAdapter, a tab without an icon keeps the icon view visible and shows
            // the placeholder directly, so every grid cell stays the same height.
            if (category_image_url != null && !category_image_url.equalsIgnoreCase("")
                    ) {
                if (Constants.urlPlaceholder != null) {
                    Picasso.get().load(category_image_url)
                            .placeholder(new BitmapDrawable(getResources(), Constants.urlPlaceholder))
                            .into(holder.iconView);
                } else {
                    Picasso.get().load(category_image_url)
                            .placeholder(R.drawable.ic_launcher)
                            .into(holder.iconView);
                }
            } else {
                if (Constants.urlPlaceholder != null) {
                    holder.iconView.setImageDrawable(new BitmapDrawable(getResources(), Constants.urlPlaceholder));
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_launcher);
                }
            }
            return row;
        }

        /**
         * Caches the two child views of a cell so rebinding does not search the layout again.
         */
        private class ViewHolder {
            public CustomTextView customTextView;
            public ImageView iconView;
        }
    }
    
    /**
     * Decides, on the main thread after loading, whether this screen is shown at all. Each menu
     * type has its own rule: HTML tabs need show_list_category, people need objType 0, notices
     * need more than 5 entries, and other categories need MIN_CATEGORY_SIZE. When the rule fails,
     * control goes straight to gotoNext or showPeopleDetail. Exceptions are logged and leave the
     * screen as it is.
     */
    private void updateUI() {
        try {
            // Both sides are lowercased and trimmed, so " HtmlTabbed " matches. A null menuType
            // throws here and ends in the catch below.
            if (Functions.trim(Constants.menuType.toLowerCase()).equals(Functions.trim("HTMLTABBED".toLowerCase()))) {
                if (htmlTabs != null && htmlTabs.size() > 0) {
                    if (Constants.show_list_category) {
                        if(Utils.city_UDID.equalsIgnoreCase("448ab13d23e99f79b76296f30aeccdf6")){
                        	standAloneTitle.setVisibility(View.GONE);
                        }else{
                        	standAloneTitle.setVisibility(View.GONE);
                        }
                        
                        v.findViewById(R.id.nws_dvdr2).setVisibility(View.VISIBLE);
                        v.findViewById(R.id.nws_dvdr3).setVisibility(View.VISIBLE);
                        v.findViewById(R.id.nws_dvdr2).setBackgroundColor(Constants.font_color);
                        v.findViewById(R.id.nws_dvdr3).setBackgroundColor(Constants.font_color);
                        standAloneTitle.setBackgroundColor(Constants.topBar_Color);
                        standAloneTitle.setTextColor(Constants.font_color);
                        standAloneTitle.setText("Please choose a category to begin");
                        // Only the exact value "1", in any case, selects the grid. Null, empty or
                        // any other value falls through to the list.
                        if(Constants.menuCatDisplayType!=null&&Constants.menuCatDisplayType.length()>0&&Constants.menuCatDisplayType.equalsIgnoreCase("1")){
                        	gridView.setNumColumns(2);
                            // Spacing and padding are raw pixels, not density-scaled.
                            gridView.setVerticalSpacing(30);
                            gridView.setPadding(0, 25, 0, 0);
                            gridView.setBackgroundColor(Color.TRANSPARENT);
                        	 CategoryImageAdapter adapter = new CategoryImageAdapter();
                          	gridView.setAdapter(adapter);  
                          	gridView.setVisibility(View.VISIBLE);
                          	listView.setVisibility(View.GONE);
                          	v.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
                          	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                          		@Override
                          		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                          			// The adapter and this handler read the same htmlTabs list, so
                          			// the clicked position maps to the tab shown in that cell.
                          			HtmlTab obj = htmlTabs.get(position);
                          			openHtmlTabOption(obj);
                          		}
                          	});
                        }else{
                        	listView.setBackgroundColor(Constants.topBar_Color);
                            ((LinearLayout) listView.getParent()).setBackgroundColor(Constants.topBar_Color);
                      	  CategoryAdapter adapter = new CategoryAdapter();
                        	listView.setAdapter(adapter);
                          	gridView.setVisibility(View.GONE);
                          	listView.setVisibility(View.VISIBLE);
                          	v.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
                          	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                          		@Override
                          		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                          			HtmlTab obj = htmlTabs.get(position);
                          			openHtmlTabOption(obj);
                          		}
                          	});
                        }
                    } else {
                        // Without a list to choose from, the tab to open is found by an id filter.
                        // objType 1 filters by subCategory_id and objType 2 by content_id. Any
                        // other objType leaves the filter empty.
                        String filter = "";
                        if (Constants.objType == 1) {
                            filter = Constants.subCategory_id;
                        } else if (Constants.objType == 2) {
                            filter = Constants.content_id;
                        }
                        DBParser parser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                        // The resulting index is stored in the shared Constants.Cat_Pos before
                        // CommonFragment is created by gotoNext.
                        Constants.Cat_Pos = parser.getHTMlTabIndex_filter(filter, Constants.parent_id);
                        gotoNext();
                    }
                } else {
                    gotoNext();
                }
            } else if (Functions.trim(Constants.menuType.toLowerCase()).equals(Functions.trim("peopleobject".toLowerCase()))) {
                // objType 0 shows the grid of people. Any other value goes straight to the detail
                // screen for the current content_id.
                if (Constants.objType == 0) {
                	 gridView.setNumColumns(2);
                     gridView.setVerticalSpacing(30);
                     gridView.setPadding(0, 25, 0, 0);
                     gridView.setBackgroundColor(Color.WHITE);
                       peopleObjAdapter = new PeopleObjAdapter(getActivity(), peopleObjects);
                      	gridView.setAdapter(peopleObjAdapter);  
                      	gridView.setVisibility(View.VISIBLE);
                      	listView.setVisibility(View.GONE);
                      	v.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
                      	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                      		@Override
                      		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The detail screen is selected through the shared
                                // Constants.content_id, so it must be written before
                                // showPeopleDetail builds its bundle.
                                Constants.content_id = peopleObjects.get(position).getPeople_id();
                                showPeopleDetail();
                      		}
                      	});
                      	// Tracks the latest scroll state and visible-item count so that
                      	// isScrollCompleted can decide when to load the next page.
                      	gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                			private int currentVisibleItemCount;
                			private int currentScrollState;
                			private int currentFirstVisibleItem;

                			@Override
                			public void onScrollStateChanged(AbsListView view, int scrollState) {
                				// Only state changes trigger a page check. onScroll merely records
                				// counts, so no load is started in the middle of a fling.
                				this.currentScrollState = scrollState;
                				this.isScrollCompleted();
                			}
                			@Override
                			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                				this.currentFirstVisibleItem = firstVisibleItem;
                				this.currentVisibleItemCount = visibleItemCount;
                			}

                			// Loads the next page of people once scrolling has stopped
                			private void isScrollCompleted() {

                				// Requests another page each time scrolling comes to rest with at
                				// least one cell on screen, unless the previous page is still loading.
                				if (this.currentVisibleItemCount > 0	&& this.currentScrollState == SCROLL_STATE_IDLE
                				        && (peopleTask == null || peopleTask.getStatus() == AsyncTask.Status.FINISHED)) {
                                    // A fresh task is created each time, because an AsyncTask
                                    // instance can be executed only once.
                                    peopleTask = new LoadPeopleData();
                                    peopleTask.execute();
                                    }
                			}
                		});
                } else {
                    showPeopleDetail();
                }
            } else if (Functions.trim(Constants.menuType.toLowerCase()).equals(Functions.trim("noticebulletin".toLowerCase()))) {
                // The count includes the local entry that loadDataFromDB puts at index 0. For
                // example, 5 database rows become 6 entries and the list is shown, while 4 rows
                // become 5 entries and the screen is skipped.
                if (noticeCategories != null && noticeCategories.size() > 5 && Constants.objType == 0 && !Constants.show_in_segment) {
                    CategoryAdapter adapter = new CategoryAdapter();
                    // Here categories and htmlTabs are null, so CategoryAdapter falls through to
                    // noticeCategories.
                    listView.setAdapter(adapter);
                    v.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position counts the prepended local entry, so position 0 is that
                            // entry, not the first database row.
                            Constants.Cat_Pos = position;
                            gotoNext();
                        }
                    });
                } else {
                    gotoNext();
                }
            } else {
                // Default branch: a choice is shown only for at least MIN_CATEGORY_SIZE
                // categories, objType 0 and a menu type other than "businesses". Otherwise it
                // forwards with isCategoryClicked false.
                if (categories != null && categories.size() >= MIN_CATEGORY_SIZE && Constants.objType == 0 && !Functions.trim(Constants.menuType).equalsIgnoreCase("businesses")) {
                    if(Constants.menuCatDisplayType!=null&&Constants.menuCatDisplayType.length()>0&&Constants.menuCatDisplayType.equalsIgnoreCase("1")){
                    	String bgUrl = AppPreference.getInstance(getActivity()).getBusinessCategoryBg();
                  	  if(bgUrl.startsWith("http://")){
                		  bgUrl = "https://" + bgUrl.substring(7);
                	  }
                          // This colour is replaced with transparent when updateBackground runs
                          // next in onPostExecute. The parent's top bar colour then shows until
                          // the bitmap loads.
                          gridView.setBackgroundColor(Constants.topBar_Color);
                          ((LinearLayout) gridView.getParent()).setBackgroundColor(Constants.topBar_Color);
                          if (!bgUrl.equalsIgnoreCase("")) {
                              Picasso.get().load(bgUrl).into(gridBackgroundTarget);
                          }
                          v.findViewById(R.id.nws_dvdr2).setVisibility(View.VISIBLE);
                    	CategoryViewGrideAdapter catAdapter = new CategoryViewGrideAdapter(getActivity(), categories);
                    	gridView.setNumColumns(2);
                        gridView.setVerticalSpacing(30);
                        gridView.setPadding(0, 25, 0, 0);
                    	gridView.setAdapter(catAdapter);  
                    	gridView.setVisibility(View.VISIBLE);
                    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                      		@Override
                      		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // A click records the position, marks that a category was picked
                                // and clears subCategory_id before navigating.
                                Constants.Cat_Pos = position;
                                Constants.isCategoryClicked = true;
                                Constants.subCategory_id = "";
                                gotoNext();
                      		}
                      	});
                    	listView.setVisibility(View.GONE);
                    }else{
                    	String bgUrl = AppPreference.getInstance(getActivity()).getBusinessCategoryBg();
                  	  if(bgUrl.startsWith("http://")){
                		  bgUrl = "https://" + bgUrl.substring(7);
                	  }
                          listView.setBackgroundColor(Constants.topBar_Color);
                          ((LinearLayout) listView.getParent()).setBackgroundColor(Constants.topBar_Color);
                          if (!bgUrl.equalsIgnoreCase("") && getActivity()!= null) {
                              Picasso.get().load(bgUrl).into(listBackgroundTarget);
                          }
                          CategoryAdapter adapter = new CategoryAdapter();
                      	listView.setAdapter(adapter);
                        	v.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
                        	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                          		@Override
                          		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Constants.Cat_Pos = position;
                                    Constants.isCategoryClicked = true;
                                    Constants.subCategory_id = "";
                                    gotoNext();
                          		}
                        	});
                    }
                } else {
                    // Tells the next screen that no category was picked, because this screen was
                    // skipped.
                    Constants.isCategoryClicked = false;
                    gotoNext();
                }
            }
        } catch (Exception e) {
            Print.printMessage("CategoryViewerFragment","setData PostExecute",e);
        }
    }

    private void openHtmlTabOption(HtmlTab obj) {
        try {
        	  String url = obj.getUrl();
        	  boolean shouldSendUrl = true;
              if(!obj.getAndroid_app_url().equalsIgnoreCase("") && Functions.appInstalledOrNot(MainActivity.instance, obj.getAndroid_app_url())){
            	  Functions.openApp(MainActivity.instance, obj.getAndroid_app_url());
              }else{
            	  if(!obj.getAndroid_url().equalsIgnoreCase("")){
                	  url = obj.getAndroid_url();
                	  shouldSendUrl = false;
                  }
            	  if(obj.getDevice_id_needed().equalsIgnoreCase("yes")){
                      url += "?device_id:"+Constants.android_DeviceId;
                  }
                  if(obj.getOpen_external_browser().equalsIgnoreCase("yes")){                      
                      Functions.openWebURL(MainActivity.instance,url,shouldSendUrl);
                  }else{
                      DBParser parser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                      // The index comes from the tab's own id and menu id, not from the clicked
                      // position, and is passed on through Constants.Cat_Pos.
                      Constants.Cat_Pos = parser.getHTMlTabIndex_filter(obj.getId(), obj.getMenu_id());
                      gotoNext();
                 
              }
          }
        } catch (Exception e) {
            // Any failure, including a null getter result, is logged and nothing is opened.
            Print.printMessage(e);
        }
    }
    
    /**
     * Runs on a background thread and fills exactly one item field, chosen by Constants.menuType.
     * updateUI reads that field later on the main thread. Exceptions are logged and leave the
     * field null, which updateUI treats as nothing to show.
     */
    private void loadDataFromDB() {
        try {
            if (Functions.trim(Constants.menuType.toLowerCase()).equals(Functions.trim("HTMLTABBED".toLowerCase()))) {            	
            	DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
            	htmlTabs = dbParser.getHtmlTabs(String.format(DBParser.getHtmlTabs, Constants.parent_id));
            } else if (Functions.trim(Constants.menuType.toLowerCase()).equals(Functions.trim("peopleobject".toLowerCase()))) {
            	DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                // Reads the first page of up to 50 people starting at rowIndex, which is 0 here.
                // rowIndex then becomes the loaded count, e.g. 50, so that LoadPeopleData
                // continues from there.
                peopleObjects = dbParser.getPeopleObj(String.format(DBParser.getPeopleObj_menu, Constants.parent_id), rowIndex, 50);
                rowIndex = peopleObjects.size();
            } else if (Functions.trim(Constants.menuType.toLowerCase()).equals(Functions.trim("noticebulletin".toLowerCase()))) {
            	DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                noticeCategories = dbParser.getNoticeCategories(String.format(DBParser.getNoticeCategory_Menu, Constants.parent_id));
                // A local entry built from the first row's menu id is inserted at index 0, but
                // only when at least one row exists.
                if (noticeCategories != null && noticeCategories.size() > 0) {
                    noticeCategories.add(0, Functions.createLocalNoticeCategoryObject(noticeCategories.get(0).getMenu_id()));
                }
                dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                // A second query checks whether any notice category of this menu is shown in a
                // segment. If one is, show_in_segment is set, and updateUI then forwards instead
                // of listing.
                List<NoticeCategory> noticeCats = dbParser.getNoticeCategories(String.format(DBParser.hasToShowInSegment, Constants.parent_id));
                if(noticeCats.size() > 0) {
                    Constants.show_in_segment = true;
                }
            } else {
            	DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                categories = dbParser.getCategory(String.format(DBParser.getCategory_Some, Constants.parent_id));
            }
        } catch (Exception e) {
            Print.printMessage("CategoryViewerFragment","setData --> loadDataFromDB",e);
        }
     
    }

    /**
     * Forwards to CommonFragment. It first clears CommonFragment's and BusinessFragment's static
     * views and resets the back-load listener list, so the new instance does not reuse them. The
     * new fragment gets Functions.getCommonBundle and replaces the content frame.
     * commitAllowingStateLoss lets this run from async and click callbacks even after the activity
     * state is saved, though the transaction can then be lost on restore.
     */
    private void gotoNext() {
		CommonFragment.isOpenPlaceDetailPageOnLaunch = false;
    	FragmentManager frManager = MainActivity.instance.getSupportFragmentManager();

		Fragment f = new CommonFragment();
		f.setArguments(Functions.getCommonBundle());

		CommonFragment.v = null;
		BusinessFragment.v = null;
		CommonFragment.fragmentBackLoadListeners = new ArrayList<>();
		
		FragmentTransaction ft = frManager.beginTransaction();
		ft.remove(frManager.findFragmentById(R.id.content_frame));
		ft.replace(R.id.content_frame, f);
		
		ft.commitAllowingStateLoss();
	}
    /**
     * Forwards to the people detail screen the same way, without resetting CommonFragment's static
     * state. The person shown comes from whatever Constants.content_id holds at that point.
     */
    private void showPeopleDetail() {
    	FragmentManager frManager = MainActivity.instance.getSupportFragmentManager();
		Fragment f = new FrPeopleObjDetail();
		f.setArguments(Functions.getCommonBundle());
		
		FragmentTransaction ft = frManager.beginTransaction();
		ft.remove(frManager.findFragmentById(R.id.content_frame));
		ft.replace(R.id.content_frame, f);
		
		ft.commitAllowingStateLoss();
    }
    
    /**
     * Offset of the next people page. It always equals the number of people loaded so far.
     */
    private int rowIndex = 0;
    /**
     * The page load currently running or last run. The scroll listener starts a new one only when
     * this is null or FINISHED.
     */
    private LoadPeopleData peopleTask;
    /**
     * Loads the next page of up to 50 people in the background and appends it on the main thread.
     * For example, after 50 loaded, a page of 20 brings rowIndex to 70. An empty page leaves
     * rowIndex at 70, so each later idle scroll queries offset 70 again.
     */
    private class LoadPeopleData extends AsyncTask<Void, Void, List<PeopleObject>> {

		@Override
		protected List<PeopleObject> doInBackground(Void... params) {
			List<PeopleObject> temp = null;
			// With rowIndex 0, the first page was empty, so no further query is made and
			// onPostExecute does nothing.
			if (rowIndex > 0) {
            DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
            temp = dbParser.getPeopleObj(String.format(DBParser.getPeopleObj_menu, Constants.parent_id), rowIndex, 50);
			}
			return temp;
		}
		
		@Override
		protected void onPostExecute(List<PeopleObject> result) {
			if (result != null && result.size() > 0) {
				// Appending to the adapter's own list and then notifying it is how new people
				// reach the grid.
				peopleObjects.addAll(result);
				peopleObjAdapter.notifyDataSetChanged();
				rowIndex = peopleObjects.size();
			}
			super.onPostExecute(result);
		}
    }
    
    /**
     * Held as a field so that Picasso's weak reference to the target stays alive until the bitmap
     * arrives. Failures and placeholders are ignored, which leaves the background colour set
     * earlier.
     */
    Target listBackgroundTarget = new Target(){

			@Override
			public void onBitmapFailed(Exception arg0, Drawable arg1) { }

			@Override
			public void onPrepareLoad(Drawable arg0) { }

			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
                 // The bitmap is dropped when the fragment has already left its activity, because
                 // resources are needed to wrap it.
                 if(bitmap != null && getActivity() != null) {
                     // API levels up to 16 use setBackgroundDrawable. Later levels use
                     // setBackground.
                     if (Build.VERSION.SDK_INT <= 16) {
                         listView.setBackgroundDrawable(
                                 new BitmapDrawable(getActivity().getResources(), bitmap));
                     } else {
                         listView.setBackground(
                                 new BitmapDrawable(getActivity().getResources(), bitmap));
                     }
                 }
				
			}
			
		};
    /**
     * The grid's background target, kept as a field for the same reason as listBackgroundTarget.
     */
    Target gridBackgroundTarget = new Target(){

        @Override
        public void onBitmapFailed(Exception arg0, Drawable arg1) { }

        @Override
        public void onPrepareLoad(Drawable arg0) { }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
            if(bitmap != null){
                // There is no activity check here. If the fragment was detached, getActivity
                // returns null and the exception is only logged.
                try {
                    if (Build.VERSION.SDK_INT <= 16) {
                        gridView.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), bitmap));
                    } else {
                        gridView.setBackground(new BitmapDrawable(getActivity().getResources(), bitmap));
                    }
                } catch (Exception e){
                    Print.printMessage(e);
                }
            }

        }

    };
}
