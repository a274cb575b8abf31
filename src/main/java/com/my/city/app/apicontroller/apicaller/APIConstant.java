/*
 * Turns endpoint names into absolute URLs by putting UILApplication.BASE_URL in front of them.
 * Each getter reads BASE_URL at the moment it is called and nothing is cached. A URL fetched after
 * the base changes already points to the new server, while one fetched before keeps the old base.
 */
package com.my.city.app.apicontroller.apicaller;

import com.my.city.app.utils.UILApplication;

/**
 * Absolute endpoint URLs, each built on the base URL the token call returned.
 */
public class APIConstant {

    /**
     * Plain concatenation adds no separator, so BASE_URL must end with a slash. For example, a
     * base ending in /api/ gives /api/report_list, while one ending in /api gives /apireport_list.
     * With an empty base the result is the bare name, which Retrofit resolves against its own base
     * URL.
     */
    private static String url(String path) {
        return UILApplication.BASE_URL + path;
    }

    /**
     * Every name is a single path segment. Code that re-bases one of these URLs by keeping only
     * the text after its last slash depends on that.
     */
    public static String getDatabaseCacheUrl() { return url("get_main"); }
    public static String getMaterialListAPI() { return url("material_list"); }
    public static String getMaterialDetailAPI() { return url("material_detail"); }
    public static String getOnpMyRequestAPI() { return url("onp_my_requests"); }
    public static String getOpinionListAPI() { return url("opinion_list"); }
    public static String getBuzzCheckInURL() { return url("buzz_checkin"); }
    public static String getIncodeSiteSetting() { return url("incode_site_settings"); }
    public static String getCalculatePaymentAPI() { return url("calculate_payment"); }
    public static String getRegisterAutoPayAPI() { return url("register_autopay"); }
    public static String getEditAutoPayAPI() { return url("edit_autopay"); }
    public static String getMakePaymentAPI() { return url("make_payment"); }
    public static String getUBAccountsAPI() { return url("ub_accounts"); }
    public static String getUBPaymentMethodsAPI() { return url("ub_payment_methods"); }
    public static String getUBServiceRequestAPI() { return url("ub_service_request"); }
    public static String getReportAndIssueAPI() { return url("report_issue"); }
    public static String getSubmitPatrolAPI() { return url("submit_patrol"); }
    public static String getPatrolListAPI() { return url("patrol_list"); }
    public static String getRemovePatrolAPI() { return url("remove_patrol"); }
    public static String getAddPatrolNoteAPI() { return url("add_patrol_note"); }
    public static String getReportListAPI() { return url("report_list"); }
    public static String getUserLoginAPI() { return url("login"); }
    public static String getUserLogoutAPI() { return url("logout"); }
    public static String getDeviceRegisterAPI() { return url("register_device"); }
    public static String getOpinionCommentAPI() { return url("opinion_comments"); }
    public static String getSubmitOpinionAPI() { return url("submit_opinion"); }
    public static String getSurveyListAPI() { return url("survey_list"); }
    public static String getSaveWasteNotificationAPI() { return url("save_waste_notification"); }
    public static String getUBNotificationInfoAPI() { return url("ub_notification_info"); }
    public static String getEditUBNotificationInfoAPI() { return url("edit_ub_notification_info"); }
    public static String getRegisterExistingUBAccountAPI() { return url("register_existing_ub_account"); }
}
