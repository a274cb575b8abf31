/*
 * Binds one image location string into an ImageView and reports taps. Strings starting with
 * "file", in any letter case, load through Universal Image Loader. Anything else loads through
 * Picasso, with the launcher icon as both placeholder and error image. Exceptions in setup,
 * binding and clicks are printed rather than thrown, so a null string only leaves the image unset.
 */
package com.my.city.app.RAI.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.R;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

public class GalleryViewHolder extends BaseViewHolder<String> implements View.OnClickListener {

    private ImageView imageView;

    public GalleryViewHolder(@NonNull View itemView) {
        super(itemView);
        initUI(itemView);
    }

    private void initUI(View itemView) {
        try {
            imageView = (ImageView) itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, String data) {
        try {
            if (data.toLowerCase().startsWith("file")) {
                ImageLoader.getInstance().displayImage(data, imageView);
            } else {
                Picasso.get().load(data)
                        .error(R.drawable.ic_launcher)
                        .placeholder(R.drawable.ic_launcher)
                        .into(imageView);
            }
            // One-based label for accessibility: position 0 is announced as "Image 1".
            imageView.setContentDescription("Image " + (position + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates with attachToRoot false so the RecyclerView attaches the row itself, then wires the
     * holder to its activity, fragment, adapter and view type.
     */
    public static GalleryViewHolder getInstance(ViewGroup parent, int viewType, FragmentActivity activity, Fragment fragment, RecyclerView.Adapter<BaseViewHolder> adapter) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_gallery, parent, false);
        GalleryViewHolder holder = new GalleryViewHolder(view);
        holder.setActivity(activity);
        holder.setFragment(fragment);
        holder.setViewAdapter(adapter);
        holder.setViewType(viewType);
        return holder;
    }

    @Override
    public void onClick(View v) {
        try {
            if (getInteractionListener() != null) {
                Bundle bundle = new Bundle();
                // Sent as a long under "position"; getAdapterPosition yields
                // RecyclerView.NO_POSITION (-1) when the row has no current position. Nothing is
                // sent when no interaction listener is set.
                bundle.putLong("position", getAdapterPosition());
                getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
