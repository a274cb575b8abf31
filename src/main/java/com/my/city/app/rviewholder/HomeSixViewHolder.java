/*
 * Shows one dashboard menu tile with a title and a Picasso-loaded background, plus drag feedback
 * through ItemTouchHelperViewHolder. getInstance inflates the tile and sets the base-class fields.
 * onBindViewHolder keeps the bound menu so a tap can send its position and the menu to the
 * interaction listener. The touch callbacks turn the row grey while it is picked up and clear that
 * when it is released.
 */
package com.my.city.app.rviewholder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.R;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.helper.ItemTouchHelperViewHolder;
import com.squareup.picasso.Picasso;

public class HomeSixViewHolder extends BaseViewHolder<DashboardMenu> implements View.OnClickListener, ItemTouchHelperViewHolder {

    private DashboardMenu data;
    private ImageView backgroundView;
    /**
     * Created once in the constructor and shown while an image loads or after a load fails.
     */
    private final GradientDrawable gradientDrawable;
    private CustomTextView title;

    public HomeSixViewHolder(View itemView) {
        super(itemView);
        // initUI runs before the gradient exists, which is fine because it does not read
        // gradientDrawable.
        initUI(itemView);

        gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Constants.topBar_Color);
    }

    private void initUI(View itemView) {
        backgroundView = itemView.findViewById(R.id.background);
        title = itemView.findViewById(R.id.title);

        // The holder handles taps on the entire tile.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position, DashboardMenu menu) {
        try {
            // Saving the menu here lets onClick send the item currently shown.
            data = menu;
            title.setText(menu.getmenu_item_name());
            if (menu.getIconBackgroundImage().length() > 0) {
                // A later into() on the same ImageView supersedes its earlier Picasso request.
                Picasso.get().load(menu.getIconBackgroundImage()).placeholder(gradientDrawable).error(gradientDrawable).into(backgroundView);
            } else {
                // Cancelling first stops an earlier bind's pending load from landing on this
                // reused view. Then the image is cleared and the background is painted the top-bar
                // color.
                Picasso.get().cancelRequest(backgroundView);
                backgroundView.setImageDrawable(null);
                backgroundView.setBackgroundColor(Constants.topBar_Color);
            }
        } catch (Exception e) {
            // Any failure, for example a null image string, falls back to the same plain
            // background.
            Picasso.get().cancelRequest(backgroundView);
            backgroundView.setImageDrawable(null);
            backgroundView.setBackgroundColor(Constants.topBar_Color);
        }

    }

    public static HomeSixViewHolder getInstance(ViewGroup parent, int viewType, FragmentActivity activity, Fragment fragment, RecyclerView.Adapter<BaseViewHolder> adapter) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_view_holder_home_six, parent, false);
        HomeSixViewHolder viewHolder = new HomeSixViewHolder(view);
        viewHolder.setActivity(activity);
        viewHolder.setFragment(fragment);
        viewHolder.setViewAdapter(adapter);
        viewHolder.setViewType(viewType);
        return viewHolder;
    }

    @Override
    public void onClick(View v) {

        try {
            if (getInteractionListener() != null) {
                Bundle bundle = new Bundle();
                // May hold RecyclerView.NO_POSITION (-1) if the tile's item is gone or the layout
                // is pending.
                bundle.putInt("position", getAdapterPosition());
                bundle.putSerializable("data", data);
                // A ClassCastException, if the adapter is not a ViewAdapter, or any listener
                // error, is swallowed by the catch below.
                getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), bundle);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onItemSelected() {
        // Marks the tile as picked up for dragging.
        itemView.setBackgroundColor(Color.LTGRAY);
    }


    @Override
    public void onItemClear() {
        // 0 is fully transparent, which removes the grey set in onItemSelected.
        itemView.setBackgroundColor(0);
    }
}
