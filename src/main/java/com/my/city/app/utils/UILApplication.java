/*
 * Sets up app-wide services when the process starts and holds state shared across screens.
 * onCreate configures analytics, the database helpers, screen metrics, image loaders, push
 * registration, app foreground/background tracking and the cached site settings, in a fixed order.
 * Location is read from saved preferences into one static cache that several methods overwrite.
 * Network work goes through API controllers that are kept in fields, so a request already running
 * is joined or skipped rather than started twice. Pending data sync is handed to a foreground
 * service only when the device is online.
 */
package com.my.city.app.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.jenzz.appstate.AppStateListener;
import com.jenzz.appstate.AppStateMonitor;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.DeviceRegisterAPIController;
import com.my.city.app.apicontroller.GetBaseUrlAPIController;
import com.my.city.app.apicontroller.GetIncodeSiteSettingsAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.IncodeSiteSetting;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBHelper;
import com.my.city.app.database.SyncDBHelper;
import com.my.city.app.parser.ResponseParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class UILApplication extends MultiDexApplication implements Thread.UncaughtExceptionHandler {

    /**
     * Static handle to the running application, assigned inside onCreate; getDbHelper reads it, so
     * nothing may call getDbHelper before that assignment.
     */
    public static UILApplication application;

    /**
     * Kept across calls so a token request still in flight is joined by later syncToken callers
     * instead of being started again.
     */
    private static GetBaseUrlAPIController getBaseUrlAPIController;

    public ResponseParser responseParser;
    public GoogleApiClient mGoogleApiClient;

    public static String BASE_URL = "";

    /**
     * Shared location cache. getCurrentLocation, updateLocation and registerDevice(Location) all
     * overwrite it, and it stays null until a saved location exists or one is passed in.
     */
    private static Location currentLocation;

    private DBHelper dbHelper;

    private SyncDBHelper syncDbHelper;

    public boolean isShown_busi = false;
    public boolean isShown_place = false;
    public boolean isShown_rai = false;

    public static final String CHANEL_ID = "GeoUpdateService";

    /**
     * Only one listener is held; each set call replaces the previous one, and null turns the
     * notifications off.
     */
    private AppStateCallback appStateCallback;
    private AppStateMonitor appStateMonitor;
    /**
     * When true, the next background and foreground transitions are not forwarded, and the flag is
     * cleared on that foreground event.
     */
    private boolean isOpenCameraGalleryApp = false;

    /**
     * Held so fetchIncodeSiteSettings can tell whether a settings request is still running and
     * skip a second one.
     */
    private GetIncodeSiteSettingsAPIController incodeSiteSettingsAPIController;

    public interface AppStateCallback{
        void onAppDidEnterForeground();
        void onAppDidEnterBackground();
    }

    /**
     * Rebuilds the cache from the saved preference on each call. When no location is saved, or
     * reading it throws, the previous cached value is returned unchanged, which may be null.
     */
    public static Location getCurrentLocation(Context context) {
        try {
            LatLng lastLatLong = AppPreference.getInstance(context).getUserLastLocation();
            if (lastLatLong != null) {
                currentLocation = new Location("");
                currentLocation.setLatitude(lastLatLong.latitude);
                currentLocation.setLongitude(lastLatLong.longitude);
            }
        } catch (Exception e){}
        return currentLocation;
    }

    /**
     * Treats either coordinate being exactly 0.0 as unset, so latitude 12.5 with longitude 0.0
     * returns false.
     */
    public static boolean isValid(Location location) {
        return location.getLatitude() != 0.0 && location.getLongitude() != 0.0;
    }

    /**
     * Works like getCurrentLocation and also passes the position to analytics, narrowed to float.
     * With no saved location, the settings alert is shown only when popsettings is true.
     */
    public static void updateLocation(boolean popsettings, Context context) {
        try {
            LatLng lastLatLong = AppPreference.getInstance(context).getUserLastLocation();
            if (lastLatLong != null) {
                currentLocation = new Location("");
                currentLocation.setLatitude(lastLatLong.latitude);
                currentLocation.setLongitude(lastLatLong.longitude);

                FlurryAgent.setLocation((float) lastLatLong.latitude, (float) lastLatLong.longitude);
            }else {
                if (popsettings) {
                    GPSTracker.showSettingsAlert(context);
                }
            }
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    public static void initImageLoader(Context context) {
        // Thread priority is NORM_PRIORITY - 2, which is 3. Five threads serve the queue LIFO, so
        // the most recently requested images load first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.LIFO).threadPoolSize(5)
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }


    public static void syncToken(Context context, GetBaseUrlAPIController.TokenCallback tokenCallback) {
        // If a token request is running, the new callback is attached to it. Otherwise a fresh
        // controller is created and, as with the other controllers here, postData is called before
        // startWebService.
        if (getBaseUrlAPIController != null && getBaseUrlAPIController.isWebServiceRunning()) {
            getBaseUrlAPIController.registerCallback(tokenCallback);
        } else {
            getBaseUrlAPIController = GetBaseUrlAPIController.getController(context);
            getBaseUrlAPIController.postData();
            getBaseUrlAPIController.startWebService(tokenCallback);
        }
    }

    public DBHelper getDbHelper(){
        // Created lazily from the static application, so this returns a helper only after onCreate
        // has set that field.
        if (dbHelper == null){
            dbHelper = DBHelper.getInstance(application);
        }
        return dbHelper;
    }

    public void setDbHelper(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public AppStateCallback getAppStateCallback() {
        return appStateCallback;
    }

    public void setAppStateCallback(AppStateCallback appStateCallback) {
        this.appStateCallback = appStateCallback;
    }

    public void setIsOpenCameraGalleryApp(boolean isOpenCameraGalleryApp){
        this.isOpenCameraGalleryApp = isOpenCameraGalleryApp;
    }

    /**
     * Starts empty. onCreate replaces it with the map saved in preferences, and a successful
     * server fetch replaces it again.
     */
    private HashMap<String, IncodeSiteSetting> incodeSiteSettingMap = new HashMap<>();


    /**
     * Reads the IncodeSiteSetting.UTILITY_ID entry; returns null when that key is absent.
     */
    public IncodeSiteSetting getIncodeUtilitySiteSetting(){
        // The map is swapped wholesale with values from preferences or the server, so it is
        // checked for null before the lookup.
        if (incodeSiteSettingMap != null){
            return incodeSiteSettingMap.get(IncodeSiteSetting.UTILITY_ID);
        }
        return null;
    }

    @Override
    public void onCreate() {
        // Every step runs inside one try, so an exception in any step is logged and all later
        // steps are skipped, including super.onCreate.
        try {
            // The base URL is reset on each process start, so the first request fetches a token.
            BASE_URL = "";

            AppPreference.getInstance(this).appOpen();

            // The client is only built here; nothing in this class connects it.
            createGoogleAPIClient();

            new FlurryAgent.Builder()
                    .withLogEnabled(true)
                    .withListener(new FlurryAgentListener() {
                        @Override
                        public void onSessionStarted() {
                            // Location reporting is enabled once a session starts, which lets the
                            // coordinates passed in updateLocation be used.
                            FlurryAgent.setReportLocation(true);
                        }
                    })
                    .build(this, "YOUR_FLURRY_API_KEY");

            Functions.clearApplicationData(getApplicationContext());
            // Must run before getDbHelper on the next lines, because the lazy getter builds the
            // helper from this static field.
            application = this;
            responseParser = new ResponseParser();
            dbHelper = getDbHelper();
            syncDbHelper = SyncDBHelper.getInstance(getApplicationContext());
            // Fills the Global screen metrics that UIModule later reads to size WebView padding.
            setupDensityLevel();
            Constants.android_DeviceId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            Constants.android_ModelId = Build.PRODUCT;
            Constants.android_VERSION = Build.VERSION.RELEASE;
            Constants.device_manufacturer = Build.MANUFACTURER;

            super.onCreate();
            initImageLoader(getApplicationContext());
            initPicassoInstance();
            // Passes false because no settings alert is wanted at startup; this only primes the
            // location cache and analytics.
            updateLocation(false, getApplicationContext());


            GCM_Registrar gcm_registrar = new GCM_Registrar();
            // Device registration waits for this callback, so the token is stored in Constants
            // before registerDevice sends anything.
            gcm_registrar.setOnRegistraterGCMListener(new GCM_Registrar.OnRegisterGcm() {
                @Override
                public void getGCMRegId(String regid) {
                    Constants.device_Token = regid;
                    registerDevice();
                }
            });
            gcm_registrar.registration(this, Utils.GCM_SENDER_ID);

            // A failure here is swallowed separately so the settings restore and WebView setup
            // below still run.
            try {
                registerAppStateListner();
            } catch (Exception ex) {
            }

            // Restoring the saved map lets getIncodeUtilitySiteSetting answer before any server
            // fetch completes.
            incodeSiteSettingMap = AppPreference.getInstance(this).getIncodeSiteSettingMap();

            // Remote WebView debugging is turned on only for debuggable builds on API 19 and
            // above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                android.webkit.WebView.setWebContentsDebuggingEnabled(true);
            }
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    private void registerAppStateListner() {
        try {
            appStateMonitor = AppStateMonitor.create(this);
            appStateMonitor.addListener(new AppStateListener() {
                @Override
                public void onAppDidEnterForeground() {
                    // If a callback is registered and the camera/gallery flag is set, this
                    // foreground event is swallowed and the flag is reset. If no callback is
                    // registered, the flag stays set.
                    try {
                        if (appStateCallback != null) {
                            if (!isOpenCameraGalleryApp) {
                                appStateCallback.onAppDidEnterForeground();
                            } else {
                                isOpenCameraGalleryApp = false;
                            }
                        }
                    } catch (Exception ex) {
                        Print.logMint("appStateMonitor", "onAppDidEnterForeground", ex);
                    }
                }

                @Override
                public void onAppDidEnterBackground() {
                    try {
                        // The background path checks the flag but never clears it; only the
                        // foreground path above resets it.
                        if (appStateCallback != null && !isOpenCameraGalleryApp)
                            appStateCallback.onAppDidEnterBackground();
                    } catch (Exception ex) {
                        Print.logMint("appStateMonitor", "onAppDidEnterBackground", ex);
                    }
                }
            });
            appStateMonitor.start();
        } catch (Exception e) {
            Print.logMint("reisterAppStateListner", "regi", e);
        }
    }

    private void createGoogleAPIClient() {
        try {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .build();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initPicassoInstance() {
        // Failed loads only print a stack trace. The built instance becomes the process-wide
        // Picasso singleton, which the library allows to be set only once.
        Picasso.Builder builder = new Picasso.Builder(this);
        builder.listener(new Picasso.Listener() {
            @Override
            public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                exception.printStackTrace();
            }
        });
        Picasso built = builder.build();
        Picasso.setSingletonInstance(built);
    }

    private void setupDensityLevel() {
        // Raw display values taken at startup. dp is half the density, so a density of 3.0 gives
        // 1.5.
        Global.density = getResources().getDisplayMetrics().density;
        Global.dw = getResources().getDisplayMetrics().widthPixels;
        Global.dh = getResources().getDisplayMetrics().heightPixels;
        Global.dp = (Global.density / 2);
    }

    public void registerDevice() {
        try {
            // Refreshes the cached location from preferences before the register request is built.
            updateLocation(false, getApplicationContext());
            DeviceRegisterAPIController registerAPIController = DeviceRegisterAPIController.getController(getApplicationContext());
            registerAPIController.postData();
            // Every outcome of the register call is ignored, so a failed registration is not
            // retried from here.
            registerAPIController.startWebService(new WebControllerCallback() {
                @Override
                public void pre() {

                }

                @Override
                public void postSuccess(Object obj) {

                }

                @Override
                public void postFail(APIController APIController, String response) {

                }

                @Override
                public void onNetworkError() {

                }

                @Override
                public void onTokenExp() {

                }
            });

        } catch (Exception ex) {
            Print.log(ex);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

    }

    public double getLatitude() {
        // Reads the saved preference directly rather than the static cache, so the value can
        // differ from getCurrentLocation after registerDevice(Location).
        return AppPreference.getInstance(getApplicationContext()).getUserLastLocation().latitude;
    }

    public double getLongitude() {
        return AppPreference.getInstance(getApplicationContext()).getUserLastLocation().longitude;
    }

    public void registerDevice(Location location) {
        // A null location is ignored. Otherwise the cache is set, but registerDevice then calls
        // updateLocation, which overwrites it with the saved location when one exists.
        if (location != null) {
            currentLocation = location;
            registerDevice();
        }
    }

    public void postPendingRequest(final Context mContext, final boolean isNeedAlert) {
        try {
            // The online check replies through a callback, and a null reply counts as offline.
            Constants.isOnline(this, new Callback<Boolean>() {
                @Override
                public void reply(Boolean isOnline) {
                    try {
                        if (isOnline != null && isOnline) {
                            // Starts the sync service only when it is not already working, so
                            // repeated calls while a sync runs do nothing.
                            if (!SyncUpdateService.isWorking) {
                                // The channel must exist before the service is started as a
                                // foreground service on API 26 and above, since that service then
                                // has to post a notification.
                                createNotificationChannelForSync();
                                Intent intent = new Intent(getApplicationContext(), SyncUpdateService.class);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    startForegroundService(intent);
                                } else {
                                    startService(intent);
                                }
                            }
                        } else if (isNeedAlert) {
                            // The offline toast appears only when the caller asked for an alert.
                            Functions.showToast(mContext, getString(R.string.no_internet_for_sync));
                        }
                    } catch (Exception ex) {
                        Print.printMessage(ex);
                    }
                }
            });
        }catch (Exception e){
            Print.log(e);
        }
    }

    private void createNotificationChannelForSync() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "SyncDataService";
                // IMPORTANCE_NONE keeps the sync notification silent. Creating a channel that
                // already exists leaves it in place, so calling this before every sync is
                // harmless.
                NotificationChannel serviceChannel = new NotificationChannel(
                        CHANNEL_ID,
                        "Sync",
                        NotificationManager.IMPORTANCE_NONE
                );

                NotificationManager manager = getSystemService(NotificationManager.class);
                manager.createNotificationChannel(serviceChannel);

            }
        }catch(Exception e){
            Print.log(e);
        }
    }

    public HashMap<String, IncodeSiteSetting> getIncodeSiteSettingMap() {
        // Returns the live map, not a copy, so callers see later replacements only by calling
        // again.
        return incodeSiteSettingMap;
    }

    public void fetchIncodeSiteSettings(CityInfo cityInfo) {
        try {
            // Three guards in order: no settings request is already running, the user is logged in
            // for this city, and in-site login is enabled for it.
            if (incodeSiteSettingsAPIController == null || !incodeSiteSettingsAPIController.isWebServiceRunning()) {
                if (AppPreference.getInstance(getBaseContext()).checkUserLogin(cityInfo)) {
                    if (cityInfo.isInsiteLoginEnable()) {
                        incodeSiteSettingsAPIController = GetIncodeSiteSettingsAPIController.newInstance(this);
                        incodeSiteSettingsAPIController.postData();
                        incodeSiteSettingsAPIController.startWebService(new WebControllerCallback<HashMap<String, IncodeSiteSetting>>() {
                            @Override
                            public void pre() {

                            }

                            @Override
                            public void postSuccess(HashMap<String, IncodeSiteSetting> incodeSiteSettingHashMap) {
                                // The server result replaces the map in memory only. It is not
                                // written back to preferences here, and a failure leaves the
                                // previous map in use.
                                incodeSiteSettingMap = incodeSiteSettingHashMap;
                            }

                            @Override
                            public void postFail(APIController APIController, String response) {

                            }

                            @Override
                            public void onNetworkError() {

                            }

                            @Override
                            public void onTokenExp() {

                            }


                        });
                    }
                }
            }
        }catch (Exception ex){
            Print.printMessage(ex);
        }
    }

}
