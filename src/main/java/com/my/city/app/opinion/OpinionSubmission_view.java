/*
 * Collects an opinion (title, start and end date, description, reason and a chosen background) and
 * submits it to the server with the background packed into a zip. Tapping submit goes through
 * openLoginActivity, which either runs validation at once or opens a login screen. A local
 * broadcast with the action "WEB_LOGIN_OPINION" runs validation again after login. When validation
 * passes, createZip builds the background image, ZIPCreatorTask writes the zip, and its completion
 * calls call_submitApi, which adds the form parts and posts the zip. The stored date strings, the
 * values captured by validation, selectedBg and the static cityInfo list (loaded off the main
 * thread by fetchCityInfoDetail) are the shared state that links these steps across asynchronous
 * callbacks.
 */
package com.my.city.app.opinion;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gun0912.tedpermission.PermissionListener;
import com.image.ImageUtils;
import com.image.MediaObject;
import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.WebLoginActivity;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.SubmitOpinionAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.OpinionBackground;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBParser;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AlertDialogManager;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomEditView;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.CustomViewPager;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.my.city.app.utils.ZIPCreatorTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * A fragment that is its own click listener for the date, select and submit views, and its own
 * AlertListener for the Capture/Gallery choice made in getMedia.
 */
public class OpinionSubmission_view extends BaseFragment implements View.OnClickListener,AlertDialogManager.AlertListener {
    private View v;
    private CustomViewPager opinionBg_pager;
    /**
     * The first three entries are empty placeholders that createZip maps to built-in colour
     * drawables by index 0 to 2; images picked or captured by the user are appended after them, so
     * their indices start at 3.
     */
    private List<OpinionBackground> backgrounds;
    private BackgroundPagerAdapter pagerAdapter;
    private CustomTextView title_view,startDate_view,endDate_view,descri_view,reason_view,upload_view;
    private CustomTextView selBg_view, tv_startDate,tv_endDate,tv_tapUpload,select_view,submitBt;
    /**
     * When not null, its R.string.positionTag tag is read by backgroundSelected to get the chosen
     * index; null means nothing is chosen.
     */
    public View selectedBackground = null;
    private CustomEditView edt_issueTitle,edt_description,edt_reason;
    private Spannable startDateSpann, endDateSpann, titleSpann, descriptionSpann, reasonSpann;
    private ScrollView parentScrollView;

    Dialog LoginDialog;
    TextView tvCross, tvsubHeader;
    EditText firstName, lastName, eMail,phoneNumber;
    CustomTextView dlg_submitBt, dlg_cancelBt;

    /**
     * Static, so it is shared by every instance; it is filled by fetchCityInfoDetail on a
     * background thread and may still be null or empty when the user submits, which
     * openLoginActivity checks.
     */
    public static List<CityInfo> cityInfo;
    /**
     * Absolute path of the file the camera was asked to write to; the camera result is not read
     * for a path, so processActivityResult relies on this value.
     */
    String pathUri;
    /**
     * Filled from the dialog by validateForm and overwritten from stored user data in
     * call_submitApi.
     */
    String first = "", last = "", email = "", phone = "";
    boolean isDoneClicked = false;

    /**
     * -1 means no background; 0 to 2 are the built-in colours and larger values index user images
     * in backgrounds.
     */
    private int selectedBg = -1;

    /**
     * Captured by validation and read later by call_submitApi, after the zip task finishes;
     * startMilli and stopMilli stay empty until a stored date has been parsed.
     */
    private String title = "", startMilli = "", stopMilli = "",timezone = "", description="", reason="";
    /**
     * Stored as year, month and day joined by "-", with a 1-based month and no zero padding (month
     * four is written "4"); an empty string means no date picked yet.
     */
    private String start_DT = "", stop_DT ="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The login receiver is registered here, before any view exists, so a login that finishes
        // while the form is shown can trigger validation.
        super.onCreate(savedInstanceState);
        setupBroadcast();
        // Started early so city info is usually loaded by the time the user submits.
        fetchCityInfoDetail(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not taken from the
        // container.
        v = inflater.inflate(R.layout.lyt_opinion_form, null);
        // Views must be bound before setListener and setBackgroundPager use them.
        init();
        setListener();
        setBackgroundPager();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering is attempted in both onDestroyView and onDestroy; any exception thrown by
        // either attempt is caught and logged.
        unregisterBroad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterBroad();
    }

    /**
     * On a local broadcast with the same action string that openLoginActivity passes to the login
     * screen, validation runs, so the submission carries on after the user logs in.
     */
    private void setupBroadcast() {
        try {
            mLoginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        Print.printMessage("Call Broadcast Opinion");
                        validation();
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("WEB_LOGIN_OPINION");
            // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginReceiver,
                    intentFilter);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void unregisterBroad() {
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                    mLoginReceiver);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Binds the form views, styles the hints and forces upper-case input.
     */
    private void init(){
        parentScrollView = (ScrollView) v.findViewById(R.id.parentScrollView);
        title_view = (CustomTextView) v.findViewById(R.id.title_view);
        startDate_view = (CustomTextView) v.findViewById(R.id.startDt_view);
        endDate_view = (CustomTextView) v.findViewById(R.id.endDt_view);
        descri_view = (CustomTextView) v.findViewById(R.id.description_view);
        reason_view = (CustomTextView) v.findViewById(R.id.issueReson_view);
        upload_view = (CustomTextView) v.findViewById(R.id.uploadTxt_view);
        selBg_view = (CustomTextView) v.findViewById(R.id.selBg_view);
        tv_startDate = (CustomTextView) v.findViewById(R.id.tv_startDate);
        tv_endDate = (CustomTextView) v.findViewById(R.id.tv_endDate);
        tv_tapUpload = (CustomTextView) v.findViewById(R.id.tapToSel_view);
        select_view = (CustomTextView) v.findViewById(R.id.select_view);
        submitBt = (CustomTextView) v.findViewById(R.id.submitBt);
        tv_tapUpload = (CustomTextView) v.findViewById(R.id.tapToSel_view);
        edt_issueTitle = (CustomEditView) v.findViewById(R.id.edt_issueTitle);
        edt_description = (CustomEditView) v.findViewById(R.id.edt_description);
        edt_reason = (CustomEditView) v.findViewById(R.id.edt_issueReson);

        // Focus is cleared and the cursor hidden so no field starts out active.
        edt_issueTitle.clearFocus();
        edt_issueTitle.setCursorVisible(false);

        edt_description.clearFocus();
        edt_description.setCursorVisible(false);

        edt_reason.clearFocus();
        edt_reason.setCursorVisible(false);

        // Each hint is upper-cased before the span is applied; a hint must have at least one
        // character, since an empty hint gives a span start of -1 and setSpan throws.
        titleSpann = new SpannableString(edt_issueTitle.getHint().toString().toUpperCase());
        startDateSpann = new SpannableString(tv_startDate.getHint().toString().toUpperCase());
        endDateSpann = new SpannableString(tv_endDate.getHint().toString().toUpperCase());
        descriptionSpann = new SpannableString(edt_description.getHint().toString().toUpperCase());
        reasonSpann = new SpannableString(edt_reason.getHint().toString().toUpperCase());
        tv_tapUpload.setText(tv_tapUpload.getText().toString().toUpperCase());

        // last character of each hint (the required marker) is shown in red
        titleSpann.setSpan(new ForegroundColorSpan(Color.RED), titleSpann.length()-1, titleSpann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        startDateSpann.setSpan(new ForegroundColorSpan(Color.RED), startDateSpann.length()-1, startDateSpann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        endDateSpann.setSpan(new ForegroundColorSpan(Color.RED), endDateSpann.length()-1, endDateSpann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        descriptionSpann.setSpan(new ForegroundColorSpan(Color.RED), descriptionSpann.length()-1, descriptionSpann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        reasonSpann.setSpan(new ForegroundColorSpan(Color.RED), reasonSpann.length()-1, reasonSpann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Only the three edit fields receive the styled hint.
        edt_issueTitle.setHint(titleSpann);
        edt_description.setHint(descriptionSpann);
        edt_reason.setHint(reasonSpann);

        // setFilters replaces the field's whole filter array, so any filters set in the layout are
        // dropped in favour of AllCaps.
        edt_issueTitle.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        edt_description.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        edt_reason.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        opinionBg_pager = (CustomViewPager) v.findViewById(R.id.opinionBg_pager);
    }

    private void setListener(){
        tv_startDate.setOnClickListener(this);
        tv_endDate.setOnClickListener(this);
        select_view.setOnClickListener(this);
        submitBt.setOnClickListener(this);
    }

    /**
     * Sizes the pager so three square pages fit across, then fills it with the built-in choices.
     */
    private void setBackgroundPager(){
        final int space = 8;
        // With Global.dw of 1080 and a density of 3, this gives (1080 - 24) / 3 = 352, and the
        // pager height becomes 362.
        int width = (int) ((Global.dw - (space * Global.density))/3) ;
        opinionBg_pager.getLayoutParams().height = width+10;

        backgrounds = new ArrayList<>();
        // These three entries are the positions createZip treats as the built-in colour drawables.
        for (int i=0; i<3; i++){
            OpinionBackground background = new OpinionBackground();
            backgrounds.add(background);
        }

        pagerAdapter = new BackgroundPagerAdapter(this, backgrounds, width);

        opinionBg_pager.setAdapter(pagerAdapter);
    }

    /**
     * Pushes the current list into the adapter and sets it on the pager again so every page is
     * rebuilt, including newly appended images.
     */
    private void notifyAdapter(){
        if(pagerAdapter != null){
            pagerAdapter.upDateArray(backgrounds);
            opinionBg_pager.setAdapter(pagerAdapter);
        }
    }

    /**
     * Turns the selected view's position tag into selectedBg; if the tag is missing or not a
     * number the exception is swallowed and selectedBg keeps its previous value.
     */
    public void backgroundSelected() {
        if (selectedBackground != null)
        {
            try
            {
                selectedBg = Integer.parseInt(selectedBackground.getTag(R.string.positionTag).toString());
            }
            catch (Exception e){}

        }
        else
            selectedBg = -1;
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the bound fields; clicks on other views are
        // ignored.
        if(view == tv_startDate){
            datePickerDialog(tv_startDate);
        }
        else if(view == tv_endDate){
            datePickerDialog(tv_endDate);
        }
        else if(view == select_view){
            getMedia();
        }
        else if(view == submitBt){
            postData();
        }
    }

    /**
     * Submission always starts with the login check, and validation runs only once it passes.
     */
    public void postData() {
        openLoginActivity();
    }

    /**
     * With Constants.IS_LOGIN_NEEDED set, a stored web session plus a logged-in user validates at
     * once; otherwise the web login screen opens as a dialog and its result comes back as the
     * "WEB_LOGIN_OPINION" broadcast. Without that flag, the city info list decides whether
     * MainActivity must show its login first.
     */
    private void openLoginActivity() {
        if (Constants.IS_LOGIN_NEEDED) {
            if (AppPreference.getInstance(getContext()).isHasWebLoginSession()
                    && AppPreference.getInstance(getContext()).isUserLogin()) {
                validation();
            } else {
                // The static WebLoginActivity.isStarted flag stops a second login screen from
                // opening while it is true.
                if (!WebLoginActivity.isStarted) {
                    Intent intent = new Intent(getContext(), WebLoginActivity.class);
                    intent.putExtra("is_profile_page", false);
                    intent.putExtra("show_header", true);
                    intent.putExtra("key_menu_id", "-1");
                    intent.putExtra("is_dashboard_menu", false);
                    intent.putExtra("use_as_dialog", true);
                    // The action string must match the one the broadcast receiver registered in
                    // setupBroadcast listens for.
                    intent.putExtra("key_action", "WEB_LOGIN_OPINION");
                    WebLoginActivity.isStarted = true;
                    getContext().startActivity(intent);

                }
            }
        }
        else {
            AppPreference instance = AppPreference.getInstance(getContext());
            // City info is needed for the login decision; when it is not loaded yet, a new fetch
            // starts and the user is asked to retry instead of waiting.
            if (cityInfo == null || cityInfo.isEmpty()) {
                fetchCityInfoDetail(getActivity());
                Functions.showToast(getContext(), "Please try again");
                return;
            }
            CityInfo cityInfo_temp = cityInfo.get(0);
            // Login is asked for when the user is not logged in for this city, or when the city
            // enables the default login popup and all stored user info is empty; if
            // MainActivity.instance is null this check is skipped and validation runs.
            if (MainActivity.instance != null && (!instance.checkUserLogin(cityInfo.get(0)) ||
                    (cityInfo_temp.isDefaultPopupLoginEnable() && instance.isAllUserInfoEmpty()))) {
                MainActivity.instance.startLoginActivityForMenuItem("WEB_LOGIN_OPINION", false);
            }else {
                validation();
            }
        }
    }

    /**
     * Reads the fields, turns the stored dates into millisecond strings, then checks each value in
     * turn; only when all pass and a background is chosen does createZip run.
     */
    private void validation(){
        title = edt_issueTitle.getText().toString().trim();
        startMilli = "";
        stopMilli = "";
        // Passing false asks for the standard-time short name, even while daylight saving is in
        // effect.
        timezone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        description = edt_description.getText().toString().trim();
        reason = edt_reason.getText().toString().trim();
        // An empty stored date gives an empty array, so no parsing happens and startMilli stays
        // empty.
        String start_DT_splitedArr[] = start_DT.equalsIgnoreCase("") ? new String[]{} : start_DT.split("-");
        if (start_DT_splitedArr.length > 0) {
            int year = Integer.parseInt(start_DT_splitedArr[0]);
            // Calendar months are zero-based, so a stored month of "3" becomes index 2.
            int month = Integer.parseInt(start_DT_splitedArr[1]) - 1;
            int day = Integer.parseInt(start_DT_splitedArr[2]);
            // Only year, month and day are set, so the hour, minute and second of the current time
            // remain in the millisecond value.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DATE, day);

            startMilli = calendar.getTimeInMillis() + "";
        }
        String stop_DT_splitedArr[] = stop_DT.equalsIgnoreCase("") ? new String[]{} : stop_DT.split("-");
        if (stop_DT_splitedArr.length > 0) {
            int year = Integer.parseInt(stop_DT_splitedArr[0]);
            int month = Integer.parseInt(stop_DT_splitedArr[1]) - 1;
            int day = Integer.parseInt(stop_DT_splitedArr[2]);
            Calendar calendar1 = Calendar.getInstance();
            calendar1.set(Calendar.YEAR, year);
            calendar1.set(Calendar.MONTH, month);
            calendar1.set(Calendar.DATE, day);
            stopMilli = calendar1.getTimeInMillis() + "";
        }
        // Checks run in a fixed order and only the first failure is shown; the background check
        // comes last, after the keyboard is hidden.
        if(title.equalsIgnoreCase("")){
            Functions.showToast(getContext(), "Please enter issue title");
        }else if(startMilli.equalsIgnoreCase("") || stopMilli.equalsIgnoreCase("")){
            Functions.showToast(getContext(), "Please enter issue start/stop date");
        }else if(description.equalsIgnoreCase("")){
            Functions.showToast(getContext(), "Please describe issue in detail");
        }else if(reason.equalsIgnoreCase("")){
            Functions.showToast(getContext(), "Please enter reason of issue");
        }else{
            Functions.hideKeyboard(getContext(), submitBt);
            if(selectedBg == -1){
                Functions.showToast(getContext(), "Please select background");
            }
            else{
                createZip();
            }
        }
    }

    /**
     * Shows a dialog for name, email and phone prefilled from stored user data; it does nothing
     * when a web login is required.
     */
    public void showUserDetailDialog() {
        if (AppPreference.getInstance(getContext())
                .isWebLoginRequired())
            return;
        LoginDialog = new Dialog(getActivity());
        LoginDialog.setCancelable(true);
        LoginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LoginDialog.setContentView(R.layout.rai_login_dialog);
        LoginDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        firstName = (EditText) LoginDialog.findViewById(R.id.edt_firstName);
        lastName = (EditText) LoginDialog.findViewById(R.id.edt_lastName);
        eMail = (EditText) LoginDialog.findViewById(R.id.edt_email);
        phoneNumber = (EditText) LoginDialog.findViewById(R.id.edt_phoneNumber);
        tvCross = (TextView) LoginDialog.findViewById(R.id.tvCross);
        tvsubHeader = (TextView) LoginDialog.findViewById(R.id.dialogTitle);

        // With an active web login the fields are disabled, so stored profile data cannot be
        // edited here.
        if (AppPreference.getInstance(getContext()).isHasWebLoginSession()
                && AppPreference.getInstance(getContext()).isUserLogin()) {
            firstName.setEnabled(false);
            lastName.setEnabled(false);
            eMail.setEnabled(false);
            phoneNumber.setEnabled(false);
        }


        UserInfo userData = AppPreference
                .getInstance(getContext()).getUserData();

        if (userData != null) {
            firstName.setText(userData.getFirstName());
            lastName.setText(userData.getLastName());
            eMail.setText(userData.getEmail());
            phoneNumber.setText(userData.getPhoneNumber());
        }
        dlg_cancelBt = (CustomTextView) LoginDialog
                .findViewById(R.id.rai_login_cancel);
        dlg_submitBt = (CustomTextView) LoginDialog
                .findViewById(R.id.rai_login_submit);

        dlg_cancelBt.setText("Stay Anonymous");
        dlg_submitBt.setText("Save & Use");

        // In valet mode the subheader is collapsed by setting its top margin and height to zero.
        if (Utils.isValet_Menu) {
            LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) tvsubHeader
                    .getLayoutParams();
            mParams.topMargin = (int) 0;
            mParams.height = (int) 0;
        }

        tvCross.setOnClickListener(crossClickListener);
        dlg_cancelBt.setOnClickListener(crossClickListener);

        dlg_submitBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The zip is started only when validateForm passes, and the dialog is dismissed
                // after the task starts.
                if (validateForm(getContext())) {
                    createZip();
                    LoginDialog.dismiss();
                }

            }
        });
        LoginDialog.show();

    }

    /**
     * Shared by the cross and "Stay Anonymous" buttons: a confirmation asks first, Yes submits and
     * closes the dialog, and No leaves the dialog open.
     */
    View.OnClickListener crossClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            new AlertDialogManager(getActivity(), false, "Alert", "You will not receive email notification when opinion is approved, Want to continue",  "Yes", "No", new AlertDialogManager.AlertListener() {
                @Override
                public void onAlertClick(int buttonPressed) {
                    if(buttonPressed == DialogInterface.BUTTON_POSITIVE)
                    {
                        createZip();
                        LoginDialog.dismiss();
                    }
                }
            }).show();
        }
    };

    /**
     * Reads the dialog fields into the shared name, email and phone fields and checks them against
     * the city's required-field flags, returning false at the first failure after showing a toast.
     */
    private boolean validateForm(Context context) {
        first = "";
        last = "";
        email = "";
        phone = "";
        first = firstName.getText().toString();
        last = lastName.getText().toString();
        email = eMail.getText().toString();
        phone = phoneNumber.getText().toString();
        // The first-name flag is read from this class's cityInfo, while the other flags are read
        // from MainActivity.cityInfo.
        if (cityInfo.get(0).isFirstNameRequired()) {
            if (Functions.trim(first).length() <= 0) {
                Functions.showToast(context, "Please enter first name.");
                return false;
            }
        }
        if (MainActivity.cityInfo.get(0).isLastNameRequired()) {
            if (Functions.trim(last).length() <= 0) {
                Functions.showToast(context, "Please enter last name.");
                return false;
            }
        }
        // A required email must be non-empty and valid; an optional email is checked only when
        // something was typed.
        if (MainActivity.cityInfo.get(0).isEmailRequired()) {
            if (Functions.trim(email).length() <= 0
                    || !Functions.validateEmail(email)) {
                Functions.showToast(context,
                        "Please enter a valid email address.");
                return false;
            }
        } else {
            if (Functions.trim(email).length() > 0) {
                if (Functions.trim(email).length() <= 0
                        || !Functions.validateEmail(email)) {
                    Functions.showToast(context,
                            "Please enter a valid email address.");
                    return false;
                }
            }
        }
        // A required phone must be 14 to 20 characters long, so a 10-character entry fails and a
        // 14-character one passes; this check returns straight away, so it has to remain the last
        // check.
        if (MainActivity.cityInfo.get(0).isPhoneRequired()) {

            if (phone.length() >= 14 && phone.length() <= 20)
                return true;
            else {
                Functions.showToast(context, "Please enter correct Phone number.");
                return false;
            }
        }
        return true;
    }

    /**
     * Opens a date picker preset to the field's stored date or to today, and on confirmation
     * stores the new date only if it keeps the start on or before the end.
     */
    private void datePickerDialog(final CustomTextView textView){
        isDoneClicked = false;
        String date = "";
        String [] splitedStr = {};
        if (textView.getId() == tv_startDate.getId())
            date = start_DT;
        else if (textView.getId() == tv_endDate.getId())
            date = stop_DT;
        else
            date = "";
        if (date.equalsIgnoreCase("")) {
            Calendar c = Calendar.getInstance();

            String year =  c.get(Calendar.YEAR) + "";          // current year
            // Calendar months are zero-based, so 1 is added to match the stored format;
            // DatePickerFragment subtracts it again.
            String month =  ( c.get(Calendar.MONTH) + 1 ) + "";  // current month
            String day =  c.get(Calendar.DAY_OF_MONTH) + "";         // current day
            splitedStr = new String[]{year,month,day};
        } else
            splitedStr = date.split("-");

        DatePickerFragment pickerFragment = null;

            pickerFragment = new DatePickerFragment(textView,
                    splitedStr[0], splitedStr[1], splitedStr[2],
                    new DatePickerFragment.OnDateSet() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            try {
                                // For the end date, a later year is accepted; the same year
                                // compares month and then day; an earlier year is rejected. With a
                                // start of month 5, day 10 in the same year, picking month index
                                // 4, day 9 gives month 5, and 10 <= 9 fails, so the toast shows
                                // and the text stays unchanged.
                                if (((textView.getId() == tv_endDate.getId())  && (!start_DT.equalsIgnoreCase(""))))
                                {

                                    String [] splitedDate = start_DT.split("-");
                                    int startDate_year = Integer.parseInt(splitedDate[0]);
                                    int startDate_month = Integer.parseInt(splitedDate[1]);
                                    int startDate_day = Integer.parseInt(splitedDate[2]);
                                    if(startDate_year < year)
                                        textView.setText(year+"-"+(month+1)+"-"+day);
                                    else if(startDate_year == year)
                                    {
                                        month += 1;
                                        if(startDate_month == month) {
                                            if(startDate_day <= day)
                                                textView.setText(year+"-"+month+"-"+day);
                                            else
                                                Functions.showToast(MainActivity.instance , getContext().getString(R.string.tst_selectAftr_startDate));
                                        }
                                        else if(startDate_month <= month)
                                            textView.setText(year+"-"+month+"-"+day);
                                        else
                                            Functions.showToast(MainActivity.instance , getContext().getString(R.string.tst_selectAftr_startDate));
                                    }
                                    else
                                        Functions.showToast(MainActivity.instance , getContext().getString(R.string.tst_selectAftr_startDate));

                                }
                                else if (((textView.getId() == tv_startDate.getId())  && (!stop_DT.equalsIgnoreCase(""))))
                                {
                                    String [] splitedDate = stop_DT.split("-");
                                    int stopDate_year = Integer.parseInt(splitedDate[0]);
                                    int stopDate_month = Integer.parseInt(splitedDate[1]);
                                    int stopDate_day = Integer.parseInt(splitedDate[2]);
                                    if(stopDate_year > year)
                                        textView.setText(year+"-"+(month+1)+"-"+day);
                                    else if(stopDate_year == year)
                                    {
                                        month += 1;
                                        if(stopDate_month == month) {
                                            if(stopDate_day >= day)
                                                textView.setText(year+"-"+month+"-"+day);
                                            else
                                                Functions.showToast(MainActivity.instance , getContext().getString(R.string.tst_selectBefore_stopDate));
                                        }
                                        else if(stopDate_month >= month)
                                            textView.setText(year+"-"+month+"-"+day);
                                        else
                                            Functions.showToast(MainActivity.instance , getContext().getString(R.string.tst_selectBefore_stopDate));
                                    }
                                    else
                                        Functions.showToast(MainActivity.instance , getContext().getString(R.string.tst_selectBefore_stopDate));
                                }
                                else
                                    textView.setText(year+"-"+(month+1)+"-"+day);



                                // The stored value is read back from the text view, so a rejected
                                // pick leaves both the text and the stored date as they were.
                                if (textView.getId() == tv_startDate.getId()) {
                                    start_DT = textView.getText().toString();
                                } else {
                                    stop_DT = textView.getText().toString();
                                }
                                isDoneClicked = false;
                            } catch (Exception e) {

                            }
                        }
                    });
        // Shown through MainActivity's fragment manager, so MainActivity.instance must be set.
        pickerFragment.show(MainActivity.instance.getSupportFragmentManager(), "Choose Date");
    }

    /**
     * Holds the initial date and forwards the picker's result to the OnDateSet callback handed in
     * by datePickerDialog.
     */
    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {
        private final OnDateSet onDateSet;
        int mDay;
        int mMonth;
        int mYear;

        public DatePickerFragment(final CustomTextView textView,
                                  String year, String month, String day, OnDateSet onDateSet) {

            mDay = Integer.parseInt(day);
            // DatePickerDialog expects a zero-based month, so the 1-based string is reduced by
            // one.
            mMonth = Integer.parseInt(month) - 1;
            mYear = Integer.parseInt(year);
            this.onDateSet = onDateSet;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new IBSDatePickerDialog(getActivity(),
                    this, mYear, mMonth, mDay);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            onDateSet.onDateSet(view, year, month, day);
        }

        public interface OnDateSet {
            void onDateSet(DatePicker view, int year, int month, int day);
        }

        /**
         * Date picker dialog using R.style.DialogTheme by default, which passes on only the
         * positive button.
         */
        public class IBSDatePickerDialog extends DatePickerDialog {

            @SuppressWarnings("deprecation")
            public IBSDatePickerDialog(Context context,
                                       OnDateSetListener listner, int year, int month, int day) {
                super(context, R.style.DialogTheme, listner,
                        year, month, day);
            }

            public IBSDatePickerDialog(Context context, int style,
                                       OnDateSetListener listener, int year, int month, int day) {
                super(context, style, listener, year, month, day);
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button reaches the base handler, so a dismissal or negative
                // button never triggers onDateSet.
                if (which == BUTTON_POSITIVE) {
                    super.onClick(dialog, which);
                }
            }

            @Override
            protected void onStop() {
            }

        }

    }

    /**
     * Offers Capture as the positive button and Gallery as the negative one; the choice comes back
     * to onAlertClick.
     */
    private void getMedia() {
        new AlertDialogManager(MainActivity.instance, true, null, "\nSelect options\n",
                "Capture", "Gallery", this).show();
    }

    @Override
    public void onAlertClick(final int buttonClicked) {
        // The chosen action runs only after storage permission is granted; a denial does nothing.
        checkStoragePermission(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                if(buttonClicked == DialogInterface.BUTTON_POSITIVE)
                    captureImage();
                else if(buttonClicked == DialogInterface.BUTTON_NEGATIVE)
                    getSingleImage();
            }

            @Override
            public void onPermissionDenied(ArrayList<String> arrayList) {

            }
        });
    }

    /**
     * The gallery result returns to onActivityResult with the SINGLE_IMAGE ordinal as the request
     * code.
     */
    private void getSingleImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        if (UILApplication.application != null) {
            // The application flag is set before leaving for the external picker app.
            UILApplication.application.setIsOpenCameraGalleryApp(true);
        }
        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                Functions.MediaCallingType.SINGLE_IMAGE.ordinal());
    }

    private void captureImage() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// The photo is written under a "mycity" folder in external storage, named by the current
		// time in milliseconds.
		File folder = new File(Environment.getExternalStorageDirectory()
				+ java.io.File.separator+"mycity");

        // have the object build the directory structure, if needed.
        folder.mkdirs();

		File file = new File(folder,System.currentTimeMillis()+".jpg");
        // Remembered here because processActivityResult uses this path for camera results.
        pathUri = file.getAbsolutePath();
        if (file.exists())
            file.delete();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile((file)));
        if (UILApplication.application != null) {
            UILApplication.application.setIsOpenCameraGalleryApp(true);
        }
        // putExtra with the same key replaces the earlier file Uri, so the camera receives this
        // FileProvider content Uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(),
                getString(R.string.file_provider_authority), file));
        startActivityForResult(intent, Functions.MediaCallingType.TAKE_PHOTO.ordinal());
    }

    /**
     * Appends the returned image to backgrounds as a selected offline item and rebuilds the pager;
     * camera images are compressed in place at 800 by 800 first.
     */
    public void processActivityResult(int requestCode, String uri) {
        OpinionBackground backgroundItem = new OpinionBackground();
        if (requestCode == Functions.MediaCallingType.SINGLE_IMAGE.ordinal()) {
            backgroundItem.setUrl(uri);
        }
        else if (requestCode == Functions.MediaCallingType.TAKE_PHOTO.ordinal()) {
            // The uri argument is empty for camera results, so the remembered pathUri is used
            // instead.
            backgroundItem.setUrl(pathUri);
            ImageUtils.compressImage(getContext(), pathUri, pathUri, null, 800, 800);
        }
        backgroundItem.setSelected(true);
        backgroundItem.setOffline(true);
        backgrounds.add(backgroundItem);
        notifyAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Cancelled or failed results are ignored; only RESULT_OK adds an image.
        if (resultCode == Activity.RESULT_OK) {
            String path = "";
            if (requestCode == Functions.MediaCallingType.SINGLE_IMAGE.ordinal()) {
                Uri imgUri = (Uri) imageReturnedIntent.getData();
                // Gallery results arrive as a content Uri and are resolved to a file path before
                // being stored.
                path = Functions.getImagePath(MainActivity.instance, imgUri);
            } else if (requestCode == Functions.MediaCallingType.TAKE_PHOTO.ordinal()) {
            }
            processActivityResult(requestCode, path);
        }
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    /**
     * Written by createZip and read by call_submitApi once the zip task completes.
     */
    private File zipFile;
    private BroadcastReceiver mLoginReceiver;

    /**
     * Builds a single image MediaObject for selectedBg, zips it to a fixed file and, if online,
     * runs the zip task, whose completion starts the upload; validation reaches this only once
     * selectedBg is not -1.
     */
    public void createZip() {
        JSONObject json = new JSONObject();
        List<MediaObject> mediaObjs = new ArrayList<>();
        MediaObject obj = null;

        // Indices 0 to 2 decode built-in drawables; any other index loads the image at that
        // position in backgrounds, scaled with 800 by 800.
        switch (selectedBg){
            case 0:
                obj = new MediaObject(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.opinion_color_1),
                        MediaObject.MEDIA_TYPE.IMAGE.ordinal(), null);
                break;
            case 1:
                obj = new MediaObject(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.opinion_color_2),
                        MediaObject.MEDIA_TYPE.IMAGE.ordinal(), null);
                break;
            case 2:
                obj = new MediaObject(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.opinion_color_3),
                        MediaObject.MEDIA_TYPE.IMAGE.ordinal(), null);
                break;
            default:
                obj = new MediaObject(backgrounds.get(selectedBg).getUrl(), null, MediaObject.MEDIA_TYPE.IMAGE.ordinal(), null, 800, 800);
                break;
        }

        mediaObjs.add(obj);
        Functions function = new Functions();
        // The zip has a fixed name in the external storage root, so every submission overwrites
        // the previous file.
        zipFile = new File(Environment.getExternalStorageDirectory(),
                "ZIP_FILE" + ".zip");

        // onPostExecute runs on the main thread once the zip is written, and then the upload
        // starts; the JSON object passed in is empty.
        ZIPCreatorTask zipTask = new ZIPCreatorTask(getContext(), json, mediaObjs, zipFile.getAbsolutePath(), true, false) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                call_submitApi();
            }
        };

        // When offline, no zip is written and only a toast is shown.
        if (Constants.isOnline(getContext())) {
            MainActivity.showProgressDialog();
            zipTask.execute();
        } else
            Functions.showToast(
                    getContext(),
                    getContext().getResources().getString(
                            R.string.no_internet));
    }

    /**
     * Adds the form values captured by validation as parts, attaches the zip under "background"
     * and posts if online; startMilli and stopMilli must be non-empty here or Long.parseLong
     * throws.
     */
    private void call_submitApi(){
        SubmitOpinionAPIController submitOpinionAPIController = SubmitOpinionAPIController.getController(getContext());
        submitOpinionAPIController.addPart("menu_id", Constants.parent_id);
        submitOpinionAPIController.addPart("title", this.title);
        submitOpinionAPIController.addPart("start_date", Utils.getMilli2OpinionFormat(Long.parseLong(this.startMilli)));
        submitOpinionAPIController.addPart("end_date", Utils.getMilli2OpinionFormat(Long.parseLong(this.stopMilli)) );
        submitOpinionAPIController.addPart("user_timezone", this.timezone);
        submitOpinionAPIController.addPart("description", this.description);
        submitOpinionAPIController.addPart("why_issue_listed", this.reason);
        submitOpinionAPIController.addPart("session_id", "");

        try {
            // Stored user data is preferred; with none, the shared name, email and phone fields
            // are cleared.
            UserInfo userData = AppPreference.getInstance(getContext()).getUserData();
            if (userData != null) {
                first = userData.getFirstName();
                last = userData.getLastName();
                email = userData.getEmail();
            }else {
                this.first = "";
                this.last = "";
                this.email = "";
                this.phone = "";
            }

            // The three branches send the same name and contact parts; with login needed and an
            // active web session, the data is read again from preferences.
            if (Constants.IS_LOGIN_NEEDED) {
                if (AppPreference
                        .getInstance(getContext()).isHasWebLoginSession()
                        && AppPreference.getInstance(getContext())
                        .isUserLogin()
                        ) {
                    UserInfo userData1 = AppPreference.getInstance(getContext()).getUserData();
                    if(userData1 != null){
                        first = userData1.getFirstName();
                        last = userData1.getLastName();
                        email = userData1.getEmail();
                        submitOpinionAPIController.addPart("first_name", userData1.getFirstName());
                        submitOpinionAPIController.addPart("last_name", userData1.getLastName());
                        submitOpinionAPIController.addPart("email", userData1.getEmail());
                        submitOpinionAPIController.addPart("phone", userData1.getPhoneNumber());
                        submitOpinionAPIController.addPart("user_name", first + " " + last);
                        submitOpinionAPIController.addPart("user_email", email);
                    }
                } else if (userData != null) {
                    submitOpinionAPIController.addPart("first_name", userData.getFirstName());
                    submitOpinionAPIController.addPart("last_name", userData.getLastName());
                    submitOpinionAPIController.addPart("email", userData.getEmail());
                    submitOpinionAPIController.addPart("phone", userData.getPhoneNumber());
                    submitOpinionAPIController.addPart("user_name", first + " " + last);
                    submitOpinionAPIController.addPart("user_email", email);
                }
            } else {
                if (userData != null) {
                    submitOpinionAPIController.addPart("first_name",userData.getFirstName());
                    submitOpinionAPIController.addPart("last_name", userData.getLastName());
                    submitOpinionAPIController.addPart("email", userData.getEmail());
                    submitOpinionAPIController.addPart("phone", userData.getPhoneNumber());
                    submitOpinionAPIController.addPart("user_name", first + " " + last);
                    submitOpinionAPIController.addPart("user_email", email);
                }

            }


            submitOpinionAPIController.addPart("app", "mycity");
            submitOpinionAPIController.addPart("device_id",Constants.android_DeviceId);
            submitOpinionAPIController.addPart("city_id",AppPreference.getInstance(getContext()).getCityId());

                // The session key comes from the web login session when login is needed and the
                // user is logged in, otherwise from the stored session id; if neither applies no
                // session key is sent.
                if( AppPreference.getInstance(getContext())
                        .isHasWebLoginSession()
                        && Constants.IS_LOGIN_NEEDED &&
                        AppPreference
                                .getInstance(getContext()).isUserLogin()){
                    submitOpinionAPIController.addPart("sessionkey",AppPreference
                            .getInstance(getContext()).getWebLoginSession());
                }else if(AppPreference.getInstance(getContext()).hasSessionData() && AppPreference.getInstance(getContext()).isUserLogin())
                    submitOpinionAPIController.addPart("sessionkey",AppPreference
                            .getInstance(getContext()).getSessionId());

        } catch (Exception e) {
            Print.log(e);
        }

        submitOpinionAPIController.postZipFile(zipFile, "background");
        // The callback is set before postData and startWebService, so pre and the result handlers
        // run for this request.
        submitOpinionAPIController.setWebControllerCallback(getSubmitOpinionAPICallback());
        if (Constants.isOnline(getContext())) {
            submitOpinionAPIController.postData();
            submitOpinionAPIController.startWebService();
        }
        else
            Functions.showToast(
                    getContext(),
                    getContext().getResources().getString(
                            R.string.no_internet));

    }

    /**
     * Every outcome dismisses the progress dialog; only a successful call parses the response.
     */
    private WebControllerCallback getSubmitOpinionAPICallback(){
        WebControllerCallback webControllerCallback = new WebControllerCallback<String>() {

            @Override
            public void pre() {
                MainActivity.showProgressDialog();
            }

            @Override
            public void postSuccess(String result) {
                parseSubmitOpinionAPIResponse(result);
                MainActivity.dismissProgressDialog();
            }

            @Override
            public void postFail(APIController controller, String errorMsg) {
                MainActivity.dismissProgressDialog();
            }

            @Override
            public void onNetworkError() {
                MainActivity.dismissProgressDialog();
            }

            @Override
            public void onTokenExp() {
                MainActivity.dismissProgressDialog();
            }
        };
        return webControllerCallback;
    }

    /**
     * A non-empty response that the parser accepts clears the form and confirms; anything else
     * shows a failure toast and keeps the form filled in.
     */
    private void parseSubmitOpinionAPIResponse(String result){
        if(result != null && result.length() > 0){
            if(UILApplication.application.responseParser.parse_submitOpinion(result)){
                clearForm();
                Functions.showToast(getContext(), "Your Opinion is submitted.");
            }else
                Functions.showToast(getContext(), "Your Opinion is not submitted.");
        }else
            Functions.showToast(getContext(), "Your Opinion is not submitted.");

        MainActivity.dismissProgressDialog();
    }


    /**
     * The visible fields and the stored dates are cleared. selectedBg keeps its value.
     */
    public void clearForm(){
        start_DT = "";
        stop_DT = "";
        edt_issueTitle.setText("");
        edt_description.setText("");
        edt_reason.setText("");
        tv_startDate.setText("");
        tv_endDate.setText("");
        // Scrolls back to the top so the cleared form starts at the title field.
        parentScrollView.scrollTo(0, 0);
    }

    /**
     * Reads city info from the local database on a background thread into the static cityInfo;
     * callers get no notification, so code that needs it must handle null or empty until the task
     * finishes.
     */
    public static void fetchCityInfoDetail(final Activity context) {
        try {
            new AsyncTask<Void, Void, List<CityInfo>>() {

                @Override
                protected List<CityInfo> doInBackground(Void... params) {
                    try {
                        cityInfo = new DBParser(UILApplication.application
                                .getDbHelper().getReadableDatabase())
                                .getCityInfo(context);}
                    catch (Exception e) {
                        // On a failed read the exception is logged and cityInfo keeps whatever
                        // value it held before.
                        Print.printMessage("fetchCityInfo", "fetchCityInfoDetail Async Task", e);
                    }
                    return cityInfo;
                }

                @Override
                protected void onPostExecute(List<CityInfo> result) {
                    super.onPostExecute(result);
                }

            }.execute();
        } catch (Exception e) {
            Print.printMessage("fetchCityInfo", "fetchCityInfoDetail", e);
        }
    }


}
