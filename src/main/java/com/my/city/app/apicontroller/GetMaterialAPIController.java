/*
 * Loads a paged, searchable list of recyclable materials for a menu and wraps each response item
 * in a Recycle object. getMaterialList returns one shared instance, and postData or queryList send
 * the request. The last index, search text and menu id are kept so the same query can run again.
 * On success the first unfiltered page is written to the offline database, and the account
 * information block is copied into preferences and into a field. The list then goes to the
 * callback, and the Has_more flag is recorded.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.Recycle;
import com.my.city.app.database.SyncDBHelper;
import com.my.city.app.utils.AppPreference;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetMaterialAPIController extends APIController<JsonObject> {
    private static final String TAG = "GetMaterialAPIController";
    /**
     * Shared instance reused by every caller of getMaterialList.
     */
    private static GetMaterialAPIController controller;
    /**
     * Set only when a response contains accountInformation. If a later response lacks it, the
     * preference is cleared but this field keeps the earlier object.
     */
    private JSONObject accountInformation = null;
    private boolean hasMore;

    public JSONObject getAccountInformation() {
        return accountInformation;
    }

    public GetMaterialAPIController(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns true only when Has_more is a string equal to "Yes", ignoring case. A missing key,
     * any other text, or a value that cannot be read as a string gives false.
     */
    public static boolean hasMore(JsonObject mObject) {
        try {
            if (mObject.has("Has_more")) {
                return mObject.get("Has_more").getAsString().equalsIgnoreCase("Yes");
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
        return false;
    }

    public static GetMaterialAPIController getMaterialList(Context context) {
        if (controller == null) {
            controller = new GetMaterialAPIController(context);
        }
        controller.resetRequestObject();
        controller.context = context;
        return controller;
    }

    /**
     * Returns an empty list when WebServiceController.isOKEY rejects the response. Otherwise each
     * response_data element becomes one Recycle, in server order.
     */
    public static ArrayList<Recycle> pareGetMaterialAPIResponse(JsonObject mObject) {
        if (WebServiceController.isOKEY(mObject)) {
            ArrayList<Recycle> mArrayList = new ArrayList<>();
            JsonArray mJsonArray = mObject.getAsJsonArray("response_data");
            Recycle mRecycle;
            for (int i = 0; i < mJsonArray.size(); i++) {
                mRecycle = new Recycle();
                mRecycle.setData(mJsonArray.get(i).getAsJsonObject());
                mArrayList.add(mRecycle);
            }
            return mArrayList;
        }
        return new ArrayList<>();
    }

    /**
     * These three fields hold the last query's parameters so the no-argument queryList can repeat
     * it, for example on retry.
     */
    private int index;
    private String searchText;
    private String ITEM_MENU_ID;

    @Override
    public void queryList() {
        queryMaterialList(index, searchText, ITEM_MENU_ID);
    }

    /**
     * Works on the shared static instance, so getMaterialList must have run first.
     */
    public GetMaterialAPIController postData(int index, String searchText, String ITEM_MENU_ID) {
        controller.queryMaterialList(index, searchText, ITEM_MENU_ID);
        return this;
    }

    private void queryMaterialList(int index, String searchText, String ITEM_MENU_ID) {
        this.index = index;
        this.searchText = searchText;
        this.ITEM_MENU_ID = ITEM_MENU_ID;
        cancelWebService();
        // The search text is trimmed before sending, so "  glass " is sent as "glass".
        service = WebServiceController.getInstance(context)
                .createMaterialAPICaller()
                .getMaterialList(APIConstant.getMaterialListAPI(), WebServiceController.createMaterialListRequestBody(context, index, ITEM_MENU_ID, searchText.trim()));
    }

    public boolean isHasMore() {
        return hasMore;
    }

    @Override
    protected void postSuccess(JsonObject mObject) {
        try {
            if (WebServiceController.isOKEY(mObject)) {
                // Only the first page (index 0) with a blank search is cached, which keeps page 2
                // or filtered results out of the offline copy.
                if (index == 0 && searchText.trim().length() == 0) {
                    Print.printMessage(TAG, "Data Saved on Offline db");
                    cacheResponse(mObject.toString());
                }

                ArrayList<Recycle> mArray = pareGetMaterialAPIResponse(mObject);
                // Account information is stored before the callback runs, so the listener already
                // sees the updated preference and getAccountInformation().
                getAccountInformation(mObject);
                callback.postSuccess(mArray);

                // hasMore is updated only after the callback returns, and it keeps its previous
                // value when the key is absent.
                if (mObject.has("Has_more")) {
                    hasMore = mObject.get("Has_more").getAsString().equalsIgnoreCase("Yes");
                }
            } else {
                callback.postFail(this, mObject.get("response_message").getAsString());
            }
        } catch (Exception mE) {
            Print.log(mE);
            callback.postFail(this, "Something went wrong.");
        } finally {
            // The running flag is cleared on success, server failure and exceptions alike.
            isWebServiceRunning = false;
        }
    }

    private void getAccountInformation(JsonObject mObject) {
        try {
            if (mObject.has("accountInformation")) {
                JsonObject accountInformationJsonObject = mObject.getAsJsonObject("accountInformation");
                if (accountInformationJsonObject != null) {
                    AppPreference.getInstance(getContext()).setCacheWasteAccount(accountInformationJsonObject.toString());
                    accountInformation = new JSONObject(accountInformationJsonObject.toString());
                }
            } else {
                // A response without accountInformation clears the cached waste account in
                // preferences.
                AppPreference.getInstance(getContext()).setCacheWasteAccount("");
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * A failed save is only logged and does not affect the success callback.
     */
    private void cacheResponse(String responseString) {
        try {
            SyncDBHelper.getInstance(context).saveMaterialAPIResponse(responseString);
        } catch (Exception mE) {
            Print.printMessage(TAG, "Data not saved on Offline db", mE);
            Print.printMessage(mE);
        }
    }
}
