/*
 * Gathers the last step of a report: optional notes, photos from the gallery or camera, and a
 * public or private share choice. It then builds one JSON request from that input plus the
 * location, vehicle, inspection, crime, commendation and form data stored earlier in AppPreference
 * and static Constants. The user picks anonymous submission or resolves login first; a local
 * WEB_LOGIN_RAI broadcast resumes validation after the login screen. callSubmit zips the photos,
 * checks connectivity, and either posts the report or shows a result dialog that may queue it
 * offline. The dialog's buttons clear the shared state before navigating away.
 */
package com.my.city.app.RAI;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.image.ImageUtils;
import com.image.MediaObject;
import com.my.city.app.BaseFragment;
import com.my.city.app.HomeFiveFragment;
import com.my.city.app.HomeFourFragment;
import com.my.city.app.HomeFragment;
import com.my.city.app.HomeSevenFragment;
import com.my.city.app.HomeSixFragment;
import com.my.city.app.HomeVerticalFragment;
import com.my.city.app.HomeVerticalNewFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.WebLoginActivity;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.ReportAnIssueAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.Commender;
import com.my.city.app.beans.FormData;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.Offender;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.RaiSubcategory;
import com.my.city.app.beans.Victim;
import com.my.city.app.beans.Witness;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.database.DBParser;
import com.my.city.app.database.SyncDBHelper;
import com.my.city.app.geocoder.GeoResult;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.my.city.app.utils.ZIPCreatorTask;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one report submission. Static Constants fields chosen on earlier screens
 * drive both what is shown and what is sent, so those screens must set them before this fragment
 * opens.
 */
public class RaiAddNotes_Fr extends BaseFragment implements View.OnClickListener {

    /**
     * Root view from onCreateView. init and setData look up children from it, so both must run
     * after inflation.
     */
    private View v;
    private RadioButton publicIssueRadioBtn, privateIssueRadioBtn;
    private LinearLayout ll_root,mediaListView;
    private View submitBT,shareOptionView;
    private CustomTextView iv_uploadPic, iv_takePic,tv_notesLabel,tv_mediaLabel;
    private EditText edt_addNotes;
    private RadioGroup issueGroup;
    ViewHolder holder;
    /**
     * Photos picked for the report, in display order. The delete buttons in the list use indexes
     * into this list, and callSubmit hands it to the zip task.
     */
    List<MediaObject> mediaObjects = new ArrayList<>();
    /**
     * Guards the result dialog's buttons so only the first tap acts. It is reset to false each
     * time a dialog is built.
     */
    boolean isBtClicked = false;
    private Menus selectedMenu;
    /**
     * Request envelope built after zipping: the zip payload under "images.zip", api_version, and
     * the report itself under "issue_details".
     */
    JSONObject newJsonObject;

    private List<RaiCategory> raiCategories;
    private BroadcastReceiver mLoginReceiver;
    private View rai_stay_anonymous;
    private LinearLayout ll_mediaBtContainer;
    private ArrayList<RaiSubcategory> raiSubcategories;
    private RaiCategory raiCategory;

    /**
     * Registers the login receiver first so a login that finishes while this fragment is alive
     * still reaches validateData. City info is refreshed before the arguments are read.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupBroadcast();
        getMenuFromDB();
        MainActivity.fetchCityInfoDetail(getActivity(),null);
        readArguments();
    }

    /**
     * RAI_CAT and RAI_SUB_CAT are read together, only when RAI_CAT is present. geoResult is kept
     * only when non-null. Null arguments throw here, and the catch logs it and leaves all three
     * fields null.
     */
    private void readArguments(){
        try {
            if (getArguments().containsKey("RAI_CAT")) {
                raiCategory = (RaiCategory) getArguments().getSerializable("RAI_CAT");
                raiSubcategories = (ArrayList<RaiSubcategory>) getArguments().getSerializable("RAI_SUB_CAT");
            }
            if(getArguments().containsKey("geoResult")){
                if(getArguments().getSerializable("geoResult")!=null){
                    geoResult = (GeoResult) getArguments().getSerializable("geoResult");
                }

            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }
    /**
     * selectedMenu is set only when exactly one menu matches ITEM_MENU_ID. With zero or several
     * matches it stays null, and validateData then skips the AAQ notes check.
     */
    private void getMenuFromDB(){
        try {
            List<Menus> menuList = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                    .getMenu(String.format(DBParser.getMenuByID, Constants.ITEM_MENU_ID), getCityInfo());
            if(menuList.size()==1){
                selectedMenu = menuList.get(0);
            }

        } catch (Exception ex) {
            Print.log(ex);
        }
    }

    /**
     * The receiver handles the same WEB_LOGIN_RAI action that openLoginActivity passes to the
     * login screens. On receipt it marks the report as not anonymous and runs validateData, which
     * continues into callSubmit.
     */
    private void setupBroadcast() {
        try {
            mLoginReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    try {
                        Print.printMessage("Call Broadcast RaiAddNote");
                        Constants.isReportIssueAnonymously = false;
                        validateData();
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }
            };
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("WEB_LOGIN_RAI");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver((mLoginReceiver), mIntentFilter);
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Inflated with a null parent, so layout params from the container are not applied. Any
     * arguments bundle sets fromRAILocation. The user coordinates default to 0, which callSubmit
     * sends as empty strings. init, setData and updateUI must run in this order because the later
     * two use the views init finds.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.rai_submit_notes, null);
        this.inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (getArguments() != null) {
            fromRAILocation = true;
            userLat = getArguments().getDouble("userlat", 0);
            userLong = getArguments().getDouble("userlong", 0);
        }
        init();
        setData();
        updateUI();
        return v;
    }

    /**
     * The share choice is shown only when all issues are enabled and the category type id passes
     * the stored filter. The default is applied after the visibility is set in both branches,
     * because setDefaultShareOptionValue reads that visibility.
     */
    private void updateUI() {
        try {
            if (Constants.enable_all_issues && AppPreference.getInstance(getActivity()).isMatchWithFilteredIssueTypeIds(Constants.CATEGORY_TYPE_ID)) {
                shareOptionView.setVisibility(View.VISIBLE);
                setDefaultShareOptionValue();
            } else {
                shareOptionView.setVisibility(View.GONE);
                setDefaultShareOptionValue();
            }
        }catch (Exception ex){
            Print.log(ex);
        }
    }

    /**
     * Private is preselected only when the first city record's default is "private" and the share
     * choice is hidden. In every other case, including no city info, public is checked. For
     * example, with the default "private" and the choice visible, the user still starts on public.
     */
    private void setDefaultShareOptionValue(){
        try {
            if(MainActivity.cityInfo!=null && MainActivity.cityInfo.size()>0){
                if(MainActivity.cityInfo.get(0).getDefaultShareOptionValue().equalsIgnoreCase("private") && shareOptionView.getVisibility() == View.GONE){
                    privateIssueRadioBtn.setChecked(true);
                }else{
                    publicIssueRadioBtn.setChecked(true);
                }
            }else{
                publicIssueRadioBtn.setChecked(true);
            }


        }catch (Exception ex){
            Print.printMessage("RaiAddNotes_Fr","setDefaultShareOptionValue",ex);
        }
    }

    /**
     * The anonymous button appears only when three things hold: user info is not required, the
     * selected category does not need login, and no selected subcategory needs login. The category
     * list is loaded outside the try. The result dialog later uses its first entry for the header
     * and auto-response text.
     */
    private void init() {
        try {
            shareOptionView = v.findViewById(R.id.shareOption);
            publicIssueRadioBtn = (RadioButton) v.findViewById(R.id.publicIssue);
            privateIssueRadioBtn = (RadioButton) v.findViewById(R.id.privateIssue);
            issueGroup=(RadioGroup)v.findViewById(R.id.issueGroup);
            edt_addNotes = (EditText) v.findViewById(R.id.edt_addNotes);
            iv_uploadPic = (CustomTextView) v.findViewById(R.id.iv_uploadPic);
            iv_takePic = (CustomTextView) v.findViewById(R.id.iv_takePic);
            ll_root = (LinearLayout) v.findViewById(R.id.ll_root);
            mediaListView = (LinearLayout) v.findViewById(R.id.mediaListView);
            tv_notesLabel = (CustomTextView)v.findViewById(R.id.tv_notesLbl);
            tv_mediaLabel = (CustomTextView)v.findViewById(R.id.tv_mediaLbl);
            ll_mediaBtContainer = (LinearLayout) v.findViewById(R.id.ll_mediaButtons);
            rai_stay_anonymous = v.findViewById(R.id.rai_stay_anonymous);
            rai_stay_anonymous.setOnClickListener(this);
            submitBT = v.findViewById(R.id.rai_submitBt);
            if(!AppPreference.getInstance(MainActivity.instance).isUserInfoRequired() && (Constants.selRaiCategory==null || !Constants.selRaiCategory.getIsLoginRequired()) && !isLoginRequired()){
                    rai_stay_anonymous.setVisibility(View.VISIBLE);
            }else{
                rai_stay_anonymous.setVisibility(View.GONE);
            }
        }catch (Exception e){
            Print.log(e);
        }

        raiCategories = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                .getRaiCategories(String.format(DBParser.getRaiCategory_Some, Constants.selCategory_id));

    }
    /**
     * Returns true as soon as any selected subcategory requires login. It returns false for a null
     * or empty list, or after an exception.
     */
    private boolean isLoginRequired(){
        try {
            if (Constants.mSubcategoryList != null && Constants.mSubcategoryList.size() > 0) {

                for (int i=0;i<Constants.mSubcategoryList.size();i++) {
                   if(Constants.mSubcategoryList.get(i).isLoginRequired()){
                       return true;
                   }
                }
            }
        }catch (Exception ex){
            Print.printMessage(ex);
        }
        return false;
    }

    /**
     * Valet mode turns the notes box into a single-line valet number field. It is numeric only
     * when isValet_number is set, and the media section is hidden.
     */
    private void setData() {

        iv_uploadPic.setOnClickListener(this);
        iv_takePic.setOnClickListener(this);


        if (Utils.isValet_Menu) {

            tv_notesLabel.setVisibility(View.INVISIBLE);
            tv_notesLabel.setText("Parking Valet Number");

            edt_addNotes.setSingleLine(true);
            edt_addNotes.setHint("Parking Valet Number*");
            if (Utils.isValet_number)
                edt_addNotes.setInputType(InputType.TYPE_CLASS_NUMBER);

            tv_mediaLabel.setVisibility(View.GONE);
            ll_mediaBtContainer.setVisibility(View.GONE);
        }

        submitBT.setOnClickListener(this);
        // A custom background applies when either the dashboard menu or the selected menu has
        // enable_custom_bg "yes". The top bar color is set at once. The image, if its URL is
        // non-empty, replaces the color when it finishes loading.
        if ((Constants.selectedDashboardMenu != null && Constants.selectedDashboardMenu.getEnable_custom_bg().equalsIgnoreCase("yes")) ||
                (Constants.selectedMenu != null && Constants.selectedMenu.getEnable_custom_bg().equalsIgnoreCase("yes"))) {
            String categoryList_BG = AppPreference.getInstance(getActivity()).getBusinessCategoryBg();
            if (categoryList_BG.startsWith("http://"))
                categoryList_BG = "https://" + categoryList_BG.substring(7);
            ll_root.setBackgroundColor(Constants.topBar_Color);
            if (!categoryList_BG.equalsIgnoreCase(""))
                Picasso.get().load(categoryList_BG).into(categoryListBG);
        }
        else {
            ll_root.setBackgroundColor(Color.WHITE);
        }

    }

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target. A local target
     * could be collected before the bitmap arrives. Load failures leave the top bar color in
     * place.
     */
    Target categoryListBG = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // getActivity() is checked because the load can finish after the fragment has
            // detached.
            if (bitmap != null && getActivity() != null) {
                // API 16 and lower use the older setBackgroundDrawable call. Newer versions use
                // setBackground with the same drawable.
                if (Build.VERSION.SDK_INT <= 16)
                    ll_root.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), bitmap));
                else
                    ll_root.setBackground(new BitmapDrawable(getActivity().getResources(), bitmap));
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateToolbar();
    }

    /**
     * When the app has only one report menu, the side drawer is locked and its opener hidden. Any
     * exception, such as a host that is not MainActivity, is silently ignored.
     */
    private void updateToolbar(){
        try {
            if(Constants.isOnlySingleRAIMenu){
                ((MainActivity)getActivity()).lockSlidingDrawer();
                MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
            }
        }catch (Exception ex){

        }
    }


    /**
     * Both photo buttons first request storage and camera permission. A denial does nothing.
     * Anonymous submission skips login and goes straight to validation, while the submit button
     * goes through the login check.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_takePic:
                checkStoragePermission(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        takePhoto();
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                    }
                });
                break;
            case R.id.iv_uploadPic:
                checkStoragePermission(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        getSingleImage(false);
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                    }
                });

                break;
            case R.id.rai_stay_anonymous:
                Constants.isReportIssueAnonymously = true;
                validateData();
                break;

            case R.id.rai_submitBt:
                Constants.isReportIssueAnonymously = false;
                checkUserLogin();
                break;
            default:
                break;

        }
    }

    /**
     * Wraps openLoginActivity so exceptions are only logged, for example an empty
     * MainActivity.cityInfo in its second branch.
     */
    private void checkUserLogin(){
        try {
            openLoginActivity();
        } catch (Exception ex) {
            Print.log(ex);
        }
    }

    /**
     * With IS_LOGIN_NEEDED, a stored web session and a logged-in user both go straight to
     * validation. Otherwise the web login screen opens as a dialog. Its WEB_LOGIN_RAI key brings
     * the result back through mLoginReceiver.
     */
    private void openLoginActivity(){
        if(Constants.IS_LOGIN_NEEDED) {
            if (!AppPreference.getInstance(getActivity()).isHasWebLoginSession() ||
                    !AppPreference.getInstance(getActivity()).isUserLogin()) {
                // The static isStarted flag is set before startActivity, so repeated taps do not
                // stack login screens while one is open.
                if (!WebLoginActivity.isStarted) {
                    Intent intent = new Intent(getContext(), WebLoginActivity.class);
                    intent.putExtra("is_profile_page", false);
                    intent.putExtra("show_header", true);
                    intent.putExtra("key_menu_id", "-1");
                    intent.putExtra("is_dashboard_menu", false);
                    intent.putExtra("use_as_dialog", true);
                    intent.putExtra("key_action", "WEB_LOGIN_RAI");
                    WebLoginActivity.isStarted = true;
                    startActivity(intent);
                }

            } else {
                validateData();
            }
        }else {
            // Without IS_LOGIN_NEEDED, validation proceeds when the user is logged in for the
            // first city record and either the default login popup is disabled or some user info
            // is filled in. Otherwise MainActivity's login flow starts. It is told anonymous use
            // is allowed exactly when user info is not required.
            AppPreference preference = AppPreference.getInstance(getContext());
            CityInfo cityInfo = MainActivity.cityInfo.get(0);
            if (preference.checkUserLogin(cityInfo) && (!cityInfo.isDefaultPopupLoginEnable() || !preference.isAllUserInfoEmpty())) {
                validateData();
            } else {
                MainActivity.instance.startLoginActivityForMenuItem("WEB_LOGIN_RAI", !AppPreference.getInstance(getContext()).isUserInfoRequired());
            }
        }
    }

    /**
     * Read storage, write storage and camera are requested together for both the camera and the
     * gallery. The listener runs only after TedPermission has resolved all three.
     */
    @Override
    public void checkStoragePermission(PermissionListener permissionListener) {
        TedPermission.with(getActivity())
                .setPermissionListener(permissionListener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .check();
    }

    /**
     * Content URI the camera writes into. takePhoto sets it and the TAKE_PHOTO result reads it, so
     * it must stay set between those calls.
     */
    Uri mCapturedImageURI;

    /**
     * The request code is the SINGLE_IMAGE ordinal, which onActivityResult uses to route the
     * result. The application flag records that an external camera or gallery app is in front. The
     * button passes false, so only one image is picked.
     */
    public void getSingleImage(boolean isMultipleSelect) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        if (isMultipleSelect)
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        if (UILApplication.application != null)
            UILApplication.application.setIsOpenCameraGalleryApp(true);
        startActivityForResult(
                Intent.createChooser(intent, "Select Picture"), Functions.MediaCallingType.SINGLE_IMAGE.ordinal());

    }

    /**
     * A MediaStore row is inserted first to obtain a URI. The camera then writes the full image
     * there through EXTRA_OUTPUT, instead of returning a thumbnail in the result intent.
     */
    public void takePhoto() {
        ContentValues mValue = new ContentValues();
        mValue.put(MediaStore.Images.Media.TITLE, "sdfsdfs.png");
        mCapturedImageURI = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mValue);
        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
        if (UILApplication.application != null)
            UILApplication.application.setIsOpenCameraGalleryApp(true);
        startActivityForResult(mIntent, Functions.MediaCallingType.TAKE_PHOTO.ordinal());

    }

    /**
     * Results other than RESULT_OK are ignored, so a cancelled picker or camera adds nothing. Each
     * accepted branch appends to mediaObjects and rebuilds the list, so earlier photos are kept.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mediaObjects == null) mediaObjects = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Functions.MediaCallingType.SINGLE_IMAGE.ordinal()) {
                Uri imageUri = data.getData();
                String path = imageUri.getPath();
                String finalPath = ImageUtils.getImagePath(getActivity(), imageUri);
                MediaObject media = new MediaObject(finalPath, null, 0, null, 1000, 1000);
                mediaObjects.add(media);
                populateGridView();

            } else if (requestCode == Functions.MediaCallingType.MULTIPLE_IMAGE.ordinal()) {

                // Multiple results are read only when they arrive as ACTION_SEND_MULTIPLE with an
                // EXTRA_STREAM list. Any other shape adds nothing.
                String action = data.getAction();
                if (Intent.ACTION_SEND_MULTIPLE.equals(action) && data.hasExtra(Intent.EXTRA_STREAM)) {
                    ArrayList<Parcelable> list = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    for (Parcelable p : list) {
                        Uri uri = (Uri) p;
                        String finalPath = ImageUtils.getImagePath(getActivity(), uri);
                        MediaObject media = new MediaObject(finalPath, null, 0, null, 1000, 1000);
                        mediaObjects.add(media);
                    }
                    populateGridView();
                }

            } else if (requestCode == Functions.MediaCallingType.TAKE_PHOTO.ordinal()) {
                // Uses the URI saved by takePhoto, because the camera was told where to write and
                // the result intent is not read here.
                String finalPath = ImageUtils.getRealPathFromURI(getActivity(), mCapturedImageURI.toString());
                MediaObject media = new MediaObject(finalPath, null, 0, null, 1000, 1000);
                mediaObjects.add(media);
                populateGridView();

            }
        }
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * Looks up the file path from the MediaStore DATA column of the first row. On any exception,
     * for example a null cursor or a missing column, it falls back to the URI's own path.
     */
    public String getRealPathFromURI(Uri contentUri) {
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);

        } catch (Exception e) {
            return contentUri.getPath();
        }
    }

    /**
     * Layout inflater taken from the activity in onCreateView. getContainerView needs it to build
     * each photo row.
     */
    private LayoutInflater inflater;

    /**
     * Clears the container and re-inflates one row per photo, so the delete tags always match the
     * current list indexes after an add or a removal.
     */
    private void populateGridView() {
        mediaListView.removeAllViews();
        if (mediaObjects.size() > 0) {
            for (int i = 0; i < mediaObjects.size(); i++) {
                mediaListView.addView(getContainerView(i));
            }
        }
    }


    /**
     * The local v here is the row view, not the fragment root. The holder field is overwritten for
     * each row, so it only refers to the last row built.
     */
    public View getContainerView(int position) {
        View v = inflater.inflate(R.layout.media_image_item, null);
        holder = new ViewHolder();
        holder.imageView = (ImageView) v.findViewById(R.id.img_media_image);
        holder.imgName = (CustomTextView) v.findViewById(R.id.tv_itemName);
        holder.deleteBt = (CustomTextView) v.findViewById(R.id.tv_itemDelete);

        final MediaObject object = mediaObjects.get(position);
        holder.imageView.setImageBitmap(object.getImageSelf());
        holder.imgName.setText(object.getMediaName());
        // Stores the index in the delete button's tag. For example, with three photos, deleting
        // tag 1 removes the middle photo, and the rebuild retags the remaining two as 0 and 1.
        holder.deleteBt.setTag(position);
        holder.deleteBt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    int position = Integer.parseInt(v.getTag().toString());
                    mediaObjects.remove(position);
                    populateGridView();
                } catch (Exception ex) {
                    Print.logMint("RaiAddNote", "RaiAddNote Image Delete", ex);
                }
            }
        });
        return v;
    }

    public static class ViewHolder {
        ImageView imageView;
        CustomTextView imgName, deleteBt;
    }

    /**
     * Valet reports need a non-blank valet number. AAQ menus need non-blank notes. After either
     * check, reports whose category or subcategories require attachments need at least one photo.
     * Only then does callSubmit run, and each failure shows a toast and stops.
     */
    private void validateData() {
        if (Utils.isValet_Menu) {
            if (Functions.trim(edt_addNotes.getText().toString()).equalsIgnoreCase("")) {
                Functions.showToast(getActivity(), getResources().getString(R.string.no_valet_numb));
                return;
            }
        } else if (selectedMenu!=null && selectedMenu.getMenu_web_navigationType() != null && selectedMenu.getMenu_web_navigationType().equalsIgnoreCase("AAQ")) {
            if (Functions.trim(edt_addNotes.getText().toString()).length() == 0) {
                Functions.showToast(getActivity(), getResources().getString(R.string.no_add_notes));
                return;
            }

        }


        if (isImageRequiredOnReport()) {
            if (mediaObjects==null || mediaObjects.size()==0) {
                Functions.showToast(getActivity(), getString(R.string.msg_attachment_required));
                return;
            }
        }
        callSubmit();

    }

    /**
     * The submission timestamp is kept across retries. It is set on the first callSubmit and
     * cleared only when a dialog reports success or the failure dialog's Close is tapped, so "Try
     * again!" resends the same value.
     */
    private String timeStamp = "";

    /**
     * Builds the request from static selections, stored forms and this screen's fields. An
     * exception while building leaves api_input partly filled, and it still goes on to the zip
     * step.
     */
    private void callSubmit() {
        JSONObject api_input = new JSONObject();
        try {
            api_input.put("city_id", Utils.city_UDID);
            api_input.put("menu_id", Constants.ITEM_MENU_ID);

            if (timeStamp.equalsIgnoreCase(""))
                timeStamp = System.currentTimeMillis() + "";

            api_input.put("timestamp", timeStamp);
            api_input.put("deviceuid", Constants.android_DeviceId);
            api_input.put("device_id", Constants.android_DeviceId);

            // Contact fields are sent only for non-anonymous reports and only when stored user
            // data exists. Both branches add the same four fields from getUserData.
            if (!Constants.isReportIssueAnonymously) {

                if (Constants.IS_LOGIN_NEEDED && (AppPreference.getInstance(getActivity()).isHasWebLoginSession() && AppPreference.getInstance(getActivity()).isUserLogin())) {
                    UserInfo userInfo = AppPreference.getInstance(getActivity()).getUserData();
                    if (userInfo != null) {
                        api_input.put("first_name", userInfo.getFirstName());
                        api_input.put("last_name", userInfo.getLastName());
                        api_input.put("email", userInfo.getEmail());
                        api_input.put("phone", userInfo.getPhoneNumber());
                    }
                } else {
                    UserInfo userInfo = AppPreference.getInstance(getActivity()).getUserData();
                    if (userInfo != null) {
                        api_input.put("first_name", userInfo.getFirstName());
                        api_input.put("last_name", userInfo.getLastName());
                        api_input.put("email", userInfo.getEmail());
                        api_input.put("phone", userInfo.getPhoneNumber());
                    }

                }
            }

            api_input.put("type", Constants.CATEGORY_TYPE);
            api_input.put("type_id", Constants.CATEGORY_TYPE_ID);
            api_input.put("name", Constants.CATEGORY_NAME);
            api_input.put("issue_cat_id", Constants.ISSUE_CAT_ID);

            // Selected subcategory names are joined with "|" and the trailing bar is cut off. For
            // example, "Pothole" and "Crack" give "Pothole|Crack|", which becomes "Pothole|Crack".
            // With no list, subCat_Name is sent, and "0" is sent as empty.
            if (Constants.mSubcategoryList != null && Constants.mSubcategoryList.size() > 0) {
                String subTypes = "";
                for (RaiSubcategory raiSubcategory : Constants.mSubcategoryList) {
                    subTypes += raiSubcategory.getRaiSubcat_name() + "|";
                }
                api_input.put("subtype", subTypes.substring(0, subTypes.length() - 1));
            } else {
                api_input.put("subtype", (Constants.subCat_Name.equalsIgnoreCase("0")) ? "" : Constants.subCat_Name);
            }

            // SELECTED_SUB_TYPE is always sent, as an empty array when no subcategories came in
            // the arguments.
            JSONArray jsonArray = new JSONArray();
            if(raiSubcategories!=null){
                for (int i=0;i<raiSubcategories.size();i++){
                    jsonArray.put(raiSubcategories.get(i).toJSONObject());
                }
            }
            api_input.put("SELECTED_SUB_TYPE",jsonArray);


            // The stored location form is used only when it has exactly 9 entries. Indexes 1 and 2
            // build the street, 3 the pole number, 4 and 5 latitude and longitude, and 6 to 8
            // city, state and zip.
            String[] locationFormData = AppPreference.getInstance(getActivity()).getRAILocationDATA();
            if (locationFormData != null && locationFormData.length == 9) {
                String lat = "0", lng = "0";
                lat = (!locationFormData[4].equals("")) ? locationFormData[4] : "0";
                lng = (!locationFormData[5].equals("")) ? locationFormData[5] : "0";
                String street = (locationFormData[1] + "").trim().length() > 0 ? locationFormData[1].trim() : "";
                // Joins the two street parts with ", " only when both are non-blank. For example,
                // "12 Main St" and "Unit 4" give "12 Main St, Unit 4", and a blank first part
                // gives just "Unit 4".
                if ((locationFormData[2] + "").trim().length() > 0) {
                    if (!street.trim().isEmpty()) {
                        street = street + ", ";
                    }
                    street = street + locationFormData[2].trim();
                }
                // When index 0 is "false", location is the street text. Otherwise it is "lat,lng"
                // unless either value equals "0.0", in which case the street text is used.
                if (locationFormData[0].equalsIgnoreCase("false")) {


                    api_input.put("location", street);

                } else if (!lat.equalsIgnoreCase("0.0") && !lng.equalsIgnoreCase("0.0")) {
                    api_input.put("location", lat + "," + lng);
                } else {
                    api_input.put("location", street);
                }

                api_input.put("address", street);
                api_input.put("RAI_STREET", locationFormData[1].toString());
                api_input.put("RAI_CITY", locationFormData[6].toString());
                api_input.put("RAI_STATE", locationFormData[7].toString());
                api_input.put("RAI_ZIP", locationFormData[8].toString());
                addGeoResultExtraInput(api_input);

            }

            // Runs after the location block, so valet reports always send "0,0" and "valet",
            // whatever the stored form holds.
            if (Utils.isValet_Menu) {
                api_input.put("location", "0,0");
                api_input.put("address", "valet");
            }

            api_input.put("notes", edt_addNotes.getText().toString());

            // Exactly one category-specific block is added, chosen by comparing CATEGORY_TYPE with
            // fixed RAI_TYPE entries. Types 7 and 8 send both form data and vehicles. Other types
            // add no extra block.
            if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[4])) {

                addCarInfoInAPIRequest(api_input);

            } else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[3])) {

                JSONObject poleInfo = new JSONObject();

                if (locationFormData != null && locationFormData.length == 9) {
                    poleInfo.put("pole_number", locationFormData[3]);
                }
                api_input.put("light_pole_info", poleInfo);

            } else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[2])) {

                JSONObject inspectInfo = new JSONObject();
                String[] inspectionFormData = AppPreference.getInstance(getActivity()).getRAIInspectionData();
                if (inspectionFormData != null && inspectionFormData.length == 8) {
                    Calendar calendar = Calendar.getInstance();
                    // The time uses 12-hour HOUR and MINUTE without padding, followed by
                    // inspection entry 0. At 3:05 it is "3:5 " plus that entry. Only inspection
                    // data with exactly 8 entries is used.
                    inspectInfo.put("TimeString", calendar.get(Calendar.HOUR)
                            + ":" + calendar.get(Calendar.MINUTE) + " " + inspectionFormData[0]);
                    inspectInfo.put("permitno", inspectionFormData[1]);
                    inspectInfo.put("permitType", inspectionFormData[3]);
                    inspectInfo.put("inspectionCode", inspectionFormData[5]);
                    inspectInfo.put("ContactNameOnsite", inspectionFormData[6]);
                    inspectInfo.put("ContactPhoneOnsite", inspectionFormData[7]);

                    inspectInfo.put("street", "");
                    inspectInfo.put("cross", "");

                }
                api_input.put("inspection_info", inspectInfo);
            } else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[5])) {

                JSONObject inspectInfo = new JSONObject();

                inspectInfo.put("offenderInfo", getOffenderJArray());
                inspectInfo.put("victimInfo", getVictimJArray());
                inspectInfo.put("witnessInfo", getWitnessJArray());
                api_input.put("crimeInfo", inspectInfo);

            } else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[6])) {
                JSONObject commandInfo = new JSONObject();
                commandInfo.put("commend", getCommendJArray());
                api_input.put("commendOfficer", commandInfo);
            } else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[7]) || Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[8])) {
                api_input.put("form_data", getFormDataJSON());
                addCarInfoInAPIRequest(api_input);
            }

            // Coordinates come from the fragment arguments. A value of 0 is sent as an empty
            // string rather than 0.
            api_input.put("RAI_LAT", (userLat != 0) ? userLat : "");
            api_input.put("RAI_LONG", (userLong != 0) ? userLong : "");
            String shareOption;
            if(publicIssueRadioBtn.isChecked()){
                shareOption = "public";
            }else{
                shareOption = "private";
            }
            api_input.put("share_options", shareOption);

            api_input.put("api_version","5.4");

            // The web login session key is sent when login is needed and both web session and
            // login are present. Otherwise the regular session id is sent if one is stored and the
            // user is logged in. If neither holds, no sessionkey is sent.
            if (AppPreference.getInstance(getActivity()).isHasWebLoginSession() && Constants.IS_LOGIN_NEEDED
                    && AppPreference.getInstance(getActivity()).isUserLogin()) {
                api_input.put("sessionkey", AppPreference.getInstance(getActivity()).getWebLoginSession());
            } else {
                if (AppPreference.getInstance(getActivity()).hasSessionData() && AppPreference.getInstance(getActivity()).isUserLogin()) {
                    api_input.put("sessionkey", AppPreference.getInstance(getActivity()).getSessionId());
                }
            }

            if(Constants.RAI_CONTACT_INFO != null){
                api_input.put("report_contact_info", Constants.RAI_CONTACT_INFO);
            }

        } catch (Exception e) {
        }


        final Functions fun = new Functions();
        // The zip name is the current milliseconds plus "_images.zip", in a Sync folder on
        // external storage. zipFile is a field, so the upload and response handling delete the
        // same file.
        String _temptimeStamp = System.currentTimeMillis() + "_images.zip";
        File folder = new File(Environment.getExternalStorageDirectory(), "Sync");
        folder.mkdir();
        zipFile = new File(folder, _temptimeStamp);
        final JSONObject finalApi_input = api_input;
        ZIPCreatorTask task = new ZIPCreatorTask(getActivity(), finalApi_input, mediaObjects, zipFile.getAbsolutePath(), false, false) {
            @Override
            protected void onPostExecute(String result) {
                // A null result from the task means no zip payload was made. zip_files is then set
                // to empty and the request is still sent.
                if (result == null && finalApi_input != null) {
                    System.out.println("Getting entity without zip so creating new entity with blank zip parameter");
                    try {
                        finalApi_input.put("zip_files", "");
                    } catch (JSONException e) {
                    }
                    try {
                        result = finalApi_input.toString();
                    } catch (Exception e4) {
                    }
                }
                if (result != null) {
                    newJsonObject = new JSONObject();
                    // The offline timestamp goes into the report itself, while zip_files moves out
                    // of it into the envelope's "images.zip". The report that reaches the server
                    // or offline storage therefore never carries zip_files.
                    final long timestamp = Functions.getOfflineTimestamp();
                    try {
                        newJsonObject.put("images.zip", finalApi_input.opt("zip_files"));
                        finalApi_input.remove("zip_files");
                        finalApi_input.put(Constants.offline_timestamp, timestamp);
                        newJsonObject.put("api_version","5.4");
                        newJsonObject.put("issue_details", finalApi_input);
                    } catch (JSONException e3) {
                    }

                    // Online goes to the upload. Offline goes straight to the failure path with
                    // the report data, which showSuccessDialog may save for later, and closes the
                    // progress dialog opened below.
                    Constants.isOnline(RaiAddNotes_Fr.this.getContext(), new Callback<Boolean>(){

                        @Override
                        public void reply(Boolean result) {
                            try {
                                if(result!=null && result){
                                    call_SubmitAPI(APIConstant.getReportAndIssueAPI(), newJsonObject,timestamp);
                                }else {
                                    showSuccessDialog(false, newJsonObject.optJSONObject("issue_details"), RaiAddNotes_Fr.this.zipFile, RaiAddNotes_Fr.this.mediaObjects, timestamp);
                                    MainActivity.dismissProgressDialog();
                                }
                            }catch (Exception e){
                                Print.printMessage(e);
                            }
                        }
                    });

                }
                super.onPostExecute(result);
            }
        };
        // The progress dialog opens before the task starts. It is closed by the offline branch
        // above, by the API callbacks, or by the response parser.
        MainActivity.showProgressDialog();
        task.execute();
    }

    private void addGeoResultExtraInput(JSONObject outPutData){
        try {
            if(geoResult!=null) {
                String addressLine1 = geoResult.getAddressLine1();
                String addressLine2 = geoResult.getAddressLine2();
                String addUnit = geoResult.getUnit();
                String magicKey = geoResult.getMagicKey();
                if(addressLine1!=null){
                    outPutData.put("addressline1",addressLine1);
                }
                if(addressLine2!=null){
                    outPutData.put("addressline2",addressLine2);
                }
                if(addUnit!=null){
                    outPutData.put("unit",addUnit);
                }

                if(magicKey!=null && magicKey.trim().length()>0){
                    outPutData.put("magic_key",magicKey);
                }
            }
        }catch (Exception ex){
            Print.log(ex);
        }
    }
    /**
     * Vehicle slots 0 through vehicalIndex inclusive are checked. A slot is used only when it
     * exists and has exactly 7 entries. Entries 0, 2, 4 and 6 give plate, make, model and color.
     * car_info is left out when no slot qualifies.
     */
    private void addCarInfoInAPIRequest(JSONObject outputData){
        try {
            JSONArray jsonArray = new JSONArray();

            for(int i=0;i<=Constants.vehicalIndex;i++) {
                if (AppPreference.getInstance(getActivity()).hasRAIVehicleData(i)) {

                    String[] simpleVehicleForm = AppPreference.getInstance(getActivity()).getRAIVehicleData(i);
                    if (simpleVehicleForm != null && simpleVehicleForm.length == 7) {
                        JSONObject vehicleObject = new JSONObject();
                        vehicleObject.put("plate_number", simpleVehicleForm[0]);
                        vehicleObject.put("make", simpleVehicleForm[2]);
                        vehicleObject.put("model", simpleVehicleForm[4]);
                        vehicleObject.put("color", simpleVehicleForm[6]);
                        jsonArray.put(vehicleObject);
                    }
                }
            }

            if (jsonArray.length() > 0) {
                outputData.put("car_info", jsonArray);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only the issue_details part is sent as form data. The zip is attached only when photos
     * exist, and the callback gets the same report and zip for the offline fallback.
     */
    private void call_SubmitAPI(String url, JSONObject postData,long offlineTimeStamp) {
        ReportAnIssueAPIController controller = ReportAnIssueAPIController.getController(getActivity());
        controller.addPart("issue_details", postData.optJSONObject("issue_details").toString());

        if (mediaObjects != null && mediaObjects.size() > 0)
            controller.postZipFile(zipFile,null);

        controller.setWebControllerCallback(getReportAnIssueAPIControllerCallback(postData.optJSONObject("issue_details"), zipFile,offlineTimeStamp));
        controller.postData().startWebService();

    }
    /**
     * Failure and network errors both pass the report data on, so showSuccessDialog can store it
     * offline. Token expiry only closes the progress dialog and shows nothing.
     */
    private WebControllerCallback<String> getReportAnIssueAPIControllerCallback(final JSONObject jsonObject,final File zipFile,final long offlineTimeStamp){
        return new WebControllerCallback<String>() {
            @Override
            public void postSuccess(String response) {
                parseReportAnIssueAPIControllerResponse(response);
            }

            @Override
            public void postFail(APIController apiController, String error) {
                MainActivity.dismissProgressDialog();
                showSuccessDialog(false, jsonObject, zipFile, mediaObjects,offlineTimeStamp);
            }

            @Override
            public void onTokenExp() {
                MainActivity.dismissProgressDialog();
            }

            @Override
            public void onNetworkError() {
                MainActivity.dismissProgressDialog();
                showSuccessDialog(false, jsonObject, zipFile, mediaObjects,offlineTimeStamp);
            }

            @Override
            public void pre() {

            }
        };
    }

    /**
     * response_code 0 shows the failure dialog without report data, so nothing is stored offline,
     * plus any server message as a toast. Code 1 shows success. Both delete the zip. Other codes
     * show no dialog. A response that is not valid JSON deletes the zip and shows failure.
     */
    private void parseReportAnIssueAPIControllerResponse(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject getJSON = jsonObject.getJSONObject("response_status");
            int responseCode = getJSON.optInt("response_code", 0);
            String responseMessage = getJSON.optString("response_message", "");
            switch (responseCode) {
                case 0:
                    showSuccessDialog(false, null, null, null, 0);
                    if (!responseMessage.equalsIgnoreCase("")) {
                        Functions.showToast(getActivity(), responseMessage);
                    }
                    if (zipFile != null && zipFile.exists()) {
                        zipFile.delete();
                    }
                    break;
                case 1:
                    if (zipFile != null && zipFile.exists()) {
                        zipFile.delete();
                    }
                    showSuccessDialog(true, null, null, null, 0);
                    break;

                default:
                    break;
            }
        } catch (JSONException e) {
            if (zipFile != null && zipFile.exists()) {
                zipFile.delete();
            }
            showSuccessDialog(false, null, null, null, 0);
        }
        MainActivity.dismissProgressDialog();
    }

    File zipFile;

    /**
     * A failure with report data is saved through SyncDBHelper when offline storing is on, and is
     * then shown as success. Success uses the subcategory auto-response text, or the first
     * category's text. Failure shows "Alert!" with a Close and a "Try again!" button. The HTML
     * message renders in a WebView.
     */
    private void showSuccessDialog(boolean isSubmitted, final JSONObject postData, final File zipFile, final List<MediaObject> mediaObjects,long offlineTimeStamp) {
        try {
            final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.rai_confirmation_dialog);

            CustomTextView dialogHeader = (CustomTextView) dialog.findViewById(R.id.dialogHeader);
            CustomTextView message_title = (CustomTextView) dialog.findViewById(R.id.message_Title);
            message_title.setVisibility(View.GONE);
            WebView message_body = (WebView) dialog.findViewById(R.id.webview);
            CustomTextView message_body_text = (CustomTextView) dialog.findViewById(R.id.message_body);
            CustomTextView rai_cancel_Bt = (CustomTextView) dialog.findViewById(R.id.rai_cancel_Bt);
            CustomTextView rai_new_report = (CustomTextView) dialog.findViewById(R.id.rai_new_report);
            CustomTextView rai_finish_Bt = (CustomTextView) dialog.findViewById(R.id.rai_finish_Bt);

            message_body.getSettings().setJavaScriptEnabled(true);
            String message = "";
            // The header uses the first category name from init, skipping empty values and the
            // text "null".
            String categoryName = (raiCategories != null && raiCategories.size() > 0) ? raiCategories.get(0).getRai_cat_name().toString() : "";
            if (!categoryName.equalsIgnoreCase("") && !categoryName.equalsIgnoreCase("null")) {
                dialogHeader.setText(categoryName);
                dialogHeader.setSingleLine(true);
            }


           boolean isOfflineReport = AppPreference.getInstance(getContext()).isOfflineStoringEnable();


           if(!isSubmitted && postData!=null && isOfflineReport){
                SyncDBHelper.getInstance(getContext()).saveRAISubmitData(postData,zipFile,mediaObjects,offlineTimeStamp,userLat,userLong);
           }

            if(isOfflineReport && postData!=null){
                isOfflineReport = true;
            }else {
                isOfflineReport = false;
            }

            if(isOfflineReport){
                isSubmitted = true;
            }

            if (isSubmitted) {
                timeStamp="";
                if (raiCategories != null && raiCategories.size() > 0) {
                    message = Constants.selSubcat_autoresponse_text != null && Constants.selSubcat_autoresponse_text.length() > 0 ? Constants.selSubcat_autoresponse_text : raiCategories.get(0).getRai_cat_autoresponse_text().toString();
                }
                if (Utils.isValet_Menu) {
                    rai_cancel_Bt.setVisibility(View.GONE);
                    rai_new_report.setVisibility(View.GONE);
                }

            } else {
                message = "Alert!";
                message_body_text.setText("Report Submission Failed");
                rai_cancel_Bt.setText("Close");
                rai_new_report.setText("Try again!");
            }

            if (message != null && message.length() > 0) {
                message_body.loadDataWithBaseURL(null, Functions.getHtmlData(message, false, true, "-1"), "text/html", "UTF-8", null);
                message_body.setVisibility(View.VISIBLE);
            }

            if (Utils.isValet_Menu) {
                message_body_text.setText(message_body_text.getText().toString().replace("report", "request"));
            }
            // The buttons capture the final submitted state: success or stored offline versus
            // plain failure.
            final boolean isSuccessForceTrue = isSubmitted;
            rai_cancel_Bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isBtClicked) {
                        isBtClicked = true;
                        if (isSuccessForceTrue) {
                            dialog.dismiss();
                            // On success, Close pops back to the "RAI_LIST" entry inclusively
                            // (flag 1 is POP_BACK_STACK_INCLUSIVE) and then opens My Reports. On
                            // failure it only clears the timestamp so the next submit gets a new
                            // one.
                            getActivity().getSupportFragmentManager().popBackStack("RAI_LIST", 1);
                            goto_MyReports();
                        } else {
                            timeStamp="";
                            dialog.dismiss();
                        }
                    }
                }
            });
            rai_new_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isBtClicked) {
                        isBtClicked = true;
                        dialog.dismiss();
                        if (isSuccessForceTrue) {
                            removePreference_N_back();
                        } else {
                            // Retrying rebuilds and resubmits from the current screen state,
                            // reusing the stored timeStamp.
                            callSubmit();
                        }
                    }
                }
            });

            rai_finish_Bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isBtClicked) {
                        isBtClicked = true;
                        dialog.dismiss();
                        goto_dashBoard();
                    }
                }
            });

            isBtClicked = false;
            // Gives screen readers the message with its HTML markup stripped, followed by the body
            // text, since the WebView content is not read from this label.
            message_body_text.setContentDescription(Html.fromHtml(message).toString() + "\n" + message_body_text.getText());
            dialog.show();
        } catch (Exception exp) {
            Print.printMessage(exp);
        }
    }

    /**
     * Clears the static selections and every stored form, including vehicle slots 0 through
     * vehicalIndex, so a new report starts empty. It then pops the back stack down to the entry at
     * index 1 inclusive. With fewer than two entries that call throws, and the catch only logs it.
     */
    private void removePreference_N_back() {
        try {
            Constants.selSubcategory = -1;
            Constants.selCategory_id = "";
            Constants.selSubcategory_id = "";
            Constants.selSubcat_autoresponse_text = "";
            Constants.RAI_CategoryName = "";
            Constants.subCat_Name = "";

            Constants.Inspect_street = "";
            Constants.Inspect_cross = "";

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

            AppPreference.getInstance(getActivity()).removeLocationForm();
            AppPreference.getInstance(getActivity()).removeInspectionForm();

            for(int i=0;i<=Constants.vehicalIndex;i++) {
                AppPreference.getInstance(getActivity()).removeVehicleForm(i);
            }


            AppPreference.getInstance(getActivity()).removeOffender();
            AppPreference.getInstance(getActivity()).removeVictim();
            AppPreference.getInstance(getActivity()).removeWitness();
            AppPreference.getInstance(getActivity()).removeCommander();
            AppPreference.getInstance(getActivity()).removeFormData();

            FragmentManager fm = MainActivity.instance.getSupportFragmentManager();
            Fragment currentFragment = fm.findFragmentByTag("REPORTISSUE");
            fm.popBackStack(fm.getBackStackEntryAt(1).getId(), fm.POP_BACK_STACK_INCLUSIVE);

        }catch (Exception ex){
            Print.log(ex);
        }

    }


    /**
     * Clears the same report state as starting a new report and also resets the category type and
     * id, issue category, access and duplicate flag. It then replaces the content frame with My
     * Reports. That transaction is pushed under the current fragment's class name, so back returns
     * here.
     */
    private void goto_MyReports() {


        Constants.selCategory = -1;
        Constants.selSubcategory = -1;
        Constants.selCategory_id = "";
        Constants.selSubcategory_id = "";
        Constants.selSubcat_autoresponse_text = "";
        Constants.RAI_CategoryName = "";
        Constants.subCat_Name = "";

        Constants.Inspect_street = "";
        Constants.Inspect_cross = "";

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

        AppPreference.getInstance(getActivity()).removeLocationForm();
        AppPreference.getInstance(getActivity()).removeInspectionForm();

        for(int i=0;i<=Constants.vehicalIndex;i++) {
            AppPreference.getInstance(getActivity()).removeVehicleForm(i);
        }

        AppPreference.getInstance(getActivity()).removeOffender();
        AppPreference.getInstance(getActivity()).removeVictim();
        AppPreference.getInstance(getActivity()).removeWitness();
        AppPreference.getInstance(getActivity()).removeCommander();
        AppPreference.getInstance(getActivity()).removeFormData();



        Constants.CATEGORY_TYPE = "";
        Constants.CATEGORY_TYPE_ID = "";
        Constants.ISSUE_CAT_ID = "";
        Constants.ISSUE_ACCESS = "";
        Constants.ENABLE_DUPLICATE_ISSUE=false;


        MainActivity.showProgressDialog();
        MainActivity.hideHandler(500);

        CommonFragment.selectedCategory = 0;
        CommonFragment.selectedSubCategory = 0;
        Constants.SubCat_Pos = 0;
        Constants.Cat_Pos = 0;
        Constants.businessPager_Pos = 0;

        // Signals My Reports to load its content when it opens.
        Constants.canCall_MyReport_Content = true;

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = new MyReports_Fr();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        Fragment currentfrag = fragmentManager.findFragmentById(R.id.content_frame);
        fragmentTransaction.addToBackStack(currentfrag.getClass().getName().toString());
        fragmentTransaction.commit();

    }

    /**
     * Clears report state and the wider navigation state, setting CATEGORY_TYPE back to
     * RAI_TYPE[0]. If the single-menu shortcut handles navigation, it returns early. Otherwise it
     * empties the back stack and opens the home screen matching the stored dashboard type.
     */
    private void goto_dashBoard() {
        Constants.selCategory = -1;
        Constants.selSubcategory = -1;
        Constants.selCategory_id = "";
        Constants.RAI_CategoryName = "";
        Constants.subCat_Name = "";

        Constants.Inspect_street = "";
        Constants.Inspect_cross = "";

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

        AppPreference.getInstance(getActivity()).removeLocationForm();
        AppPreference.getInstance(getActivity()).removeInspectionForm();
        for(int i=0;i<=Constants.vehicalIndex;i++) {
            AppPreference.getInstance(getActivity()).removeVehicleForm(i);
        }

        AppPreference.getInstance(getActivity()).removeOffender();
        AppPreference.getInstance(getActivity()).removeVictim();
        AppPreference.getInstance(getActivity()).removeWitness();
        AppPreference.getInstance(getActivity()).removeCommander();
        AppPreference.getInstance(getActivity()).removeFormData();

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
        Constants.isLocation_required = true;
        Constants.selSubcategory_id = "";
        Constants.selSubcat_autoresponse_text = "";
        Constants.CATEGORY_TYPE = Constants.RAI_TYPE[0];
        Constants.current_OpenCategory = 0;
        Constants.needToShowLogIn = true;
        MainActivity.menuSIndex=-1;

        if(Constants.isOnlySingleRAIMenu && MainActivity.instance!=null && MainActivity.instance.openSingleDashboardMenu()){
            return;
        }

        FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
        Fragment currentfrag = fragmentManager.findFragmentById(R.id.content_frame);
        Fragment fragment;

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Popping the first entry inclusively removes every entry above it as well, leaving an
        // empty back stack before the home fragment is shown.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = fragmentManager.getBackStackEntryAt(0);
            fragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            fragmentManager.popBackStack();
        }


        // Types 1 to 7 pick a home layout and background image. Types 4 to 7 use a transparent
        // background. Any other value falls back to type 1.
        switch (AppPreference.getInstance(UILApplication.application).getDashboardType()) {
            case 1:
                MainActivity.instance.main_iv2.setImageResource(R.drawable.background_first);
                fragment = new HomeFragment();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                break;
            case 2:
                MainActivity.instance.main_iv2.setImageResource(R.drawable.background_second);
                fragment = new HomeVerticalFragment();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                break;
            case 3:
                MainActivity.instance.main_iv2.setImageResource(R.drawable.full_background);
                fragment = new HomeVerticalNewFragment();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                break;
            case 4:
                MainActivity.instance.main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                fragment = new HomeFourFragment();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                break;
            case 5:
                MainActivity.instance.main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                fragment = new HomeFiveFragment();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                break;
            case 6:
                MainActivity.instance.main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                fragment = new HomeSixFragment();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                break;
            case 7:
                MainActivity.instance.main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                fragment = new HomeSevenFragment();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                break;
            default:
                MainActivity.instance.main_iv2.setImageResource(R.drawable.background_first);
                fragment = new HomeFragment();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                break;
        }

        fragmentTransaction.commitAllowingStateLoss();
        fragmentTransaction.remove(currentfrag);
        // Header views are reset on the UI thread. The title, back and phone icons are cleared,
        // and the header visibility is recalculated for the home screen.
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.topbar_rl_bg.setBackgroundColor(Color.TRANSPARENT);
                MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
                MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
                Utils.setCityNumber(MainActivity.btn_city_no, true);
                MainActivity.actionbar_tv_title.setText("");
                MainActivity.instance.callHeader_HideShow();
            }
        });
    }

    private GeoResult geoResult = null;
    /**
     * Set from the "userlat" and "userlong" arguments, defaulting to 0. They go into the request
     * and into offline storage.
     */
    double userLat, userLong;
    private boolean fromRAILocation = false;

    /**
     * Each stored offender becomes one object with name, email and phone keys. Entries that fail
     * are skipped, and no stored list gives an empty array.
     */
    private JSONArray getOffenderJArray() {
        JSONArray jsonObject = new JSONArray();
        ArrayList<Offender> offenders = AppPreference.getInstance(getActivity()).getOffender();
        if (offenders != null) {
            for (int i = 0; i < offenders.size(); i++) {
                try {
                    JSONObject obj = new JSONObject();
                    Offender data = offenders.get(i);
                    obj.put("fNameValue", data.getFname());
                    obj.put("lNameValue", data.getLname());
                    obj.put("emailValue", data.getEmail());
                    obj.put("phoneValue", data.getPhone());
                    jsonObject.put(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }

    /**
     * Same shape as the offender array plus agreeValue from isWasVictim. It is empty when nothing
     * is stored.
     */
    private JSONArray getVictimJArray() {
        JSONArray jsonObject = new JSONArray();
        ArrayList<Victim> victims = AppPreference.getInstance(getActivity()).getVictim();
        if (victims != null) {
            for (int i = 0; i < victims.size(); i++) {
                try {
                    JSONObject obj = new JSONObject();
                    Victim data = victims.get(i);
                    obj.put("fNameValue", data.getFname());
                    obj.put("lNameValue", data.getLname());
                    obj.put("emailValue", data.getEmail());
                    obj.put("phoneValue", data.getPhone());
                    obj.put("agreeValue", data.isWasVictim());
                    jsonObject.put(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }

    /**
     * Same four keys as the offender array. Entries that fail are skipped, and an empty or missing
     * list gives an empty array.
     */
    private JSONArray getWitnessJArray() {
        JSONArray jsonObject = new JSONArray();
        ArrayList<Witness> witness = AppPreference.getInstance(getActivity()).getWitness();
        if (witness != null) {
            for (int i = 0; i < witness.size(); i++) {
                try {
                    JSONObject obj = new JSONObject();
                    Witness data = witness.get(i);
                    obj.put("fNameValue", data.getFname());
                    obj.put("lNameValue", data.getLname());
                    obj.put("emailValue", data.getEmail());
                    obj.put("phoneValue", data.getPhone());

                    jsonObject.put(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }

    /**
     * Holds at most one entry, because a single commender is stored. It is empty when none is
     * stored or when building fails.
     */
    private JSONArray getCommendJArray() {
        JSONArray jsonObject = new JSONArray();
        try {
            Commender commander = AppPreference.getInstance(getActivity()).getCommander();
            if (commander != null) {
                JSONObject obj = new JSONObject();
                obj.put("fNameValue", commander.getFname());
                obj.put("lNameValue", commander.getLname());
                obj.put("emailValue", commander.getEmail());
                obj.put("phoneValue", commander.getPhone());
                jsonObject.put(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Keys are field captions, so a later field with the same caption replaces an earlier one.
     * Types outside 1 to 7 are left out. No stored data gives an empty object.
     */
    private JSONObject getFormDataJSON() {
        JSONObject jsonObj = new JSONObject();
        List<FormData> formData = AppPreference.getInstance(getActivity()).getFormData();
        if (formData != null && formData.size() > 0) {
            for (int i = 0; i < formData.size(); i++) {
                try {
                    FormData data = formData.get(i);
                    // type 1 is a radio field, types 2..7 carry a text value
                    if (data.getType() == 1) {
                        jsonObj.put(data.getCaption(), data.getSelectedRadio() + "");
                    } else if (data.getType() == 2 || data.getType() == 3 || data.getType() == 4
                            || data.getType() == 5 || data.getType() == 6 || data.getType() == 7) {
                        jsonObj.put(data.getCaption(), data.getCaptionvalue());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return jsonObj;
    }




    /**
     * Both onDestroyView and onDestroy unregister the receiver. The repeated call and any failure,
     * such as a detached activity, are caught.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterBroad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroad();
    }

    private void unregisterBroad() {
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginReceiver);
        } catch (Exception ex) {

        }
    }

    /**
     * Starts from the selected category's attachment flag. When any subcategories are selected,
     * the result depends only on them: true if any requires an attachment, otherwise false even if
     * the category requires one. For example, subcategories [no, yes] give true, and [no] gives
     * false.
     */
    public boolean isImageRequiredOnReport(){
        boolean raiIsImageRequired = Constants.selRaiCategory != null && Constants.selRaiCategory.isAttachmentRequired();
        if (Constants.mSubcategoryList != null && Constants.mSubcategoryList.size() > 0) {
            for (RaiSubcategory raiSubcategory : Constants.mSubcategoryList) {
                if(raiSubcategory.isAttachmentRequired()){
                    raiIsImageRequired = raiSubcategory.isAttachmentRequired();
                    break;
                }
                raiIsImageRequired = false;
            }
        }

        return raiIsImageRequired;
    }

    /**
     * Loads city info from the database into MainActivity.cityInfo when it is empty, then returns
     * the first record. It returns null when none exists or loading fails.
     */
    private CityInfo getCityInfo()
    {
        try
        {
            if(MainActivity.cityInfo==null || MainActivity.cityInfo.size()==0){
                MainActivity.cityInfo = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                        .getCityInfo(MainActivity.instance);
            }
            if (MainActivity.cityInfo != null && MainActivity.cityInfo.size() > 0)
                return MainActivity.cityInfo.get(0);
        }
        catch (Exception exp) {
            Print.printMessage(exp);
        }
        return null;
    }
}
