package com.my.city.app;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.my.city.app.ONP.OnpHome_Fr;
import com.my.city.app.RAI.LogIntoIssue;
import com.my.city.app.RAI.RaiListing;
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
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.survey.SurveyTabFragment;
import java.util.ArrayList;
import java.util.List;

	public class MainActivity extends BaseActivity implements View.OnClickListener {

	public static String TAG = "MainActivity";

		public static FragmentActivity mFragmentActivity;
		/**
		 * -1 means no menu index is selected. gotoDashboard resets it to -1.
		 */
		public static int menuSIndex = -1;

		public static CustomTextView actionbar_tv_title;

		public ImageView main_iv2_ring, main_iv2;
		private DrawerLayout drawerLayout;

		public static Handler handler = new Handler();
		/**
		 * This is posted through the static handler, and dismissProgressDialog is forced onto the
		 * UI thread of the static instance, so it may be queued from any thread.
		 */
		public static Runnable hideDialog = new Runnable() {

			@Override
			public void run() {
				instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
					}
				});
			}
		};
		private MenuItem lastMenuItemChecked;

		/**
		 * Always returns false, so no login page is shown before the menu page.
		 */
		private boolean isLoginPageOpen(Menus menus, DashboardMenu menu) {
			String menuType = "";
			if (menus != null) {
				menuType = menus.getmenu_item_type();
			} else if (menu != null) {
				menuType = menu.getmenu_item_type();
			}
			return false;
		}

		public void openAppPage(int position, final Menus menus) {
			if (isLoginPageOpen(menus, null))
				return;
			FragmentManager supportFragmentManager = mFragmentActivity.getSupportFragmentManager();

			// For html menus an installed companion app wins first. Otherwise android_url, when
			// set, replaces menu_item_url and turns off native browsing. The flow then goes on to
			// the category mapping and the html fragment below.
			if (Constants.menuType.equalsIgnoreCase("html")) {
				if (!Constants.android_app_url.equalsIgnoreCase("") && Functions.appInstalledOrNot(this, Constants.android_app_url)) {
					Functions.openApp(this, Constants.android_app_url);

					return;
				}
				boolean needNativeBrowsing = true;
				if (!Constants.android_url.equalsIgnoreCase("")) {
					Constants.menu_item_url = Constants.android_url;
					needNativeBrowsing = false;
				}
				if (menus.getDevice_id_needed().equalsIgnoreCase("yes")) {
					// The device id is appended with a "?device_id:" separator. For example,
					// "page" becomes "page?device_id:" followed by Constants.android_DeviceId.
					// This runs after android_url has replaced the url, so the id is added to
					// whichever url is used.
					Constants.menu_item_url = Constants.menu_item_url + "?device_id:" + Constants.android_DeviceId;
				}
				// External-browser menus return here, so none of the navigation flags below are
				// set for them.
				if (menus.getMenu_web_openExternalBrowser().equalsIgnoreCase("yes")) {
					Functions.openWebURL(this, Constants.menu_item_url, needNativeBrowsing);
					return;
				}
				Constants.navigationCatch = menus.getMenu_webCatch().equalsIgnoreCase("yes");
				Functions.setWebNavigationType(menus.getMenu_web_navigationType().toString());
				Constants.showAlert = menus.getShow_alert().equalsIgnoreCase("yes");
				// Home is reset before the html page replaces it, so the web page is pushed on top
				// of a cleared dashboard state.
				gotoDashboard();
			}

			actionbar_tv_title.setTextColor(Constants.font_color);

			if (Constants.objType != 0 && Constants.objType != 1) {
				int objType = Constants.objType;
			}

			// Menu types map to current_OpenCategory codes 1 to 17. A type that matches none of
			// them, such as SURVEY or MOBILEUTILITYBILLING, leaves the previous code unchanged.
			if (Functions.trim(Constants.menuType).equalsIgnoreCase("cityhall")) {
				Constants.current_OpenCategory = 1;
			} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("places")) {
				Constants.current_OpenCategory = 2;
			} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("news")) {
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
			} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MOVETOHOME")) {
				// MOVETOHOME only rebuilds the dashboard and returns before any fragment is
				// created.
				Constants.current_OpenCategory = 12;
				moveToHome();
				return;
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

			if (!Functions.trim(Constants.menuType).equalsIgnoreCase("MOVETOHOME")) {

				// Pager adapters of existing CommonFragments are detached before they are
				// replaced, so their pages are released with them.
				List<Fragment> mFragments = supportFragmentManager.getFragments();
				for (Fragment frag : mFragments) {
					if (frag != null && frag instanceof CommonFragment) {
						((CommonFragment) frag).mPager.setAdapter(null);
					}
				}

				Fragment f;
				if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("MYREPORT"))) {
					f = new MyReports_Fr();
					Bundle b = new Bundle();
					b.putString("from", "DASHBOARD");
					f.setArguments(b);
				} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("OPINION")) {
					f = new OpinionMain_Fr();
					clearOpinionData();
				} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("ONP")) {
					f = new OnpHome_Fr();
				} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("cityhall") && !Constants.content_id.equalsIgnoreCase("")) {
					f = new CityHallDetailFragment();
					Bundle bundle = new Bundle();
					bundle.putString("city_hall_id", Constants.content_id);
					bundle.putString("cityhall_parent_id", Constants.subCategory_id);
					f.setArguments(bundle);

				} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MOBILEUTILITYBILLING")) {
					f = new UtilityBillingMainFragment();
				} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("REPORTISSUE")) {
					// A pending hideDialog is cancelled here, so an already posted dismiss does
					// not close the progress dialog while the report-issue page opens.
					handler.removeCallbacks(hideDialog);
					if (Constants.enable_all_issues) {
						f = new RaiListing();
					} else {
						f = new LogIntoIssue();
					}
				} else if (Constants.menuType.equalsIgnoreCase("patrol")) {

					f = new MyRequestPatrolRequestFragment();
					Bundle b = new Bundle();
					b.putBoolean("updateHeader", false);
					b.putString("menu_id", menus.getmenu_item_id());
					f.setArguments(b);

				} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MYRECYCLE")) {
					f = new RecycleFragment();
					Bundle b = new Bundle();
					b.putSerializable("menu", menus);
					f.setArguments(b);
				} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("calendar")) {
					f = new CalendarFragment();
				} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("html")) {
					f = Functions.openBrowserFromMenuItem(Constants.menu_item_url, menus.getmenu_item_name(), Constants.menu_item_data);
				} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("PROFILE"))) {
					f = new ProfileFragment();
				} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("SURVEY")) {
					f = new SurveyTabFragment();
				} else {
					f = new CategoryViewerFragment();
					Bundle mBundle = Functions.getCommonBundle();
					f.setArguments(mBundle);
				}

				// Pops everything down to and including the first back-stack entry, so the new
				// menu page starts on an empty stack. With three entries, all three are removed.
				// The else branch only runs when the count is 0.
				if (supportFragmentManager.getBackStackEntryCount() > 0) {
					FragmentManager.BackStackEntry first = supportFragmentManager.getBackStackEntryAt(0);
					supportFragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
				} else {
					supportFragmentManager.popBackStack();
				}

				if (f != null) {
					// These static view and listener holders are cleared before the new page is
					// attached, so it does not reuse views or back listeners from the previous
					// page.
					CommonFragment.v = null;
					BusinessFragment.v = null;
					CommonFragment.fragmentBackLoadListeners = new ArrayList<>();
					FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
					// When the report-issue page is the only menu, it is not put on the back
					// stack, so back leaves it directly instead of returning to an empty frame.
					if (Functions.trim(Constants.menuType).equalsIgnoreCase("REPORTISSUE")) {
						fragmentTransaction.replace(R.id.content_frame, f, "REPORTISSUE");
						if (!Constants.isOnlySingleRAIMenu) {
							fragmentTransaction.addToBackStack("REPORTISSUE");
						}
					} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("calendar")) {
						fragmentTransaction.replace(R.id.content_frame, f, "calendar");
						fragmentTransaction.addToBackStack("calendar");
					} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("SURVEY")) {
						fragmentTransaction.replace(R.id.content_frame, f, "SURVEY");
						fragmentTransaction.addToBackStack("SURVEY");
					} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MYRECYCLE")) {
						fragmentTransaction.replace(R.id.content_frame, f, "MYRECYCLE");
						fragmentTransaction.addToBackStack("MYRECYCLE");
					} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("patrol")) {
						fragmentTransaction.replace(R.id.content_frame, f, "patrol");
						fragmentTransaction.addToBackStack("patrol");
					} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("html")) {
						fragmentTransaction.replace(R.id.content_frame, f, "html");
						fragmentTransaction.addToBackStack("html");
					} else {
						fragmentTransaction.replace(R.id.content_frame, f);
					}
					if (f instanceof CommonFragment) {
						// This is read before the transaction commits, so the back-stack name is
						// the class of the fragment still shown in content_frame, not of f.
						fragmentTransaction.addToBackStack(supportFragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
					}
					// The state-loss variant lets a menu tap arriving after onSaveInstanceState
					// still switch pages instead of throwing; the change may be lost if the
					// activity is recreated.
					fragmentTransaction.commitAllowingStateLoss();
				} else {
					Log.e("MainActivity", "Error in creating fragment");
				}
			}
		}

		/**
		 * Rebuilds the home page for the stored dashboard type. Types 1 to 7 each have their own
		 * fragment and background, and any other value is treated like type 1. Only types 1 and 2
		 * set the ring image.
		 */
		public void moveToHome() {
			resetNavigationCheckedItem();
			int currentSelected = AppPreference.getInstance(UILApplication.application).getDashboardType();
			FragmentManager supportFragmentManager = mFragmentActivity.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
			Fragment fragment = supportFragmentManager.findFragmentById(R.id.content_frame);
			if (fragment instanceof CommonFragment) {
				((CommonFragment) fragment).mPager.setAdapter(null);
			}

			Fragment frag2HandleBackFrag = null;

			try {
				// The back stack is emptied before the home fragment is placed, so back from home
				// does not return to earlier pages. A failure here is logged and the home swap
				// still goes ahead.
				if (supportFragmentManager.getBackStackEntryCount() > 0) {
					Print.printMessage(TAG, "BackStackEntry " + supportFragmentManager.getBackStackEntryCount() + "");
					FragmentManager.BackStackEntry first = supportFragmentManager.getBackStackEntryAt(0);
					supportFragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			} catch (Exception e) {
				Print.printMessage(TAG, "openAppPage", e);
			}

			switch (currentSelected) {
				case 1:
					main_iv2_ring.setVisibility(View.GONE);
					main_iv2_ring.setImageResource(R.drawable.round_ring_left);
					main_iv2.setImageResource(R.drawable.background_first);
					main_iv2_ring.setColorFilter(Constants.font_color);
					frag2HandleBackFrag = new HomeFragment();
					fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
					break;
				case 2:
					main_iv2_ring.setVisibility(View.VISIBLE);
					main_iv2_ring.setImageResource(R.drawable.round_line_ring);
					main_iv2.setImageResource(R.drawable.background_second);
					main_iv2_ring.setColorFilter(Constants.font_color);
					frag2HandleBackFrag = new HomeVerticalFragment();
					fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
					break;
				case 3:
					main_iv2.setImageResource(R.drawable.full_background);
					frag2HandleBackFrag = new HomeVerticalNewFragment();
					fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
					break;
				case 4:
					main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
					frag2HandleBackFrag = new HomeFourFragment();
					fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
					break;
				case 5:
					main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
					frag2HandleBackFrag = new HomeFiveFragment();
					fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
					break;
				case 6:
					main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
					frag2HandleBackFrag = new HomeSixFragment();
					fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
					break;
				case 7:
					main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
					frag2HandleBackFrag = new HomeSevenFragment();
					fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
					break;
				default:
					main_iv2_ring.setVisibility(View.GONE);
					main_iv2_ring.setImageResource(R.drawable.round_ring_left);
					main_iv2.setImageResource(R.drawable.background_first);
					main_iv2_ring.setColorFilter(Constants.font_color);
					frag2HandleBackFrag = new HomeFragment();
					fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
					break;
			}
			// The old fragment is removed explicitly in the same transaction as the replace.
			if (fragment != null)
				fragmentTransaction.remove(fragment);
			// Unlike the other paths, this uses a plain commit, which throws if state has already
			// been saved.
			fragmentTransaction.commit();
		}

		/**
		 * Unchecks the last drawer item so no menu entry stays highlighted on the home page. Any
		 * failure is only logged.
		 */
		private void resetNavigationCheckedItem() {
			try {
				if (lastMenuItemChecked != null) {
					lastMenuItemChecked.setChecked(false);
					lastMenuItemChecked = null;
				}
				drawerLayout.invalidate();
			} catch (Exception e) {
				Print.printMessage(e);
			}
		}

		/**
		 * set focus on home page
		 */
		public void gotoDashboard() {
			try {
				// A failure to hide the keyboard, for example when no view has focus, is ignored
				// so navigation still happens.
				System.gc();
				try {
					InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(MainActivity.this.getWindow().getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
				} catch (Exception ignored) {
				}
				FragmentManager supportFragmentManager = getSupportFragmentManager();
				Fragment fragment = supportFragmentManager.findFragmentById(R.id.content_frame);

				String fragmentClassName = fragment.getClass().getSimpleName();

				// Nothing is done when a home fragment is already shown. Otherwise all category,
				// subcategory, report-issue and opinion selection state is reset to its initial
				// values before home is rebuilt.
				if (!Functions.trim(fragmentClassName).equalsIgnoreCase(HomeFragment.class.getSimpleName()) && !Functions.trim(fragmentClassName).equalsIgnoreCase(HomeHorizontalFragment.class.getSimpleName()) && !Functions.trim(fragmentClassName).equalsIgnoreCase(HomeVerticalNewFragment.class.getSimpleName()) && !Functions.trim(fragmentClassName).equalsIgnoreCase(HomeVerticalFragment.class.getSimpleName()) && !Functions.trim(fragmentClassName).equalsIgnoreCase(HomeFourFragment.class.getSimpleName()) && !Functions.trim(fragmentClassName).equalsIgnoreCase(HomeFiveFragment.class.getSimpleName()) && !Functions.trim(fragmentClassName).equalsIgnoreCase(HomeSixFragment.class.getSimpleName()) && !Functions.trim(fragmentClassName).equalsIgnoreCase(HomeSevenFragment.class.getSimpleName())) {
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
					// -1 marks no side-menu item as selected.
					menuSIndex = -1;
					FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
					Fragment frag2HandleBackFrag = null;
					main_iv2_ring.setVisibility(View.GONE);
					try {
						if (supportFragmentManager.getBackStackEntryCount() > 0) {
							Print.printMessage(TAG, "BackStackEntry " + supportFragmentManager.getBackStackEntryCount() + "");
							FragmentManager.BackStackEntry first = supportFragmentManager.getBackStackEntryAt(0);
							supportFragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
						}
					} catch (Exception e) {
						Print.printMessage(TAG, "gotoDashboard", e);
					}
					// The dashboard type is read again here, so the home layout follows the
					// current preference.
					int currentSelected = AppPreference.getInstance(UILApplication.application).getDashboardType();
					switch (currentSelected) {
						case 1:
							main_iv2_ring.setVisibility(View.GONE);
							main_iv2_ring.setImageResource(R.drawable.round_ring_left);
							main_iv2.setImageResource(R.drawable.background_first);
							main_iv2_ring.setColorFilter(Constants.font_color);
							frag2HandleBackFrag = new HomeFragment();
							fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
							break;
						case 2:
							main_iv2.setImageResource(R.drawable.background_second);
							main_iv2_ring.setVisibility(View.VISIBLE);
							main_iv2_ring.setImageResource(R.drawable.round_line_ring);
							main_iv2_ring.setColorFilter(Constants.font_color);
							frag2HandleBackFrag = new HomeVerticalFragment();
							fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
							break;
						case 3:
							main_iv2.setImageResource(R.drawable.full_background);
							frag2HandleBackFrag = new HomeVerticalNewFragment();
							fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
							break;
						case 4:
							main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
							frag2HandleBackFrag = new HomeFourFragment();
							fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
							break;
						case 5:
							main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
							frag2HandleBackFrag = new HomeFiveFragment();
							fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
							break;
						case 6:
							main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
							frag2HandleBackFrag = new HomeSixFragment();
							fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
							break;
						case 7:
							main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
							frag2HandleBackFrag = new HomeSevenFragment();
							fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
							break;
						default:
							main_iv2_ring.setVisibility(View.GONE);
							main_iv2_ring.setImageResource(R.drawable.round_ring_left);
							main_iv2.setImageResource(R.drawable.background_first);
							main_iv2_ring.setColorFilter(Constants.font_color);
							frag2HandleBackFrag = new HomeFragment();
							fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
							break;
					}
					// Any exception in this method is swallowed, so a failed dashboard switch
					// leaves the current page in place.
					fragmentTransaction.remove(fragment);
					fragmentTransaction.commitAllowingStateLoss();
				}
			} catch (Exception ignored) {

			}
		}

		/**
		 * @return true when a non-zero current location is available
		 */
		public boolean hasUserLocation() {
			Location currentLcoation = new Location("");
			currentLcoation.setLatitude(0.0);
			currentLcoation.setLongitude(0.0);
			Location current = UILApplication.getCurrentLocation(MainActivity.this);
			if (current != null) {
				currentLcoation.setLatitude(current.getLatitude());
				currentLcoation.setLongitude(current.getLongitude());
			}

			// Both coordinates must be non-zero, so a fix on the equator or the prime meridian
			// counts as no location. For example, lat 0.0 and lon 10.5 returns false. When
			// getCurrentLocation gives null, the 0.0 defaults stay in place and the result is
			// false.
			return !(currentLcoation.getLatitude() == 0.0) && !(currentLcoation.getLongitude() == 0.0);
		}

		/**
		 * @param keyCode (instruction to the back button is pressed)
		 * @return false
		 */
		@Override
		public synchronized boolean onKeyDown(int keyCode, KeyEvent event) {
			try {
				if (Constants.isOnlySingleRAIMenu)
					backConfirmation(keyCode);
				else
					onBackClick(keyCode);
			} catch (Exception e) {
				Print.log(e);
			}
			return false;
		}

		@Override
		public void onBackPressed() {
			// Back presses go through onKeyDown with a null event. Only keyCode is used, so the
			// null event is never read.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}

		/**
		 * to handle the back press action
		 *
		 * @param keycode
		 */
		private void backConfirmation(final int keycode) {
			try {
				InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(MainActivity.this.getWindow().getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
			} catch (Exception e) {
			}
			// Only the report-issue listing and form ask for exit confirmation. Every other page
			// goes back at once. Choosing No simply dismisses the dialog.
			String fragmentName = getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName();
			fragmentName = shortCutImproved(fragmentName);
			if (Functions.trim(fragmentName).equalsIgnoreCase(LogIntoIssue.class.getSimpleName().toString()) || Functions.trim(fragmentName).equalsIgnoreCase(RaiListing.class.getSimpleName().toString())) {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								MainActivity.this.onBackClick(keycode);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								break;
						}
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Are you sure you want to exit?").setPositiveButton("Yes",
						dialogClickListener).setNegativeButton("No", dialogClickListener).show();
			} else
				onBackClick(keycode);
		}

		/**
		 * working on back_button is pressed
		 *
		 * @param keycode
		 */
		private void onBackClick(int keycode) {
			// Keys other than back are ignored.
			if (keycode == KeyEvent.KEYCODE_BACK) {
				onBacked();
			}
		}
	}
