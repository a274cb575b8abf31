/*
 * Posts an issue report through postFile, sending the caller's parts together with fileBodyObject
 * as the file part. The reply reaches the callback as a string, with no response_code check.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;

/**
 * Sends a report (issue_details) with its zipped media; the reply goes to the caller raw.
 */
public class ReportAnIssueAPIController extends APIController<JsonObject> {
    private static ReportAnIssueAPIController controller;

    public ReportAnIssueAPIController(Context context) {
        super(context);
    }

    /**
     * The same static instance is reused for every report. Its context is replaced and
     * resetRequestObject runs on each call, so the caller must add its parts and file only after
     * this returns, then call postData.
     */
    public static ReportAnIssueAPIController getController(Context context) {
        if (controller == null) {
            controller = new ReportAnIssueAPIController(context);
        }
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    public ReportAnIssueAPIController postData() {
        controller.queryList();
        return this;
    }

    @Override
    public void queryList() {
        cancelWebService();
        service = WebServiceController.getInstance(context).createGetMainAPICaller()
                .postFile(APIConstant.getReportAndIssueAPI(), createRequest(), fileBodyObject);
    }

    @Override
    protected void postSuccess(JsonObject jsonObject) {
        try {
            if (callback != null) {
                callback.postSuccess(jsonObject.toString());
            }
        } catch (Exception e) {
            Print.log(e);
            postCallbackFail("");
        }
    }
}
