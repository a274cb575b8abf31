/*
 * Saves a waste pickup reminder for one account as plain multipart form parts. The caller takes
 * the shared instance from getController, which resets its request object, and then calls
 * postData. postData adds the parts and sends at once. The reply's response_message is read once
 * and passed to postSuccess or postFail depending on response_code.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

/**
 * Saves the waste pickup reminder of a waste account; success carries the server's message.
 */
public class SaveWasteNotificationAPIController extends APIController<JsonObject> {
    private static SaveWasteNotificationAPIController controller;

    public SaveWasteNotificationAPIController(Context context) {
        super(context);
    }

    public static SaveWasteNotificationAPIController getController(Context context) {
        if (controller == null) {
            controller = new SaveWasteNotificationAPIController(context);
        }
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    public SaveWasteNotificationAPIController postData(String accountNumber, String reminderType, String dayType,
                                                       String time, String phone, String email, String notificationId) {
        // The "" + prefix turns a null city or device value into the text "null" instead of
        // leaving the part out.
        addPart("city_id", "" + Utils.city_UDID);
        addPart("api_version", "5.4");
        addPart("device_id", "" + Constants.android_DeviceId);
        addPart("account_number", accountNumber);
        addPart("notification_type", reminderType);
        addPart("day", dayType);
        addPart("time", time);
        addPart("phone", phone);
        addPart("email", email);
        // Without a notification id, the part is left out altogether rather than sent empty.
        if (notificationId != null) {
            addPart("notification_id", notificationId);
        }
        // sessionkey is added only for a logged-in user, and the web login session is preferred.
        String sessionKey = WebServiceController.getSessionKey(context);
        if (sessionKey != null) {
            addPart("sessionkey", sessionKey);
        }
        controller.queryList();
        return this;
    }

    @Override
    public void queryList() {
        cancelWebService();
        service = WebServiceController.getInstance(context).createGetMainAPICaller()
                .callURL(APIConstant.getSaveWasteNotificationAPI(), createRequest());
    }

    @Override
    protected void postSuccess(JsonObject jsonObject) {
        try {
            // Read before the code check, so both outcomes carry the server's text, or an empty
            // string when the key is absent.
            String message = jsonObject.has("response_message") ? jsonObject.get("response_message").getAsString() : "";
            if (WebServiceController.isOKEY(jsonObject)) {
                callback.postSuccess(message);
            } else {
                callback.postFail(this, message);
            }
        } catch (Exception e) {
            Print.log(e);
            callback.postFail(this, "Something went wrong.");
        }
    }
}
