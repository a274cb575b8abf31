/*
 * Shows and saves notification preferences for one account, taking a utility-billing path for
 * account type "UB" and a waste-reminder path for "WA". onViewCreated reads the "account" and
 * "action" arguments, initUI binds views and builds the channel-selection maps, and only then is
 * data loaded: UB settings come from a server call, WA settings from the account's saved waste
 * info or the stored profile. The UB screen has two pages in one layout, tracked by
 * currentPageIndex: email reminders, then usage alerts. The bottom button either advances a page
 * or validates and posts the controls, then pops the back stack in edit mode or opens the next
 * fragment.
 */
package com.my.city.app.account;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputLayout;
import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.RAI.adapter.DisplayHelper;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.EditUBNotificationInfoAPIController;
import com.my.city.app.apicontroller.GetUBNotificationInfoAPIController;
import com.my.city.app.apicontroller.SaveWasteNotificationAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.IncodeSiteSetting;
import com.my.city.app.beans.WasteNotificationInfo;
import com.my.city.app.recycle.RecycleFragment;
import com.my.city.app.utilitybilling.custom.PhoneDashFormatTextWatcher;
import com.my.city.app.utilitybilling.dialog.UBDialogFragment;
import com.my.city.app.utilitybilling.model.UBInsiteNotificationInfo;
import com.my.city.app.utilitybilling.model.UBNotificationInfo;
import com.my.city.app.utilitybilling.model.UBTSMNotificationInfo;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The fragment registers itself as the click, checked-change and focus listener on its views, so
 * each of the three handlers below tells the source apart by view id and ignores ids it does not
 * list.
 */
public class NotificationPreferencesFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener{

    /**
     * The two waste picker fields are made non-editable in setupWasteAccountTypeUI and act as
     * buttons: a tap opens the day list or the time picker, and the chosen value is written back
     * as text.
     */
    private EditText et_email, et_phoneNumber, et_tsmNotificationEmail, et_tsmNotificationPhone, et_wasteDayPicker, et_wasteTimePicker;
    private EditText et_insiteNotificationEmail;
    /**
     * et_billingThresholdAmount shows a formatted currency string while unfocused and the raw
     * number while focused (see onFocusChange). The three consumption fields hold plain numbers
     * that are parsed when validating and again when saving.
     */
    private EditText et_billingThresholdAmount, et_waterConsumptionThreshold, et_electricConsumptionThreshold, et_gasConsumptionThreshold;
    /**
     * sw_utilityUsageAlerts is the master switch for the usage-alert group: turning it off also
     * clears the three sub-switches and every usage channel selection, and selecting a channel
     * turns it back on.
     */
    private Switch sw_emailReminders, sw_utilityUsageAlerts, sw_leakAlerts, sw_billingThresholdAlerts, sw_consumptionThresholdAlerts, sw_wasteReminders;
    private Button firstPageButton, secondPageButton;
    private TextView tv_usageAlertText, tv_usageAlertEmail, tv_usageAlertVoice, tv_wasteReminderText, tv_wasteReminderEmail, tv_wasteReminderPush, tv_billingThresholdStats, tv_waterThresholdStats, tv_electricThresholdStats, tv_gasThresholdStats;
    private Account account;
    /**
     * Root view saved in onViewCreated; every helper looks its views up through it, so none of
     * them may run before onViewCreated has stored it.
     */
    private View v;
    /**
     * US currency formatter, so 1234.5 is shown as "$1,234.50".
     */
    private NumberFormat currencyFormat;
    /**
     * Only the hour and minute fields of this calendar are read: they seed the time picker and are
     * formatted as "h:mm a" for the time field.
     */
    private Calendar wasteNotificationTime;
    /**
     * Formats to exactly two decimals, for example 3.14159 becomes "3.14" and 7 becomes "7.00". It
     * is used both for display and for rounding the billing threshold.
     */
    private DecimalFormat twoDecimalsFormat;

    private LinearLayout ll_updateProfile, ll_UBAccountUI, ll_wasteAccountUI, ll_leakAlert, ll_insiteNotificationInfo, ll_electricThreshold, ll_waterThreshold, ll_gasThreshold;
    private LinearLayout ll_tsmNotificationInfo, ll_consumptionThresholdAlert, ll_billingThresholdAlert;
    /**
     * currentPageIndex is 0 for the email-reminder page and 1 for the usage-alert page.
     * selectedDayPosition is an index into daySelections.
     */
    private int currentPageIndex, selectedDayPosition;

    /**
     * The selected entry is sent as the reminder's day type, and a saved day type is matched
     * against index 1 (case-insensitively) when the screen is restored.
     */
    private final String[] daySelections = {"Day of","Day before"};

    /**
     * When this equals "EDIT_NOTIFICATION_PREFERENCES" the screen runs in edit mode: skip is
     * hidden, the buttons read "save", the toolbar gets a back arrow and finishing pops the back
     * stack. Any other value, or none, means the registration flow, which ends on the completion
     * page.
     */
    private String action;
    /**
     * Numeric value behind et_billingThresholdAmount, updated only by onFocusChange (or by loading
     * saved settings). Zero means no threshold, and validation rejects an enabled billing alert
     * while it is zero.
     */
    private double billingThresholdAmount;

    /**
     * Starts as an empty object with empty insite and TSM parts. For UB accounts it is replaced by
     * the server result. After that, only its TSM flag is consulted for paging and saving.
     */
    private UBNotificationInfo notificationInfo;
    /**
     * Site-level switch read once in onCreate. When it is off, the UB screen starts on page 1.
     * When both it and TSM are off, the screen is skipped or closed.
     */
    private boolean isEmailReminderSettingOn;
    public static final int NOTIFICATION_UPDATED_REQUEST_CODE = 665;

    /**
     * Delivery channels shared by both alert groups. getNotificationType maps PUSH only from the
     * waste chip and VOICE only from the usage chip.
     */
    private enum NotificationType{
        TEXT, EMAIL, PUSH, VOICE
    }
    /**
     * Each map holds whether a channel is selected. Both maps are created with every key set to
     * false, so reading a value never unboxes null. The update methods ignore any type that is not
     * a key.
     */
    private Map<NotificationType, Boolean> utilityUsageNotificationSelection, wasteReminderNotificationSelection;

    /**
     * Runs before the view exists, so it only prepares defaults; the views and both selection maps
     * are created later in initUI.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = new Account();
        currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
        twoDecimalsFormat = new DecimalFormat("0.00");

        // Default waste reminder time is 7:00
        wasteNotificationTime = Calendar.getInstance();
        // HOUR_OF_DAY uses a 24-hour clock, so 7 means morning and the field first shows "7:00
        // AM". Seconds and the date keep the current values, but they are never read.
        wasteNotificationTime.set(Calendar.HOUR_OF_DAY, 7);
        wasteNotificationTime.set(Calendar.MINUTE,0);
        notificationInfo = new UBNotificationInfo();
        notificationInfo.setInsiteNotificationInfo(new UBInsiteNotificationInfo());
        notificationInfo.setTsmNotificationInfo(new UBTSMNotificationInfo());
        // A missing site setting counts as email reminders being disabled.
        IncodeSiteSetting settings = UILApplication.application.getIncodeUtilitySiteSetting();
        isEmailReminderSettingOn = settings != null && settings.isEmailRemindersEnabled();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_notification_preferences, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments only override the defaults: without an "account" entry the empty Account from
        // onCreate stays, and an empty "action" leaves action null.
        Bundle bundle = this.getArguments();
        if(bundle != null){
            if(bundle.getSerializable("account") != null){
                this.account = (Account) bundle.getSerializable("account");
            }

            if(!TextUtils.isEmpty(bundle.getString("action"))){
                action = bundle.getString("action");
            }
        }
        v = view;
        // Pan mode moves the window so the focused field stays above the keyboard instead of
        // resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // initUI must run first: it binds the view fields and creates the selection maps that both
        // loaders write into. updateToolbarUI needs action, which was read just above.
        initUI();
        updateToolbarUI();
        // The UB path loads asynchronously and refreshes the controls in its callback. The WA path
        // fills the fields at once from data already on the account. Any other type keeps the
        // defaults.
        if(account.getAccountType().equalsIgnoreCase("UB")){
            getUBAccountNotificationPreferences();
        }
        else if (account.getAccountType().equalsIgnoreCase("WA")){
            updateUIWithUserData();
        }
    }

    /**
     * updateToolbarUI clears this flag while the screen is shown, and restoring it here lets
     * MainActivity manage its navigation icons again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MainActivity.automaticallyChangeNavBarIcons = true;
    }

    /**
     * Dispatches by view id. Any exception thrown by a handler, including a NumberFormatException
     * from validateInputs, is logged, and the click then has no further effect.
     */
    @Override
    public void onClick(View clickView) {
        try{
            int clickID = clickView.getId();

            if(clickID == R.id.tv_skip){
                skip();
            }
            else if (clickID == R.id.tv_usageAlertText || clickID == R.id.tv_usageAlertEmail || clickID == R.id.tv_usageAlertVoice) {
                updateUsageAlertNotificationType(clickID);
            }
            else if(clickID == R.id.tv_wasteReminderText || clickID == R.id.tv_wasteReminderEmail || clickID == R.id.tv_wasteReminderPush){
                updateWasteReminderNotificationType(clickID);
            }
            else if(clickID == R.id.btn_firstPage || clickID == R.id.btn_secondPage){
                // Both bottom buttons share one handler; bottomButtonPressed decides from the
                // account type and currentPageIndex whether to advance or to save.
                bottomButtonPressed();
            }
            else if(clickID == R.id.et_wasteTimePicker){
                openTimePickerDialog();
            }
            else if(clickID ==  R.id.et_wasteDayPicker){
                openDaySelectionDialog();
            }

        } catch (Exception e) {
            Print.printMessage(e.getMessage());
        }
    }

    /**
     * Gaining focus with a non-zero amount swaps the currency text for the raw number. Losing
     * focus on an empty field resets the amount to 0. Otherwise the text is parsed, rounded and
     * shown as currency: typing "$1234.5" gives 1234.5, then "1234.50", then 1234.5, displayed as
     * "$1,234.50". Refocusing shows "1234.5".
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.et_billingThresholdAmount) {
            if (hasFocus && billingThresholdAmount != 0) {
                et_billingThresholdAmount.setText(String.valueOf(billingThresholdAmount));
            } else if (!hasFocus && et_billingThresholdAmount.getText().toString().equalsIgnoreCase("")){
                billingThresholdAmount = 0d;
            } else if (!hasFocus){
                try {
                    String billingThresholdAmountString = et_billingThresholdAmount.getText().toString();
                       // Only one leading US dollar symbol is stripped. Text that still holds
                       // grouping commas or other characters fails parseDouble; the exception is
                       // logged, and billingThresholdAmount keeps its previous value.
                       if (!TextUtils.isEmpty(billingThresholdAmountString) && billingThresholdAmountString.startsWith(Currency.getInstance(Locale.US).getSymbol())){
                           billingThresholdAmountString = billingThresholdAmountString.substring(1);
                       }

                    double numberAmount = Double.parseDouble(billingThresholdAmountString);
                    // The value is rounded by formatting to two decimals and parsing the result
                    // back, so 10.456 is stored as 10.46.
                    billingThresholdAmount = Double.parseDouble(twoDecimalsFormat.format(numberAmount));
                    String formattedCurrencyAmount = currencyFormat.format(billingThresholdAmount);
                    et_billingThresholdAmount.setText(formattedCurrencyAmount);
                } catch (Exception e){
                    Print.printMessage(e.getMessage());
                }
            }
        }
    }

    /**
     * Only the two master switches have branches. The sub-switches are registered too, but they
     * fall through without effect, including when the code below unchecks them.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int id = button.getId();

        if (id == R.id.sw_utilityUsageAlerts) {
            LinearLayout sub_settings = v.findViewById(R.id.ll_usageAlertsSubSettings);
            // Turning the group on only reveals the sub-settings. Channel selections stay as they
            // were until a chip is tapped.
            if (isChecked) {
                sub_settings.setVisibility(View.VISIBLE);
            } else {
                sw_leakAlerts.setChecked(false);
                sw_billingThresholdAlerts.setChecked(false);
                sw_consumptionThresholdAlerts.setChecked(false);
                sub_settings.setVisibility(View.GONE);
                // The chips are unhighlighted and the map is reset together, so the UI and the
                // usage map both show nothing selected. validateInputs and the save then see every
                // usage channel as false.
                updateSingleNotificationTypeUI(R.id.tv_usageAlertText, false);
                updateSingleNotificationTypeUI(R.id.tv_usageAlertEmail , false);
                updateSingleNotificationTypeUI(R.id.tv_usageAlertVoice, false);
                resetNotificationMapSelection(utilityUsageNotificationSelection);
            }
        }
        else if (id == R.id.sw_wasteReminders){
            // Turning waste reminders on does nothing more here. Turning them off clears all three
            // waste chips and their map entries, so no channel is saved afterwards.
            if (!isChecked){
                updateSingleNotificationTypeUI(R.id.tv_wasteReminderText, false);
                updateSingleNotificationTypeUI(R.id.tv_wasteReminderEmail, false);
                updateSingleNotificationTypeUI(R.id.tv_wasteReminderPush, false);
                resetNotificationMapSelection(wasteReminderNotificationSelection);
            }
        }
    }

    /**
     * The read-only insite email field shows the stored profile email. The account identifier is
     * passed as the access token next to the account number. A null success result keeps the empty
     * defaults, and every failure path only dismisses the progress dialog and shows a toast.
     */
    private void getUBAccountNotificationPreferences() {
        UserInfo userInfo = AppPreference.getInstance(getContext()).getUserData();
        et_insiteNotificationEmail.setText(userInfo.getEmail());
        String accessToken = account.getAccountIdentifier();
        String accountNumber = account.getAccountNumber();

        GetUBNotificationInfoAPIController getUBNotificationInfoAPIController = GetUBNotificationInfoAPIController.newInstance(getContext());
        getUBNotificationInfoAPIController.postData(accountNumber, accessToken);
        getUBNotificationInfoAPIController.startWebService(new WebControllerCallback<UBNotificationInfo>() {
            @Override
            public void pre() {
                showProgressDialog();
            }

            @Override
            public void postSuccess(UBNotificationInfo result) {
                dismissProgressDialog();
                if (result != null){
                    // Replacing the whole object means later paging and saving read the server's
                    // TSM flag, not the default from onCreate.
                    notificationInfo = result;
                    updateUIWithUserData();
                }
            }

            @Override
            public void postFail(APIController controller,String error) {
                dismissProgressDialog();
                showToast(error);
            }

            @Override
            public void onNetworkError() {
                dismissProgressDialog();
                showToast(getString(R.string.no_internet));
            }

            @Override
            public void onTokenExp() {
                dismissProgressDialog();
                showToast(getString(R.string.something_wrong_try_again_later));
            }
        });
    }

    /**
     * Fills the stats captions and input hints from the TSM data. For example, an average of 85.5
     * and a high of 120 give "...was $85.50...was $120.00.", and a water average of 12.345 with
     * unit U gives "Average daily use = 12.35 U" with the hint "Water (U)". It is only called from
     * the consumption-threshold branch of updateControlsFromTSMSettings.
     */
    private void getAccountBillingUsageStats() {
        UBTSMNotificationInfo tsmNotificationInfo = notificationInfo.getTsmNotificationInfo();

        if(tsmNotificationInfo == null){
            return;
        }

        if (tsmNotificationInfo.isBillingThresholdAlertAvailable()){
            double averageBillAmount = tsmNotificationInfo.getAverageBillAmount();
            double highestBill = tsmNotificationInfo.getHighestBillAmount();
            String statText = String.format( "Your average bill for the last 12 months was %s.Your highest bill in the last 12 months was %s.", currencyFormat.format(averageBillAmount), currencyFormat.format(highestBill));
            tv_billingThresholdStats.setText(statText);
        }

        if (tsmNotificationInfo.isConsumptionThresholdAlertAvailable()){
            if (tsmNotificationInfo.hasWaterService()){
                double averageWaterUsage = tsmNotificationInfo.getWaterAverageDailyUse();
                String waterUnit = tsmNotificationInfo.getWaterUnit();
                String waterStatText = String.format("Average daily use = %s %s", twoDecimalsFormat.format(averageWaterUsage), waterUnit);
                tv_waterThresholdStats.setText(waterStatText);
                TextInputLayout waterTI = v.findViewById(R.id.til_waterThresholdInputLayout);
                waterTI.setHint("Water (" + waterUnit + ")");
            }

            if (tsmNotificationInfo.hasElectricService()){
                double averageElectricUsage = tsmNotificationInfo.getElectricAverageDailyUse();
                String electricUnit = tsmNotificationInfo.getElectricUnit();
                String electricStatText = String.format("Average daily use = %s %s", twoDecimalsFormat.format(averageElectricUsage), electricUnit);
                tv_electricThresholdStats.setText(electricStatText);
                TextInputLayout electricTII = v.findViewById(R.id.til_electricThresholdInputLayout);
                electricTII.setHint("Electric (" + electricUnit + ")");
            }

            if (tsmNotificationInfo.hasGasService()){
                double averageGasUsage = tsmNotificationInfo.getGasAverageDailyUse();
                String gasUnit = tsmNotificationInfo.getGasUnit();

                String gasStatText = String.format("Average daily use = %s %s", twoDecimalsFormat.format(averageGasUsage), gasUnit);
                tv_gasThresholdStats.setText(gasStatText);
                TextInputLayout gasTII = v.findViewById(R.id.til_gasThresholdInputLayout);
                gasTII.setHint("Gas (" + gasUnit + ")");
            }
        }

    }

    /**
     * For UB it applies the loaded settings and then decides the page: with neither email
     * reminders nor TSM there is nothing to set, and with only TSM the screen opens on page 1. For
     * WA a saved waste notification wins over the profile, even when its email or phone is empty.
     * The profile is used only when no notification exists.
     */
    private void updateUIWithUserData(){
        if (account.getAccountType().equalsIgnoreCase("UB")) {
            updateControlsFromInsiteSettings();
            updateControlsFromTSMSettings();

            if (!isEmailReminderSettingOn && !notificationInfo.isTSMEnabled()){ // no notification options are available
                if (TextUtils.isEmpty(action) || !action.equalsIgnoreCase("EDIT_NOTIFICATION_PREFERENCES")) {
                    openAccountRegistrationCompletionPage(); // we can skip this page
                } else {
                    showErrorDialog(getString(R.string.notification_settings_not_available));
                }
            } else if (!isEmailReminderSettingOn) { // if email reminder is not available skip to 2nd page
                switchPage(1);
            }
        } else if (account.getAccountType().equalsIgnoreCase("WA")) {
            et_phoneNumber.addTextChangedListener(new PhoneDashFormatTextWatcher(et_phoneNumber));
            UserInfo userData = AppPreference.getInstance(getContext()).getUserData();
            WasteNotificationInfo wasteNotificationInfo = account.getWasteNotificationInfo();

            if (wasteNotificationInfo != null) {
                et_email.setText(wasteNotificationInfo.getEmail());
            } else if (!TextUtils.isEmpty(userData.getEmail())) {
                et_email.setText(userData.getEmail());
            }
            if (wasteNotificationInfo != null) {
                et_phoneNumber.setText(wasteNotificationInfo.getPhone());
            } else {
                if (!TextUtils.isEmpty(userData.getPhoneNumber())) {
                    et_phoneNumber.setText(userData.getPhoneNumber());
                }
            }
        }
    }

    /**
     * Flips one usage channel and repaints its chip. For example, EMAIL false becomes true, the
     * chip is highlighted, and the master switch is turned on, which reveals the sub-settings.
     * Deselecting the last channel never turns the switch off. Unknown ids and types missing from
     * the map are ignored.
     */
    private void updateUsageAlertNotificationType(int clickTextViewID ){
        NotificationType notificationType = getNotificationType(clickTextViewID);
        if(notificationType == null || !utilityUsageNotificationSelection.containsKey(notificationType)) {
            return;
        }

        // Get notification type and update its selection
        Boolean newSelection = !utilityUsageNotificationSelection.get(notificationType);
        utilityUsageNotificationSelection.put(notificationType, newSelection);

        // Update the UI of the view
        updateSingleNotificationTypeUI(clickTextViewID, newSelection);

        // If any selection is made for the utility usage alert, turn on the toggle switch.
        if (newSelection && !sw_utilityUsageAlerts.isChecked()) {
            sw_utilityUsageAlerts.setChecked(true);
        }
    }

    /**
     * Same toggle for waste channels. It is also replayed once per saved token in
     * setupWasteAccountNotificationTypeData, which works only because the map starts all false. A
     * duplicated token such as "email|email" therefore ends with email deselected.
     */
    private void updateWasteReminderNotificationType(int clickTextViewID){
        NotificationType notificationType = getNotificationType(clickTextViewID);
        if(notificationType == null || !wasteReminderNotificationSelection.containsKey(notificationType)) {
            return;
        }

        // Get notification type and update its selection
        Boolean newSelection = !wasteReminderNotificationSelection.get(notificationType);
        wasteReminderNotificationSelection.put(notificationType, newSelection);

        // Update the UI of the view
        updateSingleNotificationTypeUI(clickTextViewID, newSelection);

        // If any selection is made for the waste reminder, turn on the toggle switch.
        if (newSelection && !sw_wasteReminders.isChecked()) {
            sw_wasteReminders.setChecked(true);
        }
    }

    /**
     * Both groups share the TEXT and EMAIL types, so a chip's id decides the group only through
     * the caller. Ids not listed return null, which both update methods treat as "ignore".
     */
    private NotificationType getNotificationType(int clickTextViewID){
        if(clickTextViewID == R.id.tv_usageAlertText || clickTextViewID == R.id.tv_wasteReminderText){
            return NotificationType.TEXT;
        }
        else if (clickTextViewID == R.id.tv_usageAlertEmail || clickTextViewID == R.id.tv_wasteReminderEmail){
            return NotificationType.EMAIL;
        }
        else if(clickTextViewID == R.id.tv_wasteReminderPush){
            return NotificationType.PUSH;
        }
        else if (clickTextViewID == R.id.tv_usageAlertVoice){
            return NotificationType.VOICE;
        }

        return null;
    }

    /**
     * The highlight color is written into the chip's background shape. That shape is either a
     * plain GradientDrawable or the layer with id R.id.layer inside a LayerDrawable. Any other
     * background, or an id not found in the layout, leaves the chip unchanged.
     */
    private void updateSingleNotificationTypeUI(int clickTextViewID, boolean isSelected){
        TextView clickTV = v.findViewById(clickTextViewID);
        if(clickTV == null){
            return;
        }

        GradientDrawable backgroundDrawable = null;
        if (clickTV.getBackground() instanceof GradientDrawable) {
            backgroundDrawable = (GradientDrawable) clickTV.getBackground();
        } else if (clickTV.getBackground() instanceof LayerDrawable) {
            backgroundDrawable = (GradientDrawable) ((LayerDrawable) clickTV.getBackground()).findDrawableByLayerId(R.id.layer);
        }

        if(backgroundDrawable != null){
            if (isSelected) {
                backgroundDrawable.setColor(ContextCompat.getColor(getContext(), R.color.ub_notification_type_selected));
            } else {
                backgroundDrawable.setColor(ContextCompat.getColor(getContext(), R.color.white));
            }
        }
    }

    /**
     * Leaves the setup flow for the home screen. If no MainActivity instance exists, the tap does
     * nothing.
     */
    private void skip() {
        if (MainActivity.instance != null) {
            MainActivity.instance.moveToHome();
        }
    }

    /**
     * The first press on UB page 0 with TSM only moves to page 1, without validating or saving.
     * Every other press validates first. WA accounts save and either finish the flow or open
     * RecycleFragment, and UB accounts post the edited settings.
     */
    private void bottomButtonPressed(){
        // if the site has TSM, the first page continues to the second page
        if (account.getAccountType().equalsIgnoreCase("UB") && currentPageIndex == 0 && notificationInfo.isTSMEnabled()){
            switchPage(1);
            return;
        }

        if (!validateInputs()){
            return;
        }

        if(account.getAccountType().equalsIgnoreCase("WA")) {
            Bundle foundBundle = this.getArguments();

            // With a "flowEndFragment" argument, only the RecycleFragment name triggers a save.
            // Any other or empty name makes the press do nothing.
            if(foundBundle != null && foundBundle.containsKey("flowEndFragment")){
                String flowEndFragmentName = foundBundle.getString("flowEndFragment");

                if (!TextUtils.isEmpty(flowEndFragmentName)) {
                    if (flowEndFragmentName.equalsIgnoreCase(RecycleFragment.class.getSimpleName())){
                        callSaveAndUpdateWasteNotification(new Callback<String>() {
                            @Override
                            public void reply(String updateError) {
                                // The string is the result handed to the save call's success
                                // callback. A non-empty one is shown before moving on, and the
                                // move happens whatever that text is.
                                if (updateError != null && updateError.length() > 0) {
                                    showToast(updateError);
                                }
                                // Popping with a null name and the inclusive flag removes every
                                // back stack entry. The RecycleFragment opened next therefore has
                                // only its own entry below it, and the pop and that transaction
                                // run in the order they were queued.
                                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); // clear the whole back stack
                                openWasteWikiPage();
                            }
                        });
                    }
                }
            } else {
                // The reply comes only from postSuccess. On server, network or token failure it is
                // never called, so the user stays on this screen after the toast.
                callSaveAndUpdateWasteNotification(new Callback<String>() {
                    @Override
                    public void reply(String updateError) {
                        completePageBaseOnAction(updateError);
                    }
                });
            }
        } else if(account.getAccountType().equalsIgnoreCase("UB")){
            updateNotificationInfo();
        }
    }

    /**
     * Builds the waste request from the controls. Selected channels are joined with "|" in the
     * fixed order email, text, push, so email and push give "email|push". With the switch off, the
     * type is empty. The time is sent as the field text, for example "7:00 AM". An existing
     * notification id turns the request into an update, and a null id creates a new notification.
     */
    private void callSaveAndUpdateWasteNotification(Callback<String> booleanCallback){
        try {
            SaveWasteNotificationAPIController controller = SaveWasteNotificationAPIController.getController(getContext());
            String  notificationType = "";
            final String finalNotificationType, finalDayType, finalTime, phoneNumber, email;
            phoneNumber = et_phoneNumber.getText().toString();
            email = et_email.getText().toString();

            if(sw_wasteReminders.isChecked()){
                // The map values are never null here because setupWasteAccountNotificationTypeData
                // created all three keys as false.
                if (wasteReminderNotificationSelection.get(NotificationType.EMAIL)) {
                    notificationType = "email";
                }

                if (wasteReminderNotificationSelection.get(NotificationType.TEXT)){
                    if (notificationType.length() == 0){
                        notificationType = "text";
                    } else {
                        notificationType += "|text";
                    }
                }

                if (wasteReminderNotificationSelection.get(NotificationType.PUSH)) {
                    if (notificationType.length() == 0 ){
                        notificationType = "push";
                    } else {
                        notificationType += "|push";
                    }
                }
            }

            finalNotificationType = notificationType;
            // The day is sent as its display text, which setupWasteAccountTypeUI later compares
            // when the screen is restored.
            finalDayType = daySelections[selectedDayPosition];
            finalTime = et_wasteTimePicker.getText().toString();
            String notificationId = null;

            // Pass the ID of the existing waste notification, if there is one
            if (account != null && account.getWasteNotificationInfo() != null){
                notificationId = account.getWasteNotificationInfo().getWasteNotificationId();
            }

            controller.postData(account.getAccountNumber(), finalNotificationType, finalDayType, finalTime, phoneNumber, email, notificationId);
            controller.setWebControllerCallback(new WebControllerCallback<String>() {
                @Override
                public void pre() {
                    showProgressDialog();
                }

                @Override
                public void postSuccess(String success) {
                    try {
                        // The caller's reply runs before the progress dialog is dismissed and
                        // before the account model is updated. Any exception from either step is
                        // caught and logged.
                        booleanCallback.reply(success);
                        dismissProgressDialog();

                        // Update account model if waste notification info exists
                        if (account.getWasteNotificationInfo() != null) {
                            WasteNotificationInfo existingWasteNotificationInfo = account.getWasteNotificationInfo();
                            existingWasteNotificationInfo.setDayType(finalDayType);
                            existingWasteNotificationInfo.setTime(finalTime);
                            existingWasteNotificationInfo.setPhone(phoneNumber);
                            existingWasteNotificationInfo.setEmail(email);
                            existingWasteNotificationInfo.setWasteReminderType(finalNotificationType);
                        }
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                }

                @Override
                public void postFail(APIController controller,String error) {
                    dismissProgressDialog();
                    showToast(error);
                }

                @Override
                public void onNetworkError() {
                    dismissProgressDialog();
                    showToast(getString(R.string.no_internet));
                }

                @Override
                public void onTokenExp() {
                    dismissProgressDialog();
                    showToast(getString(R.string.something_wrong_try_again_later));
                }
            });
            controller.startWebService();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * The local notificationInfo shadows the field; this.notificationInfo is read only for the
     * loaded TSM flag. The request is rebuilt entirely from the controls, and without TSM it
     * carries only the insite email choice. billingThresholdAmount matches the field text only
     * after the field has lost focus, either by blur or by the keyboard's Done action.
     */
    private void updateNotificationInfo(){
        try{
            String accountNumber = account.getAccountNumber();
            String accountIdentifier = account.getAccountIdentifier();
            UBNotificationInfo notificationInfo = new UBNotificationInfo();

            UBInsiteNotificationInfo insiteNotificationInfo = new UBInsiteNotificationInfo();
            insiteNotificationInfo.setEnableEmail(sw_emailReminders.isChecked());
            notificationInfo.setInsiteNotificationInfo(insiteNotificationInfo);

            if (this.notificationInfo.isTSMEnabled()){
                UBTSMNotificationInfo tsmNotificationInfo = new UBTSMNotificationInfo();
                tsmNotificationInfo.setPhoneNumber(et_tsmNotificationPhone.getText().toString());
                tsmNotificationInfo.setEmailAddress(et_tsmNotificationEmail.getText().toString());
                tsmNotificationInfo.setEnableEmail(utilityUsageNotificationSelection.get(NotificationType.EMAIL));
                tsmNotificationInfo.setEnableTextMessage(utilityUsageNotificationSelection.get(NotificationType.TEXT));
                tsmNotificationInfo.setEnablePhoneCall(utilityUsageNotificationSelection.get(NotificationType.VOICE));
                tsmNotificationInfo.setEnableLeakAlert(sw_leakAlerts.isChecked());
                tsmNotificationInfo.setEnableConsumptionThresholdAlert(sw_consumptionThresholdAlerts.isChecked());
                tsmNotificationInfo.setEnableBillingThresholdAlert(sw_billingThresholdAlerts.isChecked());
                tsmNotificationInfo.setBillingThreshold(billingThresholdAmount);

                // Empty threshold fields are sent as 0. Non-numeric text would already have thrown
                // in validateInputs, which parses the same fields first, so a bad value stops the
                // press in onClick before this runs.
                double waterConsumption = 0, electricConsumption = 0, gasConsumption = 0;

                if (!TextUtils.isEmpty(et_waterConsumptionThreshold.getText().toString())){
                    waterConsumption = Double.parseDouble(et_waterConsumptionThreshold.getText().toString());
                }

                if (!TextUtils.isEmpty(et_electricConsumptionThreshold.getText().toString())){
                    electricConsumption = Double.parseDouble(et_electricConsumptionThreshold.getText().toString());
                }

                if (!TextUtils.isEmpty(et_gasConsumptionThreshold.getText().toString())){
                    gasConsumption = Double.parseDouble(et_gasConsumptionThreshold.getText().toString());
                }

                tsmNotificationInfo.setWaterConsumptionThreshold(waterConsumption);
                tsmNotificationInfo.setElectricConsumptionThreshold(electricConsumption);
                tsmNotificationInfo.setGasConsumptionThreshold(gasConsumption);
                notificationInfo.setTsmNotificationInfo(tsmNotificationInfo);
            }

            EditUBNotificationInfoAPIController controller = EditUBNotificationInfoAPIController.newInstance(getContext());
            controller.postData(accountNumber, accountIdentifier, notificationInfo);
            controller.startWebService(new WebControllerCallback<Boolean>() {
                @Override
                public void pre() {
                    showProgressDialog();
                }

                @Override
                public void postSuccess(Boolean result) {
                    dismissProgressDialog();

                    // A false result keeps the screen and the selections as they are. On success
                    // only the usage map is reset before leaving; the chips are not repainted.
                    if(result){
                        resetNotificationMapSelection(utilityUsageNotificationSelection);
                        completePageBaseOnAction("");
                    } else {
                        showToast(getString(R.string.unable_to_save_notification));
                    }
                }

                @Override
                public void postFail(APIController controller,String error) {
                    dismissProgressDialog();
                    showToast(error);
                }

                @Override
                public void onNetworkError() {
                    dismissProgressDialog();
                    showToast(getString(R.string.no_internet));
                }

                @Override
                public void onTokenExp() {
                    dismissProgressDialog();
                    showToast(getString(R.string.something_wrong_try_again_later));
                }
            });
        } catch (Exception e){
            Print.printMessage(e.getMessage());
        }
    }

    /**
     * In edit mode it toasts the given message, or the default "updated" text when the message is
     * null or blank, then pops one back stack entry back to the opener. Otherwise it opens the
     * registration completion page. The UB save passes "", so the default text is shown.
     */
    private void completePageBaseOnAction(String updateMessage){
        if(!TextUtils.isEmpty(action) && action.equalsIgnoreCase("EDIT_NOTIFICATION_PREFERENCES")){
            showToast(updateMessage != null && updateMessage.trim().length() > 0 ? updateMessage : getString(R.string.notification_updated));
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            openAccountRegistrationCompletionPage();
        }
    }

    /**
     * Hands the same Account object to RecycleFragment, replaces the content frame, and adds an
     * entry so back can return.
     */
    private void openWasteWikiPage() {

        try {
            RecycleFragment recycleFragment = new RecycleFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("account", account);
            recycleFragment.setArguments(bundle);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content_frame, recycleFragment);
            ft.addToBackStack(null);
            ft.commit();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * The completion page receives no arguments. Adding the transaction to the back stack lets
     * back return to this screen.
     */
    private void openAccountRegistrationCompletionPage() {
        try {
            RegisterAccountCompletionFragment fragment = new RegisterAccountCompletionFragment();
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast. UB accounts without
     * TSM always pass. For example, the email chip selected with an empty email fails first, even
     * if the phone is missing too.
     */
    private boolean validateInputs(){
        if (account.getAccountType().equalsIgnoreCase("UB")){
            if (notificationInfo.isTSMEnabled()){ // this will only happened on the 2nd page
                String emailAddress = et_tsmNotificationEmail.getText().toString();
                String phoneNumber = et_tsmNotificationPhone.getText().toString();
                double waterConsumptionThreshold = 0, electricConsumptionThreshold = 0, gasConsumptionThreshold = 0;

                if (!TextUtils.isEmpty(et_waterConsumptionThreshold.getText().toString())){
                    waterConsumptionThreshold = Double.parseDouble(et_waterConsumptionThreshold.getText().toString());
                }

                if (!TextUtils.isEmpty(et_electricConsumptionThreshold.getText().toString())){
                    electricConsumptionThreshold = Double.parseDouble(et_electricConsumptionThreshold.getText().toString());
                }

                if (!TextUtils.isEmpty(et_gasConsumptionThreshold.getText().toString())){
                    gasConsumptionThreshold = Double.parseDouble(et_gasConsumptionThreshold.getText().toString());
                }

                // For UB the email is required only when its chip is selected, but any non-empty
                // email must match the platform's email pattern.
                boolean didSelectedEmailOption = utilityUsageNotificationSelection.get(NotificationType.EMAIL);
                boolean phoneDependentSelected = isPhoneDependentNotification(utilityUsageNotificationSelection);

                if (didSelectedEmailOption && TextUtils.isEmpty(emailAddress)){ // the user select an option that needs email but the email address is not provided
                    Functions.showToast(getContext(), getString(R.string.required_email));
                    return false;
                } else if (!TextUtils.isEmpty(emailAddress) && !Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()){ // the user provides an email address but its invalid
                    Functions.showToast(getContext(), getString(R.string.invalid_email_address));
                    return false;
                } else if (TextUtils.isEmpty(phoneNumber) && phoneDependentSelected){ // the user select an option that needs phone number but the phone number is not provided
                    Functions.showToast(getContext(), getString(R.string.is_phone_dependent));
                    return false;
                }

                // With the master switch on, at least one channel and at least one sub-alert must
                // be chosen. The billing threshold must be non-zero while its alert is on.
                if (sw_utilityUsageAlerts.isChecked() && !didSelectANotificationType(utilityUsageNotificationSelection)) {
                    Functions.showToast(getContext(), getString(R.string.select_utility_usage_alert_notification_type));
                    return false;
                }

                boolean chooseSubAlert = sw_leakAlerts.isChecked() || sw_billingThresholdAlerts.isChecked() || sw_consumptionThresholdAlerts.isChecked();
                if (sw_utilityUsageAlerts.isChecked() && !chooseSubAlert) {
                    Functions.showToast(getContext(), getString(R.string.select_utility_usage_alert_sub_alert));
                    return false;
                }

                if (sw_billingThresholdAlerts.isChecked() && billingThresholdAmount == 0) {
                    Functions.showToast(getContext(), getString(R.string.required_amount_billing_threshold));
                    return false;
                }

                // Any non-zero threshold counts, including a negative one, and fields left empty
                // count as 0. For example, only water set to 5 satisfies this check.
                boolean setConsumptionThreshold = waterConsumptionThreshold != 0 || electricConsumptionThreshold != 0 || gasConsumptionThreshold != 0;
                if (sw_consumptionThresholdAlerts.isChecked() && !setConsumptionThreshold) {
                    Functions.showToast(getContext(), getString(R.string.required_amount_consumption_threshold));
                    return false;
                }
            }
        } else if (account.getAccountType().equalsIgnoreCase("WA")){
            // For WA the email is optional and only its format is checked. The phone is required
            // when the text channel is selected. There is no rule that an enabled reminder must
            // have a channel.
            String wastePhoneNumber = et_phoneNumber.getText().toString();
            String wasteEmailAddress = et_email.getText().toString();
            boolean phoneDependentSelected = isPhoneDependentNotification(wasteReminderNotificationSelection);

            if (!TextUtils.isEmpty(wasteEmailAddress) && !Patterns.EMAIL_ADDRESS.matcher(wasteEmailAddress).matches()){ // the user provides an email address but its invalid
                Functions.showToast(getContext(), getString(R.string.invalid_email_address));
                return false;
            } else if (TextUtils.isEmpty(wastePhoneNumber) && phoneDependentSelected){ // the user select an option that needs phone number but the phone number is not provided
                Functions.showToast(getContext(), getString(R.string.is_phone_dependent));
                return false;
            }
        }

        return true;
    }

    /**
     * True when TEXT or VOICE is selected. The waste map has no VOICE key, so for waste reminders
     * only TEXT needs a phone.
     */
    private boolean isPhoneDependentNotification(Map<NotificationType, Boolean> notificationTypeMap){
        for(NotificationType notificationType: notificationTypeMap.keySet()){
            if ((notificationType == NotificationType.TEXT || notificationType == NotificationType.VOICE) && notificationTypeMap.get(notificationType)){
                return true;
            }
        }

        return false;
    }

    /**
     * True when any key is selected. The usage map also holds PUSH, but no usage chip maps to it,
     * so it stays false.
     */
    private boolean didSelectANotificationType(Map<NotificationType, Boolean> notificationSelections){
        for(NotificationType notificationType: notificationSelections.keySet()){
            if (notificationSelections.get(notificationType)){
                return true;
            }
        }

        return false;
    }

    /**
     * Binds the shared views and then sets up the path for the account type. Each bottom button's
     * background must be a GradientDrawable, and mutate() gives each one its own copy so the color
     * change does not spread to other views built from the same resource.
     */
    private void initUI() {
        TextView skip_tv = v.findViewById(R.id.tv_skip);
        skip_tv.setOnClickListener(this);

        if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("EDIT_NOTIFICATION_PREFERENCES")) {
            skip_tv.setVisibility(View.GONE);
        }

        // First Page Button
        firstPageButton = v.findViewById(R.id.btn_firstPage);
        GradientDrawable firstPageButtonBackground = (GradientDrawable) firstPageButton.getBackground();
        firstPageButtonBackground = (GradientDrawable) firstPageButtonBackground.mutate();
        firstPageButtonBackground.setColor(ContextCompat.getColor(getContext(), R.color.primary));
        firstPageButton.setBackground(firstPageButtonBackground);
        firstPageButton.setOnClickListener(this);

        // Second Page Button
        secondPageButton = v.findViewById(R.id.btn_secondPage);
        GradientDrawable secondPageButtonBackground = (GradientDrawable) secondPageButton.getBackground();
        secondPageButtonBackground = (GradientDrawable) secondPageButtonBackground.mutate();
        secondPageButtonBackground.setColor(ContextCompat.getColor(getContext(), R.color.primary));
        secondPageButton.setBackground(secondPageButtonBackground);
        secondPageButton.setOnClickListener(this);

        ll_UBAccountUI = v.findViewById(R.id.ll_UBAccountUI);
        ll_insiteNotificationInfo = v.findViewById(R.id.ll_insiteNotificationInfo);
        ll_tsmNotificationInfo = v.findViewById(R.id.ll_tsmNotificationInfo);

        ll_wasteAccountUI = v.findViewById(R.id.ll_wasteAccountUILayout);
        ll_updateProfile = v.findViewById(R.id.updateProfileLayout);

        // UB selects page 0 before its views are bound and then creates the usage map. WA binds
        // its views before building the waste map, because restoring saved selections toggles
        // chips and sw_wasteReminders.
        if (account != null && account.getAccountType().equalsIgnoreCase("UB")) {
            switchPage(currentPageIndex);
            setupUBAccountTypeUI();
            setupUBAccountNotificationTypeData();
        } else if (account != null && account.getAccountType().equalsIgnoreCase("WA")) {
            updateBottomButton();
            setupWasteAccountTypeUI();
            setupWasteAccountNotificationTypeData();
        }
    }

    /**
     * Shows exactly one of the two UB page containers and refreshes the buttons. The toolbar back
     * handler calls this with 0 to return from page 1.
     */
    private void switchPage(int index) {
        currentPageIndex = index;
        if (currentPageIndex == 0) {
            ll_insiteNotificationInfo.setVisibility(View.VISIBLE);
            ll_tsmNotificationInfo.setVisibility(View.GONE);
        } else {
            ll_tsmNotificationInfo.setVisibility(View.VISIBLE);
            ll_insiteNotificationInfo.setVisibility(View.GONE);
        }

        updateBottomButton();
    }

    /**
     * In UB edit mode without TSM the first button saves. With TSM, page 0 reads "continue", and
     * the second button saves. In the UB registration flow only the second button's label is set,
     * and the first keeps its layout text. WA always hides the first button and uses the second.
     */
    private void updateBottomButton(){
        if (account.getAccountType().equalsIgnoreCase("UB")) {
            if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("EDIT_NOTIFICATION_PREFERENCES")) {
                if (!notificationInfo.isTSMEnabled()) {
                    firstPageButton.setText(getString(R.string.save));
                } else if (currentPageIndex == 0) {
                    firstPageButton.setText(getString(R.string.continue_text));
                }

                secondPageButton.setText(getString(R.string.save));
            } else {
                secondPageButton.setText(getString(R.string.continue_text));
            }

            if (currentPageIndex == 0){
                firstPageButton.setVisibility(View.VISIBLE);
                secondPageButton.setVisibility(View.GONE);
            } else {
                firstPageButton.setVisibility(View.GONE);
                secondPageButton.setVisibility(View.VISIBLE);
            }
        } else { // Waste account notification settings
            firstPageButton.setVisibility(View.GONE);
            secondPageButton.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("EDIT_NOTIFICATION_PREFERENCES")) {
                secondPageButton.setText(getString(R.string.save));
            } else {
                secondPageButton.setText(getString(R.string.continue_text));
            }
        }
    }

    /**
     * Binds the usage-alert controls and hides the waste section. The insite email is made
     * read-only because it only mirrors the profile email.
     */
    private void setupUBAccountTypeUI(){
        ll_leakAlert = v.findViewById(R.id.ll_leakAlerts);
        ll_billingThresholdAlert = v.findViewById(R.id.ll_billingThresholdAlerts);
        ll_consumptionThresholdAlert = v.findViewById(R.id.ll_consumptionThresholdAlerts);
        ll_waterThreshold = v.findViewById(R.id.ll_waterThreshold);
        ll_electricThreshold = v.findViewById(R.id.ll_electricThreshold);
        ll_gasThreshold = v.findViewById(R.id.ll_gasThreshold);

        et_tsmNotificationEmail = v.findViewById(R.id.et_tsmNotificationEmail);
        et_tsmNotificationPhone = v.findViewById(R.id.et_tsmNotificationPhone);
        et_tsmNotificationPhone.addTextChangedListener(new PhoneDashFormatTextWatcher(et_tsmNotificationPhone));

        et_insiteNotificationEmail = v.findViewById(R.id.et_insiteNotificationEmail);
        Functions.disableEditTextEditing(et_insiteNotificationEmail);

        tv_billingThresholdStats = v.findViewById(R.id.tv_billingThresholdStats);
        tv_waterThresholdStats = v.findViewById(R.id.tv_waterThresholdStats);
        tv_electricThresholdStats = v.findViewById(R.id.tv_electricThresholdStats);
        tv_gasThresholdStats = v.findViewById(R.id.tv_gasThresholdStats);

        et_billingThresholdAmount = v.findViewById(R.id.et_billingThresholdAmount);
        et_waterConsumptionThreshold = v.findViewById(R.id.et_waterConsumptionThreshold);
        et_electricConsumptionThreshold = v.findViewById(R.id.et_electricConsumptionThreshold);
        et_gasConsumptionThreshold = v.findViewById(R.id.et_gasConsumptionThreshold);

        et_billingThresholdAmount.setOnFocusChangeListener(this);

        // The keyboard's Done action clears focus so onFocusChange parses and formats the amount.
        // Returning false leaves the event unconsumed, so the editor's default handling still
        // runs.
        et_billingThresholdAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    et_billingThresholdAmount.clearFocus();
                }
                return false;
            }
        });

        sw_emailReminders = v.findViewById(R.id.sw_emailReminders);
        sw_utilityUsageAlerts = v.findViewById(R.id.sw_utilityUsageAlerts);
        sw_leakAlerts = v.findViewById(R.id.sw_leakAlerts);
        sw_billingThresholdAlerts = v.findViewById(R.id.sw_billingThresholdAlerts);
        sw_consumptionThresholdAlerts = v.findViewById(R.id.sw_consumptionThresholdAlerts);

        sw_emailReminders.setOnCheckedChangeListener(this);
        sw_utilityUsageAlerts.setOnCheckedChangeListener(this);
        sw_leakAlerts.setOnCheckedChangeListener(this);
        sw_billingThresholdAlerts.setOnCheckedChangeListener(this);
        sw_consumptionThresholdAlerts.setOnCheckedChangeListener(this);

        ll_wasteAccountUI.setVisibility(View.GONE);
        ll_updateProfile.setVisibility(View.GONE);
    }

    /**
     * Reflects the loaded email-reminder choice on page 0. Switching it later is read directly by
     * updateNotificationInfo.
     */
    private void updateControlsFromInsiteSettings() {
        UBInsiteNotificationInfo insiteNotificationInfo = notificationInfo.getInsiteNotificationInfo();
        sw_emailReminders.setChecked(insiteNotificationInfo.isEnableEmail());
    }

    /**
     * Without TSM it hides the usage page and returns. Otherwise it shows only the channel chips
     * the site allows, gives them segmented backgrounds, loads the saved choices into the usage
     * map and onto the chips, shows the available sub-alerts and thresholds with their stats, and
     * restores the switches. It ends by hiding the page again, because switchPage decides
     * visibility.
     */
    private void updateControlsFromTSMSettings() {
        // Same view as the field of that name, looked up again here.
        LinearLayout ll_tsmNotificationInfo = v.findViewById(R.id.ll_tsmNotificationInfo);

        if (!notificationInfo.isTSMEnabled() || notificationInfo.getTsmNotificationInfo() == null){
            ll_tsmNotificationInfo.setVisibility(View.GONE);
            return;
        }

        ll_tsmNotificationInfo.setVisibility(View.VISIBLE);
        UBTSMNotificationInfo tsmNotificationInfo = notificationInfo.getTsmNotificationInfo();

        tv_usageAlertText = v.findViewById(R.id.tv_usageAlertText);
        tv_usageAlertEmail = v.findViewById(R.id.tv_usageAlertEmail);
        tv_usageAlertVoice = v.findViewById(R.id.tv_usageAlertVoice);

        List<TextView> segmentViewList = new ArrayList<>();
        if (tsmNotificationInfo.isAllowTextNotification()) {
            tv_usageAlertText.setVisibility(View.VISIBLE);
            tv_usageAlertText.setOnClickListener(this);
            segmentViewList.add(tv_usageAlertText);
        } else {
            tv_usageAlertText.setVisibility(View.GONE);
        }

        if (tsmNotificationInfo.isAllowEmailNotification()) {
            tv_usageAlertEmail.setVisibility(View.VISIBLE);
            tv_usageAlertEmail.setOnClickListener(this);
            segmentViewList.add(tv_usageAlertEmail);
        } else {
            tv_usageAlertEmail.setVisibility(View.GONE);
        }

        if (tsmNotificationInfo.isAllowPhoneNotification()) {
            tv_usageAlertVoice.setVisibility(View.VISIBLE);
            tv_usageAlertVoice.setOnClickListener(this);
            segmentViewList.add(tv_usageAlertVoice);
        } else {
            tv_usageAlertVoice.setVisibility(View.GONE);
        }

        // Generate segmented background programmatically
        LinearLayout ll_usageAlertsSegment = v.findViewById(R.id.ll_usageAlertsSegment);
        generateSegmentBackgroundForLayout(segmentViewList, ll_usageAlertsSegment);

        if (tsmNotificationInfo.isAllowTextNotification()){
            boolean didSelectText = tsmNotificationInfo.isEnableTextMessage();
            NotificationType textNotificationType = getNotificationType(R.id.tv_usageAlertText);
            utilityUsageNotificationSelection.put(textNotificationType, didSelectText);
            updateSingleNotificationTypeUI(R.id.tv_usageAlertText, didSelectText);
        }

        if (tsmNotificationInfo.isAllowPhoneNotification()){
            boolean didSelectVoice = tsmNotificationInfo.isEnablePhoneCall();
            NotificationType voiceNotificationType = getNotificationType(R.id.tv_usageAlertVoice);
            utilityUsageNotificationSelection.put(voiceNotificationType, didSelectVoice);
            updateSingleNotificationTypeUI(R.id.tv_usageAlertVoice, didSelectVoice);
        }

        if (tsmNotificationInfo.isAllowEmailNotification()){
            boolean didSelectEmail = tsmNotificationInfo.isEnableEmail();
            NotificationType emailNotificationType = getNotificationType(R.id.tv_usageAlertEmail);
            utilityUsageNotificationSelection.put(emailNotificationType, didSelectEmail);
            updateSingleNotificationTypeUI(R.id.tv_usageAlertEmail, didSelectEmail);
        }

        // The master switch turns on when at least one channel is allowed and at least one channel
        // is enabled. The two do not have to be the same channel.
        if ((tsmNotificationInfo.isAllowEmailNotification() || tsmNotificationInfo.isAllowPhoneNotification() || tsmNotificationInfo.isAllowTextNotification()) && (tsmNotificationInfo.isEnableEmail() || tsmNotificationInfo.isEnablePhoneCall() || tsmNotificationInfo.isEnableTextMessage())){
            sw_utilityUsageAlerts.setChecked(true);
        }

        if (tsmNotificationInfo.isLeakAlertAvailable()){
            ll_leakAlert.setVisibility(View.VISIBLE);
        } else {
            ll_leakAlert.setVisibility(View.GONE);
        }

        if (tsmNotificationInfo.isBillingThresholdAlertAvailable()){
            ll_billingThresholdAlert.setVisibility(View.VISIBLE);

            // A zero threshold is treated as unset, so the field stays empty and
            // billingThresholdAmount stays 0. A saved 120 shows as "$120.00".
            if (tsmNotificationInfo.getBillingThreshold() != 0) {
                billingThresholdAmount = tsmNotificationInfo.getBillingThreshold();
                String formattedCurrencyAmount = currencyFormat.format(billingThresholdAmount);
                et_billingThresholdAmount.setText(formattedCurrencyAmount);
            }
        } else {
            ll_billingThresholdAlert.setVisibility(View.GONE);
        }

        if (tsmNotificationInfo.isConsumptionThresholdAlertAvailable()){
            ll_consumptionThresholdAlert.setVisibility(View.VISIBLE);

            if (tsmNotificationInfo.hasWaterService()){
                ll_waterThreshold.setVisibility(View.VISIBLE);

                if (tsmNotificationInfo.getWaterConsumptionThreshold() != 0 ){
                    // Saved thresholds are shown with String.valueOf, so 50.0 appears as "50.0".
                    et_waterConsumptionThreshold.setText(String.valueOf(tsmNotificationInfo.getWaterConsumptionThreshold()));
                }
            } else {
                ll_waterThreshold.setVisibility(View.GONE);
            }

            if (tsmNotificationInfo.hasElectricService()){
                ll_electricThreshold.setVisibility(View.VISIBLE);

                if (tsmNotificationInfo.getElectricConsumptionThreshold() != 0){
                    et_electricConsumptionThreshold.setText(String.valueOf(tsmNotificationInfo.getElectricConsumptionThreshold()));
                }
            } else {
                ll_electricThreshold.setVisibility(View.GONE);
            }

            if (tsmNotificationInfo.hasGasService()){
                ll_gasThreshold.setVisibility(View.VISIBLE);

                if (tsmNotificationInfo.getGasConsumptionThreshold() != 0){
                    et_gasConsumptionThreshold.setText(String.valueOf(tsmNotificationInfo.getGasConsumptionThreshold()));
                }
            } else {
                ll_gasThreshold.setVisibility(View.GONE);
            }

            getAccountBillingUsageStats();
        } else {
            ll_consumptionThresholdAlert.setVisibility(View.GONE);
        }

        // Sub-switches turn on only when the alert is both available and enabled. Any of them then
        // forces the master switch on, which reveals the sub-settings through onCheckedChanged.
        if (tsmNotificationInfo.isLeakAlertAvailable() && tsmNotificationInfo.isEnableLeakAlert()){
            sw_leakAlerts.setChecked(true);
        }

        if (tsmNotificationInfo.isBillingThresholdAlertAvailable() && tsmNotificationInfo.isEnableBillingThresholdAlert()){
            sw_billingThresholdAlerts.setChecked(true);
        }

        if (tsmNotificationInfo.isConsumptionThresholdAlertAvailable() && tsmNotificationInfo.isEnableConsumptionThresholdAlert()){
            sw_consumptionThresholdAlerts.setChecked(true);
        }

        if (sw_leakAlerts.isChecked() || sw_billingThresholdAlerts.isChecked() || sw_consumptionThresholdAlerts.isChecked()){
            sw_utilityUsageAlerts.setChecked(true);
        }

        if (!TextUtils.isEmpty(tsmNotificationInfo.getPhoneNumber())){
            et_tsmNotificationPhone.setText(tsmNotificationInfo.getPhoneNumber());
        }

        if (!TextUtils.isEmpty(tsmNotificationInfo.getEmailAddress())){
            et_tsmNotificationEmail.setText(tsmNotificationInfo.getEmailAddress());
        }

        ll_tsmNotificationInfo.setVisibility(View.GONE); // we don't need to show TSM settings yet, we're just getting it ready
        updateBottomButton();
    }

    /**
     * One view gets a fully rounded border. Two or more get a left-rounded first, a right-rounded
     * last and top-and-bottom borders in between, with a 1 dp line inserted after each view but
     * the last. Three chips A, B, C end up as A|B|C. The views must be direct children of the
     * container, and an empty list changes nothing.
     */
    private void generateSegmentBackgroundForLayout(List<TextView> segmentViews, LinearLayout containerLayout){
        if (segmentViews.size() == 1){
            segmentViews.get(0).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.full_rounded_border_view_primary_color));
        } else {
            for (int i = 0; i < segmentViews.size(); i++) {
                TextView segmentView = segmentViews.get(i);

                if (i == 0) {
                    segmentView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.left_rounded_border_view_primary_color));
                } else if (i == segmentViews.size() - 1) {
                    segmentView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.right_rounded_border_view_primary_color));
                } else {
                    segmentView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.top_bottom_border_view_primary_color));
                }

                if (i < segmentViews.size() - 1) { // if it is not the last element, add the separator to separate the segments
                    View segmentSeparator = new View(getContext());
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(DisplayHelper.convertDpToPx(getContext(), 1.0F), LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParam.gravity = Gravity.CENTER_VERTICAL; // add center vertical gravity, so the separator is centered vertical
                    segmentSeparator.setLayoutParams(layoutParam);
                    segmentSeparator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary));
                    // The separator goes right after the view's current index, which already
                    // counts separators added earlier in this loop.
                    containerLayout.addView(segmentSeparator, containerLayout.indexOfChild(segmentViews.get(i)) + 1); // add the segment separator
                }
            }
        }
    }

    /**
     * All four channels start unselected. updateControlsFromTSMSettings then overwrites the ones
     * the site allows.
     */
    private void setupUBAccountNotificationTypeData(){
        utilityUsageNotificationSelection = new HashMap<>();
        utilityUsageNotificationSelection.put(NotificationType.TEXT, false);
        utilityUsageNotificationSelection.put(NotificationType.EMAIL, false);
        utilityUsageNotificationSelection.put(NotificationType.PUSH, false);
        utilityUsageNotificationSelection.put(NotificationType.VOICE, false);
    }

    /**
     * Binds the waste controls, gives the three chips segmented backgrounds, and turns the day and
     * time fields into tap-only pickers. It shows the defaults "7:00 AM" and "Day of", then
     * applies a saved notification. A saved time replaces the text, and a saved day type of "Day
     * before" selects index 1. Other day values keep index 0.
     */
    private void setupWasteAccountTypeUI() {
        try{
            et_email = v.findViewById(R.id.et_email);
            et_phoneNumber = v.findViewById(R.id.et_phoneNumber);
            et_phoneNumber.addTextChangedListener(new PhoneDashFormatTextWatcher(et_phoneNumber));

            sw_wasteReminders = v.findViewById(R.id.sw_wasteReminders);

            tv_wasteReminderText = v.findViewById(R.id.tv_wasteReminderText);
            tv_wasteReminderEmail = v.findViewById(R.id.tv_wasteReminderEmail);
            tv_wasteReminderPush = v.findViewById(R.id.tv_wasteReminderPush);

            List<TextView> segmentViewList = new ArrayList<>();
            segmentViewList.add(tv_wasteReminderText);
            segmentViewList.add(tv_wasteReminderEmail);
            segmentViewList.add(tv_wasteReminderPush);

            // Generate segmented background programmatically
            LinearLayout ll_wasteRemindersSegment = v.findViewById(R.id.ll_wasteRemindersSegment);
            generateSegmentBackgroundForLayout(segmentViewList, ll_wasteRemindersSegment);

            et_wasteDayPicker = v.findViewById(R.id.et_wasteDayPicker);

            et_wasteTimePicker = v.findViewById(R.id.et_wasteTimePicker);

            sw_wasteReminders.setOnCheckedChangeListener(this);
            tv_wasteReminderText.setOnClickListener(this);
            tv_wasteReminderEmail.setOnClickListener(this);
            tv_wasteReminderPush.setOnClickListener(this);
            et_wasteDayPicker.setOnClickListener(this);
            et_wasteTimePicker.setOnClickListener(this);

            // Disable text editing and keyboard pop up
            disableEditTextEditing(et_wasteDayPicker);
            disableEditTextEditing(et_wasteTimePicker);

            // Show the default reminder time
            SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm a");
            String datetime = dateFormat.format(wasteNotificationTime.getTime());
            et_wasteTimePicker.setText(datetime);
            et_wasteDayPicker.setText(daySelections[0]);
            selectedDayPosition = 0;

            // The waste layout shows the profile section and hides the UB section, the reverse of
            // setupUBAccountTypeUI.
            ll_updateProfile.setVisibility(View.VISIBLE);
            ll_UBAccountUI.setVisibility(View.GONE);

            if (account.getWasteNotificationInfo() != null){ // Waste Notification exist, setup the UI with its archived info
                WasteNotificationInfo wasteNotificationInfo = account.getWasteNotificationInfo();
                if (wasteNotificationInfo.getTime().length() > 0){
                    et_wasteTimePicker.setText(wasteNotificationInfo.getTime());
                }

                if (wasteNotificationInfo.getDayType().trim().length() > 0){
                    if(wasteNotificationInfo.getDayType().equalsIgnoreCase(daySelections[1])){
                        selectedDayPosition = 1;
                        et_wasteDayPicker.setText(daySelections[1]);
                    }
                }
            }
        } catch (Exception e){
            Print.printMessage(e);
        }
    }

    /**
     * Rebuilds the waste selections from the saved type string. "email|push" is split into "email"
     * and "push", and each token toggles its chip on. Tokens other than push, email and text are
     * ignored. The switch ends checked only when a known token was seen.
     */
    private void setupWasteAccountNotificationTypeData(){
        try{
            wasteReminderNotificationSelection = new HashMap<>();
            wasteReminderNotificationSelection.put(NotificationType.TEXT, false);
            wasteReminderNotificationSelection.put(NotificationType.EMAIL, false);
            wasteReminderNotificationSelection.put(NotificationType.PUSH, false);

            if (account.getWasteNotificationInfo() != null){
                WasteNotificationInfo wasteNotificationInfo = account.getWasteNotificationInfo();
                String wasteReminderType = wasteNotificationInfo.getWasteReminderType();
                boolean didSelectReminderType = false;

                StringTokenizer stringTokenizer = new StringTokenizer(wasteReminderType, "|");

                // The count check is needed because the do-while calls nextToken before testing,
                // and nextToken throws on an empty string.
                if (stringTokenizer.countTokens() > 0){
                    do {
                        String token = stringTokenizer.nextToken();
                        if (token.equalsIgnoreCase("push")){
                            updateWasteReminderNotificationType(R.id.tv_wasteReminderPush);
                            didSelectReminderType = true;
                        } else if(token.equalsIgnoreCase("email")){
                            updateWasteReminderNotificationType(R.id.tv_wasteReminderEmail);
                            didSelectReminderType = true;
                        } else if(token .equalsIgnoreCase("text")){
                            updateWasteReminderNotificationType(R.id.tv_wasteReminderText);
                            didSelectReminderType = true;
                        }

                    } while (stringTokenizer.hasMoreTokens());
                }

                sw_wasteReminders.setChecked(didSelectReminderType);
            }
        } catch (Exception ex){
            Print.printMessage(ex);
        }
    }

    /**
     * Offers the two day choices in a UBDialogFragment titled "Day", starting at the current
     * position. Choosing the already selected entry leaves everything unchanged, and any other
     * choice updates both the index and the field text.
     */
    private void openDaySelectionDialog() {
        final ArrayList<String> daySelectionsList = new ArrayList<>(Arrays.asList(daySelections));
        final UBDialogFragment dialogFragment = new UBDialogFragment();
        dialogFragment.setCancelable(true);
        dialogFragment.setData(daySelectionsList, "Day");
        dialogFragment.setTextViewRefAndLastPosition(et_wasteDayPicker, selectedDayPosition);
        dialogFragment.setOnItemSelectedListener(new UBDialogFragment.OnItemSelectedListener(){
            @Override
            public void onItemSelected(int selectedPosition, Object selectedData) {
                if (selectedDayPosition == selectedPosition) {
                    return;
                }

                selectedDayPosition = selectedPosition;
                et_wasteDayPicker.setText(daySelections[selectedDayPosition]);
            }

            @Override
            public void onNothingSelected() { }
        });
        dialogFragment.show(getFragmentManager(), "wasteDayDialog");
    }

    /**
     * Opens a 12-hour picker (the false argument) at the stored reminder time. Setting 18:30
     * stores hour 18 and minute 30, and the field shows "6:30 PM". The AM/PM marker follows the
     * default locale because no locale is given to SimpleDateFormat.
     */
    private void openTimePickerDialog(){
        final int hour, minute;
        hour = wasteNotificationTime.get(Calendar.HOUR_OF_DAY);
        minute = wasteNotificationTime.get(Calendar.MINUTE);

        // start the time picker on the currently chosen reminder time
        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                wasteNotificationTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                wasteNotificationTime.set(Calendar.MINUTE, minuteOfHour);

                // Show the chosen reminder time
                SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm a");
                String datetime = dateFormat.format(wasteNotificationTime.getTime());
                et_wasteTimePicker.setText(datetime);
            }
        }, hour, minute, false);

        timePickerDialog.show();
    }

    /**
     * Sets every existing key back to false and does not repaint the chips. Replacing a value of
     * an existing key is not a structural change, so it is allowed while iterating the HashMap's
     * key set.
     */
    private void resetNotificationMapSelection(Map<NotificationType, Boolean> notificationTypeBooleanMap){
        for(NotificationType notificationType: notificationTypeBooleanMap.keySet()){
            notificationTypeBooleanMap.put(notificationType, false);
        }
    }

    /**
     * A non-focusable EditText cannot raise the keyboard or take typed input, so a tap reaches its
     * click listener instead. The text can still be set from code.
     */
    private void disableEditTextEditing(EditText editText) {
        editText.setOnKeyListener(null);
        editText.setCursorVisible(false);
        editText.setFocusable(false);
    }

    /**
     * Styles MainActivity's shared toolbar for this screen. In edit mode the drawer is unlocked
     * and a back arrow is shown: on page 1 with email reminders on, it returns to page 0, and
     * otherwise it acts as the activity's back. In the registration flow the drawer is locked and
     * both left buttons are hidden. Automatic icon changes stay off until onDestroy.
     */
    private void updateToolbarUI() {
        if (MainActivity.instance != null) {
            MainActivity.actionbar_tv_title.setText(getActivity().getString(R.string.notification_preferences));
            MainActivity.actionbar_tv_title.setTextColor(Color.parseColor("#ffffff"));
            MainActivity.topbar_rl_bg.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary));

            if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("EDIT_NOTIFICATION_PREFERENCES")) {
                MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
                MainActivity.instance.unlockSlidingDrawer();

                MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
                MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
                MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentPageIndex == 1 && isEmailReminderSettingOn){
                            // back on the second page returns to the first page
                            switchPage(0);
                        } else {
                            getActivity().onBackPressed();
                        }
                    }
                });
            } else {
                MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
                MainActivity.instance.lockSlidingDrawer();
                MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
                MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
            }

            MainActivity.automaticallyChangeNavBarIcons = false;
        }
    }

    /**
     * Shows a message that cannot be dismissed by tapping outside. Its close button triggers the
     * activity's back action, which leaves this screen. Errors while building the dialog or going
     * back are only logged.
     */
    private void showErrorDialog(String error) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
            alertDialog.setMessage(error);
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton(getString(R.string.alert_close), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                }
            });

            alertDialog.create().show();
        } catch (Exception e) {
            Print.printMessage(e);
        }

    }
}
