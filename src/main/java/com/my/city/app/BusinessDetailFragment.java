/*
 * Shows one business passed as a Serializable argument and handles its action buttons and
 * check-in. open() records the shared content id and name, then swaps this fragment into
 * content_frame on the back stack. onCreateView fills text rows that hide themselves when empty
 * and shows each button only when its data exists. A check-in posts to the server; on success the
 * new count is written to the Business row of the local database and redrawn.
 */
package com.my.city.app;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.model.LatLng;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.BuzzCheckInAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Business;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.util.Collections;

/**
 * One business (data_business): picture, name, address, hours of the week, local deal and description, with call,
 * website, directions, map and its own link, and the punch-card check-in, counted by the server
 * (BuzzCheckInAPIController).
 */
public class BusinessDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreateView and updated in place when a check-in succeeds.
     */
    private Business business;
    /**
     * Root view; setText and button look up children in it, so they work only after inflation.
     */
    private View view;

    public static void open(FragmentActivity activity, Business business) {
        // The shared Constants fields are set to this business before the transaction runs.
        Constants.content_id = business.getBusiness_item_id();
        Constants.content_name = business.getBusiness_name();
        Bundle args = new Bundle();
        args.putSerializable("data_business", business);
        BusinessDetailFragment fragment = new BusinessDetailFragment();
        fragment.setArguments(args);
        FragmentManager fm = activity.getSupportFragmentManager();
        // Needs a fragment already in content_frame; its class name labels the back-stack entry.
        fm.beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack(fm.findFragmentById(R.id.content_frame).getClass().getName()).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the global flag that a detail screen is showing.
        Constants.isInDetail = true;
        business = (Business) getArguments().getSerializable("data_business");
        view = inflater.inflate(R.layout.fr_business_detail, container, false);
        // The thumb field may hold several comma-separated URLs, and only the first is shown:
        // "a.jpg, b.jpg" gives "a.jpg". An empty field gives "" and hides the image.
        String picture = Functions.trim(business.getBusiness_thumb()).split(",")[0].trim();
        ImageView image = view.findViewById(R.id.business_img);
        image.setVisibility(picture.length() > 0 ? View.VISIBLE : View.GONE);
        if (picture.length() > 0) Picasso.get().load(picture).placeholder(R.drawable.no_image).into(image);
        setText(R.id.business_name, business.getBusiness_name());
        setText(R.id.business_address, business.getBusiness_address());
        // The seven daily hours, Sunday to Saturday, plus the open-hours field are turned into one
        // text by HoursOfOperationFragment.weekHours.
        setText(R.id.business_hours, HoursOfOperationFragment.weekHours(new String[]{business.getBusiness_hours_sun(),
                business.getBusiness_hours_mon(), business.getBusiness_hours_tue(), business.getBusiness_hours_wed(),
                business.getBusiness_hours_thu(), business.getBusiness_hours_fri(), business.getBusiness_hours_sat()}, business.getBusiness_open_hours()));
        // The deal text is used only when the local-deal field says yes, in any letter case;
        // otherwise the empty text hides the row.
        setText(R.id.business_deal, Functions.trim(business.getBusiness_local_deal()).equalsIgnoreCase("yes") ? business.getBusiness_local_deal_description() : "");
        ((TextView) view.findViewById(R.id.business_description)).setText(Html.fromHtml(Functions.trim(business.getBusiness_description())));
        // The place counts as known when either coordinate is non-zero; 0,0 means no location, so
        // directions and map are hidden.
        boolean located = Functions.getDouble(business.getBusiness_latitude()) != 0 || Functions.getDouble(business.getBusiness_longitude()) != 0;
        button(R.id.business_call, Functions.trim(business.getBusiness_phone()).length() > 0);
        button(R.id.business_web, Functions.trim(business.getBusiness_website()).length() > 0);
        button(R.id.business_direction, located);
        button(R.id.business_map, located);
        button(R.id.business_custom, Functions.trim(business.getBusiness_custom_url()).length() > 0);
        ((TextView) view.findViewById(R.id.business_custom)).setText(business.getBusiness_custom_url_button_title());
        // Check-in is always offered.
        button(R.id.business_checkin, true);
        showCheckIns();
        return view;
    }

    /**
     * The text is trimmed, and a row whose text ends up empty collapses.
     */
    private void setText(int id, String text) {
        TextView textView = view.findViewById(id);
        textView.setText(Functions.trim(text));
        textView.setVisibility(textView.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The listener is set even on hidden buttons; a GONE view takes no taps.
     */
    private void button(int id, boolean shown) {
        view.findViewById(id).setVisibility(shown ? View.VISIBLE : View.GONE);
        view.findViewById(id).setOnClickListener(this);
    }

    private void showCheckIns() {
        // An empty count shows as 0. With a punch total the text reads "count / total", e.g. "3 /
        // 10"; otherwise it is just the count, inside the business_checkins string.
        String count = Functions.trim(business.getCheckIn()).length() > 0 ? business.getCheckIn() : "0";
        String punches = Functions.trim(business.getBusiness_totlaPunches());
        setText(R.id.business_checkins, getString(R.string.business_checkins, punches.length() > 0 ? count + " / " + punches : count));
    }

    @Override
    public void onClick(View v) {
        // The position is parsed on every click but is used only by the directions case.
        LatLng position = new LatLng(Functions.getDouble(business.getBusiness_latitude()), Functions.getDouble(business.getBusiness_longitude()));
        if (v.getId() == R.id.business_call) {
            Functions.callPerson(getActivity(), business.getBusiness_phone());
        } else if (v.getId() == R.id.business_web) {
            Functions.openBrowser(this, business.getBusiness_website(), business.getBusiness_name());
        } else if (v.getId() == R.id.business_direction) {
            Functions.showDirection(getActivity(), position, business.getBusiness_name());
        } else if (v.getId() == R.id.business_map) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // The map gets a one-item list, so its info window does not open another detail
            // screen.
            fm.beginTransaction().replace(R.id.content_frame, BusinessMapFragment.newInstance(Collections.singletonList(business)))
                    .addToBackStack(getClass().getName()).commit();
        } else if (v.getId() == R.id.business_custom) {
            String url = Functions.trim(business.getBusiness_custom_url());
            // When the business asks for it, "?device_id:" and the device id are appended to the
            // URL as it stands, e.g. "x.com/p" becomes "x.com/p?device_id:abc".
            if (Functions.trim(business.getBusiness_custom_url_device_id_needed()).equalsIgnoreCase("yes"))
                url += "?device_id:" + Constants.android_DeviceId;
            // "yes" opens the URL outside the app; anything else goes through
            // Functions.openBrowser with the button title.
            if (Functions.trim(business.getBusiness_custom_url_open_external()).equalsIgnoreCase("yes"))
                Functions.openWebURL(getActivity(), url, true);
            else
                Functions.openBrowser(this, url, business.getBusiness_custom_url_button_title());
        } else if (v.getId() == R.id.business_checkin) {
            checkIn();
        }
    }

    private void checkIn() {
        // Offline check-ins stop here with a toast and send no request.
        if (!Constants.isOnline(getActivity())) {
            showToast(getString(R.string.no_internet));
            return;
        }
        // The form parts, then the callback, are set on the controller before the request starts.
        BuzzCheckInAPIController controller = BuzzCheckInAPIController.getController(getActivity());
        AppPreference preference = AppPreference.getInstance(getActivity());
        controller.addPart("business_id", business.getBusiness_item_id());
        controller.addPart("app", "mycity");
        controller.addPart("device_id", Constants.android_DeviceId);
        controller.addPart("city_id", preference.getCityId());
        controller.addPart("api_version", "5.4");
        // A web-login session key wins over the app session id. Either is sent only while the user
        // is logged in; otherwise no session key is sent.
        if (preference.isHasWebLoginSession() && preference.isUserLogin())
            controller.addPart("sessionkey", preference.getWebLoginSession());
        else if (preference.hasSessionData() && preference.isUserLogin())
            controller.addPart("sessionkey", preference.getSessionId());
        controller.setWebControllerCallback(new WebControllerCallback<String>() {
            @Override
            public void pre() {
                // Progress is shown in pre and dismissed in each of the other callbacks.
                showProgressDialog();
            }

            @Override
            public void postSuccess(String result) {
                dismissProgressDialog();
                try {
                    JSONObject reply = new JSONObject(result);
                    // Only response_code 1 updates the count; the server's message is toasted
                    // either way.
                    if (reply.optInt("response_code") == 1) {
                        business.setCheckIn(reply.getJSONObject("response_data").optString("my_checkins"));
                        // Stores the new count in the Business row, so the stored data matches
                        // what is on screen.
                        UILApplication.application.getDbHelper().getWritableDatabase().execSQL("UPDATE Business SET checkIn=? WHERE business_item_id=?",
                                new Object[]{business.getCheckIn(), business.getBusiness_item_id()});
                        showCheckIns();
                    }
                    showToast(reply.optString("response_message"));
                } catch (Exception e) {
                    // A reply that isn't the expected JSON is logged, and no toast shows.
                    Print.log(e);
                }
            }

            @Override
            public void postFail(APIController apiController, String message) {
                dismissProgressDialog();
                // An empty failure message shows no toast.
                if (Functions.trim(message).length() > 0) showToast(message);
            }

            @Override
            public void onNetworkError() {
                dismissProgressDialog();
                showToast(getString(R.string.no_internet));
            }

            @Override
            public void onTokenExp() {
                // On token expiry only the dialog is closed, with no message.
                dismissProgressDialog();
            }
        });
        // The request starts only after all parts and the callback are in place.
        controller.postData().startWebService();
    }
}
