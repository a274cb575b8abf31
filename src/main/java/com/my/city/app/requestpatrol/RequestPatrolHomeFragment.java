/*
 * Shows the request patrol landing screen: the city logo and name from the first
 * MainActivity.cityInfo entry, three buttons themed with the Constants colours, and a WebView that
 * renders the selected menu's details as HTML. onCreate reads the menu id from the arguments
 * before onViewCreated runs initUI, and the information button later passes that id forward. The
 * create and my-request buttons hand off to the host RequestPatrolActivity, while the information
 * button swaps in RequestPatrolInformationFragment itself. All setup and click handling log
 * failures through Print instead of throwing.
 */
package com.my.city.app.requestpatrol;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.squareup.picasso.Picasso;

public class RequestPatrolHomeFragment extends BaseFragment implements View.OnClickListener {

    private CustomTextView btn_create_request;
    private CustomTextView btn_information;
    private CustomTextView btn_my_request;
    private ImageView img_CityLogo;
    private CustomTextView txt_CityName;
    private WebView webView;
    /**
     * Starts empty and is replaced in onCreate by the "menu_id" argument, so the information
     * screen gets "" when no id was supplied.
     */
    private String MENU_ID = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        // The "" fallback keeps MENU_ID non-null when the key is missing from the bundle.
        MENU_ID = arg.getString("menu_id", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.request_patrol_home, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    /**
     * One outer try covers lookups, theming and the WebView, so a failure at any step logs and
     * leaves the remaining steps undone.
     */
    private void initUI(View v) {
        try {
            btn_create_request = (CustomTextView) v.findViewById(R.id.btn_create_request);
            btn_create_request.setOnClickListener(this);
            btn_information = (CustomTextView) v.findViewById(R.id.btn_information);
            btn_information.setOnClickListener(this);
            btn_my_request = (CustomTextView) v.findViewById(R.id.btn_my_request);
            btn_my_request.setOnClickListener(this);

            img_CityLogo = (ImageView) v.findViewById(R.id.img_CityLogo);
            txt_CityName = (CustomTextView) v.findViewById(R.id.txt_CityName);

            webView = (WebView) v.findViewById(R.id.webView);
            LinearLayout topLayout = (LinearLayout) v.findViewById(R.id.ll_topLayout);

            // Only the first city entry is used; when the list is null or empty, the logo and name
            // keep their layout defaults.
            if (MainActivity.cityInfo != null && MainActivity.cityInfo.size() > 0) {
                String image_url = MainActivity.cityInfo.get(0).getDefault_icon();
                Picasso.get().load(image_url).into(img_CityLogo);
                txt_CityName.setText(MainActivity.cityInfo.get(0).getName());
            }

            topLayout.setBackgroundColor(Constants.topBar_Color);
            txt_CityName.setTextColor(Constants.font_color);
            // The create button gets a solid top-bar background with font-colour text, while
            // information and my-request are drawn as outlines, with a white fill, a 4px top-bar
            // stroke and top-bar text.
            btn_create_request.setTextColor(Constants.font_color);
            btn_information.setTextColor(Constants.topBar_Color);
            btn_my_request.setTextColor(Constants.topBar_Color);

            // The casts require each button background to be a GradientDrawable; any other
            // drawable throws here and stops the rest of initUI.
            GradientDrawable shape = (GradientDrawable) btn_create_request.getBackground();
            shape.setColor(Constants.topBar_Color);
            GradientDrawable shape1 = (GradientDrawable) btn_information.getBackground();
            shape1.setStroke(4, Constants.topBar_Color);
            shape1.setColor(Color.WHITE);
            GradientDrawable shape2 = (GradientDrawable) btn_my_request.getBackground();
            shape2.setStroke(4, Constants.topBar_Color);
            shape2.setColor(Color.WHITE);
            try {
                String details = "";
                // Prefers selectedMenu's details when they are non-empty, then
                // selectedDashboardMenu's, otherwise renders an empty string.
                if (Constants.selectedMenu != null && Constants.selectedMenu.getmenu_item_details().length() > 0)
                    details = Constants.selectedMenu.getmenu_item_details();
                else if (Constants.selectedDashboardMenu != null && Constants.selectedDashboardMenu.getmenu_item_details().length() > 0)
                    details = Constants.selectedDashboardMenu.getmenu_item_details();
                // Drops the alpha byte and formats the RGB as six hex digits, e.g. 0xFF336699
                // becomes "#336699", which getHtmlData receives as the text colour.
                String font_color = String.format("#%06X", (0xFFFFFF & Constants.font_color));
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setSupportMultipleWindows(true);
                webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                webView.setBackgroundColor(Constants.topBar_Color);
                // Content containing "iframe" on API 21 or later passes true as getHtmlData's
                // second argument; every other case passes false.
                if (details.contains("iframe") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webView.loadDataWithBaseURL(null, Functions.getHtmlData(details, true, false, font_color), "text/html", "UTF-8", null);
                } else {
                    webView.loadDataWithBaseURL(null, Functions.getHtmlData(details, false, false, font_color), "text/html", "UTF-8", null);
                }

            } catch (Exception e) {
                Print.log(e);
            }


        } catch (Exception e) {
            Print.log(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_create_request) {
                createPatrolRequest();
            } else if (v.getId() == R.id.btn_my_request) {
                openMyRequest();
            } else if (v.getId() == R.id.btn_information) {
                openInforamtion();
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Replaces content_frame with the information screen, passing updateHeader false and this
     * MENU_ID; the back-stack entry lets Back return here, and commitAllowingStateLoss lets the
     * commit go through even after state has been saved.
     */
    private void openInforamtion() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        RequestPatrolInformationFragment fragment = new RequestPatrolInformationFragment();
        Bundle arg = new Bundle();
        arg.putBoolean("updateHeader", false);
        arg.putString("menu_id", MENU_ID);
        fragment.setArguments(arg);
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The casts here and below mean this fragment must be hosted by RequestPatrolActivity.
     */
    private void openMyRequest() {
        ((RequestPatrolActivity) getActivity()).openMyReport();
    }

    private void createPatrolRequest() {
        ((RequestPatrolActivity) getActivity()).openCreateNewRequest();
    }
}
