/*
 * Shows one reported issue on a detail screen. The issue arrives in the fragment arguments under
 * "reportedIssue", and the screen shows its header fields, a static map with a marker, a strip of
 * tappable thumbnails and a details section that depends on the issue type. onCreateView restyles
 * the action bar widgets that MainActivity exposes statically, then inflates the layout.
 * onViewCreated stores the root in the static v before initComponent binds and fills the views,
 * starts the map, adds the thumbnails and finally calls checkReportType. checkReportType clears
 * ll_Container and hands off to one create*Layout builder, which appends views made by the two
 * text factories at the end. Most rows are focusable and carry a content description, so a screen
 * reader reads a label and its value as one item.
 */
package com.my.city.app.RAI;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.my.city.ImageGallery.ImageGallery;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.CarDetail;
import com.my.city.app.beans.CommendInfo;
import com.my.city.app.beans.CrimeInfo;
import com.my.city.app.beans.FormData;
import com.my.city.app.beans.Offender;
import com.my.city.app.beans.ReportedIssue;
import com.my.city.app.beans.Victim;
import com.my.city.app.beans.Witness;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RaiListingDetail extends Fragment
{

	/**
	 * Root view of the most recently created instance. initComponent looks up every child through
	 * it, so it must be assigned before initComponent runs. Because it is static, all instances of
	 * this fragment share it, and each new onViewCreated replaces it.
	 */
	public static View			   v;
	/**
	 * Read from the arguments in initComponent. The map callback, the click listeners and every
	 * builder read it later, so all of them depend on initComponent having run first.
	 */
	private ReportedIssue		   reportedIssue;
	private MapView				   mMapView;
	/**
	 * Stays null until the map callback in initComponent delivers the map.
	 */
	private GoogleMap			   googleMap;
	/**
	 * Holds the type-specific detail views. checkReportType empties it before a builder appends to
	 * it.
	 */
	private LinearLayout		   ll_Container;
	/**
	 * Holds one thumbnail ImageView per image URL and sits inside horizontalScroll.
	 */
	private LinearLayout		   ll_SrollContainer;
	/**
	 * Shared image loader instance. The options field must be set before any addImageToLayout
	 * call, because displayImage uses those options.
	 */
	private ImageLoader			   imageLoader	= ImageLoader.getInstance();
	private DisplayImageOptions	   options;
	private HorizontalScrollView	horizontalScroll;
	private View					bottomline, descriptionLayout, locationLayout;
	private TextView				tv_title, tv_des, tv_location, tv_date, tv_status, tv_subtype;
	private CustomTextView			tv_labelsubtype;

	@Override
	public void onResume()
	{

		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
	}

	/**
	 * Each call sets the shared title text, the colours and the visibility of the left buttons
	 * from Constants. The slider image is shown and the drawer unlocked only when
	 * MainActivity.instance exists.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		MainActivity.actionbar_tv_title.setText(Constants.parent_name.toString());
		MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
		MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
		MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
		MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
		Utils.setCityNumber(MainActivity.btn_city_no, false);
		if (MainActivity.instance != null)
		{
			((MainActivity)MainActivity.instance).imgViewLeftSlider.setVisibility(View.VISIBLE);
			((MainActivity)MainActivity.instance).unlockSlidingDrawer();
		}
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_rai_listingdetail, container, false);
	}

	/**
	 * The root must be stored in v before initComponent. updateToolbar runs last, so its
	 * visibility change overrides the one made in onCreateView.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		try
		{

			v = view;
			initComponent(savedInstanceState);
			updateToolbar();

		}
		catch (InflateException e)
		{
		}
	}

	/**
	 * Fills the header fields, starts the map and the thumbnails, then builds the type-specific
	 * section. The getters for subtype, description, address and type are trimmed without null
	 * checks, so they must return non-null strings.
	 */
	private void initComponent(Bundle savedInstanceState)
	{
		tv_title = (TextView)v.findViewById(R.id.tv_title);
		tv_subtype = (TextView)v.findViewById(R.id.tv_subtype);
		tv_status = (TextView)v.findViewById(R.id.tv_status);
		tv_location = (TextView)v.findViewById(R.id.tv_location);
		locationLayout = v.findViewById(R.id.locationLayout);
		tv_date = (TextView)v.findViewById(R.id.tv_date);
		tv_des = (TextView)v.findViewById(R.id.tv_des);
		descriptionLayout = v.findViewById(R.id.descriptionLayout);
		mMapView = (MapView)v.findViewById(R.id.mapview);
		tv_labelsubtype = (CustomTextView)v.findViewById(R.id.tv_labelsubtype);
		ll_SrollContainer = (LinearLayout)v.findViewById(R.id.ll_SrollContainer);
		ll_Container = (LinearLayout)v.findViewById(R.id.ll_Container);
		horizontalScroll = (HorizontalScrollView)v.findViewById(R.id.horizontalScroll);
		bottomline = v.findViewById(R.id.bottomline);

		// Requires non-null arguments holding a ReportedIssue under this key. Otherwise the lookup
		// or the cast throws.
		reportedIssue = (ReportedIssue)getArguments().getSerializable("reportedIssue");
		tv_title.setText("#" + reportedIssue.getReport_id() + " - " + reportedIssue.getIssue_name());
		// When the subtype is blank, tv_subtype keeps its layout text and the label turns
		// INVISIBLE rather than GONE, so the row keeps its space.
		if (reportedIssue.getSubtype().trim().length() > 0)
		{
			tv_subtype.setText(reportedIssue.getSubtype());
			tv_labelsubtype.setVisibility(View.VISIBLE);
		}
		else
		{
			tv_labelsubtype.setVisibility(View.INVISIBLE);
		}
		tv_status.setText(reportedIssue.getIssue_status());
		// The "Status " prefix makes a screen reader say, for example, "Status Open" instead of
		// the bare word.
		tv_status.setContentDescription("Status " + tv_status.getText());
		tv_status.setTextColor(Functions.getParseColor(reportedIssue.getIssue_status_colorcode(), 0));

		if (reportedIssue.getIssue_description().trim().length() > 0)
		{
			tv_des.setText(reportedIssue.getIssue_description());
			descriptionLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			descriptionLayout.setVisibility(View.GONE);
		}

		// At each comma the alternatives are tried in order: comma plus two spaces, then comma
		// plus one space, then a lone comma. So "12 Main St, Springfield,  IL" becomes three
		// lines: "12 Main St", "Springfield", "IL".
		tv_location.setText(reportedIssue.getIssue_address().replaceAll("(,  )|(, )|(,)" ,"\n"));

		// The check is made on the converted text. An address of "," becomes "\n", which trims to
		// empty, so the location row is hidden.
		if (tv_location.getText().toString().trim().length() == 0)
		{
			locationLayout.setVisibility(View.GONE);
		}
		else
		{
			locationLayout.setVisibility(View.VISIBLE);
		}

		// The raw number set here is replaced by the formatted date a few lines below.
		tv_date.setText(reportedIssue.getIssue_submitted_date() + "");

		// The submitted date is treated as Unix seconds, so it is multiplied by 1000 to get
		// milliseconds.
		Date date = new Date(reportedIssue.getIssue_submitted_date() * 1000);
		// Formatting uses the device's default time zone, so the same timestamp can show different
		// days on devices in different zones.
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
		String dateFormatted = formatter.format(date);
		tv_date.setText(dateFormatted);

		// The MapView gets onCreate and onResume right away, so it is live as soon as the view is
		// built. Disabling it leaves the map for display only at the view level.
		if (mMapView != null)
		{
			mMapView.onCreate(savedInstanceState);
			mMapView.onResume();
			mMapView.setEnabled(false);
			// The callback arrives later on the main thread. It stores the map in the field and
			// then configures it.
			mMapView.getMapAsync(new OnMapReadyCallback()
			{

				@Override
				public void onMapReady(GoogleMap googleMap)
				{
					RaiListingDetail.this.googleMap = googleMap;
					googleMapInit(RaiListingDetail.this.googleMap);
				}
			});
		}
		// Built before the thumbnails are added, because each displayImage call in
		// addImageToLayout passes these options.
		options = Functions.getDisplayOptions(MainActivity.instance, 0, false);

		// The strip and its divider line show only when at least one URL exists. Each URL gets a
		// 1-based index, so the first thumbnail is announced as "Image 1".
		if (reportedIssue.getIssue_image() != null && reportedIssue.getIssue_image().size() > 0)
		{
			horizontalScroll.setVisibility(View.VISIBLE);
			bottomline.setVisibility(View.VISIBLE);
			for (int i = 0; i < reportedIssue.getIssue_image().size(); i++)
				addImageToLayout(reportedIssue.getIssue_image().get(i), (i + 1));
		}
		else
		{
			horizontalScroll.setVisibility(View.GONE);
			bottomline.setVisibility(View.GONE);
		}
		// Runs after the header fields are filled, so the details section is the last part of the
		// screen to be built.
		checkReportType();
	}

	/**
	 * Sets a terrain map with only pinch zoom enabled, removes any earlier markers, animates the
	 * camera to the issue at zoom 16 and adds one marker. Any exception is logged, and the
	 * remaining steps are skipped.
	 */
	private void googleMapInit(GoogleMap googleMap)
	{

		try
		{

			if (googleMap != null)
			{

				googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				googleMap.getUiSettings().setZoomControlsEnabled(false);

				googleMap.getUiSettings().setMyLocationButtonEnabled(false);
				googleMap.getUiSettings().setCompassEnabled(false);
				googleMap.getUiSettings().setRotateGesturesEnabled(false);
				googleMap.getUiSettings().setZoomGesturesEnabled(true);
				googleMap.clear();
				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(reportedIssue.getIssue_latitude(), reportedIssue.getIssue_longitude())).zoom(16).build();
				googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				MarkerOptions markerop = new MarkerOptions().position(new LatLng(reportedIssue.getIssue_latitude(), reportedIssue.getIssue_longitude()));
				// The marker title reuses the location text, which already holds the line breaks
				// inserted from the address commas.
				markerop.title(tv_location.getText().toString());
				markerop.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_locaotr));
				googleMap.addMarker(markerop);

			}

			// This check runs even when the map is null. Either coordinate being exactly 0.0 hides
			// the map, so (0.0, 12.5) hides it just as (0.0, 0.0) does.
			if (reportedIssue.getIssue_latitude() != 0.0 && reportedIssue.getIssue_longitude() != 0.0)
			{
				mMapView.setVisibility(View.VISIBLE);
			}
			else
			{
				mMapView.setVisibility(View.GONE);
			}

		}
		catch (Exception e)
		{
			Print.log(e);
		}

	}

	/**
	 * Adds one fixed-size, centre-cropped thumbnail to the strip and makes it open the gallery.
	 * The parameter i is the 1-based position, used only in the spoken label.
	 */
	private void addImageToLayout(final String url, int i)
	{
		final ImageView imageView = new ImageView(getActivity());
		imageView.setContentDescription("Image " + i);
		imageLoader.displayImage(url , imageView , options);
		ll_SrollContainer.addView(imageView);
		// Layout params are read only after addView, because the LinearLayout parent supplies the
		// child's default params at that point. That is also why the cast to
		// LinearLayout.LayoutParams holds.
		LayoutParams params = (LayoutParams)imageView.getLayoutParams();
		// The size is given in dp and scaled by Global.density. At a density of 2.0 the thumbnail
		// is 144 by 144 px with a 20 px left margin.
		params.width = (int)(72 * Global.density);
		params.height = (int)(72 * Global.density);
		params.leftMargin = (int)(10 * Global.density);
		imageView.setLayoutParams(params);
		imageView.requestLayout();
		imageView.setScaleType(ScaleType.CENTER_CROP);
		// The URL is kept as the tag so the click listener can read it back from the clicked view.
		imageView.setTag(url);
		imageView.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent Main = new Intent(getActivity() , ImageGallery.class);
				Bundle bundle = new Bundle();
				// A one-item array from the tag is used only when the issue's image list is empty.
				// Otherwise every image URL of the issue is sent, and no index of the tapped image
				// goes into the bundle.
				String[] imageUrl = {(String)v.getTag()};
				if (reportedIssue.getIssue_image() != null && reportedIssue.getIssue_image().size() > 0)
				{
					String[] imageUrls = new String[reportedIssue.getIssue_image().size()];
					// toArray fills the presized array in list order and returns it.
					imageUrl = reportedIssue.getIssue_image().toArray(imageUrls);
				}
				bundle.putStringArray("IMG_URLS" , imageUrl);
				bundle.putString("CONTENT_NAME" , reportedIssue.getReport_id());
				bundle.putString("PARENT_NAME" , Constants.parent_name);
				// The gallery receives empty strings for the date and other-detail keys.
				bundle.putString("DATE_DETAIL" , "");
				bundle.putString("OTHER_DETAIL" , "");
				Main.putExtras(bundle);
				startActivity(Main);

			}
		});
	}

	/**
	 * Compares the trimmed type case-insensitively against fixed strings, and the first match
	 * wins. "Crime Report", "standard" and any unmatched type leave ll_Container empty.
	 */
	private void checkReportType()
	{
		ll_Container.removeAllViews();
		if (reportedIssue.getIssue_type().trim().equalsIgnoreCase("Crime Report") || reportedIssue.getIssue_type().trim().equalsIgnoreCase("standard"))
		{
			// These report types show no extra details
		}
		else if (reportedIssue.getIssue_type().trim().equalsIgnoreCase("Request An Inspection Report"))
		{
			createRequestAnInspectionLayout();
		}
		else if (reportedIssue.getIssue_type().trim().equalsIgnoreCase("Light Pole Issue Report"))
		{
			createLightPoleLayout();
		}
		else if (reportedIssue.getIssue_type().trim().equalsIgnoreCase("Abandoned Vehicle Report"))
		{
			createAbandonedVehicleLayout();
		}
		else if (reportedIssue.getIssue_type().trim().equalsIgnoreCase("Crime Info"))
		{
			createCrimeInfoLayout();
		}
		else if (reportedIssue.getIssue_type().trim().equalsIgnoreCase("Commend Officer"))
		{
			createCommendOfficerLayout();
		}
		else if (reportedIssue.getIssue_type().trim().equalsIgnoreCase("form_type_car"))
		{
			createFormTypeCar();
		}
		else if (reportedIssue.getIssue_type().trim().equalsIgnoreCase("form_type"))
		{
			createFormTypeLayout();
		}
	}

	/**
	 * Builds a vertical label and value. Both views share one MATCH_PARENT by WRAP_CONTENT params
	 * object.
	 */
	private void createLightPoleLayout()
	{
		LinearLayout mainLayout = new LinearLayout(getActivity());
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams normalparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT);

		CustomTextView headerText = new CustomTextView(getActivity());
		headerText.setTextColor(getResources().getColor(R.color.calendar_grey_txt));
		headerText.setText("LIGHT POLE NUMBER");
		headerText.setTypeFace(getString(R.string.font_regular));
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		headerText.setLayoutParams(normalparams);

		mainLayout.addView(headerText);

		CustomTextView headerValueText = new CustomTextView(getActivity());
		headerValueText.setTextColor(getResources().getColor(R.color.black));
		// Concatenating with "" turns any value into text, including a null, which shows as
		// "null".
		headerValueText.setText(reportedIssue.getLight_pole_number() + "");
		headerValueText.setTypeFace(getString(R.string.font_rai_regular));
		headerValueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		headerValueText.setLayoutParams(normalparams);
		mainLayout.addView(headerValueText);

		mainLayout.setFocusable(true);
		// The label is lowercased and joined with " is ". A value of 42 is read as "light pole
		// number is 42".
		mainLayout.setContentDescription(headerText.getText().toString().toLowerCase() + " is " + headerValueText.getText().toString());

		ll_Container.addView(mainLayout);

	}

	/**
	 * Each FormData holds a JSON string. Each key becomes one row, with the key uppercased on the
	 * left and the value on the right, both with weight 1. Rows follow the order of
	 * JSONObject.keys().
	 */
	private void createFormTypeLayout()
	{

		ArrayList<FormData> arrForm = reportedIssue.getForm_data();

		for (int k = 0; k < arrForm.size(); k++)
		{
			// If a whole form fails, for example because its JSON does not parse, that form's
			// block is skipped and not added. The remaining forms are still processed.
			try
			{
				FormData objData = arrForm.get(k);
				LinearLayout mainLayout = new LinearLayout(getActivity());
				mainLayout.setOrientation(LinearLayout.VERTICAL);
				JSONObject obj = new JSONObject(objData.getJson_string().toString());
				Iterator<String> itr = obj.keys();
				int i = 1;
				while (itr.hasNext())
				{
					try
					{
						LinearLayout headerLayout = new LinearLayout(getActivity());
						headerLayout.setOrientation(LinearLayout.HORIZONTAL);
						headerLayout.setPadding(0 , (int)(Constants.density * 6) , 0 , 0);
						String Key = itr.next();
						// A JSON null turns into the text "null". Only the exact texts "1" and "0"
						// become Yes and No, so 1.0 or true are shown unchanged.
						String value = "" + obj.get(Key);
						if (value.equals("1"))
						{
							value = "Yes";
						}
						else if (value.equals("0"))
						{
							value = "No";
						}
						CustomTextView headerText = new CustomTextView(getActivity());
						headerText.setTextColor(getResources().getColor(R.color.calendar_grey_txt));
						headerText.setText("" + Key.toUpperCase());
						headerText.setTypeFace(getString(R.string.font_regular));
						headerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 14);
						headerText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT , 1));

						headerLayout.addView(headerText);

						CustomTextView headerValueText = new CustomTextView(getActivity());
						headerValueText.setTextColor(getResources().getColor(R.color.black));
						headerValueText.setText(value + "");
						headerValueText.setGravity(Gravity.RIGHT);
						headerValueText.setTypeFace(getString(R.string.font_rai_regular));
						headerValueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 14);
						headerValueText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT , 1));
						headerLayout.addView(headerValueText);

						headerLayout.setFocusable(true);
						String qlabel = "";
						String ansLabel = "";
						// i counts every key, not only questions. If the third key is "is it
						// lit?", it is read as "Question 3".
						if (Key.toUpperCase().trim().endsWith("?"))
						{
							qlabel = "Question " + i;
							ansLabel = "Answer ";
						}
						// A question key "is it lit?" with the value 1 is read as "Question 1 is
						// it lit?" followed by "Answer  yes". A plain key "Color" with the value
						// "Red" gets no prefixes.
						headerLayout.setContentDescription(qlabel + " " + headerText.getText().toString().toLowerCase() + "\n\n" + ansLabel + " "
								+ headerValueText.getText().toString().toLowerCase());
						mainLayout.addView(headerLayout);
					}
					catch (JSONException e1)
					{

					}
					i++;
				}
				ll_Container.addView(mainLayout);
			}
			catch (Exception e)
			{

			}
		}

	}

	/**
	 * Adds a row of four equal-weight column titles, then one row per CommendInfo. The spoken text
	 * of each row includes only the fields that are not blank.
	 */
	private void createCommendOfficerLayout()
	{
		ArrayList<CommendInfo> arrForm = reportedIssue.getCommend_info();
		LinearLayout linLayout1 = new LinearLayout(getActivity());
		linLayout1.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams lightParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT , 1);

		CustomTextView config1 = CreateFormTextHeaderRAI("First Name".toUpperCase());
		config1.setGravity(Gravity.LEFT);
		config1.setLayoutParams(lightParams);
		linLayout1.addView(config1);

		CustomTextView config2 = CreateFormTextHeaderRAI("Last Name".toUpperCase());
		config2.setGravity(Gravity.LEFT);
		config2.setLayoutParams(lightParams);
		linLayout1.addView(config2);

		CustomTextView config3 = CreateFormTextHeaderRAI("Email".toUpperCase());
		config3.setGravity(Gravity.LEFT);
		config3.setLayoutParams(lightParams);
		linLayout1.addView(config3);

		CustomTextView config4 = CreateFormTextHeaderRAI("Phone".toUpperCase());
		config4.setGravity(Gravity.LEFT);
		config4.setLayoutParams(lightParams);
		linLayout1.addView(config4);
		// Makes the whole container focusable as well as each data row.
		ll_Container.setFocusable(true);
		ll_Container.addView(linLayout1);

		for (int i = 0; i < arrForm.size(); i++)
		{
			CommendInfo objData = arrForm.get(i);
			LinearLayout linLayout2 = new LinearLayout(getActivity());
			linLayout2.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lightParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT , 1);

			CustomTextView configValue1 = CreateFormTextValueRAI("" + objData.getFname());
			configValue1.setGravity(Gravity.LEFT);
			configValue1.setLayoutParams(lightParams1);
			linLayout2.addView(configValue1);

			CustomTextView configValue2 = CreateFormTextValueRAI("" + objData.getLname());
			configValue2.setGravity(Gravity.LEFT);
			configValue2.setLayoutParams(lightParams1);
			linLayout2.addView(configValue2);

			CustomTextView configValue3 = CreateFormTextValueRAI("" + objData.getEmail());
			configValue3.setGravity(Gravity.LEFT);
			configValue3.setLayoutParams(lightParams1);
			linLayout2.addView(configValue3);

			CustomTextView configValue4 = CreateFormTextValueRAI("" + objData.getPhone());
			configValue4.setGravity(Gravity.LEFT);
			configValue4.setLayoutParams(lightParams1);
			linLayout2.addView(configValue4);
			linLayout2.setFocusable(true);
			String info = "";
			if (objData.getFname().trim().length() > 0)
			{
				// The spoken label is joined to the value with no space, and each field ends with
				// a line break.
				info = info + "first name" + objData.getFname() + "\n";
			}
			if (objData.getLname().trim().length() > 0)
			{
				info = info + "last name" + objData.getLname() + "\n";
			}
			if (objData.getEmail().trim().length() > 0)
			{
				info = info + "email address" + objData.getEmail() + "\n";
			}
			try
			{
				if (objData.getPhone().trim().length() > 0)
				{
					// formatNumber applies the device locale's phone formatting. If it throws, the
					// catch below speaks the raw number instead.
					info = info + "phone" + PhoneNumberUtils.formatNumber(objData.getPhone()) + "\n";
				}
			}
			catch (Exception e)
			{
				if (objData.getPhone().trim().length() > 0)
				{
					info = info + "phone" + objData.getPhone() + "\n";
				}
			}

			linLayout2.setContentDescription(info);
			ll_Container.addView(linLayout2);
		}
	}

	/**
	 * Builds a focusable plate block, then a MAKE/MODEL/COLOR title row, then one row per
	 * CarDetail, all inside one vertical layout. getPlate must be non-null, because it is
	 * uppercased for the spoken text.
	 */
	private void createAbandonedVehicleLayout()
	{
		LinearLayout mainLayout = new LinearLayout(getActivity());
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setFocusable(true);
		mainLayout.setContentDescription("Vehicle Information");

		LinearLayout plateHeaderLayout = new LinearLayout(getActivity());
		plateHeaderLayout.setOrientation(LinearLayout.VERTICAL);
		plateHeaderLayout.setFocusable(true);
		plateHeaderLayout.setContentDescription("vehicle plate number are " + reportedIssue.getPlate().toUpperCase());
		CustomTextView plateHeader = CreateFormTextHeaderRAI("PLATE");
		plateHeader.setGravity(Gravity.LEFT);
		plateHeaderLayout.addView(plateHeader);
		// The surrounding line breaks add a blank line above and below the plate value.
		CustomTextView plateValueHeader = CreateFormTextValueRAI("\n" + reportedIssue.getPlate() + "\n");
		plateValueHeader.setGravity(Gravity.LEFT);
		plateHeaderLayout.addView(plateValueHeader);
		mainLayout.addView(plateHeaderLayout);

		LinearLayout headerLayout = new LinearLayout(getActivity());
		// Density is cast to int before the multiplication. At a density of 2.75 this gives 2 * 6
		// = 12 px, where the form rows give (int)(2.75 * 6) = 16 px.
		headerLayout.setPadding(0 , (int)Constants.density * 6 , 0 , 0);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lightParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT , 1);

		CustomTextView makeHeader = CreateFormTextHeaderRAI("MAKE");
		makeHeader.setGravity(Gravity.LEFT);
		makeHeader.setLayoutParams(lightParams);
		headerLayout.addView(makeHeader);

		CustomTextView modelHeader = CreateFormTextHeaderRAI("MODEL");
		modelHeader.setGravity(Gravity.LEFT);
		modelHeader.setLayoutParams(lightParams);
		headerLayout.addView(modelHeader);

		CustomTextView colorHeader = CreateFormTextHeaderRAI("COLOR");
		colorHeader.setGravity(Gravity.LEFT);
		colorHeader.setLayoutParams(lightParams);
		headerLayout.addView(colorHeader);
		mainLayout.addView(headerLayout);
		ArrayList<CarDetail> arrCarDetail = reportedIssue.getCarDetails();
		for (int i = 0; i < arrCarDetail.size(); i++)
		{
			CarDetail carDetail = arrCarDetail.get(i);
			LinearLayout headerLayout1 = new LinearLayout(getActivity());
			headerLayout.setPadding(0 , (int)Constants.density * 6 , 0 , 0);
			headerLayout.setOrientation(LinearLayout.HORIZONTAL);

			CustomTextView makeHeader1 = CreateFormTextValueRAI(carDetail.getMake());
			makeHeader1.setGravity(Gravity.LEFT);
			makeHeader1.setLayoutParams(lightParams);
			headerLayout1.addView(makeHeader1);

			CustomTextView modelHeader1 = CreateFormTextValueRAI(carDetail.getModels());
			modelHeader1.setGravity(Gravity.LEFT);
			modelHeader1.setLayoutParams(lightParams);
			headerLayout1.addView(modelHeader1);

			CustomTextView colorHeader1 = CreateFormTextValueRAI(carDetail.getColors());
			colorHeader1.setGravity(Gravity.LEFT);
			colorHeader1.setLayoutParams(lightParams);
			headerLayout1.addView(colorHeader1);
			headerLayout1.setFocusable(true);
			// For example, this is read as "Vehicle 1 Make by ...", then the model and the colour
			// on new lines.
			headerLayout1.setContentDescription("Vehicle " + (i + 1) + " Make by " + carDetail.getMake() + " \n model " + carDetail.getModels() + " \n color " + carDetail.getColors());

			mainLayout.addView(headerLayout1);
		}
		ll_Container.addView(mainLayout);
	}

	/**
	 * Appends the vehicle section first and the generic form rows after it, both into
	 * ll_Container.
	 */
	private void createFormTypeCar()
	{
		createAbandonedVehicleLayout();
		createFormTypeLayout();
	}

	/**
	 * Adds three focusable groups: the inspection time row, a two-column block for the permit
	 * number and type, and the inspection code. The container itself is labelled "Inspection
	 * information".
	 */
	private void createRequestAnInspectionLayout()
	{
		ll_Container.setContentDescription("Inspection information");
		ll_Container.setFocusable(true);
		LinearLayout headerLayout = new LinearLayout(getActivity());
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lightParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT , 1);

		CustomTextView inspectionTime = CreateFormTextHeaderRAI("TIME FOR THE INSPECTION:");
		inspectionTime.setPadding(0 , (int)Constants.density * 6 , 0 , 0);
		// The time label wraps its text, while the value uses weight 1 and fills the rest of the
		// row.
		inspectionTime.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT));
		inspectionTime.setGravity(Gravity.LEFT);
		headerLayout.addView(inspectionTime);

		CustomTextView timeHeader = CreateFormTextValueRAI(reportedIssue.getInspection_time());
		timeHeader.setPadding((int)Constants.density * 6 , 0 , 0 , 0);
		timeHeader.setGravity(Gravity.LEFT);
		timeHeader.setLayoutParams(lightParams);
		headerLayout.addView(timeHeader);

		headerLayout.setFocusable(true);

		headerLayout.setContentDescription(inspectionTime.getText() + "  " + timeHeader.getText());
		ll_Container.addView(headerLayout);

		LinearLayout permitLayout = new LinearLayout(getActivity());
		permitLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout headerLayout1 = new LinearLayout(getActivity());
		headerLayout1.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout1.setPadding(0 , (int)Constants.density * 6 , 0 , 0);
		CustomTextView permitHeader = CreateFormTextHeaderRAI("PERMIT NUMBER");
		permitHeader.setGravity(Gravity.LEFT);
		permitHeader.setLayoutParams(lightParams);
		headerLayout1.addView(permitHeader);

		CustomTextView versionHeader = CreateFormTextHeaderRAI("PERMIT TYPE");
		versionHeader.setGravity(Gravity.LEFT);
		versionHeader.setLayoutParams(lightParams);
		headerLayout1.addView(versionHeader);
		permitLayout.addView(headerLayout1);

		LinearLayout headerLayout2 = new LinearLayout(getActivity());
		headerLayout2.setOrientation(LinearLayout.HORIZONTAL);
		CustomTextView permitHeader1 = CreateFormTextValueRAI(reportedIssue.getPermit_no());
		permitHeader1.setGravity(Gravity.LEFT);
		permitHeader1.setLayoutParams(lightParams);
		headerLayout2.addView(permitHeader1);

		CustomTextView versionHeader1 = CreateFormTextValueRAI(reportedIssue.getPermit_type());
		versionHeader1.setGravity(Gravity.LEFT);
		versionHeader1.setLayoutParams(lightParams);
		headerLayout2.addView(versionHeader1);

		permitLayout.addView(headerLayout2);

		permitLayout.setFocusable(true);
		// Reads, for example, "PERMIT NUMBER  123", a blank line, and then "PERMIT TYPE" with its
		// value.
		permitLayout.setContentDescription(permitHeader.getText() + "  " + permitHeader1.getText() + "\n\n" + versionHeader.getText() + " " + versionHeader1.getText());
		ll_Container.addView(permitLayout);
		LinearLayout inspectionLayout = new LinearLayout(getActivity());
		inspectionLayout.setOrientation(LinearLayout.VERTICAL);
		CustomTextView inspectionCode = CreateFormTextHeaderRAI("INSPECTION CODE");
		inspectionCode.setPadding(0 , (int)Constants.density * 6 , 0 , 0);
		inspectionCode.setGravity(Gravity.LEFT);
		inspectionLayout.addView(inspectionCode);

		CustomTextView inspectionValue = CreateFormTextValueRAI(reportedIssue.getInspection_code());
		inspectionValue.setGravity(Gravity.LEFT);
		inspectionLayout.addView(inspectionValue);

		inspectionLayout.setFocusable(true);

		inspectionLayout.setContentDescription(inspectionCode.getText() + "  " + inspectionValue.getText());

		ll_Container.addView(inspectionLayout);

	}

	/**
	 * Adds a four-column title row. Then, for each CrimeInfo, it adds grey section titles for
	 * victims, offenders and witnesses, each followed by one row per person directly in
	 * ll_Container. Unlike the other builders, it sets no content descriptions. The three person
	 * lists must be non-null.
	 */
	private void createCrimeInfoLayout()
	{

		LinearLayout headerLayout = new LinearLayout(getActivity());
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setPadding(0 , 0 , 0 , (int)Global.density * 4);
		LinearLayout.LayoutParams lightParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT , 1);

		CustomTextView firstNameHeader = CreateFormTextHeaderRAI("First Name".toUpperCase());
		firstNameHeader.setGravity(Gravity.LEFT);
		firstNameHeader.setLayoutParams(lightParams);
		headerLayout.addView(firstNameHeader);

		CustomTextView lastNameHeader = CreateFormTextHeaderRAI("Last Name".toUpperCase());
		lastNameHeader.setGravity(Gravity.LEFT);
		lastNameHeader.setLayoutParams(lightParams);
		headerLayout.addView(lastNameHeader);

		CustomTextView emailHeader = CreateFormTextHeaderRAI("Email".toUpperCase());
		emailHeader.setGravity(Gravity.LEFT);
		emailHeader.setLayoutParams(lightParams);
		headerLayout.addView(emailHeader);

		CustomTextView phoneHeader = CreateFormTextHeaderRAI("Phone".toUpperCase());
		phoneHeader.setGravity(Gravity.LEFT);
		phoneHeader.setLayoutParams(lightParams);
		headerLayout.addView(phoneHeader);
		ll_Container.addView(headerLayout);

		for (int i = 0; i < reportedIssue.getCrime_info().size(); i++)
		{
			CrimeInfo crimeInfo = reportedIssue.getCrime_info().get(i);

			CustomTextView makeHeader1 = CreateFormTextValueRAI("Victim Info");
			makeHeader1.setGravity(Gravity.LEFT);
			makeHeader1.setBackgroundColor(getResources().getColor(R.color.light_grey));
			makeHeader1.setPadding((int)Global.density * 4 , (int)Global.density * 4 , 0 , (int)Global.density * 4);
			ll_Container.addView(makeHeader1);
			for (int j = 0; j < crimeInfo.getVictim_info().size(); j++)
			{
				Victim victim = crimeInfo.getVictim_info().get(j);
				LinearLayout headerLayout1 = new LinearLayout(getActivity());
				headerLayout1.setPadding(0 , (int)Global.density * 2 , 0 , (int)Global.density * 2);
				headerLayout1.setOrientation(LinearLayout.HORIZONTAL);

				// The person cells use the header factory for size and font, then switch to black
				// text.
				CustomTextView makeHeader2 = CreateFormTextHeaderRAI(victim.getFname());
				makeHeader2.setGravity(Gravity.LEFT);
				makeHeader2.setTextColor(getResources().getColor(R.color.black));
				makeHeader2.setLayoutParams(lightParams);
				headerLayout1.addView(makeHeader2);

				CustomTextView modelHeader2 = CreateFormTextHeaderRAI(victim.getLname());
				modelHeader2.setTextColor(getResources().getColor(R.color.black));
				modelHeader2.setGravity(Gravity.LEFT);
				modelHeader2.setLayoutParams(lightParams);
				headerLayout1.addView(modelHeader2);

				CustomTextView emailHeader2 = CreateFormTextHeaderRAI(victim.getEmail());
				emailHeader2.setGravity(Gravity.LEFT);
				emailHeader2.setLayoutParams(lightParams);
				emailHeader2.setTextColor(getResources().getColor(R.color.black));
				headerLayout1.addView(emailHeader2);

				CustomTextView phoneHeader2 = CreateFormTextHeaderRAI(victim.getPhone());
				phoneHeader2.setGravity(Gravity.LEFT);
				phoneHeader2.setLayoutParams(lightParams);
				phoneHeader2.setTextColor(getResources().getColor(R.color.black));
				headerLayout1.addView(phoneHeader2);

				ll_Container.addView(headerLayout1);
			}

			CustomTextView makeHeader3 = CreateFormTextValueRAI("Offender Info");
			makeHeader3.setGravity(Gravity.LEFT);
			makeHeader3.setBackgroundColor(getResources().getColor(R.color.light_grey));
			makeHeader3.setPadding((int)Global.density * 4 , (int)Global.density * 4 , 0 , (int)Global.density * 4);
			ll_Container.addView(makeHeader3);
			for (int j = 0; j < crimeInfo.getOffender_info().size(); j++)
			{
				Offender offender = crimeInfo.getOffender_info().get(j);
				LinearLayout headerLayout1 = new LinearLayout(getActivity());
				headerLayout1.setPadding(0 , (int)Global.density * 2 , 0 , (int)Global.density * 2);
				headerLayout1.setOrientation(LinearLayout.HORIZONTAL);

				CustomTextView makeHeader4 = CreateFormTextHeaderRAI(offender.getFname());
				makeHeader4.setGravity(Gravity.LEFT);
				makeHeader4.setLayoutParams(lightParams);
				makeHeader4.setTextColor(getResources().getColor(R.color.black));
				headerLayout1.addView(makeHeader4);

				CustomTextView modelHeader5 = CreateFormTextHeaderRAI(offender.getLname());
				modelHeader5.setGravity(Gravity.LEFT);
				modelHeader5.setLayoutParams(lightParams);
				modelHeader5.setTextColor(getResources().getColor(R.color.black));
				headerLayout1.addView(modelHeader5);

				CustomTextView emailHeader6 = CreateFormTextHeaderRAI(offender.getEmail());
				emailHeader6.setGravity(Gravity.LEFT);
				emailHeader6.setLayoutParams(lightParams);
				emailHeader6.setTextColor(getResources().getColor(R.color.black));
				headerLayout1.addView(emailHeader6);

				CustomTextView phoneHeader7 = CreateFormTextHeaderRAI(offender.getPhone());
				phoneHeader7.setGravity(Gravity.LEFT);
				phoneHeader7.setLayoutParams(lightParams);
				phoneHeader7.setTextColor(getResources().getColor(R.color.black));
				headerLayout1.addView(phoneHeader7);

				ll_Container.addView(headerLayout1);
			}

			CustomTextView makeHeader6 = CreateFormTextValueRAI("Witness Info");
			makeHeader6.setGravity(Gravity.LEFT);
			makeHeader6.setBackgroundColor(getResources().getColor(R.color.light_grey));
			makeHeader6.setPadding((int)Global.density * 4 , (int)Global.density * 4 , 0 , (int)Global.density * 4);
			ll_Container.addView(makeHeader6);
			for (int j = 0; j < crimeInfo.getWitness_info().size(); j++)
			{
				Witness witness = crimeInfo.getWitness_info().get(j);
				LinearLayout headerLayout1 = new LinearLayout(getActivity());
				headerLayout1.setPadding(0 , (int)Global.density * 2 , 0 , (int)Global.density * 2);
				headerLayout1.setOrientation(LinearLayout.HORIZONTAL);

				CustomTextView makeHeader10 = CreateFormTextHeaderRAI(witness.getFname());
				makeHeader10.setGravity(Gravity.LEFT);
				makeHeader10.setLayoutParams(lightParams);
				makeHeader10.setTextColor(getResources().getColor(R.color.black));
				headerLayout1.addView(makeHeader10);

				CustomTextView modelHeader11 = CreateFormTextHeaderRAI(witness.getLname());
				modelHeader11.setGravity(Gravity.LEFT);
				modelHeader11.setLayoutParams(lightParams);
				modelHeader11.setTextColor(getResources().getColor(R.color.black));
				headerLayout1.addView(modelHeader11);

				CustomTextView emailHeader12 = CreateFormTextHeaderRAI(witness.getEmail());
				emailHeader12.setGravity(Gravity.LEFT);
				emailHeader12.setLayoutParams(lightParams);
				emailHeader12.setTextColor(getResources().getColor(R.color.black));
				headerLayout1.addView(emailHeader12);

				CustomTextView phoneHeader13 = CreateFormTextHeaderRAI(witness.getPhone());
				phoneHeader13.setGravity(Gravity.LEFT);
				phoneHeader13.setLayoutParams(lightParams);
				phoneHeader13.setTextColor(getResources().getColor(R.color.black));
				headerLayout1.addView(phoneHeader13);

				ll_Container.addView(headerLayout1);
			}

		}

	}

	/**
	 * Label style: grey, 12 dp, with the regular font named in a string resource.
	 */
	private CustomTextView CreateFormTextHeaderRAI(String label)
	{
		CustomTextView tv = new CustomTextView(getActivity());
		tv.setTextColor(getResources().getColor(R.color.calendar_grey_txt));
		tv.setTypeFace(getString(R.string.font_regular));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 12);
		tv.setText(label);
		return tv;
	}

	/**
	 * Value style: black, 12 dp, with the typeface given as an asset file name rather than through
	 * a string resource.
	 */
	private CustomTextView CreateFormTextValueRAI(String label)
	{
		CustomTextView tv = new CustomTextView(getActivity());
		tv.setTextColor(getResources().getColor(R.color.black));
		tv.setTypeFace("gotham_medium.ttf");
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 12);
		tv.setText(label);
		return tv;
	}

	@Override
	public void onPause()
	{

		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

	}

	/**
	 * When the RAI menu is the only menu, the drawer stays unlocked but the slider image is
	 * hidden. This overrides the VISIBLE value set in onCreateView, because this runs later.
	 */
	private void updateToolbar() {
		try {
			if (Constants.isOnlySingleRAIMenu) {
				((MainActivity) getActivity()).unlockSlidingDrawer();
				((MainActivity) getActivity()).imgViewLeftSlider.setVisibility(View.INVISIBLE);
			}
		} catch (Exception ex) {
		}
	}
}
