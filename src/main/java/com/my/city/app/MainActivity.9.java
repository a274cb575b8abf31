package com.my.city.app;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.my.city.app.RAI.RAIReportDetailActivity;
import com.my.city.app.RAI.RaiLocation_Fr;
import com.my.city.app.account.AccountFoundFragment;
import com.my.city.app.account.LinkAccountFragment;
import com.my.city.app.apicontroller.Connection;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.BookNumber;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.PushNotification;
import com.my.city.app.beans.RestrictedAccess;
import com.my.city.app.database.DBParser;
import com.my.city.app.login.LoginActivity;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener{

	public static MainActivity instance;
	public static FragmentActivity mFragmentActivity;
	public static List<CityInfo> cityInfo = new ArrayList<CityInfo>();
	public static Handler handler = new Handler();

	private Toast toastNotification;

	private Dialog unionLoginDialog;
	private TextView unionLogin_tv;
	private EditText edt_bookNumber, edt_ssnNumber;
	private HashMap<String, ArrayList<BookNumber>> hashMap = new HashMap<>();

	// Rejects any input that contains a non-digit character
	private InputFilter numberListener = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			if (end > start) {
				for (int index = start; index < end; index++) {
					if (!Character.isDigit(source.charAt(index))) {
						return "";
					}
				}
			}
			return null;
		}
	};

	private void showUnionLogin(final RestrictedAccess restrictedAccess){

		if(unionLoginDialog == null){

			unionLoginDialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
			unionLoginDialog.setCancelable(false);
			unionLoginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			unionLoginDialog.setContentView(R.layout.lyt_unionlogin);
			unionLoginDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

			final ImageView imageView = (ImageView) unionLoginDialog.findViewById(R.id.ivLoginDialog);
			edt_bookNumber = (EditText) unionLoginDialog.findViewById(R.id.edt_bookNumber);
			edt_ssnNumber = (EditText) unionLoginDialog.findViewById(R.id.edt_ssnNumber);
			unionLogin_tv = (TextView) unionLoginDialog.findViewById(R.id.submit_bt);

			edt_bookNumber.setHint(restrictedAccess.getUserName());
			edt_ssnNumber.setHint(restrictedAccess.getPassword());

			if(restrictedAccess.getUserNameKeyBoard().equalsIgnoreCase("phone")){
				edt_bookNumber.setFilters(new InputFilter[] { numberListener });
				edt_bookNumber.setInputType(InputType.TYPE_CLASS_PHONE);
			}

			if(restrictedAccess.getPasswordKeyBoard().equalsIgnoreCase("phone")){
				edt_ssnNumber.setFilters(new InputFilter[] { numberListener });
				edt_ssnNumber.setInputType(InputType.TYPE_CLASS_PHONE);
			}

			unionLogin_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					validateUnionLogin(restrictedAccess);
				}
			});

			unionLoginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					switch ((keyCode)) {
						case KeyEvent.KEYCODE_BACK:
							finish();
							break;
					}
					return false;
				}
			});

			if(!restrictedAccess.getBgImage().equalsIgnoreCase("")){
				com.squareup.picasso.Callback myCallback = new com.squareup.picasso.Callback() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onError(Exception e) {
						imageView.setImageResource(R.drawable.union_login_bg);
					}
				};

				Picasso.get().load(restrictedAccess.getBgImage()).into(imageView, myCallback);
			}

			unionLoginDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			unionLoginDialog.show();
		}

		callBookNumber_Api(restrictedAccess);
	}

	private void callBookNumber_Api(final RestrictedAccess restrictedAccess) {
		Connection controller = Connection.getController(this);
		showProgressDialog();
		controller.addPart("dummy","dummy");
		controller.post(restrictedAccess.getCsvJsonPath(), new Connection.Callback() {
			@Override
			public void onFailure() {
				dismissProgressDialog();
				Functions.showToast(MainActivity.instance, "Please try again later!");
			}

			@Override
			public void onSuccess(String response) {
				try{
					JSONArray jsonArray = new JSONArray(response);
					if(jsonArray.length() > 0){
						int size = jsonArray.length();
						hashMap = new HashMap<>();

						for(int index = 0 ; index < size ; index++){
							JSONObject jsonObject = jsonArray.optJSONObject(index);
							if(jsonObject != null){
								BookNumber bookNumber = new BookNumber();
								bookNumber.setUserField(jsonObject.optString(restrictedAccess.getCsvUserField(), ""));
								bookNumber.setPassField(jsonObject.optString(restrictedAccess.getCsvPassField(), ""));

								if(!bookNumber.getUserField().equalsIgnoreCase("")){
									ArrayList<BookNumber> bookNumbers = hashMap.get(bookNumber.getUserField());
									if((bookNumbers == null) || (bookNumbers != null && bookNumbers.size() == 0)){
										bookNumbers = new ArrayList<>();
										bookNumbers.add(bookNumber);
									}else{
										bookNumbers.add(bookNumber);
									}
									hashMap.put(bookNumber.getUserField(), bookNumbers);
								}
							}
						}
					}
				}catch (Exception e){
					Print.log(e);
				}
				dismissProgressDialog();
			}
		});
	}

	private void validateUnionLogin(RestrictedAccess restrictedAccess) {
		String user = edt_bookNumber.getText().toString();
		String pass = edt_ssnNumber.getText().toString();

		if (user.trim().length() == 0) {
			Functions.showToast(this, "Please enter " + restrictedAccess.getUserName() + "!");
			return;
		}
		if (pass.trim().length() == 0) {
			Functions.showToast(this, "Please enter " + restrictedAccess.getPassword() + "!");
			return;
		}

		if(hashMap != null && hashMap.size() > 0){
			ArrayList<BookNumber> bookNumbers = hashMap.get(user);
			if(bookNumbers != null){
				boolean isValiate = false;
				for(int index = 0 ; index < bookNumbers.size() ; index++){
					if(bookNumbers.get(index).getPassField().equalsIgnoreCase(pass)){
						isValiate = true;
						break;
					}
				}

				if(isValiate){
					AppPreference.getInstance(this).setUnionLogin(true);
					unionLoginDialog.hide();
					unionLoginDialog.dismiss();
					unionLoginDialog = null;
				}else{
					Functions.showToast(MainActivity.this, "Invalid Login");
				}
			}else{
				Functions.showToast(MainActivity.this, "Invalid Login");
			}
		}else{
			Functions.showToast(MainActivity.this, "Please Try Again.");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showNotificationDialog(intent);
	}

	private void showNotificationDialog(Intent intent) {
		try {
			if (intent != null && intent.getStringExtra("message") != null) {
				String message = intent.getStringExtra("message");

				String title = "Alert";
				if (intent.getStringExtra("title") != null) {
					title = intent.getStringExtra("title");
				}

				PushNotification objPushNotification = null;
				if (intent.hasExtra("extra_push_data")) {
					objPushNotification = (PushNotification) intent.getSerializableExtra("extra_push_data");
				}

				if (objPushNotification != null && (objPushNotification == null || (objPushNotification.getType().equalsIgnoreCase("0")) || (objPushNotification.getType().trim().length() == 0))) {
					showNotificationAlert(title, message);
				} else if (objPushNotification != null && objPushNotification.getType().trim().equalsIgnoreCase("2")) {
					if (objPushNotification != null && objPushNotification.getIssueID().trim().length() > 0) {
						openRAIReportDetail(objPushNotification);
					} else {
						showNotificationAlert(title, message);
					}
				} else {
					showNotificationAlert(title, message);
				}
			}
		} catch (Exception e) {
		}
	}

	private void openRAIReportDetail(PushNotification objPushNotification) {
		try {
			Intent idetail = new Intent(MainActivity.this, RAIReportDetailActivity.class);
			idetail.putExtra("extra_push_data", objPushNotification);
			startActivity(idetail);
		} catch (Exception e) {
			try {
				Print.logMint("IndexOut", "IndexOut", e);
			} catch (Exception ex) {
				Print.log(ex);
			}
		}
	}

	private void showNotificationAlert(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		final AlertDialog alertDialog = builder.show();
		TextView messageText = alertDialog.findViewById(android.R.id.message);
		messageText.setMaxLines(5);
		messageText.setScroller(new Scroller(this));
		messageText.setVerticalScrollBarEnabled(true);
		messageText.setMovementMethod(new ScrollingMovementMethod());
	}

	public boolean openSingleDashboardMenu() {
		boolean isOneClickMenuRedirect = false;
		try {
			// Local DataBase
			SQLiteDatabase db = UILApplication.application.getDbHelper().getReadableDatabase();
			DBParser dbParser = new DBParser(db);

			// Dashboard Menu
			List<DashboardMenu> DASHBOARD_MENU_LIST = dbParser.getDashboardMenu(DBParser.getDashBoard_And_Menu_All, cityInfo.get(0));

			Log.d("openSingleDashboardMenu", "openSingleDashboardMenu method call");
			Constants.SINGLE_DASHBOARD = false;
			if (DASHBOARD_MENU_LIST.size() == 1) {
				if ((!DASHBOARD_MENU_LIST.get(0).isMenuItemLoginRequired() && !DASHBOARD_MENU_LIST.get(0).getAskUserAuthentication()) || (cityInfo.get(0).isDefaultPopupLoginEnable())) {
					openSingleDashboardMenu(0, DASHBOARD_MENU_LIST.get(0));
					isOneClickMenuRedirect = true;
				}
			}
		} catch (Exception ex) {
		}

		return isOneClickMenuRedirect;
	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (Activity.RESULT_OK == resultCode && requestCode == 101) {
				WebLoginActivity.isStarted = false;
				initNavigationView();
				openAppPageAfterLogin(data.getStringExtra("key_menu_id"), data.getBooleanExtra("is_dashboard_menu", true), data.getIntExtra("key_open_page_id", -1));
			} else if (Activity.RESULT_OK == resultCode && (requestCode == 102 || requestCode == 103)) {
				initNavigationView();
				UserInfo mUserInfo = AppPreference.getInstance(this).getUserData();
				if (mUserInfo != null) {
					Functions.showToast(this, "Welcome " + mUserInfo.getFullName());
				}
				checkLinkAccountForUser(data);
			} else if (Activity.RESULT_CANCELED == resultCode && requestCode == 103) {
				if (data != null && data.hasExtra("action") && data.getStringExtra("action").equalsIgnoreCase("back")) {
					onBacked();
				}
			}
		} catch (Exception e) {

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void openAppPageAfterLogin(final String menuItemId, boolean isDashboardMenu, int loggedInPageId) {
		if (menuItemId == null || menuItemId.trim().length() <= 0) {
			if (loggedInPageId == 101) {
				openMyProfileAfterDelay();
			}
			return;
		}

		SQLiteDatabase db = UILApplication.application.getDbHelper().getReadableDatabase();
		DBParser dbParser = new DBParser(db);


		if (isDashboardMenu) {
			final List<DashboardMenu> dashboardMenus = dbParser.getDashboardMenu(String.format(DBParser.getDashBoard_Specific, menuItemId), getCityInfo());
			if (dashboardMenus.size() > 0) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						if (!Constants.isOnlySingleRAIMenu)
							openAppPage(0, dashboardMenus.get(0));
					}
				});
			}
		} else {
			final List<Menus> allMenuList = dbParser.getMenu(String.format(DBParser.getDashBoard_Specific, menuItemId), getCityInfo());
			if (allMenuList.size() > 0) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						if (!Constants.isOnlySingleRAIMenu)
							openAppPage(0, allMenuList.get(0));
					}
				});
			}
		}
	}

	private CityInfo getCityInfo() {
		try {
			return cityInfo != null && cityInfo.size() > 0 ? cityInfo.get(0) : null;
		} catch (Exception e) {
			Print.printMessage(e);
		}

		return null;
	}

	public void showToast(String message) {
		try {
			if (toastNotification != null)
				toastNotification.cancel();

			toastNotification = Toast.makeText(this, message, Toast.LENGTH_LONG);
			toastNotification.show();
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	@Override
	public void onClick(View view) {
		try {
			if (view.getId() == R.id.signButon || view.getId() == R.id.signInBtnFromPrompt) {
				openSignInPage(false, null, null, -1);
			} else if (view.getId() == R.id.noThanksBtn) {
				closeLoginBannerPrompt();
			} else if (view.getId() == R.id.actionbar_right_slider_clone) {
				Functions.hideKeyboard(mFragmentActivity, view);
				toggle();
			}
		} catch (Exception ex) {
			Print.printMessage(ex);
		}
	}


	private void openSignInPage(boolean isFromLogout, Menus objMenu, DashboardMenu objDashboardMenu, int openPageId) {
		try {
			closeLoginBannerPrompt();

				if(cityInfo.get(0).isInsiteLoginEnable()){

					closeSideMenu();

					Intent signInIntent = new Intent(this, LoginActivity.class);
					if (!isFromLogout) {
						signInIntent.putExtra("from", "from_side_menu");
						if (objMenu != null) {
							signInIntent.putExtra("key_side_menu_item", objMenu);
							signInIntent.putExtra("key_menu_item_id", objMenu.getmenu_item_id());
						} else if (objDashboardMenu != null) {
							signInIntent.putExtra("key_dashboard_menu", objDashboardMenu);
							signInIntent.putExtra("key_menu_item_id", objDashboardMenu.getmenu_item_id());
						}

						signInIntent.putExtra("key_open_page_id", openPageId);

						if (objMenu != null) {
							objMenu.getmenu_item_type();
						} else if (objDashboardMenu != null) {
							objDashboardMenu.getmenu_item_type();
						}

						if (objMenu != null || objDashboardMenu != null) {
							signInIntent.putExtra("is_show_continue_as_guest", false);
						}
					} else {
						LoginActivity.lastLoggedOutTime = Calendar.getInstance().getTime();
					}
					startActivityForResult(signInIntent, 102);
				}else if(cityInfo.get(0).isTIDCLoginEnable()){
					openOnBoardActivity(openPageId);
				}else if(cityInfo.get(0).isWebLoginEnable()){
					openUserProfileWebPage(openPageId);
				}else if(cityInfo.get(0).isDefaultPopupLoginEnable()){
					editLoginDialog(isFromLogout, objMenu, objDashboardMenu, null);
				}

		} catch (Exception ex) {
			Print.printMessage(ex);
		}
	}

	private void checkLinkAccountForUser(Intent data) {
		try {

			boolean isPageFromBroadcastHandled = sendBroadcastForRegisteredFragments(data);
			if (isPageFromBroadcastHandled) {
				dismissProgressDialog();
				dismissProgress();
				return;
			}

			Account ubAccount = null;
			if (data.hasExtra("UB")) {
				ubAccount = (Account) data.getSerializableExtra("UB");
			}

			boolean isUserLoggedIn = AppPreference.getInstance(this).isUserLogin();
			boolean isFirstTimeLogin = AppPreference.getInstance(this).isFirstTimeSignIn();

			boolean isRegisterRedirect = AppPreference.getInstance(this).isLoggedInFromRegister();

			Menus dashboardMenu1 = null;
			if (data != null && data.hasExtra("key_side_menu_item")) {
				dashboardMenu1 = (Menus) data.getSerializableExtra("key_side_menu_item");
			}
			DashboardMenu dashboardMenu2 = null;
			if (data != null && data.hasExtra("key_dashboard_menu")) {
				dashboardMenu2 = (DashboardMenu) data.getSerializableExtra("key_dashboard_menu");
			}
			int loggedInPageId = -1;
			if (data != null && data.hasExtra("key_open_page_id")) {
				loggedInPageId = data.getIntExtra("key_open_page_id", -1);
			}

			if (((dashboardMenu1 != null && dashboardMenu1.getmenu_item_type().equalsIgnoreCase("MOBILEUTILITYBILLING"))
					|| (dashboardMenu2 != null && dashboardMenu2.getmenu_item_type().equalsIgnoreCase("MOBILEUTILITYBILLING"))) && (cityInfo.get(0).isInsiteLoginEnable())) {
				AppPreference.getInstance(this).setFirstTimeSignIn(false);
				AppPreference.getInstance(this).setLoggedInFromRegister(false);
				final Account finalUbAccount = ubAccount;
				final boolean finalIsFirstTimeLogin = isFirstTimeLogin;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							if (finalUbAccount == null) {
								openUBAddAccountSelectionPage();
							} else {
								if (finalIsFirstTimeLogin) {
									openAccountFoundPage(finalUbAccount, "home");
								} else {
									openUtilityBillingScreen();
								}
							}
							dismissProgressDialog();
							dismissProgress();
						} catch (Exception ex) {
							Print.printMessage(ex);
						}
					}
				}, 1000);
			} else if (((dashboardMenu1 != null && dashboardMenu1.getmenu_item_type().equalsIgnoreCase("MYRECYCLE")) || (dashboardMenu2 != null && dashboardMenu2.getmenu_item_type().equalsIgnoreCase("MYRECYCLE"))) && (cityInfo.get(0).isInsiteLoginEnable())) {
				AppPreference.getInstance(this).setFirstTimeSignIn(false);
				AppPreference.getInstance(this).setLoggedInFromRegister(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						openWasteAddressScreen();
					}
				}, 1000);
			} else if (isUserLoggedIn && (isFirstTimeLogin || isRegisterRedirect) && cityInfo.get(0).isInsiteLoginEnable()) {

				AppPreference.getInstance(this).setFirstTimeSignIn(false);
				AppPreference.getInstance(this).setLoggedInFromRegister(false);

				try {
					final Account finalUbAccount = ubAccount;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								if (finalUbAccount == null) {
									openLinkAccountFragment();
								} else {
									openAccountFoundPage(finalUbAccount, "home");
								}
								dismissProgressDialog();
								dismissProgress();
							} catch (Exception ex) {
								Print.printMessage(ex);
							}
						}
					}, 1000);
				} catch (Exception ex) {
					Print.printMessage(ex);
				}
			} else {
				if (dashboardMenu1 != null) {
					openAppPageAfterLogin(dashboardMenu1.getmenu_item_id(), false, -1);
				} else if (dashboardMenu2 != null) {
					openAppPageAfterLogin(dashboardMenu2.getmenu_item_id(), true, -1);
				} else if (loggedInPageId == 101) {
					openMyProfileAfterDelay();
				}
				dismissProgressDialog();
				dismissProgress();
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	private void openMyProfileAfterDelay() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					openMyProfile();
				} catch (Exception ex) {
					Print.printMessage(ex);
				}
			}
		}, 1000);
	}


	private void openLinkAccountFragment() {
		LinkAccountFragment fragment = new LinkAccountFragment();
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("launch_after_first_sign_in", true);
		fragment.setArguments(mBundle);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, fragment, LinkAccountFragment.class.getSimpleName());
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	private void openAccountFoundPage(Account ubAccount, String from) {
		try {
			dismissProgressDialog();
			AccountFoundFragment fragment = new AccountFoundFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("account", ubAccount);
			bundle.putString("from", from);
			fragment.setArguments(bundle);

			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.content_frame, fragment);
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
		} catch (Exception ex) {
			Print.printMessage(ex);
		}
	}

	private void openWasteAddressScreen() {
		try {
			RaiLocation_Fr fm = new RaiLocation_Fr();
			Constants.goto_Addnotes = false;
			Constants.isLocation_required = true;

			Bundle bundle = new Bundle();
			bundle.putString("from", "ADD_WASTE_ACCOUNT_FRAGMENT");
			fm.setArguments(bundle);

			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.content_frame, fm);
			ft.addToBackStack(null);
			ft.commit();
		} catch (Exception ex) {
			Print.printMessage(ex);
		}
	}
}
