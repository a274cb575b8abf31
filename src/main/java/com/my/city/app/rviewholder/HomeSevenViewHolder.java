/*
 * Shows one dashboard menu tile: a title plus a background image loaded by Picasso. A rectangle in
 * the top-bar color serves as the placeholder and error image. getInstance inflates the tile and
 * fills the base-class fields. onBindViewHolder stores the bound menu, so a tap sends its position
 * and that menu to the interaction listener.
 */
package com.my.city.app.rviewholder;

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
import com.squareup.picasso.Picasso;

public class HomeSevenViewHolder extends BaseViewHolder<DashboardMenu> implements View.OnClickListener {

    private ImageView backgroundView;
    /**
     * Built once per holder and reused on every bind as both the placeholder and the error
     * drawable.
     */
    private final GradientDrawable gradientDrawable;
    private CustomTextView title;
    private DashboardMenu data;

    public HomeSevenViewHolder(View itemView) {
        super(itemView);
        // initUI does not use gradientDrawable, so running it before the drawable is built is
        // harmless.
        initUI(itemView);

        gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Constants.topBar_Color);
    }

    private void initUI(View itemView) {
        backgroundView = itemView.findViewById(R.id.background);
        title = itemView.findViewById(R.id.title);

        // The whole tile is clickable, with the holder itself as the listener.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position, DashboardMenu menu) {

        try {
            // Stores the item first, so onClick sends the menu bound most recently.
            data = menu;
            title.setText(menu.getmenu_item_name());
            if (menu.getIconBackgroundImage().length() > 0) {
                // Loading into a recycled ImageView replaces that view's earlier Picasso request.
                Picasso.get().load(menu.getIconBackgroundImage()).placeholder(gradientDrawable).error(gradientDrawable).into(backgroundView);
            } else {
                // Cancels any pending load so a late image from an earlier bind cannot cover this
                // tile. Then it clears the image and paints the plain color.
                Picasso.get().cancelRequest(backgroundView);
                backgroundView.setImageDrawable(null);
                backgroundView.setBackgroundColor(Constants.topBar_Color);
            }
        } catch (Exception e) {
            // Any exception, such as a null image string, ends in the same plain-color tile.
            Picasso.get().cancelRequest(backgroundView);
            backgroundView.setImageDrawable(null);
            backgroundView.setBackgroundColor(Constants.topBar_Color);
        }

    }

    public static HomeSevenViewHolder getInstance(ViewGroup parent, int viewType, FragmentActivity activity, Fragment fragment, RecyclerView.Adapter<BaseViewHolder> adapter) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_view_holder_home_seven, parent, false);
        HomeSevenViewHolder viewHolder = new HomeSevenViewHolder(view);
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
                // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) if the item was
                // removed or the layout is pending.
                bundle.putInt("position", getAdapterPosition());
                bundle.putSerializable("data", data);
                // The adapter is cast to ViewAdapter. If the cast or the listener throws, the
                // catch below swallows it and the tap does nothing.
                getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), bundle);
            }
        } catch (Exception e) {

        }
    }
}
