/*
 * Lists city contacts in a RecyclerView, where each card shows a name and address with direction,
 * call and website buttons. onCreateViewHolder goes through the holder's static getInstance, which
 * inflates the card and hands it the adapter's activity, fragment, the adapter itself and the view
 * type. On each bind the holder stores the item, shows only the buttons its data supports, tints
 * them with the app's theme colors and registers itself as their click listener. onClick then
 * picks an action by view id and launches a map, the dialer or a web page for the stored item.
 */
package com.my.city.app.adapter;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.CityPhoneDetails;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;

public class CityContactAdapter extends ViewAdapter<CityPhoneDetails> {

    public CityContactAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return CityContactAdapter.CityContactViewHolder.getInstance(viewGroup, viewType, getActivity(), getFragment(), CityContactAdapter.this);
    }

    @Override
    public String getTag() {
        return "CityContactAdapter";
    }

    public static class CityContactViewHolder extends BaseViewHolder<CityPhoneDetails> implements View.OnClickListener {
        private TextView text1, text2;
        private View directionLayout, callLayout, websiteLayout;
        /**
         * Holds the item bound most recently, and the click handlers read it, so a tap acts on
         * whatever this card shows at that moment.
         */
        private CityPhoneDetails data;
        private TextView directionText, callText, websiteText;
        private final ImageView callImage,webImage;

        public CityContactViewHolder(View itemView) {
            super(itemView);
            text1 = (TextView) itemView.findViewById(R.id.text1);
            text2 = (TextView) itemView.findViewById(R.id.text2);
            directionLayout=(View)itemView.findViewById(R.id.directionLayout);
            callLayout=(View)itemView.findViewById(R.id.callLayout);
            websiteLayout=(View)itemView.findViewById(R.id.websiteLayout);
            directionText=(TextView) itemView.findViewById(R.id.directionText);
            callText=(TextView) itemView.findViewById(R.id.callText);
            websiteText=(TextView) itemView.findViewById(R.id.websiteText);
            callImage=(ImageView) itemView.findViewById(R.id.callImg);
            webImage=(ImageView) itemView.findViewById(R.id.webImage);
        }

        public static CityContactAdapter.CityContactViewHolder getInstance(ViewGroup parent, int viewType, FragmentActivity activity, Fragment fragment, RecyclerView.Adapter<BaseViewHolder> adaptor) {
            // Inflated with the parent for layout params but not attached, because RecyclerView
            // adds the view itself.
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vh_city_contacts, parent, false);
            CityContactAdapter.CityContactViewHolder holder = new CityContactAdapter.CityContactViewHolder(rootView);
            holder.setActivity(activity);
            holder.setFragment(fragment);
            holder.setViewAdapter(adaptor);
            holder.setViewType(viewType);
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position, CityPhoneDetails cityPhoneDetails) {
            try {
                data = cityPhoneDetails;
                text1.setText(data.getName());
                text2.setText(data.getAddress());

                // Directions need both coordinates non-zero, so latitude 0.0 with longitude 10.5
                // hides the button.
                if(data.getLatitude()!=0.0&&data.getLongitude()!=0.0)
                {
                    directionLayout.setVisibility(View.VISIBLE);
                }
                else {
                    directionLayout.setVisibility(View.GONE);
                }
                // Phone numbers and websites that are only whitespace count as missing, the same
                // as null.
                if(data.getPhoneNumber()!=null&&data.getPhoneNumber().trim().length()>0)
                {
                    callLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    callLayout.setVisibility(View.GONE);
                }
                if(data.getWebsite()!=null&&data.getWebsite().trim().length()>0)
                {
                    websiteLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    websiteLayout.setVisibility(View.GONE);
                }
                directionLayout.setOnClickListener(this);
                callLayout.setOnClickListener(this);
                websiteLayout.setOnClickListener(this);

                // SRC_ATOP paints the top-bar color over the direction background, keeping the
                // drawable's shape and alpha while replacing its color.
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.rounded_city_btn_direction);
                drawable.setColorFilter(new PorterDuffColorFilter(Constants.topBar_Color, PorterDuff.Mode.SRC_ATOP));
                directionText.setTextColor(Constants.font_color);
                directionLayout.setBackground(drawable);

                callText.setTextColor(Constants.topBar_Color);

                websiteText.setTextColor(Constants.topBar_Color);

                // The call and website buttons get their background from
                // Constants.getMaterialIconDrawable, and their text and icons take the top-bar
                // color instead of the font color.
                callLayout.setBackground(Constants.getMaterialIconDrawable(getContext()));
                websiteLayout.setBackground(Constants.getMaterialIconDrawable(getContext()));

                callImage.setColorFilter(Constants.topBar_Color);
                webImage.setColorFilter(Constants.topBar_Color);


            } catch (Exception e) {
                // Any failure while binding is logged and leaves the card partly filled instead of
                // crashing the list.
                Print.log(e);
            }
        }

        @Override
        public void onClick(View v) {
            // The action is chosen by the clicked view's id, matching the three layouts registered
            // in onBindViewHolder; any other id does nothing.
            try {
                if (v.getId() == R.id.websiteLayout) {
                    openWebsite();
                } else if (v.getId() == R.id.callLayout) {
                    openDialer();
                } else if (v.getId() == R.id.directionLayout) {
                    openDirection();
                }
            } catch (Exception ex) {
                Print.printMessage(ex);
            }
        }

        private void openDirection() {
            try{
                // For latitude 40.5, longitude -74.2 and name "City Hall" the URI is
                // geo:0,0?q=40.5,-74.2(City%20Hall); the name is encoded so spaces and reserved
                // characters stay inside the label.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("geo:0,0?q=" + data.getLatitude() + "," + data.getLongitude() + "(" + Uri.encode(data.getName()) + ")"));
                getContext().startActivity(intent);
            }
            catch(Exception ex)
            {
                Print.printMessage(ex);
            }
        }

        private void openDialer() {
            try {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + data.getPhoneNumber()));
                getContext().startActivity(intent);
            } catch (Exception ex) {
                Print.printMessage(ex);
            }

        }

        private void openWebsite() {
            try {
                // The website is trimmed before it is passed on, matching the trim used when
                // deciding whether to show the button.
                Functions.openWebURL(getContext(), data.getWebsite().trim(), true);
            } catch (Exception ex) {
                Print.printMessage(ex);
            }
        }
    }
}
