/*
 * Collects where a reported issue lies, either as a street typed with live suggestions from the
 * geocoding service or as a tap on the map that is reverse-geocoded into an address. The chosen
 * point is kept in lat/lng and the last applied result in geoResult, and the fields are prefilled
 * from the saved location array. Next checks the input, saves that array and moves on. When the
 * "from" argument is ADD_WASTE_ACCOUNT_FRAGMENT, the same form builds a waste Account instead and
 * opens its notification preferences. The MapView only works if it is handed this fragment's
 * onCreate, onResume, onPause and onDestroy calls.
 */
package com.my.city.app.RAI;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.account.NotificationPreferencesFragment;
import com.my.city.app.beans.Account;
import com.my.city.app.geocoder.APIRequestConfig;
import com.my.city.app.geocoder.GeoResult;
import com.my.city.app.geocoder.GeoServiceType;
import com.my.city.app.geocoder.MapRequest;
import com.my.city.app.geocoder.MapRequestCallback;
import com.my.city.app.recycle.RecycleFragment;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Where the issue is: an address typed with suggestions, or a pin dropped on the map (geocoded
 * into an address). Saves the 9-field location form RaiAddNotes_Fr reads, then opens the notes.
 */
public class RaiLocation_Fr extends BaseFragment implements View.OnClickListener {

    /** MainActivity tells this screen when its window gets focus, so the map can be laid out again. */
    public interface onAttachedToWindowListener {
        void onAttachedToWindow();
    }

    /**
     * Typing three or more characters here fetches suggestions, and picking one fills the city,
     * state and zip fields.
     */
    private AutoCompleteTextView edtStreet;
    /**
     * edtPole is shown only when Constants.CATEGORY_TYPE equals RAI_TYPE[3], ignoring case; while
     * shown it must be filled before Next goes on.
     */
    private EditText edtExtra, edtPole, edtCity, edtState, edtZip;
    private MapView mapView;
    private GoogleMap map;
    /**
     * Built once per view with the session config below, and used for suggestions, lookup by
     * address id and reverse geocoding.
     */
    private MapRequest mapRequest;
    /**
     * Last result applied by fill(); it stays null when the user only typed or when every tap
     * lookup failed, and it is passed to the notes step and used as the waste account number.
     */
    private GeoResult geoResult;
    /**
     * Replaced whole on each suggestion reply; suggestionFor searches the latest list.
     */
    private ArrayList<GeoResult> suggestions = new ArrayList<>();
    /**
     * The chosen point. Both being zero means no point (hasPoint in onClick), so a point at
     * exactly 0,0 counts as none.
     */
    private double lat, lng;
    private boolean isWaste;

    /** Opens next in content_frame with this step's arguments; with no location needed the notes come next. */
    static void open(Fragment from, Fragment next) {
        // A location step asked for while Constants.isLocation_required is false is skipped, and
        // the notes step comes straight after.
        if (next instanceof RaiLocation_Fr && !Constants.isLocation_required) next = new RaiAddNotes_Fr();
        // Copies the caller's arguments so values from earlier steps travel forward; next's own
        // arguments are added afterwards and win on equal keys, while "from" is always
        // PAGE_FOR_SUBMIT_RAI unless next sets it.
        Bundle args = from.getArguments() != null ? new Bundle(from.getArguments()) : new Bundle();
        args.putString("from", "PAGE_FOR_SUBMIT_RAI");
        if (next.getArguments() != null) args.putAll(next.getArguments());
        next.setArguments(args);
        FragmentManager fm = from.getActivity().getSupportFragmentManager();
        // The back-stack entry is named after the calling class, so it can be popped to by that
        // name.
        fm.beginTransaction().replace(R.id.content_frame, next).addToBackStack(from.getClass().getName()).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rai_location, container, false);
        // Decided once per view. Only this exact "from" value switches the form to the
        // waste-account branch in onClick.
        isWaste = getArguments() != null && "ADD_WASTE_ACCOUNT_FRAGMENT".equals(getArguments().getString("from"));
        edtStreet = v.findViewById(R.id.edt_street);
        edtExtra = v.findViewById(R.id.edt_extra);
        edtPole = v.findViewById(R.id.edt_pole);
        edtCity = v.findViewById(R.id.edt_city);
        edtState = v.findViewById(R.id.edt_state);
        edtZip = v.findViewById(R.id.edt_zip);
        v.findViewById(R.id.btn_next).setOnClickListener(this);
        edtPole.setVisibility(Constants.CATEGORY_TYPE.equalsIgnoreCase(Constants.RAI_TYPE[3]) ? View.VISIBLE : View.GONE);

        APIRequestConfig config = new APIRequestConfig();
        config.apiVersion = "5.4";
        config.cityID = Utils.city_UDID;
        config.deviceId = Constants.android_DeviceId;
        config.menuId = Constants.ITEM_MENU_ID;
        config.sessionId = AppPreference.getInstance(getContext()).getSessionId();
        // Waste mode always uses MAP_TYPE_WASTE. Otherwise the first cityInfo entry's third-party
        // type is used, and MAP_TYPE_DEFAULT when cityInfo is null, empty or has no type.
        String type = isWaste ? MapRequest.MAP_TYPE_WASTE : MainActivity.cityInfo != null && MainActivity.cityInfo.size() > 0
                && MainActivity.cityInfo.get(0).getMapThirdPartyType() != null ? MainActivity.cityInfo.get(0).getMapThirdPartyType() : MapRequest.MAP_TYPE_DEFAULT;
        mapRequest = new MapRequest(getContext(), GeoServiceType.getServiceType(type), config);

        edtStreet.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void afterTextChanged(Editable s) {
                // Setting the text from a dropdown pick would otherwise start a new lookup. Short
                // input sends nothing: "Ma" sends no request, while "Mai" does.
                if (edtStreet.isPerformingCompletion() || s.length() < 3) return;
                mapRequest.getAddressSuggestion(s.toString(), new MapRequestCallback<ArrayList<GeoResult>>() {
                    public void onResult(ArrayList<GeoResult> result) {
                        // A reply that arrives after the fragment has left its activity is
                        // dropped, and so is a null list.
                        if (getContext() == null || result == null) return;
                        suggestions = result;
                        ArrayList<String> names = new ArrayList<>();
                        for (GeoResult r : result) names.add(r.getFormattedAddress());
                        // A new adapter is built for each reply. ArrayAdapter filters by the typed
                        // text, so a dropdown position need not match an index in suggestions.
                        edtStreet.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, names));
                        edtStreet.showDropDown();
                    }

                    public void onError(String message) {
                    }
                });
            }
        });
        // The clicked text is matched back to its GeoResult, then the full address is fetched by
        // id and filled in.
        edtStreet.setOnItemClickListener((parent, view, position, id) ->
                mapRequest.addressById(suggestionFor(edtStreet.getAdapter().getItem(position)), new MapRequestCallback<GeoResult>() {
                    public void onResult(GeoResult result) {
                        fill(result);
                    }

                    public void onError(String message) {
                    }
                }));

        mapView = v.findViewById(R.id.mapview);
        // onCreate gets the saved state and must run before getMapAsync.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(googleMap -> {
            // map stays null until this callback runs, and until then showPin does nothing.
            map = googleMap;
            map.setOnMapClickListener(point -> mapRequest.geocode(point.latitude, point.longitude, new MapRequestCallback<GeoResult>() {
                public void onResult(GeoResult result) {
                    // The tapped coordinates replace the ones the geocoder returns, so the pin
                    // sits exactly where the user tapped.
                    result.setLatitude(point.latitude);
                    result.setLongitude(point.longitude);
                    fill(result);
                }

                public void onError(String message) {
                    // If the lookup fails, the tapped point is still kept and pinned, but the
                    // fields and geoResult stay as they were.
                    lat = point.latitude;
                    lng = point.longitude;
                    showPin();
                }
            }));
        });
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).attachStateChangeListener = () -> {
                if (mapView != null) mapView.requestLayout();
            };
        }
        // Runs after every field is bound. Restored coordinates set lat/lng, so they count as a
        // point in onClick.
        restore();
        return v;
    }

    /** Puts a found address into the fields and the pin where it lies. */
    private void fill(GeoResult result) {
        geoResult = result;
        // The street line is preferred; when it is absent, the whole formatted address goes into
        // the street field.
        edtStreet.setText(result.getStreetLine() != null ? result.getStreetLine() : result.getFormattedAddress());
        edtStreet.dismissDropDown();
        edtCity.setText(result.getCityLine());
        edtState.setText(result.getStateLine());
        edtZip.setText(result.getPostalCode());
        lat = result.getLatitude();
        lng = result.getLongitude();
        showPin();
    }

    /** The suggestion whose address is the clicked text; the dropdown may show a filtered subset. */
    private GeoResult suggestionFor(Object name) {
        // The first address that matches wins; null when nothing matches.
        for (GeoResult r : suggestions) if (Objects.equals(r.getFormattedAddress(), name)) return r;
        return null;
    }

    private void showPin() {
        if (map == null) return;
        // Clearing first leaves at most one marker on the map.
        map.clear();
        map.addMarker(new MarkerOptions().position(new LatLng(lat, lng)));
    }

    private void restore() {
        String[] f = AppPreference.getInstance(getContext()).getRAILocationDATA();
        // Only an array of exactly nine entries is restored. Entry 0, the point flag, is not read
        // here; the coordinates come from entries 4 and 5.
        if (f == null || f.length != 9) return;
        edtStreet.setText(f[1]);
        edtExtra.setText(f[2]);
        edtPole.setText(f[3]);
        lat = Functions.getDouble(f[4]);
        lng = Functions.getDouble(f[5]);
        edtCity.setText(f[6]);
        edtState.setText(f[7]);
        edtZip.setText(f[8]);
    }

    @Override
    public void onClick(View view) {
        String street = Functions.trim(edtStreet.getText().toString());
        // Either a trimmed street or a point satisfies a required location. For example, an empty
        // street with lat 0 and lng 0 shows the toast.
        boolean hasPoint = lat != 0 || lng != 0;
        if (Constants.isLocation_required && street.isEmpty() && !hasPoint) {
            Functions.showToast(getContext(), getString(R.string.rai_enter_location));
            return;
        }
        // The pole number is checked only while its field is shown.
        if (edtPole.getVisibility() == View.VISIBLE && Functions.trim(edtPole.getText().toString()).isEmpty()) {
            Functions.showToast(getContext(), getString(R.string.rai_enter_pole));
            return;
        }
        // Order: [0] point flag, [1] trimmed street, [2] extra, [3] pole, [4] lat or "", [5] lng
        // or "", [6] city, [7] state, [8] zip. restore reads the same positions. The array is
        // saved before the branch below, so both paths store it.
        AppPreference.getInstance(getContext()).saveRAILocationData(new String[]{String.valueOf(hasPoint), street,
                edtExtra.getText().toString(), edtPole.getText().toString(), hasPoint ? String.valueOf(lat) : "",
                hasPoint ? String.valueOf(lng) : "", edtCity.getText().toString(), edtState.getText().toString(), edtZip.getText().toString()});
        Functions.hideKeyboard(getActivity());
        if (isWaste) {
            Account account = new Account();
            account.setAccountType(Account.WASTE_ACCOUNT);
            // Empty when no geocoded result was applied, for example after only typing.
            account.setAccountNumber(geoResult != null ? geoResult.getAddressId() : "");
            account.setServiceAddress(street);
            account.setServiceAddressCity(edtCity.getText().toString());
            account.setServiceAddressState(edtState.getText().toString());
            account.setServiceAddressZip(edtZip.getText().toString());
            Fragment preferences = new NotificationPreferencesFragment();
            Bundle args = new Bundle();
            args.putSerializable("account", account);
            // Tells the preferences flow which screen ends it.
            args.putString("flowEndFragment", RecycleFragment.class.getSimpleName());
            preferences.setArguments(args);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, preferences).addToBackStack(null).commit();
            return;
        }
        Constants.goto_Addnotes = true;
        Fragment notes = new RaiAddNotes_Fr();
        Bundle args = new Bundle();
        // This may be null; the coordinates are sent on their own beside it.
        args.putSerializable("geoResult", geoResult);
        args.putDouble("userlat", lat);
        args.putDouble("userlong", lng);
        notes.setArguments(args);
        // In waste mode this line is never reached.
        open(this, notes);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map is resumed after the fragment and paused before it, the mirrored order of the
        // lifecycle.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).attachStateChangeListener = null;
        // The listener is cleared before the map is destroyed.
        mapView.onDestroy();
        super.onDestroyView();
    }
}
