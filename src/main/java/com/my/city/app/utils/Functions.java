/*
 * Static helpers used by the screens, with no state of their own beyond the Constants fields some
 * of them read or set. Text helpers pass input through trim, which turns null into "", so parsing
 * and validation never see null. Link helpers build intents for dialling, maps, other apps and the
 * browser. They can also build in-app web fragments, which replace the content frame and go on the
 * back stack. Image helpers set up Universal Image Loader options, crop circles, and save or find
 * the background, placeholder and weather icon as PNGs in the app's files directory. The remaining
 * helpers clear caches and walk KML containers to build map bounds.
 */
package com.my.city.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.kml.KmlContainer;
import com.google.maps.android.kml.KmlGeometry;
import com.google.maps.android.kml.KmlPlacemark;
import com.image.ImageUtils;
import com.my.city.app.Fragment_WebView;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.WebViewFragment;
import com.my.city.app.beans.NoticeCategory;
import com.my.city.app.beans.Places;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

/** Static helpers shared by the screens: text, web and app links, images and their file caches, KML. */
public class Functions {

    /** Request codes of the picture pickers (their ordinals). */
    public enum MediaCallingType {SINGLE_IMAGE, MULTIPLE_IMAGE, TAKE_PHOTO}

    /**
     * Server id that marks the locally built "All" notice category; isLocalNoticeCategoryObject
     * tests for it.
     */
    private static final String LOCAL_NOTICE = "local";

    public static String trim(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Text is trimmed first, so " 3.5 " gives 3.5. Empty, null or unparseable text gives 0, which
     * callers cannot tell apart from a real 0.
     */
    public static double getDouble(String value) {
        try {
            return Double.parseDouble(trim(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double parseDouble(String value) {
        return getDouble(value);
    }

    /**
     * Empty text makes parseColor fail on its first character, and unknown text fails too;
     * catching RuntimeException covers both. So "#FF0000" parses, while "" or "#12" returns
     * defaultColor.
     */
    public static int getParseColor(String color, int defaultColor) {
        try {
            return Color.parseColor(trim(color));
        } catch (RuntimeException e) {
            return defaultColor;
        }
    }

    /**
     * Spaces around the address are dropped before matching, and null becomes "", which never
     * matches.
     */
    public static boolean validateEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(trim(email)).matches();
    }

    /** A US number: ten digits, whatever the punctuation. */
    public static boolean chkPhoneNumber(String phone) {
        // Every non-digit is stripped first, so "(555) 123-4567" passes with 10 digits, while "+1
        // 555 123 4567" fails with 11.
        return trim(phone).replaceAll("\\D", "").length() == 10;
    }

    public static String formatAsCurrency(double amount) {
        return NumberFormat.getCurrencyInstance(Locale.US).format(amount);
    }

    public static long getOfflineTimestamp() {
        return System.currentTimeMillis();
    }

    public static void showToast(Context context, String message) {
        if (context != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showSimpleDialog(Context context, String title, String message, String button) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(button, null).show();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        hideKeyboard(activity, view != null ? view : activity.getWindow().getDecorView());
    }

    public static void hideKeyboard(Context context, View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void disableEditTextEditing(EditText editText) {
        editText.setKeyListener(null);
        editText.setFocusable(false);
        editText.setCursorVisible(false);
    }

    /**
     * The usable height is read first, then getRealMetrics overwrites the same object with the
     * full display height. For example, 2340 real minus 2210 usable gives 130. The result is
     * clamped so it never goes below 0.
     */
    public static int getSoftButtonHeight(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int usable = metrics.heightPixels;
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return Math.max(0, metrics.heightPixels - usable);
    }

    /** Shows today's opening hours of the place, or its general hours when the day has none. */
    public static void todayTiming(Activity activity, Places place, TextView textView) {
        // The array follows Calendar.DAY_OF_WEEK, which runs from SUNDAY = 1 to SATURDAY = 7, so
        // subtracting 1 maps Sunday to index 0 and Saturday to index 6.
        String[] days = {place.getPlaceOpenHoursSun(), place.getPlaceOpenHoursMon(), place.getPlaceOpenHoursTue(),
                place.getPlaceOpenHoursWed(), place.getPlaceOpenHoursThu(), place.getPlaceOpenHoursFri(), place.getPlaceOpenHoursSat()};
        String today = trim(days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]);
        // A blank entry for today falls back to the general hours, which may also be blank.
        textView.setText(today.length() > 0 ? today : trim(place.getPlace_openhours()));
    }

    // ---- apps, calls and web ----

    public static void callPerson(Activity activity, String phone) {
        try {
            // ACTION_DIAL only opens the dialler with the number filled in, and the user still
            // places the call. A failure is only logged.
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + trim(phone))));
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    public static void showDirection(Activity activity, LatLng destination, String title) {
        // The title is URI-encoded so spaces or parentheses in it cannot break the query; it goes
        // in parentheses after the coordinates.
        Uri uri = Uri.parse("http://maps.google.com/maps?daddr=" + destination.latitude + "," + destination.longitude
                + "(" + Uri.encode(trim(title)) + ")");
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            showToast(activity, activity.getString(R.string.no_application_avail));
        }
    }

    public static boolean appInstalledOrNot(Context context, String packageName) {
        try {
            // Flag 0 asks only for basic package info; the NameNotFoundException is what signals
            // "not installed".
            context.getPackageManager().getPackageInfo(trim(packageName), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(trim(packageName));
        // A package that is not installed, or has no launcher activity, gives null, and then
        // nothing happens.
        if (intent != null) context.startActivity(intent);
    }

    /**
     * Opens the url outside the app (a url without a scheme is taken as http). When no app can open
     * it, showMessage says so in a toast.
     */
    public static void openWebURL(Context context, String url, boolean showMessage) {
        String link = trim(url);
        if (!link.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) link = "http://" + link;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // NEW_TASK lets a context that is not an activity start the viewer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Without showMessage, a failure to open the link passes silently.
            if (showMessage) showToast(context, context.getString(R.string.no_application_avail));
        }
    }

    /** The "menu_web_navigationType" value, an ordinal or a name of Constants.NavigationType; -1 otherwise. */
    public static void setWebNavigationType(String type) {
        // The value is reset to -1 first so unmatched text leaves -1. Then "full_screen" or "0"
        // gives 0, and "REFRESH" or "1" gives 1.
        Constants.navigationType = -1;
        for (Constants.NavigationType t : Constants.NavigationType.values()) {
            if (t.name().equalsIgnoreCase(trim(type)) || String.valueOf(t.ordinal()).equals(trim(type))) {
                Constants.navigationType = t.ordinal();
            }
        }
    }

    /** The in-app page of an html menu item; the caller puts it in the content frame. */
    public static Fragment openBrowserFromMenuItem(String url, String title, String data) {
        Fragment_WebView fragment = new Fragment_WebView();
        // The cache flag is taken from Constants.navigationCatch as it stands at the moment of
        // this call.
        fragment.setArguments(webArguments(url, title, data, Constants.navigationCatch));
        return fragment;
    }

    /** Opens an html menu item in the app, on top of the current page. */
    public static void openBrowser_Act(Context context, String url, String title, String data) {
        // The context must be a FragmentActivity, or the cast throws ClassCastException.
        show(((FragmentActivity) context).getSupportFragmentManager(), openBrowserFromMenuItem(url, title, data));
    }

    /** Opens the url in the in-app browser on top of the given screen. */
    public static void openBrowser(Fragment from, String url, String title) {
        WebViewFragment fragment = new WebViewFragment();
        // Pages opened this way carry empty data and caching switched off.
        fragment.setArguments(webArguments(url, title, "", false));
        // The parent fragment manager is used so the page replaces the calling screen in the same
        // content frame.
        show(from.getParentFragmentManager(), fragment);
    }

    private static Bundle webArguments(String url, String title, String data, boolean cache) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("data", data);
        bundle.putBoolean("cache", cache);
        return bundle;
    }

    private static void show(FragmentManager manager, Fragment fragment) {
        // The back-stack entry is named after the class of the fragment being replaced, or left
        // unnamed when the frame is empty. commit only schedules the transaction, so the new page
        // is not yet in place when this returns.
        Fragment current = manager.findFragmentById(R.id.content_frame);
        manager.beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack(current != null ? current.getClass().getName() : null).commit();
    }

    /** Wraps an html fragment in a page fitted to the screen; fontColor "-1" keeps the default colour. */
    public static String getHtmlData(String html, boolean iframe, boolean centered, String fontColor) {
        // A transparent background lets the web view's own background show through; word-wrap
        // keeps long words from widening the page.
        StringBuilder style = new StringBuilder("body{margin:0;padding:0;background-color:transparent;word-wrap:break-word;");
        // fontColor is inserted exactly as given, so it must already be valid CSS such as
        // "#000000"; "-1" leaves the colour rule out.
        if (!"-1".equals(fontColor)) style.append("color:").append(fontColor).append(';');
        if (centered) style.append("text-align:center;");
        // Images shrink to the screen width and keep their aspect ratio through height:auto.
        style.append("}img{max-width:100%;height:auto;}");
        if (iframe) style.append("iframe{width:100%;max-width:100%;}");
        // The viewport meta sets the page width to the device width so the styles apply at screen
        // size. html is placed in the body as given, so it may carry its own markup.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style>" + style
                + "</style></head><body>" + html + "</body></html>";
    }

    /** The navigation state the content screens open with. */
    public static Bundle getCommonBundle() {
        // Takes a snapshot of the Constants values at call time; later changes to Constants do not
        // reach a bundle that has already been built.
        Bundle bundle = new Bundle();
        bundle.putString("menuType", Constants.menuType);
        bundle.putString("parent_id", Constants.parent_id);
        bundle.putString("parent_name", Constants.parent_name);
        bundle.putString("subCategory_id", Constants.subCategory_id);
        bundle.putString("subCategory_name", Constants.subCategory_name);
        bundle.putString("content_id", Constants.content_id);
        bundle.putString("content_name", Constants.content_name);
        bundle.putInt("Cat_Pos", Constants.Cat_Pos);
        bundle.putInt("SubCat_Pos", Constants.SubCat_Pos);
        bundle.putInt("objType", Constants.objType);
        return bundle;
    }

    /** The "All" notice category put first in a menu's list: its bulletins are all of the menu's. */
    public static NoticeCategory createLocalNoticeCategoryObject(String menuId) {
        // The marker goes into both server_id and id, but isLocalNoticeCategoryObject checks only
        // server_id. notice_cat_id takes the menu id.
        NoticeCategory category = new NoticeCategory();
        category.setServer_id(LOCAL_NOTICE);
        category.setId(LOCAL_NOTICE);
        category.setMenu_id(menuId);
        category.setNotice_cat_id(menuId);
        category.setName("All");
        category.setSort_order("0");
        category.setCity_id("");
        category.setShow_categories_in_segment("");
        return category;
    }

    public static boolean isLocalNoticeCategoryObject(NoticeCategory category) {
        // null gives false rather than throwing.
        return category != null && LOCAL_NOTICE.equals(category.getServer_id());
    }

    // ---- images ----

    /** UIL options; with placeholder, the city placeholder (cropped round to sizeDp when above 0) stands in. */
    public static DisplayImageOptions getDisplayOptions(Context context, int sizeDp, boolean placeholder) {
        // Images are cached in memory and on disk, and EXIF orientation is applied when decoding.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true);
        if (placeholder && Constants.urlPlaceholder != null) {
            // sizeDp is converted to pixels: 40 dp at density 3 gives 120, so the placeholder is
            // scaled to 120 x 120 and cut round. A size of 0 or less uses the bitmap uncropped.
            int size = (int) (sizeDp * context.getResources().getDisplayMetrics().density);
            Bitmap bmp = size > 0 ? getCroppedBitmap(Constants.urlPlaceholder, size) : Constants.urlPlaceholder;
            Drawable drawable = new BitmapDrawable(context.getResources(), bmp);
            builder.showImageOnLoading(drawable).showImageForEmptyUri(drawable).showImageOnFail(drawable);
        }
        return builder.build();
    }

    /** The bitmap scaled to size x size and cut to a circle. */
    public static Bitmap getCroppedBitmap(Bitmap bmp, int size) {
        // The source is scaled only when it is not already size x size. A non-square source is
        // stretched to a square, not cropped to its centre.
        Bitmap scaled = bmp.getWidth() == size && bmp.getHeight() == size ? bmp : Bitmap.createScaledBitmap(bmp, size, size, true);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // An opaque circle is drawn first, and SRC_IN then keeps only the bitmap pixels inside it,
        // leaving the corners transparent. Setting the mode before the circle is drawn would leave
        // a blank or square result.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaled, 0, 0, paint);
        return output;
    }

    public static String getImagePath(Activity activity, Uri uri) {
        return ImageUtils.getImagePath(activity, uri);
    }

    public static String hasBGImage(Context context) {
        return savedPath(context, "background.png");
    }

    public static String hasPlaceHolder(Context context) {
        return savedPath(context, "placeholder.png");
    }

    public static String has_weatherIcon(Context context) {
        return savedPath(context, "weather_icon.png");
    }

    public static void saveBackground(Context context, Bitmap bitmap) {
        saveImage(context, bitmap, "background.png");
    }

    public static void savePlaceHolder(Context context, Bitmap bitmap) {
        saveImage(context, bitmap, "placeholder.png");
    }

    public static void save_weatherIcon(Context context, Bitmap bitmap) {
        saveImage(context, bitmap, "weather_icon.png");
    }

    /** The saved image's path, or "" when none was saved. */
    private static String savedPath(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        // Returns "" instead of null, so callers test for an empty path.
        return file.exists() ? file.getAbsolutePath() : "";
    }

    private static void saveImage(Context context, Bitmap bitmap, String name) {
        // A null bitmap writes nothing and leaves any earlier file in place.
        if (bitmap == null) return;
        // Each save overwrites the file of that name. PNG is lossless, so the quality value of 100
        // has no effect, and errors are only logged.
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    // ---- files ----

    public static void removeFile(File file) {
        // Only regular files are deleted; directories and missing paths are ignored, and the
        // result of delete is dropped.
        if (file.isFile()) file.delete();
    }

    /**
     * Deletion is depth-first, so a directory is already empty when its own delete runs. For a
     * plain file, listFiles gives null and only the file is deleted. The return value covers only
     * the top item.
     */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) for (File child : children) deleteDir(child);
        return dir.delete();
    }

    /** Removes the temporary data of a session: the caches and the web views' data. Databases, settings and saved images stay. */
    public static void clearApplicationData(Context context) {
        clearCache(context);
        // The web views' data directory sits next to the cache directory, inside the app's data
        // directory.
        File webData = new File(context.getCacheDir().getParentFile(), "app_webview");
        if (webData.exists()) deleteDir(webData);
    }

    public static void clearCache(Context context) {
        File[] children = context.getCacheDir().listFiles();
        // Deletes the contents but keeps the cache directory itself.
        if (children != null) for (File child : children) deleteDir(child);
    }

    // ---- KML ----

    /** Adds every point of the containers' placemarks, nested containers included, to the bounds. */
    public static void accessContainers(Iterable<KmlContainer> containers, LatLngBounds.Builder builder) {
        for (KmlContainer container : containers) {
            // Each container's own placemarks are added first, then the method recurses into its
            // nested containers at any depth.
            for (KmlPlacemark placemark : container.getPlacemarks()) include(placemark.getGeometry(), builder);
            accessContainers(container.getContainers(), builder);
        }
    }

    private static void include(Object geometry, LatLngBounds.Builder builder) {
        // A KmlGeometry is unwrapped to its object, and a LatLng is added to the bounds. Any
        // Iterable, such as a line's points or a polygon's rings, is walked recursively. Any other
        // type is ignored.
        if (geometry instanceof KmlGeometry) include(((KmlGeometry) geometry).getGeometryObject(), builder);
        else if (geometry instanceof LatLng) builder.include((LatLng) geometry);
        else if (geometry instanceof Iterable) for (Object part : (Iterable<?>) geometry) include(part, builder);
    }

    public static void saveKml(File dir, byte[] data, String fileName) {
        // Overwrites any file of that name in dir; a write error is only logged.
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(data);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }
}
