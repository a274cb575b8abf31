/*
 * Keeps one Retrofit instance tied to UILApplication.BASE_URL and hands out typed caller
 * interfaces built from it, along with helpers that build standard request fields and judge
 * replies. getInstance rebuilds the Retrofit object whenever BASE_URL changes. Every rebuild
 * reuses the single static OkHttpClient, whose interceptor adds the Authorization header and can
 * redirect the API host. Retrofit callbacks are posted to the main looper.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.my.city.app.beans.AppToken;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * Builds the Retrofit callers on the base URL of the last token call, answering on the main thread
 * as on a device. Every request carries the token as a Bearer header; with the system property
 * city.server.url set, requests for the city's API host go to that server instead.
 */
public class WebServiceController {
    /**
     * Default host when BASE_URL is empty, and the only host the city.server.url redirect applies
     * to.
     */
    private static final String API_HOST = "api.townservices.example";
    private static WebServiceController instance;
    private static OkHttpClient client;
    private final Retrofit retrofit;
    private final String baseUrl;

    public interface GetMainAPICaller {
        @Multipart @POST Call<JsonObject> getMain(@Url String url, @PartMap Map<String, RequestBody> parts);
        @Multipart @POST Call<JsonObject> callURL(@Url String url, @PartMap Map<String, RequestBody> parts);
        @Multipart @POST Call<JsonObject> postFile(@Url String url, @PartMap Map<String, RequestBody> parts, @Part MultipartBody.Part file);
    }

    public interface MaterialAPICaller {
        @Multipart @POST Call<JsonObject> getMaterialList(@Url String url, @PartMap Map<String, RequestBody> parts);
        @Multipart @POST Call<JsonObject> getMaterialDetail(@Url String url, @PartMap Map<String, RequestBody> parts);
    }

    public interface ONPAPICaller {
        @Multipart @POST Call<JsonObject> getMyONPRequest(@Url String url, @PartMap Map<String, RequestBody> parts);
    }

    public interface OpinionAPICaller {
        @Multipart @POST Call<JsonObject> getOpinions(@Url String url, @PartMap Map<String, RequestBody> parts);
        @Multipart @POST Call<JsonObject> getComments(@Url String url, @PartMap Map<String, RequestBody> parts);
    }

    public interface BusinessAPICaller {
        @Multipart @POST Call<JsonObject> checkIn(@Url String url, @PartMap Map<String, RequestBody> parts);
    }

    /** Paths relative to the base URL. */
    public interface GeoCoderAPI {
        /**
         * These relative paths resolve against the base URL, so a rebuild on a new BASE_URL
         * changes where they go. Retrofit requires that base to end with a slash.
         */
        @Multipart @POST("geocode") Call<JsonObject> geocode(@PartMap Map<String, RequestBody> parts);
        @Multipart @POST("reverse_geocode") Call<JsonObject> reverseGeocode(@PartMap Map<String, RequestBody> parts);
        @Multipart @POST("address_suggest") Call<JsonObject> addressSuggest(@PartMap Map<String, RequestBody> parts);
        @Multipart @POST("address_by_id") Call<JsonObject> addressById(@PartMap Map<String, RequestBody> parts);
        @Multipart @POST("waste_address_suggest") Call<JsonObject> addressSuggestForWaste(@PartMap Map<String, RequestBody> parts);
    }

    private WebServiceController(Context context, String baseUrl) {
        this.baseUrl = baseUrl;
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl.length() > 0 ? baseUrl : "https://" + API_HOST + "/")
                .client(getClient(context))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Rebuilt whenever the base URL has changed since the last call.
     */
    public static WebServiceController getInstance(Context context) {
        // Compared by string equality, so any change to BASE_URL, even a trailing slash, builds a
        // new instance on the next call. Callers created earlier stay bound to the old one.
        if (instance == null || !instance.baseUrl.equals(UILApplication.BASE_URL)) {
            instance = new WebServiceController(context, UILApplication.BASE_URL);
        }
        return instance;
    }

    /**
     * synchronized so two threads cannot each create a client on first use.
     */
    static synchronized OkHttpClient getClient(Context context) {
        if (client == null) {
            final Context appContext = context.getApplicationContext();
            client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                // Read on every request, so setting or clearing the property takes effect without
                // rebuilding the client.
                String server = System.getProperty("city.server.url");
                if (server != null && server.length() > 0 && request.url().host().equalsIgnoreCase(API_HOST)) {
                    HttpUrl target = HttpUrl.get(server);
                    // Only scheme, host and port are replaced, and the path and query stay. For
                    // example, a server value using http on port 8080 turns a request for
                    // report_list on the API host into an http request to that server on port
                    // 8080, still for report_list.
                    builder.url(request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build());
                }
                AppToken token = AppToken.getInstance(appContext);
                if (token != null) {
                    // header() replaces any Authorization value already on the request. The token
                    // is sent exactly as getToken returns it, and without a token the request goes
                    // out with no such header.
                    builder.header("Authorization", token.getToken());
                }
                return chain.proceed(builder.build());
            }).build();
        }
        return client;
    }

    /**
     * Only response_code 1 counts as success.
     */
    public static boolean isOKEY(JsonObject jsonObject) {
        try {
            // getAsInt also accepts the string "1". A missing, null, non-numeric or non-primitive
            // code gives false, either through the has check or the catch.
            return jsonObject != null && jsonObject.has("response_code") && jsonObject.get("response_code").getAsInt() == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds the form parts for one page of a material list, adding the session key only when
     * getSessionKey returns one. RequestBody.create cannot take a null string, so menuId and
     * searchText must be set.
     */
    public static HashMap<String, RequestBody> createMaterialListRequestBody(Context context, int index, String menuId, String searchText) {
        HashMap<String, RequestBody> map = new HashMap<>();
        MediaType type = MediaType.parse("multipart/form-data");
        map.put("city_id", RequestBody.create(type, Utils.city_UDID));
        map.put("api_version", RequestBody.create(type, "5.4"));
        map.put("device_id", RequestBody.create(type, "" + Constants.android_DeviceId));
        map.put("menu_id", RequestBody.create(type, menuId));
        map.put("index", RequestBody.create(type, "" + index));
        map.put("search_text", RequestBody.create(type, searchText));
        String sessionKey = getSessionKey(context);
        if (sessionKey != null) {
            map.put("sessionkey", RequestBody.create(type, sessionKey));
        }
        return map;
    }

    /**
     * The web login session wins over the app session; null when no user is logged in.
     */
    static String getSessionKey(Context context) {
        AppPreference preference = AppPreference.getInstance(context);
        // Both branches also require isUserLogin, so stored session data alone yields null.
        if (preference.isHasWebLoginSession() && preference.isUserLogin()) {
            return preference.getWebLoginSession();
        } else if (preference.hasSessionData() && preference.isUserLogin()) {
            return preference.getSessionId();
        }
        return null;
    }

    /**
     * The standard fields of a POST_JSON request, as the utility billing calls send them.
     */
    static JSONObject createPostJson(Context context) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("city_id", Utils.city_UDID);
        json.put("device_id", Constants.android_DeviceId);
        json.put("api_version", "5.4");
        String sessionKey = getSessionKey(context);
        if (sessionKey != null) {
            // The key here is session_key, while form-part requests such as the material list use
            // sessionkey.
            json.put("session_key", sessionKey);
        }
        return json;
    }

    public GetMainAPICaller createGetMainAPICaller() {
        return retrofit.create(GetMainAPICaller.class);
    }

    public MaterialAPICaller createMaterialAPICaller() {
        return retrofit.create(MaterialAPICaller.class);
    }

    public ONPAPICaller createONPAPICaller() {
        return retrofit.create(ONPAPICaller.class);
    }

    public OpinionAPICaller createOpinionAPICaller() {
        return retrofit.create(OpinionAPICaller.class);
    }

    public BusinessAPICaller createBusinessAPICaller() {
        return retrofit.create(BusinessAPICaller.class);
    }

    public GeoCoderAPI getGeoCoderAPI() {
        return retrofit.create(GeoCoderAPI.class);
    }
}
