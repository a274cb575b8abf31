/*
 * Shows one map hotspot at a time, drawn from the local database rows that match the place map
 * server id from the fragment arguments and the 'hotspot' reference. The starting position is
 * found by matching the hotspot id. setData fills the header, which has a title and an optional
 * image with parallax, and builds a fresh WebView for the HTML description. The prev and next
 * arrows move currIndex and call setData again. Pulling the image header down past a threshold
 * shows a release label, and letting go then opens the image gallery. Tapping the shadow over the
 * image also opens it. The shared state is hotspots, currIndex and the isCalled latch.
 */
package com.my.city.app.common.placehotspot;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.my.city.ImageGallery.ImageGallery;
import com.my.city.app.R;
import com.my.city.app.animation.BackAnimimation;
import com.my.city.app.beans.Map_Hotspot;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBParser;
import com.my.city.app.parallaxscroll.ParallaxScrollView;
import com.my.city.app.utils.CivicWebViewChromeClient;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that holds the hotspot list and the current position, and handles clicks on the shadow
 * and arrow views.
 */
public class HotSpotDetailFr extends Fragment implements View.OnClickListener {

	private RelativeLayout rlMainContainer, rl_topDetails,rl_webParent;
	private RelativeLayout.LayoutParams webLayoutParams;

	private ParallaxScrollView parallaxScrollView;
	private LinearLayout llWithoutImage, ll_noResult;
	private RelativeLayout rlWithImage;
	private CustomTextView tv_releaseView, tv_wo_Title, tv_w_Title;
	private ImageView place_iv_icon, iv_shadow, ivPrev, ivNext;
	private ViewPager placePager;

	private WebView place_web;
	/**
	 * Header height in pixels, 200 dp times Global.density, used as the baseline for the stretch
	 * percentage in onScroll.
	 */
	private int initialHeight;

	private View screenView;
	private String hotspot_id, placeMap_server_id;
	private List<Map_Hotspot> hotspots = new ArrayList<Map_Hotspot>();
	/**
	 * Stays -1 when no hotspot matches, which makes onViewCreated skip all setup.
	 */
	private int currIndex = -1;
	/**
	 * Set once the header stretch passes the threshold, so the release label is shown once per
	 * hotspot. It also gates opening the gallery on finger release. setData and onResume clear it.
	 */
	private boolean isCalled = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		Bundle bundle = this.getArguments();
		// The arguments bundle is used without a null check. Missing keys fall back to an empty
		// string.
		hotspot_id = bundle.getString("Map_Hotspot_id", "");

		placeMap_server_id = bundle.getString("PlaceMap_server_Id", "");


		// The query is a format template: the place map server id is put in by String.format
		// below, and the clause limits rows to the 'hotspot' reference.
		String query = DBParser.getMapHotSpot_Some
				+ "AND hotspot_reference = 'hotspot'";

		DBParser dbInstance = new DBParser(UILApplication.application.getDbHelper()
				.getReadableDatabase());

		hotspots = dbInstance.getMap_HotSpot(String.format(query, placeMap_server_id));


		// An empty result asks the activity to handle a back key.
		if(hotspots==null || hotspots.size()==0){
			getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
		//get current index
		for (int i = 0; i < hotspots.size(); i++) {
			if (hotspots.get(i).getId().equalsIgnoreCase(hotspot_id)) {
				currIndex = i;
				break;
			}
		}
		// An id not in the list sends a back key, and currIndex stays -1, so the view is left empty.
		if (currIndex == -1) {
			getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}

		// The layout is inflated even after a back key is sent, so the fragment still returns a
		// view.
		return inflater.inflate(R.layout.fragment_hotspot_detail, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		screenView = view;
		if (currIndex == -1)
			return;
		initComponent();
		setData();
	}

	private void initComponent() {
		rlMainContainer = screenView
				.findViewById(R.id.hotspot_mainContainer);
		parallaxScrollView = screenView
				.findViewById(R.id.placeScrollview);
		llWithoutImage = screenView.findViewById(R.id.ll_withoutImage);
		tv_wo_Title = screenView.findViewById(R.id.tv_wo_title);

		rlWithImage = screenView.findViewById(R.id.rl_withImage);
		place_iv_icon = screenView.findViewById(R.id.place_iv_icon);

		rl_topDetails = screenView.findViewById(R.id.rl_topDetail);

		iv_shadow = screenView.findViewById(R.id.place_img_shadow);
		tv_releaseView = screenView.findViewById(R.id.tv_release2View);
		tv_w_Title = screenView
				.findViewById(R.id.tv_w_title);

		rl_webParent =  screenView
				.findViewById(R.id.rl_webParent);
		ll_noResult = screenView.findViewById(R.id.ll_noResult);

		ivNext = screenView
				.findViewById(R.id.place_iv_next);
		ivPrev = screenView
				.findViewById(R.id.place_iv_prev);



		webLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		tv_releaseView.setTextColor(Constants.topBar_Color);

		ivPrev.setOnClickListener(this);
		ivNext.setOnClickListener(this);

		// With a single hotspot, index 0 is also the last index, so both arrows are hidden.
		if(currIndex==0){
			ivPrev.setVisibility(View.INVISIBLE);
		}
		if(currIndex ==  hotspots.size()-1){
			ivNext.setVisibility(View.INVISIBLE);
		}
	}

	private void setData() {
		// Clearing the latch means a newly shown hotspot starts with the release label hidden and
		// no gallery-on-release.
		isCalled = false;
		tv_releaseView.setVisibility(View.GONE);

		// For example, density 2 gives 400 px. The header, image and shadow are all reset to this
		// height, which undoes any stretch left from the previous hotspot.
		initialHeight = (int) (200 * Global.density);
		rl_topDetails
				.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						(int) (200 * Global.density)));

		place_iv_icon.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (200 * Global.density)));
		RelativeLayout.LayoutParams tempParams = (RelativeLayout.LayoutParams) iv_shadow
				.getLayoutParams();
		tempParams.height = (int) (200 * Global.density);
		iv_shadow.setLayoutParams(tempParams);

		// An empty image field selects the text-only header. Removing the touch and click
		// listeners turns off both stretching and the gallery tap for that hotspot.
		if (hotspots.get(currIndex).getImage().equalsIgnoreCase("")) {//without image

			llWithoutImage.setVisibility(View.VISIBLE);
			rlWithImage.setVisibility(View.GONE);

			parallaxScrollView
					.setOnTouchListener(null);
			iv_shadow.setOnTouchListener(null);
			iv_shadow.setOnClickListener(null);
			tv_wo_Title.setText(hotspots.get(currIndex)
					.getTitle().toString());

		} else {
			rlWithImage.setVisibility(View.VISIBLE);
			llWithoutImage.setVisibility(View.GONE);

			tv_w_Title.setText(hotspots.get(currIndex)
					.getTitle().toString());

			iv_shadow.setOnClickListener(this);

			String imageUrl = hotspots.get(currIndex).getImage();

			// The image field is a comma-separated list. The header shows only the first entry,
			// while showImageViewer passes every entry to the gallery.
			String[] urls = imageUrl.split(",");
			if(!urls[0].equalsIgnoreCase("")) {
				// The placeholder is the shared bitmap when one exists, otherwise the bundled
				// drawable. Both callbacks re-attach the view to the parallax once Picasso has set
				// either the loaded image or the error state.
				if (Constants.urlPlaceholder != null) {

					Picasso.get().load(urls[0])
							.placeholder(new BitmapDrawable(getResources(), Constants.urlPlaceholder))
									
							.into(
									place_iv_icon,
									new Callback() {

										@Override
										public void onSuccess() {
											parallaxScrollView
													.setImageViewToParallax(place_iv_icon);
										}

										@Override
										public void onError(Exception e) {
											parallaxScrollView
													.setImageViewToParallax(place_iv_icon);
										}
									});
				} else {

					Picasso.get().load(urls[0])
							.placeholder(R.drawable.no_image)
									
							.into(place_iv_icon, new Callback() {

								@Override
								public void onSuccess() {
									parallaxScrollView
											.setImageViewToParallax(place_iv_icon);
								}

								@Override
								public void onError(Exception e) {
									parallaxScrollView
											.setImageViewToParallax(place_iv_icon);
								}
							});
				}
			} else{
				// An empty first URL shows the shared placeholder bitmap directly, but only when
				// one exists.
				if(Constants.urlPlaceholder!=null) {
					place_iv_icon.setImageBitmap(Constants.urlPlaceholder);
					parallaxScrollView.setImageViewToParallax(place_iv_icon);
				}
			}
			// Attached right away as well, without waiting for the asynchronous load callbacks.
			parallaxScrollView.setImageViewToParallax(place_iv_icon);
			parallaxScrollView
					.setOnTouchListener(gestureListener);
		}

		// The old WebView is removed and destroyed before a new one is built, so repeated
		// prev/next navigation does not stack web views in rl_webParent.
		if (place_web != null) {
			rl_webParent.removeView(place_web);
			place_web.destroy();
		}
		place_web = new WebView(getActivity());
		place_web.setBackgroundColor(Color.WHITE);
		place_web.setPadding((int) (10 * Global.density),
				(int) (10 * Global.density), (int) (10 * Global.density),
				(int) (10 * Global.density));
		place_web.setLayoutParams(webLayoutParams);

		place_web.getSettings().setJavaScriptEnabled(true);
		place_web.getSettings().setSupportMultipleWindows(true);
		place_web.getSettings().setPluginState(WebSettings.PluginState.ON);
		place_web.setWebChromeClient(new CivicWebViewChromeClient());

		// The description is wrapped by Functions.getHtmlData. The second argument is true only
		// when the text contains "iframe" (checked case-insensitively) and the device runs
		// Lollipop or later; it is false in every other case.
		String webData = hotspots.get(currIndex).getDescription();
		if(!webData.equalsIgnoreCase("")){
			if (webData.toString().toLowerCase().contains("iframe")) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					webData = Functions.getHtmlData(webData.toString(), true, false,
							"-1");
				} else {
					webData = Functions.getHtmlData(webData.toString(), false, false,
							"-1");
				}
			} else {
				webData = Functions.getHtmlData(
						webData.toString(), false, false, "-1");
			}
			place_web.loadDataWithBaseURL(null, webData, "text/html",
					"UTF-8", null);


			ll_noResult.setVisibility(View.GONE);
		} else {
			// An empty description loads a blank page and shows the no-result layout in place of
			// content.
			place_web.loadData("", "text/html", "UTF-8");
			ll_noResult.setVisibility(View.VISIBLE);
		}
		rl_webParent.addView(place_web);

	}

	View.OnTouchListener gestureListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Marks a finger lift, which is the only moment the header snaps back or the gallery
			// opens.
			boolean dismiss = false;
			if (event.getAction() == MotionEvent.ACTION_UP)
				dismiss = true;

			// Snap the header back when the finger is released without a gesture
			if (!gestureDetector.onTouchEvent(event) && dismiss) {
				BackAnimimation anim = new BackAnimimation(rl_topDetails,
						(int) (200 * Global.density), false);
				anim.setDuration(300);
				rl_topDetails.startAnimation(anim);
			}

			// A release after the stretch threshold has shown the label opens the gallery for the
			// current hotspot.
			if (event.getAction() == MotionEvent.ACTION_UP
					&& tv_releaseView.getVisibility() == View.VISIBLE
					&& isCalled == true) {
				showImageViewer(currIndex);
			}
			return gestureDetector.onTouchEvent(event);
		}
	};

	/**
	 * Built at field initialization with the listener class below, and fed every event by
	 * gestureListener.
	 */
	GestureDetector gestureDetector = new GestureDetector(
			new MyGestureDetector());

	// Private class for gestures
	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {

			RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) place_iv_icon
					.getLayoutParams();

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_topDetails
					.getLayoutParams();
			// The header copies the image height, so the two grow together while the user drags.
			layoutParams.height = imgParams.height;
			rl_topDetails.setLayoutParams(layoutParams);

			// For example, initialHeight 400 and an image height of 520 give (120 / 400) * 100 =
			// 30. The threshold is 30 * density, so at density 2 the label needs 60 percent, which
			// is a height of 640.
			float movedPercent = (float) ((imgParams.height - initialHeight) / (float) initialHeight) * 100;

			if (movedPercent >= (int) (30 * Global.density) && !isCalled) {
				isCalled = true;
				tv_releaseView.setVisibility(View.VISIBLE);
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Returning false leaves a single tap unconsumed by the detector.
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.place_img_shadow:{
				showImageViewer(currIndex);
				break;
			}
			case R.id.place_iv_next:{

				// The index moves first, and setData runs only if the new index is still inside
				// the list. Both arrows are then shown again, and next is hidden at the last
				// index.
				currIndex++;
				if (currIndex < hotspots.size() ) {
					ivPrev.setVisibility(View.VISIBLE);
					ivNext.setVisibility(View.VISIBLE);
					setData();

					if (currIndex >= hotspots.size()-1) {
						ivNext.setVisibility(View.INVISIBLE);
					}
				}
				// Returns the scroll view to the top so the new hotspot is shown from its header.
				parallaxScrollView.fullScroll(View.FOCUS_UP);
				parallaxScrollView.smoothScrollTo(0, 0);

				break;
			}
			case R.id.place_iv_prev:{
				// Mirrors the next case: prev is hidden once the index reaches 0.
				currIndex--;
				if (currIndex >= 0) {
					ivPrev.setVisibility(View.VISIBLE);
					ivNext.setVisibility(View.VISIBLE);
					setData();
					if (currIndex <= 0) {
						ivPrev.setVisibility(View.INVISIBLE);
					}
				}
				parallaxScrollView.fullScroll(View.FOCUS_UP);
				parallaxScrollView.smoothScrollTo(0, 0);
				break;
			}
		}

	}


	/**
	 * Passes the index's full comma-split image list, title, shared parent name and description to
	 * ImageGallery. The date detail is always empty.
	 */
	public void showImageViewer(int index) {
		Intent i = new Intent(getActivity(),
				ImageGallery.class);
		Bundle b = new Bundle();
		b.putStringArray(
				"IMG_URLS",
				hotspots.get(index).getImage().toString().split(","));
		b.putString("CONTENT_NAME",
				 hotspots.get(index).getTitle());
		b.putString("PARENT_NAME", Constants.parent_name);

		b.putString("DATE_DETAIL", "");
		b.putString("OTHER_DETAIL", hotspots.get(index).getDescription());

		i.putExtras(b);
		startActivity(i);
	}

	@Override
	public void onResume() {
		// Forwards the lifecycle to the WebView so its content resumes along with the fragment.
		if (place_web != null) {
			place_web.onResume();
		}
		super.onResume();
		// Coming back, for example from the gallery, hides the label and clears the latch, so
		// another stretch is needed before a release opens the gallery again.
		isCalled = false;
		if (tv_releaseView != null) {
			tv_releaseView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		if (place_web != null) {
			// Pauses the WebView along with the fragment.
			place_web.onPause();
		}
		super.onPause();
	}
}
