package com.my.city.app;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.flurry.android.FlurryAgent;
import com.my.city.app.ONP.OnpAddNotes_Fr;
import com.my.city.app.ONP.OnpDetailForm_Fr;
import com.my.city.app.ONP.OnpDisclaimer_Fr;
import com.my.city.app.ONP.OnpHome_Fr;
import com.my.city.app.ONP.OnpLocation_Fr;
import com.my.city.app.ONP.OnpMyReportDetail_Fr;
import com.my.city.app.RAI.LogIntoIssue;
import com.my.city.app.RAI.RAIContactInfoFragment;
import com.my.city.app.RAI.RaiAddNotes_Fr;
import com.my.city.app.RAI.RaiCarDetail_Fr;
import com.my.city.app.RAI.RaiCommendOfficer_Fr;
import com.my.city.app.RAI.RaiFormDetail_Fr;
import com.my.city.app.RAI.RaiInspection_Fr;
import com.my.city.app.RAI.RaiListing;
import com.my.city.app.RAI.RaiLocation_Fr;
import com.my.city.app.RAI.RaiOffender_Fr;
import com.my.city.app.RAI.RaiVictim_Fr;
import com.my.city.app.RAI.RaiWitness_Fr;
import com.my.city.app.RAI.SubCategory_Fr;
import com.my.city.app.beans.Category;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.BulletinDetailScreen;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.common.fragment.FrPeopleObjDetail;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.common.placehotspot.HotSpotDetailFr;
import com.my.city.app.common.placehotspot.PlaceHotSpotFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.opinion.OpinionComment_Fr;
import com.my.city.app.opinion.OpinionMain_Fr;
import com.my.city.app.opinion.OpinionSingleView_Fr;
import com.my.city.app.profile.ProfileFragment;
import com.my.city.app.recycle.RecycleFragment;
import com.my.city.app.requestpatrol.MyRequestPatrolRequestFragment;
import com.my.city.app.utilitybilling.UtilityBillingMainFragment;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.survey.SurveyTabFragment;
import java.util.List;

/**
 * Hosts every screen in R.id.content_frame and routes the back key through onBacked, which picks
 * the previous screen by the simple class name of the fragment currently shown.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    public static int menuSIndex = -1;
    public static FragmentActivity mFragmentActivity;
    public static String TAG = "MainActivity";
    public ImageView main_iv2_ring;
    public ImageView main_iv2;
    String menuType = "";
    private DrawerLayout drawerLayout;

    /**
     * Handles a back press by the visible fragment's class name. It always returns false, so
     * callers get no signal about whether anything was handled. Any exception in the routing below
     * is swallowed, so a back press that fails leaves the screen as it was.
     */
    public boolean onBacked() {

        try {
            // Hides the soft keyboard before the fragment changes. getCurrentFocus() can be null
            // when no view has focus, and the catch then swallows the resulting exception.
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (java.lang.Exception e) {
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.content_frame);

        // A BaseFragment can block or take over the back key. A blocked fragment stops the whole
        // routing, and a fragment that overrides it handles the press itself, so none of the
        // global state below is reset.
        if (currentFragment instanceof BaseFragment) {

            BaseFragment baseFragment = (BaseFragment) currentFragment;
            if (baseFragment.isBackPressedDisable()) {
                return false;
            } else {
                if (baseFragment.shouldOverrideOnBackPressed()) {
                    baseFragment.onBackPressed();
                    return false;
                }
            }
        }

        try {

            // Every branch below compares this name case-insensitively after trimming. Renaming a
            // fragment class therefore changes which branch it takes.
            String subClass = shortCutImproved(currentFragment.getClass().getSimpleName());

            // This is a literal string and not a class reference, so it does not follow a rename
            // of that fragment class.
            if (Functions.trim(subClass).equalsIgnoreCase("WEB_Fragment")) {
                CommonFragment commonFr = new CommonFragment();
                Bundle bundle = Functions.getCommonBundle();
                commonFr.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, commonFr);
                transaction.remove(currentFragment);
                transaction.commit();
            } else if (Functions.trim(subClass).equalsIgnoreCase(FrPeopleObjDetail.class.getSimpleName())) {
                CategoryViewerFragment commonFr = new CategoryViewerFragment();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, commonFr);
                transaction.remove(currentFragment);
                transaction.commit();
            } else if (Functions.trim(subClass).equalsIgnoreCase(PlaceDetailFragment.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(PlaceMapFragment.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(PlaceHotSpotFragment.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(BulletinDetailScreen.class.getSimpleName())) {

                // Only the place detail screen clears the selected content. The map, hotspot and
                // bulletin screens go back to the list and keep it.
                if (Functions.trim(subClass).equalsIgnoreCase(PlaceDetailFragment.class.getSimpleName().toString())) {
                    Constants.content_id = "";
                    Constants.content_name = "";
                    Constants.objType = 0;
                    Constants.subCategory_id = "";
                }
                CommonFragment commonFr = new CommonFragment();
                Bundle bundle = Functions.getCommonBundle();
                commonFr.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, commonFr);
                transaction.remove(currentFragment);
                transaction.commit();
            } else if (Functions.trim(subClass).equalsIgnoreCase(HotSpotDetailFr.class.getSimpleName().toString())) {
                // The hotspot list gets the bundle saved in Constants.hotspotBundle, which is then
                // cleared so it is used only once.
                Fragment commonFr = new PlaceHotSpotFragment();
                commonFr.setArguments(Constants.hotspotBundle);
                Constants.hotspotBundle = null;
                // If a hotspot list is already tagged in the manager, popping restores it and the
                // new instance is discarded. The transaction opened here is then never committed.
                Fragment pageFrFinder = fragmentManager.findFragmentByTag(commonFr.getClass().getSimpleName());
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (pageFrFinder != null) {
                    fragmentManager.popBackStack();
                } else {
                    transaction.replace(R.id.content_frame, commonFr);
                    transaction.remove(currentFragment);
                    transaction.commit();
                }
            } else if (Functions.trim(subClass).equalsIgnoreCase(SubCategory_Fr.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(RaiLocation_Fr.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(RAIContactInfoFragment.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(RaiInspection_Fr.class.getSimpleName().toString())
                    || Functions.trim(subClass).equalsIgnoreCase(RaiCarDetail_Fr.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(RaiAddNotes_Fr.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(RaiOffender_Fr.class.getSimpleName().toString())
                    || Functions.trim(subClass).equalsIgnoreCase(RaiVictim_Fr.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(RaiWitness_Fr.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(RaiCommendOfficer_Fr.class.getSimpleName().toString())
                    || Functions.trim(subClass).equalsIgnoreCase(RaiFormDetail_Fr.class.getSimpleName().toString())) {

                // All report-an-issue steps pop one back-stack entry first. The checks that follow
                // then clear the saved form state of the step being left.
                fragmentManager.popBackStack();
                if (Functions.trim(subClass).equalsIgnoreCase(SubCategory_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory = -1;
                    Constants.subCat_Name = "";
                    Constants.selCategory_id = "";
                    Constants.isLocation_required = true;
                    Constants.performOn_zero = true;
                }
                // The location form is also discarded when the category does not require a
                // location, because such a flow never reached RaiLocation_Fr.
                if (Functions.trim(subClass).equalsIgnoreCase(RaiLocation_Fr.class.getSimpleName().toString()) || !Constants.isLocation_required) {
                    // For one string this condition is true whenever RAI_TYPE[2] and RAI_TYPE[4]
                    // differ, because the string cannot equal both. In that case selSubcategory_id
                    // is always cleared.
                    if (!(Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[2])) || !(Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[4]))) {
                        Constants.selSubcategory_id = "";
                    }
                    AppPreference.getInstance(this).removeLocationForm();
                    Constants.goto_Location = false;
                }
                if (Functions.trim(subClass).equalsIgnoreCase(RaiInspection_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.Inspect_street = "";
                    Constants.Inspect_cross = "";
                    AppPreference.getInstance(this).removeInspectionForm();
                    Constants.goto_Inspection = false;
                }
                if (Functions.trim(subClass).equalsIgnoreCase(RaiCarDetail_Fr.class.getSimpleName().toString())) {
                    // vehicalIndex counts vehicle pages. Leaving a later page only steps back one
                    // page. Leaving the first page drops all saved vehicle forms, indices 0
                    // through vehicalTotal inclusive.
                    if (Constants.vehicalIndex > 0) {
                        Constants.vehicalIndex--;
                    } else {
                        Constants.selSubcategory_id = "";
                        Constants.goto_Vehicle = false;
                        for (int i = 0; i <= Constants.vehicalTotal; i++) {
                            AppPreference.getInstance(this).removeVehicleForm(i);
                        }
                    }
                }
                if (Functions.trim(subClass).equalsIgnoreCase(RaiAddNotes_Fr.class.getSimpleName().toString())) {
                    Constants.goto_Addnotes = false;
                }
                if (Functions.trim(subClass).equalsIgnoreCase(RaiOffender_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.goto_Offender = false;
                    AppPreference.getInstance(this).removeOffender();
                }
                if (Functions.trim(subClass).equalsIgnoreCase(RaiVictim_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.goto_Victim = false;
                    AppPreference.getInstance(this).removeVictim();
                }
                if (Functions.trim(subClass).equalsIgnoreCase(RaiWitness_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.goto_Witness = false;
                    AppPreference.getInstance(this).removeWitness();
                }
                if (Functions.trim(subClass).equalsIgnoreCase(RaiCommendOfficer_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.goto_CommendOfficer = false;
                    AppPreference.getInstance(this).removeCommander();
                }
                if (Functions.trim(subClass).equalsIgnoreCase(RaiFormDetail_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.goto_FormData = false;
                    AppPreference.getInstance(this).removeFormData();
                }
            } else if (Functions.trim(subClass).equalsIgnoreCase(BusinessDetailFragment.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(BusinessMapFragment.class.getSimpleName().toString())) {
                if (Functions.trim(subClass).equalsIgnoreCase(BusinessDetailFragment.class.getSimpleName().toString())) {
                    // Leaving a business detail discards the smiley rating stored for that content
                    // id. This must happen before content_id is cleared below.
                    AppPreference.getInstance(mFragmentActivity).removeSmiley(Constants.content_id);
                    Constants.content_id = "";
                    Constants.content_name = "";
                    // objType is set to 1 here, while the other detail exits set it to 0.
                    Constants.objType = 1;
                    Constants.isInDetail = false;
                    Constants.isInMap = false;
                } else {
                    Constants.isInMap = false;
                }
                CommonFragment commonFr = new CommonFragment();
                Bundle bundle = Functions.getCommonBundle();
                commonFr.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, commonFr);
                transaction.remove(currentFragment);
                transaction.commit();
            } else if (Functions.trim(subClass).equalsIgnoreCase(CityHallDetailFragment.class.getSimpleName().toString())) {
                Fragment fragment = new CommonFragment();
                Bundle bundle = Functions.getCommonBundle();
                fragment.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, fragment);
                transaction.remove(currentFragment);
                transaction.commit();
            } else if (Functions.trim(subClass).equalsIgnoreCase(NewsDetailFragment.class.getSimpleName().toString())) {
                Constants.subCategory_id = "";
                Fragment fragment = new CommonFragment();
                Bundle bundle = Functions.getCommonBundle();
                fragment.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, fragment);
                transaction.remove(currentFragment);
                transaction.commit();
            } else if (Functions.trim(subClass).equalsIgnoreCase(CalendarDetailFragment.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(CalendarFragment.class.getSimpleName().toString())) {
                fragmentManager.popBackStack();
                // Only leaving the calendar list resets the open category and refreshes. Leaving a
                // calendar detail just pops back to the list.
                if (Functions.trim(subClass).equalsIgnoreCase(CalendarFragment.class.getSimpleName().toString())) {
                    Constants.current_OpenCategory = 0;
                    refreshAfterDBUpdate();
                }
            } else if (Functions.trim(subClass).equalsIgnoreCase(SurveyTabFragment.class.getSimpleName())) {
                fragmentManager.popBackStack();
            } else if (Functions.trim(subClass).equalsIgnoreCase(BusinessFragment.class.getSimpleName().toString())) {
                Constants.RIP_Title = "";
                Constants.content_id = "";
                Constants.objType = 0;
                // This is always true inside this branch, so BusinessFragment's static list, map
                // and sort state is always reset on leaving it.
                if (Functions.trim(subClass).equalsIgnoreCase("BusinessFragment")) {
                    Constants.isInList = false;
                    Constants.isInDetail = false;
                    Constants.isInMap = false;
                    BusinessFragment.isMap = false;
                    BusinessFragment.isAlphabeticSorting = false;
                    // The static view reference is cleared so it is not reused for the next
                    // BusinessFragment.
                    BusinessFragment.v = null;
                }
                CommonFragment commonFr = new CommonFragment();
                Bundle bundle = Functions.getCommonBundle();
                commonFr.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, commonFr);
                transaction.remove(currentFragment);
                transaction.commit();
            } else if (Functions.trim(subClass).equalsIgnoreCase(OpinionComment_Fr.class.getSimpleName().toString())) {
                // Rebuilds the single-opinion screen from the position and id kept in Constants,
                // because the comment screen does not come from the back stack.
                Bundle bundle = new Bundle();
                bundle.putInt("selected_position", Constants.opinionPos);
                bundle.putString("selected_opinion_id", Constants.opinionId);
                Fragment commonFr = new OpinionSingleView_Fr();
                commonFr.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, commonFr);
                transaction.remove(currentFragment);
                transaction.commit();
            } else if (Functions.trim(subClass).equalsIgnoreCase(OpinionSingleView_Fr.class.getSimpleName().toString())) {
                Fragment commonFr = new OpinionMain_Fr();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, commonFr);
                transaction.remove(currentFragment);
                transaction.commit();
            } else if (Functions.trim(subClass).equalsIgnoreCase(CommonFragment.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(SubCategory_Fr.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(LogIntoIssue.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(RaiListing.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(OpinionMain_Fr.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(CategoryViewerFragment.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(OnpHome_Fr.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(ProfileFragment.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(OnpHome_Fr.class.getSimpleName().toString()) || (Functions.trim(subClass).equalsIgnoreCase(MyReports_Fr.class.getSimpleName().toString()) && (currentFragment.getArguments() != null && (currentFragment.getArguments().containsKey("from") && !(currentFragment.getArguments().getString("from")).equalsIgnoreCase(ProfileFragment.TAG)))) ||
                    Functions.trim(subClass).equalsIgnoreCase(UtilityBillingMainFragment.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(CityContactFragment.class.getSimpleName().toString())) {

                // Loads the subcategories of the current parent_id. This count decides whether
                // CommonFragment goes back to the grid viewer or to home.
                List<Category> subcategories = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                        .getCategory(String.format(DBParser.getCategory_Some, Constants.parent_id));
                // With five or more subcategories, and outside the businesses menu, a
                // CommonFragment goes back to CategoryViewerFragment and not home. The return
                // skips the home reset.
                if (Functions.trim(subClass).equalsIgnoreCase(CommonFragment.class.getSimpleName().toString()) && null != subcategories && subcategories.size() >= 5 && !Functions.trim(Constants.menuType).equalsIgnoreCase("businesses")) {
                    Constants.objType = 0;
                    Fragment commonFragment = new CategoryViewerFragment();
                    Bundle bundle = Functions.getCommonBundle();
                    commonFragment.setArguments(bundle);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.content_frame, commonFragment);
                    transaction.remove(currentFragment);
                    transaction.commit();
                    return false;
                }
                // When the app has only one report-an-issue menu, this branch goes no further back
                // than here. It closes the end drawer first and otherwise asks to exit.
                if (Constants.isOnlySingleRAIMenu) {
                    if (Functions.trim(subClass).equalsIgnoreCase(MyReports_Fr.class.getSimpleName().toString())) {
                        fragmentManager.popBackStack();
                    } else if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                        drawerLayout.closeDrawer(GravityCompat.END);
                    } else {
                        exit_alt();
                    }
                } else {
                    // Clear the navigation state and go back to the configured home dashboard
                    resetNavigationCheckedItem();
                    CommonFragment.selectedCategory = 0;
                    CommonFragment.selectedSubCategory = 0;
                    Constants.SubCat_Pos = 0;
                    Constants.Cat_Pos = 0;
                    Constants.businessPager_Pos = 0;
                    Constants.parent_id = "";
                    Constants.parent_name = "";
                    Constants.show_in_segment = false;
                    Constants.subCategory_id = "";
                    Constants.subCategory_name = "";
                    Constants.content_id = "";
                    Constants.content_name = "";
                    Constants.show_list_category = true;
                    Constants.enable_all_issues = false;
                    Constants.selCategory = -1;
                    Constants.selSubcategory = -1;
                    Constants.selCategory_id = "";
                    Constants.isLocation_required = true;
                    Constants.selSubcategory_id = "";
                    Constants.selSubcat_autoresponse_text = "";
                    Constants.RAI_CategoryName = "";
                    Constants.subCat_Name = "";
                    Constants.CATEGORY_TYPE = Constants.RAI_TYPE[0];
                    Constants.current_OpenCategory = 0;
                    Constants.needToShowLogIn = true;
                    Constants.opinionPos = -1;
                    Constants.opinionId = "";
                    Constants.canGetOpinions = true;
                    Constants.performOn_zero = true;
                    Constants.goto_Location = false;
                    Constants.goto_Inspection = false;
                    Constants.goto_Vehicle = false;
                    Constants.goto_Addnotes = false;
                    Constants.goto_Offender = false;
                    Constants.goto_Victim = false;
                    Constants.goto_Witness = false;
                    Constants.goto_CommendOfficer = false;
                    Constants.goto_FormData = false;
                    AppPreference.getInstance(this).removeLocationForm();
                    AppPreference.getInstance(this).removeInspectionForm();
                    // Removes vehicle forms 0 through vehicalIndex-1 only. When vehicalIndex is 0,
                    // nothing is removed here.
                    for (int i = 0; i < Constants.vehicalIndex; i++) {
                        AppPreference.getInstance(this).removeVehicleForm(i);
                    }
                    AppPreference.getInstance(this).removeOffender();
                    AppPreference.getInstance(this).removeVictim();
                    AppPreference.getInstance(this).removeWitness();
                    AppPreference.getInstance(this).removeCommander();
                    AppPreference.getInstance(this).removeFormData();
                    menuSIndex = -1;
                    // The transaction is opened before the back stack is cleared below and
                    // committed after the dashboard fragment is chosen.
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    main_iv2_ring.setVisibility(View.GONE);
                    // Ends the timed analytics event of the section being left. An empty name
                    // means no event is running.
                    if (Constants.FlurryEventName.length() > 0) {
                        FlurryAgent.endTimedEvent(Constants.FlurryEventName);
                    }
                    try {
                        if (fragmentManager.getBackStackEntryCount() > 0) {
                            Print.printMessage(TAG, "BackStackEntry " + fragmentManager.getBackStackEntryCount());
                            // Pops back to and including the first entry, which empties the whole
                            // back stack so the home screen becomes its root.
                            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                    } catch (Exception e) {
                        Print.printMessage(TAG, "onBacked", e);
                    }
                    // The dashboard type selects the home layout and its background. Types 1 and
                    // anything unknown fall back to HomeFragment.
                    switch (AppPreference.getInstance(UILApplication.application).getDashboardType()) {
                        case 2:
                            main_iv2.setImageResource(R.drawable.background_second);
                            main_iv2_ring.setVisibility(View.VISIBLE);
                            main_iv2_ring.setImageResource(R.drawable.round_line_ring);
                            // The ring image is tinted with the app font color.
                            main_iv2_ring.setColorFilter(Constants.font_color);
                            transaction.replace(R.id.content_frame, new HomeVerticalFragment());
                            break;
                        case 3:
                            main_iv2.setImageResource(R.drawable.full_background);
                            transaction.replace(R.id.content_frame, new HomeVerticalNewFragment());
                            break;
                        case 4:
                            main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                            transaction.replace(R.id.content_frame, new HomeFourFragment());
                            break;
                        case 5:
                            main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                            transaction.replace(R.id.content_frame, new HomeFiveFragment());
                            break;
                        case 6:
                            main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                            transaction.replace(R.id.content_frame, new HomeSixFragment());
                            break;
                        case 7:
                            main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                            transaction.replace(R.id.content_frame, new HomeSevenFragment());
                            break;
                        case 1:
                        default:
                            // The ring stays hidden for the default layout but is still set up and
                            // tinted.
                            main_iv2_ring.setVisibility(View.GONE);
                            main_iv2_ring.setImageResource(R.drawable.round_ring_left);
                            main_iv2.setImageResource(R.drawable.background_first);
                            main_iv2_ring.setColorFilter(Constants.font_color);
                            transaction.replace(R.id.content_frame, new HomeFragment());
                            break;
                    }
                    transaction.remove(currentFragment);
                    // Allows state loss so the home screen still replaces the current one when the
                    // state has already been saved, for example after the activity has stopped.
                    transaction.commitAllowingStateLoss();
                    refreshAfterDBUpdate();
                }
            } else if (Functions.trim(subClass).equalsIgnoreCase(HomeFragment.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(HomeHorizontalFragment.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(HomeVerticalFragment.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(HomeVerticalNewFragment.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(HomeFourFragment.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(HomeFiveFragment.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(HomeSixFragment.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(HomeSevenFragment.class.getSimpleName().toString())) {

                // On any home layout, back first closes the end drawer. Only a second press asks
                // to exit.
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawer(GravityCompat.END);
                } else {
                    exit_alt();
                }
            } else if (Functions.trim(subClass).equalsIgnoreCase(OnpDetailForm_Fr.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(OnpDisclaimer_Fr.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(OnpMyReportDetail_Fr.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(OnpLocation_Fr.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(OnpAddNotes_Fr.class.getSimpleName().toString())) {

                // Clears the add-notes flag shared with the report-an-issue flow.
                if (Functions.trim(subClass).equalsIgnoreCase(OnpAddNotes_Fr.class.getSimpleName().toString())) {
                    Constants.goto_Addnotes = false;
                }

                fragmentManager.popBackStack();
            } else if (Functions.trim(subClass).equalsIgnoreCase(RecycleFragment.class.getSimpleName().toString())) {
                fragmentManager.popBackStack();
                Constants.current_OpenCategory = 0;
                refreshAfterDBUpdate();
            } else if (Functions.trim(subClass).equalsIgnoreCase(MyRequestPatrolRequestFragment.class.getSimpleName())) {
                fragmentManager.popBackStack();
                Constants.current_OpenCategory = 0;
                refreshAfterDBUpdate();
            } else if (Functions.trim(subClass).equalsIgnoreCase(WebViewFragment.class.getSimpleName())) {
                Constants.current_OpenCategory = 0;
                // Pops at once, not queued, so the previous screen is already restored when this
                // method returns.
                fragmentManager.popBackStackImmediate();
            } else {
                // Fallback for any screen not listed: pop one entry and remove the current
                // fragment.
                fragmentManager.popBackStack();
                removeCurrentFragment();
            }
        } catch (Exception ex) {
        }
        return false;
    }

}
