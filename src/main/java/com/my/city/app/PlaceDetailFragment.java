/*
 * Shows the detail screen for one place, chosen from the sibling places that share its parent
 * category, with arrows to step to the previous or next sibling. onCreateView loads the sibling
 * list from the database, finds the requested place's index in currID, then calls initCompnent and
 * setData to fill either an image-header layout or a plain layout. setData also builds a fresh
 * WebView for the description, a web page or a PDF. The click handlers write the current place
 * into shared Constants before opening the map, directions, hotspot or hours screens. A touch
 * listener and gesture detector stretch the header image and open the image gallery when it is
 * pulled far enough.
 */
package com.my.city.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.google.android.gms.maps.model.LatLng;
import com.my.city.ImageGallery.ImageGallery;
import com.my.city.app.animation.BackAnimimation;
import com.my.city.app.beans.Places;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.placehotspot.PlaceHotSpotFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.parallaxscroll.ParallaxScrollView;
import com.my.city.app.utils.AlertDialogManager;
import com.my.city.app.utils.CivicWebViewChromeClient;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.TouchyWebView;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Every view field appears twice, once without and once with a trailing 1. The unsuffixed set
 * belongs to the layout with a header image, the suffixed set to the layout without one. setData
 * shows one set and hides the other.
 */
public class PlaceDetailFragment extends BaseFragment implements OnClickListener {

	private static final String TAG = "PlaceDetailFragment";
	private View v;
	private ImageView place_iv_prev, place_iv_next;

	private CustomTextView place_tv_title, place_tv_address, weekdays, place_tv_weekdays, weekends, place_tv_weekend,
			place_tv_call, place_tv_website, place_tv_map, place_tv_direction, place_tv_mapHospot;
	private CustomTextView place_tv_title1, place_tv_address1, weekdays1, place_tv_weekdays1, weekends1,
			place_tv_weekend1, place_tv_call1, place_tv_website1, place_tv_map1, place_tv_direction1,
			place_tv_mapHospot1;
	private WebView place_web;
	private View callLayout, webLayout, mapLayout, directionLayout, mapHotspotLayout, openHourLayout;

	private View callLayout1, webLayout1, mapLayout1, directionLayout1, mapHotspotLayout1, openHourLayout1;
	private ImageView place_img_shadow;
	private ParallaxScrollView scrollView;
	private String place_id, place_name, place_parent_id;
	private View loaderDialog;
	private ImageView webBack, webForward, webClose, webStop, webRefresh;
	private ImageView place_iv_icon;
	private RelativeLayout.LayoutParams webLayoutParams;
	private LinearLayout webToolbar, ll_noResult;
	private LinearLayout loadingBanner;
	private RelativeLayout place_rl_withImage;
	private LinearLayout place_ll_withoutImage;
	private TextView place_tv_openHour,place_tv_openHour1;
	String pdfUrl = "";
	private RelativeLayout fromDetail_Container, pdfLayout;
	private RelativeLayout placeMainContainer;
	private RelativeLayout rl_webParent;
	ProgressBar progressBar;
	PDFView pdfView;
	private ImageView callImg, webImg, mapImg, directionImg, hotspotImg, openHourImg;
	private ImageView callImg1, webImg1, mapImg1, directionImg1, hotspotImg1, openHourImg1;
	/**
	 * Fed every touch on the scroll view by gestureListener. Its onScroll resizes the header and
	 * decides when the release hint appears.
	 */
	GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());
	private CustomTextView releaseToView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.place_detail, container, false);

		// The arguments must hold place_id, place_name and place_parent_id. Only the id and parent
		// id are used to pick the place.
		Bundle b = getArguments();
		place_id = b.getString("place_id");
		place_name = b.getString("place_name");
		place_parent_id = b.getString("place_parent_id");
		DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());

		// Loads every place under the same parent, so the prev and next arrows can step through
		// the siblings in the order the query returns.
		place = dbParser.getPlaces(String.format(DBParser.getPlaces_Some, place_parent_id), 0, 0);

		// The id match ignores case and the first match wins. currID stays -1 when nothing
		// matches, including when the list is empty.
		for (int i = 0; i < place.size(); i++) {
			if (place.get(i).getPlace_id().equalsIgnoreCase(place_id)) {
				currID = i;
				break;
			}

		}
		// When the requested place is not among its siblings, a back key press is sent to the
		// activity to leave the screen, and the views are never bound.
		if (currID == -1) {
			getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		} else {
			// onCreateView already runs on the main thread, so runOnUiThread runs this at once.
			// The views are bound and filled before the root view is returned.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					initCompnent();
					if ((place != null) & (place.size() > 0)) {
						setData();
					}

				}
			});
		}
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Skips the toolbar when no place was found. initToolBar reads place_web, which only
		// setData creates.
		if (currID == -1)
			return;
		initToolBar();
		updateHeader();
	}

	/**
	 * The action bar widgets are static fields on MainActivity. Any failure, for example when they
	 * are not yet set up, is logged rather than thrown.
	 */
	private void updateHeader() {
		try {
			MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
			MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
			Utils.setCityNumber(MainActivity.btn_city_no, false);

			MainActivity.actionbar_tv_title.setText(Constants.parent_name);
			MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
			MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
		} catch (Exception e) {
			Print.log(e);
		}
	}

	/**
	 * Clears the shared content id and name that the map, direction and hotspot clicks set, so
	 * that returning to this screen no longer targets the last opened place.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			Constants.content_id = "";
			Constants.content_name = "";
		}
	}

	/**
	 * Looks up both layout variants once. It also wires every click target except the website
	 * buttons, which setData wires per place because they capture the current URL.
	 */
	private void initCompnent() {
		releaseToView = (CustomTextView) v.findViewById(R.id.tv_release2View);
		releaseToView.setTextColor(Constants.topBar_Color);
		placeMainContainer = (RelativeLayout) v.findViewById(R.id.place_MainContainer);
		scrollView = (ParallaxScrollView) v.findViewById(R.id.placeScrollview);
		ll_noResult = (LinearLayout) v.findViewById(R.id.ll_noResult);
		rl_webParent = (RelativeLayout) v.findViewById(R.id.rl_webParent);

		place_rl_withImage = (RelativeLayout) v.findViewById(R.id.place_rl_withImage);
		place_ll_withoutImage = (LinearLayout) v.findViewById(R.id.place_ll_withoutImage);

		place_tv_address = (CustomTextView) v.findViewById(R.id.place_tv_address);
		weekdays = (CustomTextView) v.findViewById(R.id.place_tv_weekdaystxt);
		place_tv_weekdays = (CustomTextView) v.findViewById(R.id.place_tv_weekdays);

		weekends = (CustomTextView) v.findViewById(R.id.place_tv_weekendtxt);
		place_tv_weekend = (CustomTextView) v.findViewById(R.id.place_tv_weekend);

		place_tv_call = (CustomTextView) v.findViewById(R.id.place_tv_call);
		place_tv_website = (CustomTextView) v.findViewById(R.id.place_tv_website);
		place_tv_map = (CustomTextView) v.findViewById(R.id.place_tv_map);
		place_tv_direction = (CustomTextView) v.findViewById(R.id.place_tv_direction);
		place_tv_mapHospot = (CustomTextView) v.findViewById(R.id.place_tv_mapHotspot);
		place_tv_title = (CustomTextView) v.findViewById(R.id.place_tv_title);

		place_tv_address1 = (CustomTextView) v.findViewById(R.id.place_tv_address1);
		weekdays1 = (CustomTextView) v.findViewById(R.id.place_tv_weekdaystxt1);
		place_tv_weekdays1 = (CustomTextView) v.findViewById(R.id.place_tv_weekdays1);

		weekends1 = (CustomTextView) v.findViewById(R.id.place_tv_weekendtxt1);
		place_tv_weekend1 = (CustomTextView) v.findViewById(R.id.place_tv_weekend1);

		place_tv_call1 = (CustomTextView) v.findViewById(R.id.place_tv_call1);
		place_tv_website1 = (CustomTextView) v.findViewById(R.id.place_tv_website1);
		place_tv_map1 = (CustomTextView) v.findViewById(R.id.place_tv_map1);
		place_tv_direction1 = (CustomTextView) v.findViewById(R.id.place_tv_direction1);
		place_tv_mapHospot1 = (CustomTextView) v.findViewById(R.id.place_tv_mapHotspot1);
		place_tv_title1 = (CustomTextView) v.findViewById(R.id.place_tv_title1);

		place_iv_icon = (ImageView) v.findViewById(R.id.place_iv_icon);
		fromDetail_Container = (RelativeLayout) v.findViewById(R.id.rl_front_detail);
		place_img_shadow = (ImageView) v.findViewById(R.id.place_img_shadow);

		place_iv_prev = (ImageView) v.findViewById(R.id.place_iv_prev);
		place_iv_next = (ImageView) v.findViewById(R.id.place_iv_next);

		pdfLayout = (RelativeLayout) v.findViewById(R.id.pdf_layout);
		pdfView = (PDFView) v.findViewById(R.id.pdfView);
		progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
		webToolbar = (LinearLayout) v.findViewById(R.id.ll_webToolBar);
		place_tv_openHour = (TextView) v.findViewById(R.id.place_tv_openHour);
		place_tv_openHour1 = (TextView) v.findViewById(R.id.place_tv_openHour1);
		callLayout = v.findViewById(R.id.callLayout);
		callImg = (ImageView) v.findViewById(R.id.callImg);
		webLayout = v.findViewById(R.id.webLayout);
		webImg = (ImageView) v.findViewById(R.id.webImg);
		mapLayout = v.findViewById(R.id.mapLayout);
		mapImg = (ImageView) v.findViewById(R.id.mapImg);
		directionLayout = v.findViewById(R.id.directionLayout);
		directionImg = (ImageView) v.findViewById(R.id.directionImg);
		mapHotspotLayout = v.findViewById(R.id.mapHotspotLayout);
		hotspotImg = (ImageView) v.findViewById(R.id.hotspotImg);
		openHourLayout = v.findViewById(R.id.openHourLayout);
		openHourImg = (ImageView) v.findViewById(R.id.openHourImg);

		callLayout1 = v.findViewById(R.id.callLayout1);
		callImg1 = (ImageView) v.findViewById(R.id.callImg1);
		webLayout1 = v.findViewById(R.id.webLayout1);
		webImg1 = (ImageView) v.findViewById(R.id.webImg1);
		mapLayout1 = v.findViewById(R.id.mapLayout1);
		mapImg1 = (ImageView) v.findViewById(R.id.mapImg1);
		directionLayout1 = v.findViewById(R.id.directionLayout1);
		directionImg1 = (ImageView) v.findViewById(R.id.directionImg1);
		mapHotspotLayout1 = v.findViewById(R.id.mapHotspotLayout1);
		hotspotImg1 = (ImageView) v.findViewById(R.id.hotspotImg1);
		openHourLayout1 = v.findViewById(R.id.openHourLayout1);
		openHourImg1 = (ImageView) v.findViewById(R.id.openHourImg1);

		// Must run after all lookups above, because it themes views from both variants.
		updateButtonsTheme();

		place_iv_prev.setOnClickListener(this);
		place_iv_next.setOnClickListener(this);

		mapLayout.setOnClickListener(this);
		directionLayout.setOnClickListener(this);
		mapHotspotLayout.setOnClickListener(this);
		callLayout.setOnClickListener(this);

		mapLayout1.setOnClickListener(this);
		directionLayout1.setOnClickListener(this);
		mapHotspotLayout1.setOnClickListener(this);
		callLayout1.setOnClickListener(this);

		// Hides the arrow at either end of the list. With a single place both arrows are hidden.
		if (currID == 0)
			place_iv_prev.setVisibility(View.INVISIBLE);

		if (currID == place.size() - 1)
			place_iv_next.setVisibility(View.INVISIBLE);

		// The view found here is the same one found earlier. The listener opens the hours screen
		// for whatever place currID points at when it is tapped.
		openHourLayout = v.findViewById(R.id.openHourLayout);
		openHourLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openHoursOfOpertionPage(place.get(currID));

			}
		});

		openHourLayout1 = v.findViewById(R.id.openHourLayout1);
		openHourLayout1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openHoursOfOpertionPage(place.get(currID));

			}
		});

	}

	/**
	 * Passes the whole Places object as a Serializable argument and replaces the content frame
	 * with the hours screen.
	 */
	private void openHoursOfOpertionPage(Places place) {
		try {
			HoursOfOperationFragment fragment = new HoursOfOperationFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("data_place", place);
			fragment.setArguments(bundle);

			FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, fragment);
			// Names the back stack entry after the class of the fragment currently in the frame.
			// If the frame is empty, that lookup throws, and the catch below logs it.
			fragmentTransaction.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
			fragmentTransaction.commit();
		} catch (Exception e) {
			Print.log(e);
		}
	}

	/**
	 * Rebuilds every visible part for place.get(currID). It is called from onCreateView and again
	 * each time an arrow changes currID. Resetting iscalled here means a new place has to be
	 * pulled past the threshold again before the gallery opens.
	 */
	private void setData() {
		iscalled = false;
		releaseToView.setVisibility(View.GONE);

		// An empty thumbnail string selects the plain layout. With no header image to stretch, the
		// parallax touch handling and the gallery tap are removed.
		if (place.get(currID).getPlace_thumb().equalsIgnoreCase("")) {
			place_rl_withImage.setVisibility(View.GONE);
			place_ll_withoutImage.setVisibility(View.VISIBLE);

			// Removing the listener stops gestureListener from resizing a header that is hidden in
			// this layout.
			scrollView.setOnTouchListener(null);

			place_img_shadow.setOnClickListener(null);
			place_img_shadow.setOnTouchListener(null);

			place_tv_title1.setText(place.get(currID).getPlace_title());

			if (!place.get(currID).getPlace_address().equals("")) {
				place_tv_address1.setText(place.get(currID).getPlace_address());
				place_tv_address1.setVisibility(View.VISIBLE);
			} else
				place_tv_address1.setVisibility(View.GONE);

			// Any non-blank daily hours show the open hours label with today's timing, filled in
			// by Functions.todayTiming. The weekend row is always hidden in this layout.
			if (place.get(currID).getPlaceDailyOpenHours().trim().length() > 0) {
				place_tv_weekend1.setText("");
				place_tv_weekend1.setVisibility(View.GONE);
				weekends1.setVisibility(View.GONE);

				weekdays1.setText(getString(R.string.open_hours));
				Functions.todayTiming(getActivity(), place.get(currID), place_tv_weekdays1);
				weekdays1.setVisibility(View.VISIBLE);
				place_tv_weekdays1.setVisibility(View.VISIBLE);
				openHourLayout1.setVisibility(View.VISIBLE);

			} else {
				place_tv_weekdays1.setText("");

				weekdays1.setVisibility(View.GONE);
				place_tv_weekdays1.setVisibility(View.GONE);

				place_tv_weekend1.setText("");
				place_tv_weekend1.setVisibility(View.GONE);
				weekends1.setVisibility(View.GONE);
				openHourLayout1.setVisibility(View.GONE);
			}
			// Each action button depends on one field. Call needs a phone number. Web needs a
			// website. Map needs a latitude or a KML value. Directions need a latitude.
			if (place.get(currID).getPlace_phone().equalsIgnoreCase(""))
				callLayout1.setVisibility(View.GONE);

			else {
				callLayout1.setVisibility(View.VISIBLE);
			}

			if (place.get(currID).getPlace_website().equalsIgnoreCase("")) {
				webLayout1.setVisibility(View.GONE);
			} else {
				webLayout1.setVisibility(View.VISIBLE);
				webLayout1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Functions.openBrowser(PlaceDetailFragment.this, place.get(currID).getPlace_website(),
								place.get(currID).getPlace_title());

					}
				});
			}
			// Map is shown when either a latitude or a KML value is present. mapFun later picks
			// the kml or map mode from the KML value.
			if (place.get(currID).getPlace_latitude().equalsIgnoreCase("") && place.get(currID).getPlace_kml().equalsIgnoreCase("")) {
				mapLayout1.setVisibility(View.GONE);
			} else {
				mapLayout1.setVisibility(View.VISIBLE);
			}
			if (place.get(currID).getPlace_latitude().equalsIgnoreCase("")) {
				directionLayout1.setVisibility(View.GONE);
			} else {
				directionLayout1.setVisibility(View.VISIBLE);
			}

			DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
			// A stored place map takes priority over the plain map. The hotspot button replaces
			// the map button even if coordinates exist.
			if (dbParser.hasPlaceMap(place.get(currID).getPlace_id())) {

				mapHotspotLayout1.setVisibility(View.VISIBLE);
				mapLayout1.setVisibility(View.GONE);
			} else
				mapHotspotLayout1.setVisibility(View.GONE);
		} else {
			// The header is fixed at 200 density-independent units, converted to pixels. For
			// example, at density 2 this is 400 px. initialheight keeps this value as the baseline
			// for the stretch percentage in onScroll.
			initialheight = (int) (200 * Global.density);
			fromDetail_Container.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (200 * Global.density)));
			place_iv_icon.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (200 * Global.density)));
			RelativeLayout.LayoutParams layParam = (RelativeLayout.LayoutParams) place_img_shadow.getLayoutParams();
			layParam.height = (int) (200 * Global.density);
			place_img_shadow.setLayoutParams(layParam);

			place_rl_withImage.setVisibility(View.VISIBLE);
			place_ll_withoutImage.setVisibility(View.GONE);

			place_tv_title.setText(place.get(currID).getPlace_title());
			place_tv_address.setText(place.get(currID).getPlace_address());

			// The address was set just above. This check only decides whether the address row
			// stays visible.
			if (!place.get(currID).getPlace_address().equals("")) {
				place_tv_address.setText(place.get(currID).getPlace_address());
				place_tv_address.setVisibility(View.VISIBLE);
			} else
				place_tv_address.setVisibility(View.GONE);

			if (place.get(currID).getPlaceDailyOpenHours().trim().length() > 0) {
				Functions.todayTiming(getActivity(), place.get(currID), place_tv_weekdays);
				weekdays.setVisibility(View.VISIBLE);

				weekdays.setText(getString(R.string.open_hours));
				place_tv_weekdays.setVisibility(View.VISIBLE);

				place_tv_weekend.setText("");
				place_tv_weekend.setVisibility(View.GONE);
				weekends.setVisibility(View.GONE);

				openHourLayout.setVisibility(View.VISIBLE);
			} else {
				place_tv_weekdays.setText("");
				weekdays.setVisibility(View.GONE);
				place_tv_weekdays.setVisibility(View.GONE);

				place_tv_weekend.setText("");
				place_tv_weekend.setVisibility(View.GONE);
				weekends.setVisibility(View.GONE);

				openHourLayout.setVisibility(View.GONE);
			}

			place_img_shadow.setOnClickListener(this);

			// The thumbnail field is a comma-separated list of image URLs. The first one becomes
			// the header, and showImageViewer passes all of them to the gallery.
			String[] placeImagePharse = place.get(currID).getPlace_thumb().toString().split(",");
			if (!placeImagePharse[0].equalsIgnoreCase("")) {

				// A configured placeholder bitmap is used while loading, otherwise the bundled
				// no_image drawable. Both branches re-attach the parallax once the image arrives.
				if (Constants.urlPlaceholder != null)
					Picasso.get().load(placeImagePharse[0]).placeholder(new BitmapDrawable(getResources(), Constants.urlPlaceholder))
							.into(place_iv_icon, new Callback() {
								@Override
								public void onSuccess() {
									// Clears earlier over-scroll listeners before registering the
									// icon again, so that repeated loads across arrow taps do not
									// pile up registrations.
									scrollView.mOnOverScrollByList.clear();
									scrollView.setImageViewToParallax(place_iv_icon);

								}

								@Override
								public void onError(Exception e) {

								}
							});
				else
					Picasso.get().load(placeImagePharse[0]).placeholder(R.drawable.no_image).into(place_iv_icon, new Callback() {
						@Override
						public void onSuccess() {
							scrollView.mOnOverScrollByList.clear();
							scrollView.setImageViewToParallax(place_iv_icon);
						}

						@Override
						public void onError(Exception e) {

						}
					});
			} else if (Constants.urlPlaceholder != null) {
				// With no first URL, the placeholder bitmap is shown directly, if one is set.
				place_iv_icon.setImageBitmap(Constants.urlPlaceholder);
				scrollView.mOnOverScrollByList.clear();
				scrollView.setImageViewToParallax(place_iv_icon);
			}
			// Registers the icon for parallax at once, even before Picasso finishes loading.
			scrollView.setImageViewToParallax(place_iv_icon);
			scrollView.setOnTouchListener(gestureListener);

			if (place.get(currID).getPlace_phone().equalsIgnoreCase(""))
				callLayout.setVisibility(View.GONE);
			else {
				callLayout.setVisibility(View.VISIBLE);
			}
			if (place.get(currID).getPlace_website().equalsIgnoreCase(""))
				webLayout.setVisibility(View.GONE);
			else {
				webLayout.setVisibility(View.VISIBLE);
				webLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Functions.openBrowser(PlaceDetailFragment.this, place.get(currID).getPlace_website(),
								place.get(currID).getPlace_title());

					}
				});
			}
			if (place.get(currID).getPlace_latitude().equalsIgnoreCase("") && place.get(currID).getPlace_kml().equalsIgnoreCase(""))
				mapLayout.setVisibility(View.GONE);
			else {
				mapLayout.setVisibility(View.VISIBLE);
			}
			if (place.get(currID).getPlace_latitude().equalsIgnoreCase(""))
				directionLayout.setVisibility(View.GONE);
			else {
				directionLayout.setVisibility(View.VISIBLE);
			}

			DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());

			if (dbParser.hasPlaceMap(place.get(currID).getPlace_id())) {

				mapHotspotLayout.setVisibility(View.VISIBLE);
				mapLayout.setVisibility(View.GONE);
			} else
				mapHotspotLayout.setVisibility(View.GONE);
		}

		try {
			// Both branches below add place_web to rl_webParent, so a WebView is built for every
			// place. createWebView destroys the previous one.
			place_web = createWebView(false);
			// Display type "6" turns the screen into a full web view. Both detail layouts are
			// hidden, and the content comes from the website or the description, depending on the
			// web view type.
			if (place.get(currID).getPlace_display_type().equalsIgnoreCase("6")) {
				place_ll_withoutImage.setVisibility(View.GONE);
				place_rl_withImage.setVisibility(View.GONE);

				if (place.get(currID).getWeb_view_type().equalsIgnoreCase("url")) {
					// URL mode replaces the WebView just created with a TouchyWebView that fills
					// its parent, instead of wrapping its content.
					place_web = createWebView(true);

					String weburl = place.get(currID).getPlace_website();
					if (!weburl.trim().startsWith("http://") && !weburl.trim().startsWith("https://"))
						weburl = "http://" + weburl;

					// A URL ending in .pdf is shown in the PDF viewer, which hides the scroll
					// view. The URL is still passed to loadUrl below as well.
					if (weburl != null && weburl.endsWith(".pdf")) {
						downloadPDFAndDisplay(weburl);
					} else {
						webToolbar.setVisibility(View.VISIBLE);
						scrollView.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						pdfLayout.setVisibility(View.GONE);
					}
					place_web.loadUrl(weburl);
					ll_noResult.setVisibility(View.GONE);
				} else if (place.get(currID).getWeb_view_type().equalsIgnoreCase("html")) {
					String type = "";
					// The first flag passed to getHtmlData is true only when the description
					// contains an iframe, in any case, and the device runs Lollipop or later.
					if (place.get(currID).getPlace_description().toString().toLowerCase().contains("iframe") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						type = Functions.getHtmlData(place.get(currID).getPlace_description().toString(), true, false, "-1");
					} else {
						type = Functions.getHtmlData(place.get(currID).getPlace_description().toString(), false, false, "-1");
					}
					place_web.loadDataWithBaseURL(null, type, "text/html", "UTF-8", null);
					ll_noResult.setVisibility(View.GONE);
				} else {
					// Unknown web view types load an empty page and show the no-result view.
					place_web.loadData("", "text/html", "UTF-8");
					ll_noResult.setVisibility(View.VISIBLE);
				}
				rl_webParent.addView(place_web);
			} else {

				// A description is rendered as HTML in the wrapping WebView under the details. An
				// empty one shows the no-result view instead.
				if (!place.get(currID).getPlace_description().equalsIgnoreCase("")) {
					String type = "";
					if (place.get(currID).getPlace_description().toString().toLowerCase().contains("iframe") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						type = Functions.getHtmlData(place.get(currID).getPlace_description().toString(), true, false, "-1");
					} else {
						type = Functions.getHtmlData(place.get(currID).getPlace_description().toString(), false, false, "-1");
					}
					place_web.loadDataWithBaseURL(null, type, "text/html", "UTF-8", null);
					ll_noResult.setVisibility(View.GONE);
				} else {
					place_web.loadData("", "text/html", "UTF-8");
					ll_noResult.setVisibility(View.VISIBLE);
				}
				rl_webParent.addView(place_web);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches the screen to the PDF view with a spinner. After one second it starts
	 * PDFDownloadTask, which opens the connection off the main thread.
	 */
	private void downloadPDFAndDisplay(final String pdfurl) {
		try {
			progressBar.setVisibility(View.VISIBLE);
			pdfLayout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					PDFDownloadTask pdfDownloadTask = new PDFDownloadTask(pdfurl);
					pdfDownloadTask.execute();
				}
			}, 1000);

		} catch (Exception e) {

			Print.printMessage(TAG, TAG, e);
		}
	}

	/**
	 * Index into place of the place on screen. -1 means the requested id was not found. Clicks and
	 * WebView callbacks read place.get(currID), so it must be in range whenever they run.
	 */
	private int currID = -1;
	/**
	 * Sibling places loaded in onCreateView. Replaced wholesale there and never edited afterwards.
	 */
	private List<Places> place = new ArrayList<Places>();

	/**
	 * Handles the arrows, the call button, the header image tap and the three map-related buttons
	 * from both layout variants.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.place_iv_prev:
			// The index moves first and setData only runs if it is still in range. The arrow is
			// hidden at each end, which keeps taps from pushing it out. Example: with three
			// places, moving from index 1 to 0 hides prev.
			if (--currID >= 0) {
				place_iv_prev.setVisibility(View.VISIBLE);
				place_iv_next.setVisibility(View.VISIBLE);
				setData();
				if (currID <= 0)
					place_iv_prev.setVisibility(View.INVISIBLE);
			}
			scrollView.fullScroll(View.FOCUS_UP);
			scrollView.smoothScrollTo(0, 0);
			break;
		case R.id.place_iv_next:
			// Example: with three places, moving from index 1 to 2 refills the screen and hides
			// next, because 2 equals size minus one.
			if (++currID < place.size()) {
				place_iv_prev.setVisibility(View.VISIBLE);
				place_iv_next.setVisibility(View.VISIBLE);
				setData();
				if (currID >= place.size() - 1)
					place_iv_next.setVisibility(View.INVISIBLE);
			}
			scrollView.fullScroll(View.FOCUS_UP);
			scrollView.smoothScrollTo(0, 0);
			break;
		// Both layout variants share one handler per action, because the same case labels cover
		// the unsuffixed and the suffixed ids.
		case R.id.callLayout:
		case R.id.callLayout1:
			Functions.callPerson(getActivity(), place.get(currID).getPlace_phone());
			break;
		case R.id.place_img_shadow:
			showImageViewer(currID);
			break;
		case R.id.directionLayout:
		case R.id.directionLayout1:
			// These shared Constants tell the next screen which place and category it came from.
			// subCategory_id is filled from this screen's parent only when nothing set it before,
			// and objType 2 is set before every navigation.
			Constants.content_id = place.get(currID).getPlace_id();

			Constants.content_name = place.get(currID).getPlace_title();

			if (Constants.subCategory_id.equalsIgnoreCase(""))
				Constants.subCategory_id = place_parent_id;

			Constants.objType = 2;
			directionFun();
			break;
		case R.id.mapLayout:
		case R.id.mapLayout1:
			Constants.content_id = place.get(currID).getPlace_id();

			Constants.content_name = place.get(currID).getPlace_title();

			if (Constants.subCategory_id.equalsIgnoreCase(""))
				Constants.subCategory_id = place_parent_id;

			Constants.objType = 2;
			mapFun();
			break;
		case R.id.mapHotspotLayout:
		case R.id.mapHotspotLayout1:
			Constants.content_id = place.get(currID).getPlace_id();
			Constants.content_name = place.get(currID).getPlace_title();

			if (Constants.subCategory_id.equalsIgnoreCase(""))
				Constants.subCategory_id = place_parent_id;

			Constants.objType = 2;
			mapHotSpot();
			break;

		default:
			break;
		}

	}

	/**
	 * Parses the stored latitude and longitude strings through Functions.getDouble and hands them
	 * with the title to the directions helper.
	 */
	private void directionFun() {
		double latitude = Functions.getDouble(place.get(currID).getPlace_latitude());
		double longitude = Functions.getDouble(place.get(currID).getPlace_longitude());
		Functions.showDirection(MainActivity.instance, new LatLng(latitude, longitude), place.get(currID).getPlace_title());
	}

	/**
	 * Opens PlaceMapFragment for this place. Its parent id comes from the place's own category id,
	 * not from this screen's place_parent_id.
	 */
	private void mapFun() {
		Bundle b = new Bundle();

		b.putString("place_id", place.get(currID).getPlace_id());
		b.putString("place_parent_id", place.get(currID).getPlace_category_id());
		b.putString("place_name", place.get(currID).getPlace_title());
		// A non-empty KML value wins over coordinates for the map mode.
		if (!place.get(currID).getPlace_kml().equalsIgnoreCase(""))
			b.putString("from", "kml");
		else
			b.putString("from", "map");

		PlaceMapFragment fragment = new PlaceMapFragment();
		fragment.setArguments(b);

		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, fragment);
		fragmentTransaction.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
		fragmentTransaction.commit();
	}

	/**
	 * Unlike mapFun, this tags the transaction and names the back stack entry with the hotspot
	 * fragment's simple class name, and it always passes from=detail.
	 */
	private void mapHotSpot() {
		Bundle b = new Bundle();

		b.putString("place_id", place.get(currID).getPlace_id());
		b.putString("place_parent_id", place.get(currID).getPlace_category_id());
		b.putString("place_name", place.get(currID).getPlace_title());
		b.putString("from", "detail");

		PlaceHotSpotFragment fragment = new PlaceHotSpotFragment();
		fragment.setArguments(b);

		FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, fragment, fragment.getClass().getSimpleName());
		fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
		fragmentTransaction.commit();
	}

	/**
	 * Starts the gallery activity with every comma-separated thumbnail URL, the title, the parent
	 * name and the description. The date detail is passed empty.
	 */
	public void showImageViewer(int currID) {
		Intent listIntent = new Intent(getActivity(), ImageGallery.class);
		Bundle b = new Bundle();
		b.putStringArray("IMG_URLS", place.get(currID).getPlace_thumb().toString().split(","));
		b.putString("CONTENT_NAME", place.get(currID).getPlace_title());
		b.putString("PARENT_NAME", Constants.parent_name);
		b.putString("DATE_DETAIL", "");
		b.putString("OTHER_DETAIL", place.get(currID).getPlace_description());
		listIntent.putExtras(b);
		startActivity(listIntent);
	}

	/**
	 * The WebView is resumed before super and paused before super in onPause. The release hint is
	 * hidden and the pull flag reset, so a pull made before leaving does not reopen the gallery.
	 */
	@Override
	public void onResume() {
		if (place_web != null)
			place_web.onResume();
		super.onResume();
		iscalled = false;
		if (releaseToView != null)
			releaseToView.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		if (place_web != null)
			place_web.onPause();
		super.onPause();
	}

	/**
	 * Raw AsyncTask whose background step only calls downloadPDF. It returns nothing and has no
	 * post-execute step.
	 */
	private class PDFDownloadTask extends AsyncTask {

		String url = "";

		public PDFDownloadTask(String pdfurl) {
			url = pdfurl;
		}

		@Override
		protected Object doInBackground(Object[] arg0) {

			downloadPDF(url);
			return null;
		}
	}

	/**
	 * Runs on the AsyncTask worker thread, where opening the connection and getting its input
	 * stream is done off the main thread. The stream is then handed to the PDF view, which reads
	 * it.
	 */
	private void downloadPDF(String pdfUrl) {
		try {
			URL url = new URL(pdfUrl);
			// The connection is kept final so the load callback can disconnect it once the
			// document has loaded.
			final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			final BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
			// PDFView is a view, so it is set up and started on the main thread; it reads the stream
			// on its own thread.
			pdfView.post(new Runnable() {
				@Override
				public void run() {
					pdfView.fromStream(inputStream).onLoad(new OnLoadCompleteListener() {
						@Override
						public void loadComplete(int nbPages) {
							// The fragment may have been detached by the time loading ends.
							// Without an activity, the disconnect and the spinner update are
							// skipped.
							if (getActivity() != null)
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										urlConnection.disconnect();
										progressBar.setVisibility(View.INVISIBLE);
									}
								});
						}
					}).load();
				}
			});

		} catch (Exception e) {

		}
	}

	/**
	 * Called from onViewCreated after setData has created place_web. setBackward and setForward
	 * read its history at once.
	 */
	private void initToolBar() {
		webBack = (ImageView) v.findViewById(R.id.webBack_iv);
		webForward = (ImageView) v.findViewById(R.id.webforward_iv);
		webStop = (ImageView) v.findViewById(R.id.webStop_iv);
		webRefresh = (ImageView) v.findViewById(R.id.webRefresh_iv);
		webClose = (ImageView) v.findViewById(R.id.webClose_iv);
		webBack.setColorFilter(Constants.font_color);
		webForward.setColorFilter(Constants.font_color);
		webStop.setColorFilter(Constants.font_color);
		webRefresh.setColorFilter(Constants.font_color);
		webClose.setColorFilter(Constants.font_color);

		// Back and forward are dimmed from the history at this moment. Their alpha is not updated
		// by later navigation.
		setBackward();
		setForward();
		setRefresh();
		setStop(true);
		// Only the full-screen navigation type shows a close button. The refresh type leaves only
		// reload enabled, and dims back, forward and stop to alpha.
		if (Constants.navigationType == Constants.NavigationType.FULL_SCREEN.ordinal()) {
			setClose();
		}
		if (Constants.navigationType == Constants.NavigationType.REFRESH.ordinal()) {
			webBack.setEnabled(false);
			webForward.setEnabled(false);
			webStop.setEnabled(false);
			webBack.setAlpha(alpha);
			webForward.setAlpha(alpha);
			webStop.setAlpha(alpha);
		}
		webToolbar.setBackgroundColor(Constants.topBar_Color);
		loaderDialog = v.findViewById(R.id.loaderDialog);
		loadingBanner = (LinearLayout) v.findViewById(R.id.loadingBanner);
	}

	private void setForward() {
		if (webForward != null) {
			// Full alpha when there is forward history, half alpha otherwise. The click still
			// calls goForward either way.
			if (place_web.canGoForward()) {
				webForward.setAlpha(alphaVisible);
			} else {
				webForward.setAlpha(alpha);
			}
			webForward.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					place_web.goForward();
				}
			});
		}
	}

	private void setBackward() {
		if (webBack != null) {
			if (place_web.canGoBack()) {
				webBack.setAlpha(alphaVisible);
			} else {
				webBack.setAlpha(alpha);
			}
			webBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					place_web.goBack();
				}
			});
		}
	}

	/**
	 * Reload acts on whichever WebView is in place_web when tapped, so it follows the replacements
	 * made by setData.
	 */
	private void setRefresh() {
		if (webRefresh != null) {
			webRefresh.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					place_web.reload();
				}
			});
		}
	}

	/**
	 * The close button leaves the screen through the activity's back handling. When
	 * Constants.showAlert is set, a confirm dialog comes first, and only its positive button
	 * closes.
	 */
	private void setClose() {
		if (webClose != null) {
			webClose.setVisibility(View.VISIBLE);
			webClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Constants.showAlert) {
						AlertDialogManager.AlertListener alertListener = new AlertDialogManager.AlertListener() {
							@Override
							public void onAlertClick(int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									getActivity().onBackPressed();
								}
							}
						};
						new AlertDialogManager(getActivity(), false, getString(R.string.alert_title), getString(R.string.alert_onWeb_msg),
								getString(R.string.alert_close), getString(R.string.alert_cancel), alertListener).show();
					} else {
						getActivity().onBackPressed();
					}
				}
			});
		}
	}

	/**
	 * Sets only the button's alpha and its stopLoading action. The flag does not enable or disable
	 * the button.
	 */
	private void setStop(boolean clicked) {
		if (webStop != null) {
			if (clicked) {
				webStop.setAlpha(alphaVisible);
			} else {
				webStop.setAlpha(alpha);
			}
			webStop.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					place_web.stopLoading();
				}
			});
		}
	}

	/**
	 * The WebViewClient below shows this banner on every page start and hides it on every page
	 * finish.
	 */
	@Override
	public void showProgressDialog() {
		loadingBanner.setVisibility(View.VISIBLE);
	}

	@Override
	public void dismissProgressDialog() {
		loadingBanner.setVisibility(View.GONE);
	}

	/**
	 * Replaces place_web with a new WebView of the requested kind. The old one is removed and
	 * destroyed, and the container is emptied. The caller must add the result to rl_webParent
	 * itself.
	 */
	private WebView createWebView(boolean isWebView) {
		if (place_web != null) {
			rl_webParent.removeView(place_web);
			place_web.destroy();
		}
		// Empties the container even when place_web was null, so at most the view added after this
		// call sits in it.
		rl_webParent.removeAllViews();

		// The true case fills its parent for full-screen web content. The false case wraps its
		// content, for the inline description.
		if (isWebView) {
			place_web = new TouchyWebView(getActivity());
			webLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		} else {
			place_web = new WebView(getActivity());
			webLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		place_web.setBackgroundColor(Color.WHITE);
		place_web.setPadding((int) (10 * Global.density), (int) (10 * Global.density), (int) (10 * Global.density), (int) (10 * Global.density));
		place_web.setLayoutParams(webLayoutParams);
		place_web.getSettings().setJavaScriptEnabled(true);
		place_web.getSettings().setSupportMultipleWindows(true);
		place_web.getSettings().setPluginState(WebSettings.PluginState.ON);

		place_web.setWebChromeClient(new CivicWebViewChromeClient());
		// Every download the page starts, whatever its MIME type, is sent to the PDF viewer.
		place_web.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				try {
					downloadPDFAndDisplay(url);
					Print.printMessage(TAG, "URL " + url + " userAgent " + userAgent + " Content Dispostion " + contentDisposition + " Mime type " + mimetype);
				} catch (Exception ex) {
					Print.printMessage(TAG, TAG, ex);
				}
			}
		});

		place_web.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showProgressDialog();
				super.onPageStarted(view, url, favicon);
			}

			// Every branch returns true, so the WebView never follows a link by itself. Links are
			// handed to another app or loaded through the explicit loadUrl at the end.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// tel: links open the dialer. The page is then reloaded.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
					view.reload();
					return true;
				}
				// mailto: links open a mail app when one resolves the intent, otherwise a toast is
				// shown.
				if (url.startsWith("mailto:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
						startActivity(intent);
					} else {
						showToast(getString(R.string.no_application_avail));
					}
					view.reload();
					return true;
				}

				// In HTML mode every other link leaves the app through Functions.openWebURL, so
				// the inline content stays put. In URL mode a link that an installed app handles
				// is opened in that app.
				if (place.get(currID).getWeb_view_type().equalsIgnoreCase("html")) {
					Functions.openWebURL(getActivity(), url, false);
					return true;
				} else if (Functions.appInstalledOrNot(MainActivity.instance, url)) {
					Functions.openApp(MainActivity.instance, url);
					return true;
				}

				// Any remaining link is loaded in this same WebView, so back and forward history
				// builds up here.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dismissProgressDialog();
				super.onPageFinished(view, url);
			}

		});

		return place_web;
	}

	/**
	 * Dimmed and full opacity for the web toolbar buttons.
	 */
	private float alpha = 0.5f, alphaVisible = 1.0f;
	
	/**
	 * Themes the text and icons of both layout variants with the top bar color. Each button
	 * background comes from Constants.getMaterialIconDrawable. A failure partway through is
	 * logged, and the remaining views keep their default look.
	 */
	private void updateButtonsTheme(){

		try {

			place_tv_website.setTextColor(Constants.topBar_Color);
			place_tv_website1.setTextColor(Constants.topBar_Color);
			webLayout.setBackground(Constants.getMaterialIconDrawable(getContext()));
			webLayout1.setBackground(Constants.getMaterialIconDrawable(getContext()));
			webImg.setColorFilter(Constants.topBar_Color);
			webImg1.setColorFilter(Constants.topBar_Color);

			place_tv_call.setTextColor(Constants.topBar_Color);
			place_tv_call1.setTextColor(Constants.topBar_Color);
			callLayout.setBackground(Constants.getMaterialIconDrawable(getContext()));
			callLayout1.setBackground(Constants.getMaterialIconDrawable(getContext()));
			callImg.setColorFilter(Constants.topBar_Color);
			callImg1.setColorFilter(Constants.topBar_Color);

			place_tv_map.setTextColor(Constants.topBar_Color);
			place_tv_map1.setTextColor(Constants.topBar_Color);
			mapLayout.setBackground(Constants.getMaterialIconDrawable(getContext()));
			mapLayout1.setBackground(Constants.getMaterialIconDrawable(getContext()));
			mapImg.setColorFilter(Constants.topBar_Color);
			mapImg1.setColorFilter(Constants.topBar_Color);

			place_tv_direction.setTextColor(Constants.topBar_Color);
			place_tv_direction1.setTextColor(Constants.topBar_Color);
			directionLayout.setBackground(Constants.getMaterialIconDrawable(getContext()));
			directionLayout1.setBackground(Constants.getMaterialIconDrawable(getContext()));
			directionImg.setColorFilter(Constants.topBar_Color);
			directionImg1.setColorFilter(Constants.topBar_Color);

			place_tv_mapHospot.setTextColor(Constants.topBar_Color);
			place_tv_mapHospot1.setTextColor(Constants.topBar_Color);
			mapHotspotLayout.setBackground(Constants.getMaterialIconDrawable(getContext()));
			mapHotspotLayout1.setBackground(Constants.getMaterialIconDrawable(getContext()));
			hotspotImg1.setColorFilter(Constants.topBar_Color);
			hotspotImg.setColorFilter(Constants.topBar_Color);

			place_tv_openHour.setTextColor(Constants.topBar_Color);
			place_tv_openHour1.setTextColor(Constants.topBar_Color);
			openHourLayout.setBackground(Constants.getMaterialIconDrawable(getContext()));
			openHourLayout1.setBackground(Constants.getMaterialIconDrawable(getContext()));
			openHourImg.setColorFilter(Constants.topBar_Color);
			openHourImg1.setColorFilter(Constants.topBar_Color);
		}catch (Exception e){
			Print.printMessage(e);
		}
	}

	/**
	 * Header height in pixels, set in setData only for the image layout. onScroll uses it as the
	 * 0% point of the stretch.
	 */
	private int initialheight;

	/**
	 * Installed on the scroll view only for the image layout. It snaps the header back after a
	 * release and opens the gallery when the pull went past the threshold.
	 */
	View.OnTouchListener gestureListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean returnVal = false;
			int eventaction = event.getAction();
			// returnVal only marks a finger lift. The spring-back below runs on a lift that the
			// detector did not consume.
			if (eventaction == MotionEvent.ACTION_UP) {
				returnVal = true;
			}
			// BackAnimimation animates the header container back toward 200 units over 300 ms.
			if (!gestureDetector.onTouchEvent(event) && returnVal) {
				BackAnimimation tt = new BackAnimimation((View) fromDetail_Container, (int) (200 * Global.density), false);
				tt.setDuration(300);
				fromDetail_Container.startAnimation(tt);
			}
			// On release, the gallery opens only if onScroll both set iscalled and showed the hint
			// during this pull.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (releaseToView.getVisibility() == View.VISIBLE && iscalled) {
					showImageViewer(currID);
				}
			}
			// The event goes through the detector a second time here, and that result becomes the
			// return value.
			return gestureDetector.onTouchEvent(event);
		}
	};
	/**
	 * Set once per pull when the stretch passes the threshold. setData and onResume clear it.
	 */
	private boolean iscalled = false;

	/**
	 * onSingleTapUp returns false so taps are not consumed. onScroll tracks how far the header
	 * image has been stretched.
	 */
	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		// Shows the "release to view" hint once the header image is stretched past the threshold.
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			// Copies the icon's current height, as changed by the parallax scroll, onto the
			// container, so the two grow together.
			RelativeLayout.LayoutParams itemparam1 = (RelativeLayout.LayoutParams) place_iv_icon.getLayoutParams();

			RelativeLayout.LayoutParams itemparam = (RelativeLayout.LayoutParams) fromDetail_Container.getLayoutParams();
			itemparam.height = itemparam1.height;
			fromDetail_Container.setLayoutParams(itemparam);
			// The stretch is measured as a percentage of the resting height. Example: at density 2
			// the resting height is 400 px, so an icon height of 640 px gives a diff of 240 and
			// 60%.
			int diff = itemparam1.height - initialheight;
			float percentageDiff = ((float) diff / initialheight) * 100;
			// The threshold in percent is the density times 30, cut to an integer. Density 2 needs
			// 60%, so the 640 px example just reaches it and shows the hint.
			if (percentageDiff >= ((int) (Global.density * 30))) {
				if (!iscalled) {
					iscalled = true;
					releaseToView.setVisibility(View.VISIBLE);
				}
			}

			return super.onScroll(e1, e2, distanceX, distanceY);
		}

	}
}
