/*
 * Shows the subcategories of one RAI category, read from the local database by category id and
 * menu id. It lets the user pick one or several of them and then moves on to the next report
 * screen. The selection is kept in static fields of Constants (mSubcategoryList, selSubcategory,
 * selSubcategory_id, CATEGORY_TYPE, the goto_ flags), so it carries over to the screens that
 * follow. A row tap goes through the disclaimer check to onCategoryClick and then to
 * performClickListener. That method either starts a web or in-site login or calls openNextScreen.
 * A local login broadcast, registered in onCreate, calls openNextScreen once a submit attempt is
 * pending.
 */
package com.my.city.app.RAI;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.WebLoginActivity;
import com.my.city.app.adapter.RAI_categoryAdapter;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.RaiSubcategory;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AlertDialogManager;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomAutoCompleteTextView;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class SubCategory_Fr extends Fragment {
    ListView listView;
    View v;
    private CustomAutoCompleteTextView tvSearchbar;
    private View mSearchLayout;
    private RAI_categoryAdapter categoryAdapter;
    /**
     * Row view whose selection tick was last toggled; in single-select mode its tick is hidden
     * before a new row is marked.
     */
    public View oldSelected = null;
    List<RaiSubcategory> mSubcategories;
    private RaiCategory raiCategory;
    LinearLayout ll_CrimeWeb;
    private BroadcastReceiver mLoginReceiver;
    private AlertDialogManager alertManager;
    CustomTextView webTitle, web_Message;
    private View rai_filer_result_status;
    /**
     * Defaults used when no arguments are given; onCreateView replaces them from the bundle.
     */
    String catId = "0";
    String catType = "";
    String menuId = "-1";

    /**
     * Chooses the next screen by matching Constants.CATEGORY_TYPE, case-insensitively, against
     * RAI_TYPE entries 2, 4, 5, 6 and 7 or 8, falling back to RaiLocation_Fr. It also sets the
     * matching goto_ flag, which onCreateView checks to auto-submit on a later visit. The given
     * bundle must be non-null; it is changed in place by adding "from".
     */
    public static Fragment getAppropriateRAIFragment(Bundle bundle) {
        Fragment fragment;
        if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[2])) {
            fragment = new RaiInspection_Fr();
            Constants.goto_Inspection = true;
        } else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[4])) {
            fragment = new RaiCarDetail_Fr();
            Constants.goto_Vehicle = true;
        } else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[5])) {
            fragment = new RaiOffender_Fr();
            Constants.goto_Offender = true;
        } else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[6])) {
            fragment = new RaiCommendOfficer_Fr();
            Constants.goto_CommendOfficer = true;
        } else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[7]) ||
                Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[8])) {
            fragment = new RaiFormDetail_Fr();
            Constants.goto_FormData = true;
        } else {
            fragment = new RaiLocation_Fr();
            Constants.goto_Location = true;
        }
        bundle.putString("from", "PAGE_FOR_SUBMIT_RAI");
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Takes the type of the first selected subcategory and falls back to the category's own type.
     * For example, an empty selection list leaves type as "", so the category type is returned.
     * Any exception, such as a null list, also returns the category type.
     */
    public static String getRAICategoryType() {
        try {
            String type = "";
            if (Constants.mSubcategoryList.size() > 0) {
                type = Constants.mSubcategoryList.get(0).getRaiSubcat_type();
            }
            if (type == null || (type != null && type.trim().isEmpty())) {
                type = Constants.selRaiCategory.getRai_cat_type();
            }
            return type;
        } catch (Exception ex) {
            Print.printMessage(ex);
            return Constants.selRaiCategory.getRai_cat_type();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than onCreateView, so the receiver outlives view
        // recreation; onDestroy removes it.
        setupBroadcast();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity is needed to reach the LocalBroadcastManager, so unregistering is skipped
        // once the fragment is detached.
        if (mLoginReceiver != null && getActivity() != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.rai_login_fr, container, false);
        v.setBackgroundColor(Color.WHITE);

        listView = v.findViewById(R.id.listview);
        mSearchLayout = v.findViewById(R.id.searchLayout);
        tvSearchbar = v.findViewById(R.id.tv_business_searchbar);
        rai_filer_result_status = v.findViewById(R.id.rai_filer_result_status);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments are expected under RAI_CAT, RAI_CAT_ID, RAI_CAT_TYPE and RAI_MENU_ID.
            raiCategory = (RaiCategory) bundle.getSerializable("RAI_CAT");
            catId = bundle.getString("RAI_CAT_ID");
            catType = bundle.getString("RAI_CAT_TYPE");
            menuId = bundle.getString("RAI_MENU_ID");
            if (catId != null && !catId.equalsIgnoreCase("")) {
                DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                // The query is built by filling DBParser.getRaiSubcategory_Some with catId, menuId
                // and an empty third value.
                mSubcategories = dbParser.getRaiSubcategory(String.format(DBParser.getRaiSubcategory_Some, catId, menuId, ""));

                // With more than one subcategory, a later auto-submit uses the stored selection
                // index instead of index 0.
                if (mSubcategories != null && mSubcategories.size() > 1)
                    Constants.performOn_zero = false;

                // Stamps each item with its unfiltered index before the adapter can filter it.
                setCustomIndex(mSubcategories);
            }

        }

        ll_CrimeWeb = v.findViewById(R.id.ll_CrimeContainer);
        webTitle = v.findViewById(R.id.descri_Title);
        web_Message = v.findViewById(R.id.descri_message);

        nextBt = v.findViewById(R.id.rai_crimenextBt);//For CrimeFragment
        rai_nextBt = v.findViewById(R.id.rai_nextBt);//for Subcategory Listing

        // The list is skipped and the screen submits at once when a subcategory was chosen before
        // (index above -1 and a non-empty id) or when any goto_ flag was set by
        // getAppropriateRAIFragment.
        if ((Constants.selSubcategory > -1 && !Constants.selSubcategory_id.equalsIgnoreCase(""))
                || Constants.goto_Inspection || Constants.goto_Location || Constants.goto_Vehicle || Constants.goto_Offender
                || Constants.goto_Victim || Constants.goto_Witness || Constants.goto_CommendOfficer || Constants.goto_FormData) {
            performing = true;
            if (Constants.performOn_zero)
                performClickListener(0);//submitting first subcategory
            else
                performClickListener(Constants.selSubcategory);//submitting selected subcategory
        } else {
            // Categories of type RAI_TYPE[1] with nothing selected show the disclosure text first;
            // its next button reveals the list.
            if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[1]) &&
                    Constants.selSubcategory == -1) {
                showCrimeView();//visible crime discription
            } else {
                hideCrimeView();
                showSubcategory();
            }
        }

        // Every keystroke re-runs the adapter filter with the whole current text.
        tvSearchbar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onCategoryFilter(tvSearchbar.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        return v;
    }

    /**
     * Filtering runs asynchronously, so the "no results" view is toggled in the completion
     * callback, from the adapter count after filtering. Errors, such as an adapter not yet
     * created, are only logged.
     */
    private void onCategoryFilter(String search) {
        try {
            categoryAdapter.getFilter().filter(search, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int i) {
                    try {
                        if (categoryAdapter.getCount() == 0) {
                            rai_filer_result_status.setVisibility(View.VISIBLE);
                        } else {
                            rai_filer_result_status.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        Print.log(e);
                    }

                }
            });
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Sets indices 0..n-1 and shows the search bar only above five items; for example, 6 items
     * show it and 5 hide it. A null list throws, which is caught, and the bar's visibility is left
     * unchanged.
     */
    private void setCustomIndex(List<RaiSubcategory> list) {
        try {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setIndexPosition(i);
            }
            if (list.size() > 5)
                mSearchLayout.setVisibility(View.VISIBLE);
            else
                mSearchLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            Print.log(e);
        }
    }

    ImageView nextBt;
    ImageView rai_nextBt;

    /**
     * Hides the disclosure widgets and shows the list. For multi-select categories it shows
     * rai_nextBt, which submits with -1, meaning "no single position": openNextScreen then works
     * from the accumulated Constants.mSubcategoryList.
     */
    private void hideCrimeView() {

        ll_CrimeWeb.setVisibility(View.GONE);
        webTitle.setVisibility(View.GONE);
        web_Message.setVisibility(View.GONE);
        nextBt.setVisibility(View.GONE);

        listView.setVisibility(View.VISIBLE);
        if (Constants.selRaiCategory.getallow_multiple_subtypes().equalsIgnoreCase("yes")) {
            rai_nextBt.setVisibility(View.VISIBLE);
            rai_nextBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClickListener(-1);
                }
            });
        }
    }

    /**
     * Renders Constants.desclosure as HTML and hides the list and its next button until the user
     * goes on.
     */
    private void showCrimeView() {
        ll_CrimeWeb.setVisibility(View.VISIBLE);
        webTitle.setVisibility(View.VISIBLE);
        web_Message.setVisibility(View.VISIBLE);
        web_Message.setText(Html.fromHtml(Constants.desclosure.toString()));
        nextBt.setVisibility(View.VISIBLE);
        nextBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCrimeView();
                showSubcategory();
            }
        });
        listView.setVisibility(View.GONE);
        rai_nextBt.setVisibility(View.GONE);
    }

    /**
     * Applies the downloaded image as the list background only while the fragment is attached. A
     * failed load is ignored, so the topBar colour set in showSubcategory stays.
     */
    Target categoryListBG = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            if (bitmap != null && getActivity() != null) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                    listView.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), bitmap));
                } else {
                    listView.setBackground(new BitmapDrawable(getActivity().getResources(), bitmap));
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

    private void showSubcategory() {
        boolean isCustomBG = false;
        if ((Constants.selectedDashboardMenu != null && Constants.selectedDashboardMenu.getEnable_custom_bg().equalsIgnoreCase("yes")) || (Constants.selectedMenu != null && Constants.selectedMenu.getEnable_custom_bg().equalsIgnoreCase("yes"))) {
            String businessCategoryBg = AppPreference.getInstance(getActivity()).getBusinessCategoryBg().trim();
            if (businessCategoryBg.startsWith("http://")) {
                businessCategoryBg = "https://" + businessCategoryBg.substring(7);
            }
            listView.setBackgroundColor(Constants.topBar_Color);
            isCustomBG = true;
            if (!businessCategoryBg.equalsIgnoreCase("")) {
                Picasso.get().load(businessCategoryBg).into(categoryListBG);
            }
        } else {
            listView.setBackgroundColor(Color.WHITE);
        }

        // The adapter receives this fragment together with the custom-background flag.
        categoryAdapter = new RAI_categoryAdapter(getActivity(), mSubcategories, raiCategory, this, isCustomBG);
        listView.setAdapter(categoryAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows without a tag are ignored. getItem reads the filtered list, so the item's
                // stored index, not the row position, is used from here on.
                if (view.getTag() != null) {
                    RaiSubcategory category = (RaiSubcategory) categoryAdapter.getItem(position);
                    checkSubCategoryDiscalimer(category, view);
                }
            }
        });

        // With no subcategories, the first visit submits as position 0, and openNextScreen then
        // records id "0". Clearing performOn_zero first makes a later visit with an empty list
        // press back instead of submitting again.
        if (mSubcategories.size() < 1) {
            if (Constants.performOn_zero) {
                Constants.performOn_zero = false;
                performClickListener(0);//submitting first subcategory
            } else getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }

    }

    /**
     * Positions are taken from the item's stored index, so they refer to mSubcategories even while
     * the list is filtered. In multi-select mode, tapping a row that is already ticked deselects
     * it at once with no disclaimer. Its entries are removed from the shared list by
     * case-insensitive id match.
     */
    private void checkSubCategoryDiscalimer(RaiSubcategory category, View view) {
        try {
            final int finalPosition = category.getIndexPosition();
            if (isAllowedMultipleSubTypeSelection() && ((ImageView) view.findViewById(R.id.category_sel)).getVisibility() == View.VISIBLE) {
                for (int i = 0; i < Constants.mSubcategoryList.size(); i++) {
                    if (Constants.mSubcategoryList.get(i).getRaiSubcat_id().equalsIgnoreCase(mSubcategories.get(finalPosition).getRaiSubcat_id())) {
                        Constants.mSubcategoryList.remove(i);
                    }
                }
                setSelected(view, finalPosition);
                categoryAdapter.notifyDataSetChanged();
                return;
            }

            // The button label follows a priority: phone beats URL beats plain continue. For
            // example, with both a phone number and a URL set, the label is "call" and the
            // positive button dials.
            if (category.getDisclaimerEnabled().equalsIgnoreCase("yes")) {
                int btText = R.string.alert_continue;

                if (!category.getDisclaimerPhone().equalsIgnoreCase("")) {
                    btText = R.string.alert_call;
                } else if (!category.getDisclaimerURL().equalsIgnoreCase("")) {
                    btText = R.string.alert_open;
                }

                alertManager = new AlertDialogManager(
                        getActivity(), false,
                        category.getDisclaimerTitle(), category.getDisclaimerText(),
                        getString(btText), getString(R.string.alert_cancel),
                        new AlertDialogManager.AlertListener() {
                            @Override
                            public void onAlertClick(int which) {
                                if (which == AlertDialog.BUTTON_POSITIVE) {
                                    if (!category.getDisclaimerPhone().equalsIgnoreCase("")) {
                                        Functions.callPerson(getActivity(), category.getDisclaimerPhone());
                                    } else if (!category.getDisclaimerURL().equalsIgnoreCase("")) {
                                        Functions.openWebURL(getActivity(), category.getDisclaimerURL(), true);
                                    } else {
                                        // Only the plain-continue disclaimer goes on to select the
                                        // subcategory; the call and URL choices leave the
                                        // selection untouched.
                                        onCategoryClick(view, finalPosition);
                                    }
                                    alertManager.hide();
                                } else if (which == AlertDialog.BUTTON_NEGATIVE) {
                                    alertManager.hide();
                                }
                            }
                        }, true);

                alertManager.show();
            } else {
                onCategoryClick(view, finalPosition);
            }
        } catch (Exception ex) {
            Print.printMessage(ex);
        }

    }

    /**
     * In multi-select mode, a ticked row is removed from the shared list and an unticked one is
     * inserted at the front, with contains() keeping it from being added twice. In single-select
     * mode, the shared list is reduced to exactly this item and the position and id are stored. It
     * then submits with -1, so openNextScreen does not overwrite them.
     */
    public void onCategoryClick(View view, int position) {
        if (isAllowedMultipleSubTypeSelection()) {
            if (((ImageView) view.findViewById(R.id.category_sel)).getVisibility() == View.VISIBLE) {
                for (int i = 0; i < Constants.mSubcategoryList.size(); i++) {
                    if (Constants.mSubcategoryList.get(i).getRaiSubcat_id().equalsIgnoreCase(mSubcategories.get(position).getRaiSubcat_id())) {
                        Constants.mSubcategoryList.remove(i);
                    }
                }
            } else {
                if (!Constants.mSubcategoryList.contains(mSubcategories.get(position)))
                    Constants.mSubcategoryList.add(0, mSubcategories.get(position));//This line is used to set multiple select sub category
            }
            setSelected(view, position);
        } else {
            Constants.mSubcategoryList.clear();
            Constants.mSubcategoryList.add(0, mSubcategories.get(position));
            setSelected(view, position);
            Constants.selSubcategory = position;
            Constants.selSubcategory_id = mSubcategories.get(position).getRaiSubcat_id();
            performClickListener(-1);//submitting selected subcategory
        }
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * In single-select mode the previous row's tick is set INVISIBLE first. The given row's tick
     * then flips between VISIBLE and GONE, and that row becomes oldSelected.
     */
    public void setSelected(View selectedView, int position) {
        if (!isAllowedMultipleSubTypeSelection()) {
            if (oldSelected != null) {
                ((ImageView) oldSelected.findViewById(R.id.category_sel)).setVisibility(View.INVISIBLE);
            }
        }

        if (selectedView != null) {
            oldSelected = selectedView;
            if (((ImageView) selectedView.findViewById(R.id.category_sel)).getVisibility() == View.VISIBLE) {
                ((ImageView) selectedView.findViewById(R.id.category_sel)).setVisibility(View.GONE);
            } else {
                ((ImageView) selectedView.findViewById(R.id.category_sel)).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the given row's tick; the position argument is not read.
     */
    public void setUnSelected(View selectedView, int position) {
        if (selectedView != null) {
            ((ImageView) selectedView.findViewById(R.id.category_sel)).setVisibility(View.INVISIBLE);
        }
    }

    boolean performing = false;

    /**
     * pos is a subcategory index, or -1 to rely on the selection already in
     * Constants.mSubcategoryList. Login is needed when any selected subcategory requires it.
     */
    public void performClickListener(int pos) {
        Functions.hideKeyboard(getActivity());

        //if selected category sub category require login then show login Screen
        boolean isSubCategoryLogin = false;
        if (null != Constants.mSubcategoryList && Constants.mSubcategoryList.size() > 0) {
            for (int i = 0; i < Constants.mSubcategoryList.size(); i++) {
                if (Constants.mSubcategoryList.get(i).isLoginRequired()) {
                    isSubCategoryLogin = true;
                    break;
                }
            }
        }

        // Stored before the login branches so the login broadcast can resume with the same
        // position.
        mSelectedPosition = pos;
        mSubmitPending = true;
        /**WeB Rai */
        if (MainActivity.cityInfo.get(0).isWebLoginEnable() &&
                !(AppPreference.getInstance(getContext()).isHasWebLoginSession()) && !AppPreference.getInstance(getContext()).isUserLogin()
                && isSubCategoryLogin) {
            mSelectedPosition = pos;
            // The static isStarted flag is set before startActivity so repeated taps open only one
            // web login. Its key_action matches the broadcast action that setupBroadcast listens
            // for.
            if (!WebLoginActivity.isStarted) {
                Intent intent = new Intent(getContext(), WebLoginActivity.class);
                intent.putExtra("is_profile_page", false);
                intent.putExtra("show_header", true);
                intent.putExtra("key_menu_id", "-1");
                intent.putExtra("is_dashboard_menu", false);
                intent.putExtra("use_as_dialog", true);
                intent.putExtra("key_action", "WEB_LOGIN_RAI_SUB_CAT");
                WebLoginActivity.isStarted = true;
                startActivity(intent);
            }
        } /**Insite Rai */
        else if (MainActivity.cityInfo.get(0).isInsiteLoginEnable() && !AppPreference.getInstance(getActivity()).isUserLogin() && isSubCategoryLogin) {

            startLoginActivity();
        } else {
            // Reached when no login is required, login is already present or neither login type is
            // enabled for the city.
            openNextScreen(pos);
        }
    }

    private void startLoginActivity() {
        // Launches the login only when checkUserLogin reports no logged-in user. The second
        // argument tells it whether user info may be skipped.
        if (!AppPreference.getInstance(getActivity()).checkUserLogin(MainActivity.cityInfo.get(0))) {
            MainActivity.instance.startLoginActivityForMenuItem("WEB_LOGIN_RAI_SUB_CAT", !AppPreference.getInstance(getContext()).isUserInfoRequired());
        }
    }

    /**
     * Stops with a toast when subcategories exist but none is selected. The order that follows
     * matters: getRAICategoryType and getLocationRequired read the shared selection, and
     * getAppropriateRAIFragment reads CATEGORY_TYPE, so that value must be set first.
     */
    private void openNextScreen(int position) {

        if (isAllowedMultipleSubTypeSelection() && mSubcategories.size() > 0) {
            if (Constants.mSubcategoryList != null && Constants.mSubcategoryList.size() == 0) {
                Functions.showToast(getContext(), getString(R.string.plz_select_issue_sub_type));
                return;
            }
        } else {
            if (mSubcategories.size() > 0 && Constants.mSubcategoryList.size() == 0) {
                Functions.showToast(getContext(), getString(R.string.plz_select_issue_sub_type));
                return;
            }
        }

        Constants.CATEGORY_TYPE = getRAICategoryType();
        Constants.isLocation_required = getLocationRequired();
        Constants.selSubcat_autoresponse_text = getAutoResponseText();

        // An explicit position overrides the auto-response text set just above. With an empty
        // subcategory list, the id becomes "0" and the name becomes "".
        if (position != -1) {
            Constants.selSubcategory = position;
            Constants.selSubcategory_id = mSubcategories.size() != 0 ? mSubcategories.get(position).getRaiSubcat_id() : "0";//0 for categories with no subcategory
            Constants.subCat_Name = mSubcategories.size() != 0 ? mSubcategories.get(position).getRaiSubcat_name() : "";
            Constants.selSubcat_autoresponse_text = mSubcategories.size() != 0 ? mSubcategories.get(position).getRaiSubcat_autoresponse_text() : "";
        }
        Bundle args = new Bundle();
        args.putSerializable("RAI_CAT", raiCategory);
        // The next screen receives the shared selection list itself under RAI_SUB_CAT.
        args.putSerializable("RAI_SUB_CAT", Constants.mSubcategoryList);


        // Contact details are asked for before the type-specific screen whenever the category or a
        // typed subcategory requires them.
        if (isContactInfoRequired()) {
            Fragment nextFragment = new RAIContactInfoFragment();

            args.putString("from", "PAGE_FOR_SUBMIT_RAI");
            nextFragment.setArguments(args);

            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content_frame, nextFragment);
            // addToBackStack allows to return by back button to previous page
            if (mSubcategories != null && mSubcategories.size() > 0)
                ft.addToBackStack(fm.findFragmentById(R.id.content_frame).getClass().getName());
            ft.commit();
        } else {
            Fragment nextFragment = getAppropriateRAIFragment(args);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content_frame, nextFragment);
            // addToBackStack allows to return by back button to previous page
            if (mSubcategories != null && mSubcategories.size() > 0)
                ft.addToBackStack(fm.findFragmentById(R.id.content_frame).getClass().getName());
            ft.commit();
        }
    }

    /**
     * With exactly one subcategory, its text is read from the first selected entry; otherwise the
     * category's text is used.
     */
    private String getAutoResponseText() {
        if (mSubcategories != null && mSubcategories.size() == 1) {
            return Constants.mSubcategoryList.get(0).getRaiSubcat_autoresponse_text();
        } else
            return Constants.selRaiCategory.getRai_cat_autoresponse_text();

    }

    /**
     * Type RAI_TYPE[3] always needs a location. Otherwise the category flag is the default, and
     * only selected subcategories with a non-empty type can change it. Any such subcategory
     * flagged true returns true at once, and any such one without the flag sets false. For
     * example, a category "yes" with one typed subcategory flagged false gives false, while an
     * untyped subcategory keeps the category's "yes".
     */
    private boolean getLocationRequired() {
        boolean isLocationRequired = false;

        if (getRAICategoryType().equalsIgnoreCase(Constants.RAI_TYPE[3])) {
            isLocationRequired = true;
        } else {
            isLocationRequired = Constants.selRaiCategory.getLocation_required().equalsIgnoreCase("yes");

            if (null != Constants.mSubcategoryList && Constants.mSubcategoryList.size() > 0) {
                for (int i = 0; i < Constants.mSubcategoryList.size(); i++) {
                    RaiSubcategory raiSubcategory = Constants.mSubcategoryList.get(i);
                    if (raiSubcategory.isLocationRequired() != null && raiSubcategory.isLocationRequired()
                            && !raiSubcategory.getRaiSubcat_type().isEmpty()) {
                        return true;
                    }
                    if (!raiSubcategory.getRaiSubcat_type().isEmpty()) {
                        isLocationRequired = false;
                    }
                }
            }
        }
        return isLocationRequired;
    }

    /**
     * Same rule as getLocationRequired, using the category's contact-info flag and each typed
     * subcategory's "yes" value.
     */
    private boolean isContactInfoRequired() {
        boolean isTrue = Constants.selRaiCategory.isContactInfoRequired();
        if (null != Constants.mSubcategoryList && Constants.mSubcategoryList.size() > 0) {
            for (int i = 0; i < Constants.mSubcategoryList.size(); i++) {
                RaiSubcategory raiSubcategory = Constants.mSubcategoryList.get(i);
                if (raiSubcategory.getContactInfoRequired().equalsIgnoreCase("yes")
                        && !raiSubcategory.getRaiSubcat_type().isEmpty()) {
                    return true;
                }
                if (!raiSubcategory.getRaiSubcat_type().isEmpty()) {
                    isTrue = false;
                }
            }
        }
        return isTrue;
    }

    public boolean isAllowedMultipleSubTypeSelection() {
        return (Constants.selRaiCategory.getallow_multiple_subtypes().equalsIgnoreCase("yes"));
    }

    /**
     * Written by performClickListener and read by the login receiver to resume the submit at the
     * same position.
     */
    private int mSelectedPosition = -1;
    private boolean mSubmitPending = false;
    /**
     * The action string here matches the one passed to WebLoginActivity and to
     * startLoginActivityForMenuItem. A login broadcast therefore continues with openNextScreen,
     * but only after a submit has been attempted. Registration errors, such as a missing activity,
     * are logged.
     */
    private void setupBroadcast() {
        try {
            mLoginReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        // Without a submit attempt, a login broadcast alone does not
                        // navigate.
                        if (mSubmitPending) {
                            openNextScreen(mSelectedPosition);
                        }
                    } catch (Exception ex) {
                        Print.log(ex);
                    }

                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("WEB_LOGIN_RAI_SUB_CAT");//If webView login from RAI Sub Category

            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginReceiver, intentFilter);
        } catch (Exception ex) {
            Print.log(ex);
        }
    }

}
