package com.my.city.app;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.my.city.app.ONP.OnpHome_Fr;
import com.my.city.app.RAI.LogIntoIssue;
import com.my.city.app.RAI.RaiListing;
import com.my.city.app.adapter.PhoneAdapter;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.Menus;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.opinion.OpinionMain_Fr;
import com.my.city.app.profile.ProfileFragment;
import com.my.city.app.recycle.RecycleFragment;
import com.my.city.app.requestpatrol.MyRequestPatrolRequestFragment;
import com.my.city.app.utilitybilling.UtilityBillingMainFragment;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.survey.SurveyTabFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener{
	
		
	public  ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView imgViewLeftSliderClone;
	public static List<Menus> all_MenuS;
	public static FragmentActivity mFragmentActivity;
	public static MainActivity instance;
	public static List<CityInfo> cityInfo = new ArrayList<>();
	public static Handler handler = new Handler();
	
	public static ImageView imgViewLeftSlider;
	public static int menuSIndex = -1;
	PhoneAdapter phAdapter;
	
	String menuType = "";
	

	/**
	 * This is posted on the static handler to close the progress dialog. It always hops to the UI
	 * thread through the current instance, so instance must be set before it runs.
	 */
	public static Runnable hideDialog = new Runnable() {
		public void run() {
			MainActivity.instance.runOnUiThread(new Runnable() {
				public void run() {

					dismissProgressDialog();

				}
			});

		}
	};

	/**
	 * Perform click operation on Call Button. Open additional dialog with phone
	 * details.
	 */
	private void callButtonClick() {
		// The dialog is full screen and translucent, and it shows phone details for
		// cityInfo.get(0). cityInfo must hold at least one entry, or this throws.
		final Dialog RootParent = new Dialog(mFragmentActivity, android.R.style.Theme_Translucent_NoTitleBar);
		RootParent.requestWindowFeature(Window.FEATURE_NO_TITLE);
		RootParent.setContentView(R.layout.dialog_phone);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(RootParent.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.CENTER;

		RootParent.getWindow().setAttributes(lp);

		CustomTextView tv_contry = (CustomTextView) RootParent.findViewById(R.id.phone_tv_country);
		CustomTextView tv_state = (CustomTextView) RootParent.findViewById(R.id.phone_tv_state);
		CustomTextView tv_county = (CustomTextView) RootParent.findViewById(R.id.phone_tv_county);
		CustomTextView tv_city_hall = (CustomTextView) RootParent.findViewById(R.id.phone_tv_city_hall);
		CustomTextView tv_city = (CustomTextView) RootParent.findViewById(R.id.phone_tv_city);
		ImageView iv_pic = (ImageView) RootParent.findViewById(R.id.phone_iv_icon);
		ListView list = (ListView) RootParent.findViewById(R.id.phone_list);
		imageLoader.displayImage(cityInfo.get(0).getDefault_icon(), iv_pic);
		tv_city.setText(cityInfo.get(0).getName());

		// The address is built only from non-empty parts. For example, street "1 Main", city
		// "Town", state "ST" and zip "123" give "1 Main\nTown, ST 123". Each getter must return
		// non-null.
		String cityHall = "";
		if (cityInfo.get(0).getCi_street().toString().length() > 0)
			cityHall += cityInfo.get(0).getCi_street() + "\n";

		if (cityInfo.get(0).getCi_city().toString().length() > 0)
			cityHall += cityInfo.get(0).getCi_city() + ", ";

		if (cityInfo.get(0).getCi_state().toString().length() > 0)
			cityHall += cityInfo.get(0).getCi_state() + " ";
		if (cityInfo.get(0).getZip().toString().length() > 0)
			cityHall += cityInfo.get(0).getZip();
		tv_city_hall.setText(cityHall);

		this.phAdapter = new PhoneAdapter(MainActivity.this, cityInfo.get(0).getCityPhoneDetails());
		CustomTextView tv_close = (CustomTextView) RootParent.findViewById(R.id.phone_btn_close);
		list.setAdapter(phAdapter);
		tv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// when close button click then it will close dialog..
				RootParent.dismiss();
			}
		});
		RootParent.show();
	}
	
	
	/**
	 * Method to show page selected by user on main window
	 * 
	 * @param selectPage
	 *            is menus to display
	 */
	public void showFragment(int posY, Menus selectPage) {

		// Category and pager positions are reset so the newly opened page starts at its first tab
		// and item.
		CommonFragment.selectedCategory = 0;
		CommonFragment.selectedSubCategory = 0;
		Constants.SubCat_Pos = 0;
		Constants.Cat_Pos = 0;

		boolean isLoginPageOpened = false;

		// A non-negative posY with no page means the side menu picked all_MenuS[posY]. Only that
		// path records menuSIndex. A page passed directly wins, and posY is ignored for lookup.
		if (posY > -1 && selectPage == null) {
			identifyData(all_MenuS.get(posY));
			isLoginPageOpened = openLoginPage(MainActivity.this, all_MenuS.get(posY), all_MenuS.get(posY).getmenu_item_id(), true);
			menuSIndex = posY;

		} else if (selectPage != null) {
			identifyData(selectPage);
			isLoginPageOpened = openLoginPage(MainActivity.this, selectPage, selectPage.getmenu_item_id(), false);
		}

		// The app page opens only when openLoginPage did not show a login screen.
		if (!isLoginPageOpened)
			openAppPage(posY, selectPage);

		closeSideMenu();
	}

	
	private void openSingleDashboardMenu(int posY, DashboardMenu selectPage) {
		if (selectPage != null && selectPage.getmenu_item_subtype() != null) {
			// The menu opens when it needs neither login nor authentication. It also opens when
			// the city enables the default login popup.
			if (!selectPage.isMenuItemLoginRequired() && !selectPage.getAskUserAuthentication() || cityInfo.get(0).isDefaultPopupLoginEnable() == true) {

				imgViewLeftSlider.setVisibility(View.INVISIBLE);
				imgViewLeftSliderClone.setVisibility(View.GONE);
				Constants.isOnlySingleRAIMenu = false;
				showProgressDialog();
				// The progress dialog is dismissed by hideDialog after 1000 ms, unless REPORTISSUE
				// cancels it.
				hideHandler(1000);
				CommonFragment.selectedCategory = 0;
				CommonFragment.selectedSubCategory = 0;
				Constants.SubCat_Pos = 0;
				Constants.Cat_Pos = 0;
				Constants.businessPager_Pos = 0;

				menuSIndex = posY;

				identifyData(selectPage);

				Constants.SINGLE_DASHBOARD = true;

				openLoginPage(MainActivity.this, selectPage, selectPage.getmenu_item_id(), true);
				// Constants.menuType is set by identifyData above. The single-RAI flag must be in
				// place before openAppPage decides whether to add a back stack entry.
				if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("REPORTISSUE"))) {
					Constants.isOnlySingleRAIMenu = true;
					Constants.current_OpenCategory = 6;
				}

				openAppPage(posY, selectPage);
			}
		}
	}

	/**
	 * Open the activity according to the login requirements.
	 * 
	 * @param selectPage
	 *            is menu item that open by user
	 */
	public void openAppPage(int posY, DashboardMenu selectPage) {
		resetNavigationCheckedItem();

		// isLoginPageOpen stops here when a login screen took over. In that case no category state
		// or fragment transaction is applied.
		if (isLoginPageOpen(null, selectPage))
			return;

		// HTML menus try the installed app first. If the android_app_url package is installed, it
		// is launched and nothing else happens.
		if (Constants.menuType.equalsIgnoreCase("html")) {
			if (!Constants.android_app_url.equalsIgnoreCase("")) {

				if (Functions.appInstalledOrNot(instance, Constants.android_app_url)) {
					Functions.openApp(instance, Constants.android_app_url);

					return;
				}

			}
			boolean showMessage = true;
			// A non-empty android_url overrides menu_item_url. It also turns off the message shown
			// by openWebURL.
			if (!Constants.android_url.equalsIgnoreCase("")) {
				Constants.menu_item_url = Constants.android_url;
				showMessage = false;
			}
			if (selectPage.getDevice_id_needed().equalsIgnoreCase("yes")) {
				// The device id is appended to the URL with a plain "?" separator. Any query
				// string already present in the URL is not merged.
				Constants.menu_item_url += "?device_id:" + Constants.android_DeviceId;
			}

			// An external-browser page returns here without touching the fragment stack. The
			// in-app path falls through to the category mapping and the transaction below.
			if (selectPage.getMenu_web_openExternalBrowser().equalsIgnoreCase("yes")) {
				Functions.openWebURL(instance, Constants.menu_item_url, showMessage);
				return;
			} else {
				if (selectPage.getMenu_webCatch().equalsIgnoreCase("yes"))
					Constants.navigationCatch = true;
				else
					Constants.navigationCatch = false;
				Functions.setWebNavigationType(selectPage.getMenu_web_navigationType());
				if (selectPage.getShow_alert().equalsIgnoreCase("yes"))
					Constants.showAlert = true;
				else
					Constants.showAlert = false;
				instance.gotoDashboard();
			}
		}

		if (Constants.objType != 0 && Constants.objType != 1) {
		}

		// This maps menuType to the numeric category kept in Constants.current_OpenCategory. For
		// example, "news" gives 3 and "PROFILE" gives 17. A type with no branch leaves the
		// previous value unchanged. The value 12 is never assigned here.
		if (Functions.trim(Constants.menuType).equalsIgnoreCase("cityhall")) {
			// Open city hall....
			Constants.current_OpenCategory = 1;
		}

		else if (Functions.trim(Constants.menuType).equalsIgnoreCase("places")) {
			Constants.current_OpenCategory = 2;

		}

		else if (Functions.trim(Constants.menuType).equalsIgnoreCase("news")) {
			Constants.current_OpenCategory = 3;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("businesses")) {
			Constants.current_OpenCategory = 4;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("calendar")) {
			Constants.current_OpenCategory = 5;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("REPORTISSUE"))) {
			Constants.current_OpenCategory = 6;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("MYREPORT"))) {
			Constants.current_OpenCategory = 7;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("OPINION")) {
			Constants.current_OpenCategory = 8;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("HTMLTABBED")) {
			Constants.current_OpenCategory = 9;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("noticebulletin")) {
			Constants.current_OpenCategory = 10;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("peopleobject")) {
			Constants.current_OpenCategory = 11;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("ONP")) {
			Constants.current_OpenCategory = 13;

		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MYRECYCLE")) {
			Constants.current_OpenCategory = 14;

		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("patrol")) {
			Constants.current_OpenCategory = 15;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("html")) {

			Constants.current_OpenCategory = 16;

		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("PROFILE"))) {

			Constants.current_OpenCategory = 17;

		}

		// Before any fragment is swapped, the whole back stack is cleared. When entries exist,
		// popping inclusively from the first entry's id empties it completely. Opening a menu
		// therefore always starts from a clean stack instead of stacking on the previous page.
		FragmentManager fm = instance.getSupportFragmentManager();
		// removing Previous backstacks
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else
			fm.popBackStack();
		FragmentTransaction ft = fm.beginTransaction();
		// Pager adapters of existing CommonFragment instances are detached before the replace.
		// These fragments are about to be removed, and a still-attached adapter would keep their
		// pages bound.
		for (Fragment fragment2 : fm.getFragments()) {
			if (fragment2 != null && fragment2 instanceof CommonFragment) {
				((CommonFragment) fragment2).mPager.setAdapter(null);
			}
		}
		Fragment fragment = null;
		if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("MYREPORT"))) {
			fragment = new MyReports_Fr();
			Bundle args = new Bundle();
			args.putString("from", "DASHBOARD");
			fragment.setArguments(args);
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("OPINION")) {

			fragment = new OpinionMain_Fr();
			instance.clearOpinionData();

		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("ONP")) {
			fragment = new OnpHome_Fr();
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("cityhall")
				&& !Constants.content_id.equalsIgnoreCase("")) {
			fragment = new CityHallDetailFragment();

			Bundle bundle = new Bundle();
			bundle.putString("city_hall_id", Constants.content_id);
			bundle.putString("cityhall_parent_id", Constants.subCategory_id);
			fragment.setArguments(bundle);
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MOBILEUTILITYBILLING")) {
			fragment = new UtilityBillingMainFragment();
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("REPORTISSUE")) {
			// hideDialog is cancelled for REPORTISSUE, so the progress dialog shown earlier stays
			// up past the 1000 ms timer. Presumably the issue screen dismisses it itself.
			handler.removeCallbacks(hideDialog);
			if (Constants.enable_all_issues) {
				fragment = new RaiListing();
			} else {
				fragment = new LogIntoIssue();
			}
		} else if (Constants.menuType.equalsIgnoreCase("patrol")) {
			fragment = new MyRequestPatrolRequestFragment();
			Bundle args = new Bundle();
			args.putBoolean("updateHeader", false);
			args.putString("menu_id", selectPage.getmenu_item_id());
			fragment.setArguments(args);
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MYRECYCLE")) {
			fragment = new RecycleFragment();
			Bundle args = new Bundle();
			args.putSerializable("menu_dash", selectPage);
			fragment.setArguments(args);
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("calendar")) {
			fragment = new CalendarFragment();
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("html")) {
			fragment = Functions.openBrowserFromMenuItem(Constants.menu_item_url, selectPage.getmenu_item_name(), Constants.menu_item_data);
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("SURVEY")) {
			fragment = new SurveyTabFragment();
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("PROFILE"))) {
			fragment = new ProfileFragment();
		} else {
			fragment = new CategoryViewerFragment();
			fragment.setArguments(Functions.getCommonBundle());
		}

		// current fragment, its class name is used as back stack name
		final Fragment currentFragment = fm.findFragmentById(R.id.content_frame);

		// These static view and listener references are reset before the new page is committed.
		// Otherwise they would still point at views of the fragment being replaced.
		CommonFragment.v = null;
		BusinessFragment.v = null;
		CommonFragment.fragmentBackLoadListeners = new ArrayList<>();
		// REPORTISSUE skips the back stack when it is the only RAI menu. isOnlySingleRAIMenu is
		// set just before this by openSingleDashboardMenu, so back leaves the screen instead of
		// returning to an empty container.
		if (Functions.trim(Constants.menuType).equalsIgnoreCase("REPORTISSUE")) {
			ft.replace(R.id.content_frame, fragment, "REPORTISSUE");
			if (!Constants.isOnlySingleRAIMenu)
				ft.addToBackStack("REPORTISSUE");
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("calendar")) {
			ft.replace(R.id.content_frame, fragment, "calendar");
			ft.addToBackStack("calendar");
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("SURVEY")) {
			ft.replace(R.id.content_frame, fragment, "SURVEY");
			ft.addToBackStack("SURVEY");
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MYRECYCLE")) {
			ft.replace(R.id.content_frame, fragment, "MYRECYCLE");
			ft.addToBackStack("MYRECYCLE");
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("patrol")) {
			ft.replace(R.id.content_frame, fragment, "patrol");
			ft.addToBackStack("patrol");
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("html")) {
			ft.replace(R.id.content_frame, fragment, "html");
			ft.addToBackStack("html");
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("MYREPORT"))) {
			ft.replace(R.id.content_frame, fragment, "MYREPORT");
			ft.addToBackStack("MYREPORT");
		} else {

			ft.replace(R.id.content_frame, fragment);
		}

		// This runs in addition to the tagged branches above. When the new fragment is a
		// CommonFragment, it is also pushed under the outgoing fragment's class name.
		// currentFragment is null when content_frame is empty, so this line would throw on a first
		// load into an empty frame.
		if (fragment instanceof CommonFragment) {
			ft.addToBackStack(currentFragment.getClass().getName().toString());
		}
		ft.commit();
	}
}
