/*
 * Holds a city's app configuration: identity and address, images and colours, map coordinates,
 * analytics ids, contact and form-field requirements, login and restricted-access settings, and
 * feature flags. Most flags arrive as strings and are read as booleans by a case-insensitive
 * comparison with "yes", so any other value reads as false, including "yes " with a trailing
 * space. Latitude and longitude fall back to fixed defaults when blank, and getCityLocation parses
 * them into a LatLng. Login behaviour is derived from loginType compared with the LOGIN_TYPE
 * constants, with storeId narrowing web login to TIDC. Several string fields start as null, so
 * their "yes" checks need the matching setter to run first.
 */
package com.my.city.app.beans;

import com.google.android.gms.maps.model.LatLng;
import com.my.city.app.Print;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CityInfo
{
    /* City variables*/
    private String ci_id;
    private String ci_name;
    private String ci_address;
    private String ci_email;
    private String ci_website;
    private String ci_city;
    private String ci_state;
    private String ci_country;
    private String ci_zip;
    private String ci_bg_image;
    private String ci_header_image;
    private String ci_default_icon;
    private String ci_latitude;
    private String ci_longitude;
    private String ci_flurry_id;
    private String ci_android_flurry_id;
    private String ci_main_color;
    private String ci_light_color;
    private String ci_font_color;
    private String ci_light_font_color;
    private String ci_city_map_kml;
    private String ci_header_color;
    /* City variables*/

    /**
     * city county variable
     */
    private String ci_county;

    /**
     * city street variable
     */
    private String ci_street;

    private String ci_logo;

    private String ci_list_alignment;

    private String appIcon;

    /**
     * Starts as an empty list, so getCityPhoneDetails is non-null until setCityPhoneDetails
     * replaces it. The setter stores the caller's list reference, so later changes to that list
     * show through here.
     */
    private List<CityPhoneDetails> cityPhoneDetails = new ArrayList<>();

    /**
     * Null until setEnableCityContact runs. isEnableCityContact calls equalsIgnoreCase on this
     * value, so that setter must be called with a non-null value first.
     */
    private String enableCityContact;

    private boolean isFirstNameRequired;
    private boolean isLastNameRequired;
    private boolean isEmailRequired;
    private boolean isPhoneRequired;
    private boolean isUtilityBillingEnabled;

    private boolean wasteAddressEnable;

    /**
     * Starts as "", so getEnableLogin returns false rather than throwing before any set. A null
     * passed to setEnableLogin would make getEnableLogin throw.
     */
    String enableLogin = "";
    /**
     * Offline mode reads as disabled and the share option is "private" until their setters run.
     */
    private String enable_offline_mode="no";
    private String default_share_option_value="private";

    /*RestrictedAccess Key*/
    private JSONArray restricationsArray;
    private String logoutUrl;
    /**
     * Null until setUserProfileEnabled runs. isUserProfileEnabled compares it with "yes" without a
     * null check, so the setter must come first.
     */
    private String userProfile;
    private String webLoginURL;
    /**
     * Defaults to "", so before setLoginType runs isDefaultPopupLoginEnable is true and both
     * isWebLoginEnable and isInsiteLoginEnable are false. For example, "" trims to length 0, which
     * the default check accepts.
     */
    private String loginType = "";

    private String storeId;

    private String enable_restricted_access;

    /**
     * Fallback coordinates returned by getLatitude and getLongitude when the stored value is null
     * or blank. They are final, so no setter can change them.
     */
    private final String defaultLatUSA = "39.833333";
    private final String defaultLongUSA = "-98.583333";

    /**
     * Starts as "yes", so isEnableHyperLink is true until setIsEnableHyperLink stores something
     * else.
     */
    private String isEnableHyperLink="yes";

    private ColorCode colorCode;

    private boolean isEnablePrivacyText;

    private String privacyText;

    //SHow popup count & check login popup will show or not
    private int loginPopupCount;
    private boolean showLoginAtStart;
    private String enable_home;

    /**
     * String defaults for the map third-party settings, replaced only through their setters;
     * nothing in this class reads them as numbers.
     */
    private String mapThirdPartyType ="100";
    private String mapThirdPartyService ="0";
    /**
     * Created together with the object, so getTyler311Setting is non-null unless the setter is
     * later given null.
     */
    private Tyler311Setting tyler311Setting = new Tyler311Setting();

    /*Login Type values*/
    public static final String  LOGIN_TYPE_DEFAULT = "0";
    /**
     * For loginType, "0" or blank selects the default popup, "1" selects web login and "2" selects
     * native login. The storeId values "1" to "3" further split web login, and STORE_ID_TIDC_LOGIN
     * is the only one of them checked in this class.
     */
    public static final String  LOGIN_TYPE_WEB = "1";
    public static final String  LOGIN_TYPE_NATIVE = "2";
    public static final String  STORE_ID_TIDC_LOGIN = "1";
    public static final String  STORE_ID_INSITE_LOGIN = "2";
    public static final String  STORE_ID_OTHER_LOGIN = "3";

    public Tyler311Setting getTyler311Setting() {
        return tyler311Setting;
    }

    public void setTyler311Setting(Tyler311Setting tyler311Setting) {
        this.tyler311Setting = tyler311Setting;
    }

    public String getMapThirdPartyType() {
        return mapThirdPartyType;
    }

    public String getMapThirdPartyService() {
        return mapThirdPartyService;
    }

    public void setMapThirdPartyType(String mapThirdPartyType) {
        this.mapThirdPartyType = mapThirdPartyType;
    }

    public void setMapThirdPartyService(String mapThirdPartyService) {
        this.mapThirdPartyService = mapThirdPartyService;
    }

    public void setWebLoginURL(String webLoginURL) {
        this.webLoginURL = webLoginURL;
    }

    public String getCi_enable_home() {
        return enable_home;
    }

    public void setCi_enable_home(String enable_home) {
        this.enable_home = enable_home;
    }

    public String getEnable_restricted_access() {
        return enable_restricted_access;
    }

    public void setEnable_restricted_access(String enable_restricted_access) {
        // Null becomes ""; this is the only setter in this class with that rule, so
        // getEnable_restricted_access does not return null after a set.
        this.enable_restricted_access = enable_restricted_access == null ? "" : enable_restricted_access;
    }

    public String getCi_street() {
        return ci_street;
    }

    public void setCi_street(String ci_street) {
        this.ci_street = ci_street;
    }

    public String getCi_header_color() {
        return ci_header_color;
    }

    public void setCi_header_color(String ci_header_color) {
        this.ci_header_color = ci_header_color;
    }

    public String getCi_city() {
        return ci_city;
    }

    public void setCi_city(String ci_city) {
        this.ci_city = ci_city;
    }

    public String getCi_address() {
        return ci_address;
    }

    public void setCi_address(String ci_address) {
        this.ci_address = ci_address;
    }

    public String getCi_state() {
        return ci_state;
    }

    public void setCi_state(String ci_state) {
        this.ci_state = ci_state;
    }

    public String getCi_country() {
        return ci_country;
    }

    public void setCi_country(String ci_country) {
        this.ci_country = ci_country;
    }

    public String getCi_county() {
        return ci_county;
    }

    public void setCi_county(String ci_county) {
        this.ci_county = ci_county;
    }

    public String getCi_logo() {
        return ci_logo;
    }

    public void setCi_logo(String ci_logo) {
        this.ci_logo = ci_logo;
    }

    public String getCi_list_alignment() {
        return ci_list_alignment;
    }

    public void setCi_list_alignment(String ci_list_alignment) {
        this.ci_list_alignment = ci_list_alignment;
    }

    public String getCId()
    {
        return ci_id;
    }

    public String getName()
    {
        return ci_name;
    }

    public void setName(String name)
    {
        this.ci_name = name;
    }

    public String getEmail()
    {
        return ci_email;
    }

    public void setEmail(String email)
    {
        this.ci_email = email;
    }

    public String getWebsite()
    {
        return ci_website;
    }

    public void setWebsite(String website)
    {
        this.ci_website = website;
    }

    public String getZip()
    {
        return ci_zip;
    }

    public void setZip(String zip)
    {
        this.ci_zip = zip;
    }

    public String getBg_image()
    {
        return ci_bg_image;
    }

    public void setBg_image(String bg_image)
    {
        this.ci_bg_image = bg_image;
    }

    public String getHeader_image()
    {
        return ci_header_image;
    }

    public void setHeader_image(String header_image)
    {
        this.ci_header_image = header_image;
    }

    public String getDefault_icon()
    {
        return ci_default_icon;
    }

    public void setDefault_icon(String default_icon)
    {
        this.ci_default_icon = default_icon;
    }

    public String getLatitude()
    {
        // Returns the stored text untrimmed when it has any non-space character. For example, "
        // 40.1 " comes back with its spaces, which Double.parseDouble in getCityLocation still
        // accepts. Null, "" or "   " yield defaultLatUSA.
        String latitude = this.ci_latitude;
        if(latitude != null && latitude.trim().length() > 0 && !latitude.trim().equalsIgnoreCase(""))
            return latitude;
        else
            return defaultLatUSA;
    }

    public void setLatitude(String latitude)
    {
        this.ci_latitude = latitude;
    }

    public String getLongitude()
    {
        String longitude = this.ci_longitude;
        // Follows the same rule as getLatitude: non-blank stored text is returned as is, otherwise
        // defaultLongUSA. When only one coordinate is set, a real latitude can be paired with the
        // default longitude.
        if(longitude != null && longitude.trim().length() > 0 && !longitude.trim().equalsIgnoreCase(""))
            return longitude;
        else
            return defaultLongUSA;
    }

    public void setLongitude(String longitude)
    {
        this.ci_longitude = longitude;
    }

    public String getFlurry_id()
    {
        return ci_flurry_id;
    }

    public void setFlurry_id(String flurry_id)
    {
        this.ci_flurry_id = flurry_id;
    }

    public String getAndroid_flurry_id()
    {
        return ci_android_flurry_id;
    }

    public void setAndroid_flurry_id(String android_flurry_id)
    {
        this.ci_android_flurry_id = android_flurry_id;
    }

    public String getMain_color()
    {
        return ci_main_color;
    }

    public void setMain_color(String main_color)
    {
        this.ci_main_color = main_color;
    }

    public String getLight_color()
    {
        return ci_light_color;
    }

    public void setLight_color(String light_color)
    {
        this.ci_light_color = light_color;
    }

    public String getFont_color()
    {
        return ci_font_color;
    }

    public void setFont_color(String font_color)
    {
        this.ci_font_color = font_color;
    }

    public String getLight_font_color()
    {
        return ci_light_font_color;
    }

    public void setLight_font_color(String light_font_color)
    {
        this.ci_light_font_color = light_font_color;
    }

    public String getCity_Map_Kml()
    {
        return ci_city_map_kml;
    }

    public void setCity_Map_Kml(String ci_city_map_kml)
    {
        this.ci_city_map_kml = ci_city_map_kml;
    }

    public void setId(String id)
    {
        this.ci_id = id;
    }

    public List<CityPhoneDetails> getCityPhoneDetails() {
        return cityPhoneDetails;
    }

    public void setCityPhoneDetails(List<CityPhoneDetails> cityPhoneDetails) {
        this.cityPhoneDetails = cityPhoneDetails;
    }

    /**
     * The form requirement flags are plain booleans defaulting to false, so no field is required
     * until its setter is called with true.
     */
    public boolean isFirstNameRequired() {
        return isFirstNameRequired;
    }

    public void setFirstNameRequired(boolean firstNameRequired) {
        isFirstNameRequired = firstNameRequired;
    }

    public boolean isLastNameRequired() {
        return isLastNameRequired;
    }

    public void setLastNameRequired(boolean lastNameRequired) {
        isLastNameRequired = lastNameRequired;
    }

    public boolean isEmailRequired() {
        return isEmailRequired;
    }

    public void setEmailRequired(boolean emailRequired) {
        isEmailRequired = emailRequired;
    }

    public boolean isPhoneRequired() {
        return isPhoneRequired;
    }

    public void setPhoneRequired(boolean phoneRequired) {
        isPhoneRequired = phoneRequired;
    }

    public boolean isUserProfileEnabled() {
        return userProfile.equalsIgnoreCase("yes")? true:false;
    }

    public void setUserProfileEnabled(String userProfile) {
        this.userProfile = userProfile;
    }

    public boolean isWebLoginEnable() {
        // Calls getLoginType rather than reading the field directly; a loginType of " 1 " trims to
        // "1" and counts as web login.
        return getLoginType().trim().equalsIgnoreCase(LOGIN_TYPE_WEB)? true:false;
    }

    public String getWebloginURL() {
        return webLoginURL;
    }
    private String webProfilePageURL;
    public String getWebProfilePageURL() {
        return webProfilePageURL;
    }

    public void setWebProfilePageURL(String webProfilePageURL) {
        this.webProfilePageURL = webProfilePageURL;
    }

    public boolean getEnableLogin()
    {
        return enableLogin.equalsIgnoreCase("yes") ? true : false;
    }

    public void setEnableLogin(String enableLogin)
    {
        this.enableLogin = enableLogin;
    }

    public boolean isOfflineStoringEnable() {
        // Reads enable_offline_mode, which setIsOfflineStoringEnable fills. The initial "no" gives
        // false, but a null stored there would make this throw.
        return enable_offline_mode.equalsIgnoreCase("yes")? true:false;
    }

    public void setIsOfflineStoringEnable(String ci_offline_report) {
        this.enable_offline_mode = ci_offline_report;
    }

    public String getDefaultShareOptionValue() {
        return default_share_option_value;
    }

    public void setDefaultShareOptionValue(String default_share_option_value) {
        this.default_share_option_value = default_share_option_value;
    }

    /**
     * Returns the stored JSONArray reference itself, which is null until setRestricationsArray
     * runs; changes made through it alter what this object holds.
     */
    public JSONArray getRestricationsArray() {
        return  restricationsArray;
    }

    public void setRestricationsArray(JSONArray restricationsArray) {
        this.restricationsArray = restricationsArray;
    }
    public String getLogoutUrl() {
        return logoutUrl;
    }

    public void setLogoutUrl(String logoutUrl) {
        this.logoutUrl = logoutUrl;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public boolean isDefaultPopupLoginEnable() {
        // Both checks use the trimmed value, so " 0 " and "  " count as default popup login. A
        // null loginType from setLoginType(null) would throw here.
        return loginType.trim().equalsIgnoreCase(LOGIN_TYPE_DEFAULT)||loginType.trim().length() == 0? true:false;
    }

    public boolean isInsiteLoginEnable() {
        // Compares loginType with LOGIN_TYPE_NATIVE ("2"), not storeId with STORE_ID_INSITE_LOGIN,
        // even though both constants hold "2".
        return loginType.trim().equalsIgnoreCase(LOGIN_TYPE_NATIVE)? true:false;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }


    /**
     * This method is to return the status of TIDC Login is enable or not
     * @return boolean value
     */
    public boolean isTIDCLoginEnable() {

        // Web login must be on and storeId must equal "1", ignoring case. If storeId or loginType
        // is null, the resulting NullPointerException is logged and false is returned. Example:
        // loginType "1" with storeId "2" gives false, and loginType "0" short-circuits before
        // storeId is read.
        try {
            return isWebLoginEnable() && getStoreId().equalsIgnoreCase(STORE_ID_TIDC_LOGIN);
        }catch (Exception e){
            Print.log(e);
            return false;
        }

    }

    /**
     *This method is to set flag isEnableHyperLink
     */
    public void setIsEnableHyperLink(String isEnable) {
        this.isEnableHyperLink = isEnable;
    }

    /**
     *This method is to get flag isEnableHyperLink
     */
    public boolean isEnableHyperLink() {
        // Matches "yes" ignoring case but with no trim, so "yes " reads as false.
        return isEnableHyperLink.equalsIgnoreCase("yes")?true:false;
    }

    /**
     *This method is to get colorCode class object
     */
    public ColorCode getColorCode() {
        return colorCode;
    }

    /**
     * This method is to set Color Code object
     */
    public void setColorCode(ColorCode colorCode) {
        this.colorCode = colorCode;
    }

    /**
     * This method returns Enable City Contact
     */
    public boolean isEnableCityContact() {
        return enableCityContact.equalsIgnoreCase("yes")?true:false;
    }

    /**
     * This method sets Enable City Contact
     */
    public void setEnableCityContact(String enableCityContact) {
        this.enableCityContact = enableCityContact;
    }

    /**
     * This method is to set App logo
     * @param appIcon
     */
    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    /**
     * This method is to get App logo
     * @return
     */
    public String getAppIcon() {
        return appIcon;
    }

    public void setIsEnablePrivacyText(boolean isEnablePrivacyText) {
        this.isEnablePrivacyText = isEnablePrivacyText;
    }

    public boolean isEnablePrivacyText() {
        return  isEnablePrivacyText;
    }

    public String getPrivacyText() {
        return privacyText;
    }

    public void setPrivacyText(String privacyText) {
        this.privacyText = privacyText;
    }

    public int getLoginPopupCount() {
        return loginPopupCount;
    }

    public void setLoginPopupCount(int loginPopupCount) {
        this.loginPopupCount = loginPopupCount;
    }

    public boolean isShowLoginAtStart() {
        return showLoginAtStart;
    }

    public void setShowLoginAtStart(boolean showLoginAtStart) {
        this.showLoginAtStart = showLoginAtStart;
    }

    public boolean isUtilityBillingEnabled() {
        return isUtilityBillingEnabled;
    }

    public void setUtilityBillingEnabled(boolean utilityBillingEnabled) {
        isUtilityBillingEnabled = utilityBillingEnabled;
    }

    /**
     * Parses the coordinates from getLatitude and getLongitude, so a blank field yields the
     * default point rather than null. It returns null when either value is exactly 0 or fails to
     * parse. For example, latitude "abc" throws NumberFormatException, which is logged, and
     * latitude "0" with longitude "12.5" fails the zero check.
     */
    public LatLng getCityLocation(){
        try {
            double lat = Double.parseDouble(getLatitude());
            double longitude = Double.parseDouble(getLongitude());
            if (lat != 0 && longitude != 0) {
                return new LatLng(lat, longitude);
            }
        }catch (Exception e){
            Print.log(e);
        }
        return null;
    }

    /**
     * A plain boolean that stays false until set; unlike the string flags it needs no "yes"
     * comparison.
     */
    public void setWasteAddressEnable(boolean wasteAddressEnable) {
        this.wasteAddressEnable = wasteAddressEnable;
    }
    public boolean isWasteAddressEnable(){
        return wasteAddressEnable;
    }
}
