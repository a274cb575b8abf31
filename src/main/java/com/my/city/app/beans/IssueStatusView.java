/*
 * Binds one status option to an inflated view at a fixed position. The constructor looks up the
 * icon background, icon and name views, fills in the name and icon, and registers itself as the
 * view's click listener. A click reports the status and its position to the StatusChangeListener
 * when one is set. updateLayout(int) restyles the view as selected or unselected by comparing the
 * given position with its own, so calling it on every view with the same position highlights each
 * view whose position matches.
 */
package com.my.city.app.beans;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.my.city.app.R;
import com.my.city.app.utils.CustomTextView;
import com.squareup.picasso.Picasso;

public class IssueStatusView implements View.OnClickListener {

    private final View view;
    private final IssueStatus issueStatus;
    private final int position;
    private final Context context;
    private RelativeLayout iconBackground;
    private ImageView image;
    private CustomTextView name;

    private StatusChangeListener statusChangeListener;

    public IssueStatusView(final Context context, View view, IssueStatus issueStatus, int position) {
        this.context = context;
        this.view = view;
        this.issueStatus = issueStatus;
        this.position = position;
        // initUI must run before updateLayout, because updateLayout uses the name and image views
        // that initUI looks up.
        initUI();
        updateLayout();
        this.view.setOnClickListener(this);
    }

    public void updateLayout() {
        try {
            name.setText(issueStatus.getName());
            // The icon is loaded with Picasso only when the image URL is non-blank; otherwise the
            // image view keeps its current content.
            if (issueStatus.getImage() != null && issueStatus.getImage().trim().length() > 0) {
                Picasso.get().load(issueStatus.getImage()).into(image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        try {
            iconBackground = (RelativeLayout) view.findViewById(R.id.iconBackground);
            image = (ImageView) view.findViewById(R.id.icon);
            name = (CustomTextView) view.findViewById(R.id.name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getView() {
        return view;
    }

    @Override
    public void onClick(View v) {
        try {
            if (getStatusChangeListener() != null) {
                getStatusChangeListener().onStatusChanged(issueStatus, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public StatusChangeListener getStatusChangeListener() {
        return statusChangeListener;
    }

    public void setStatusChangeListener(StatusChangeListener statusChangeListener) {
        this.statusChangeListener = statusChangeListener;
    }

    public void updateLayout(int selectedPosition) {
        try {
            // A match gets the selected drawable with white text; every other position gets the
            // unselected drawable and the text colour from resources.
            if (position == selectedPosition) {
                iconBackground.setBackgroundResource(R.drawable.status_selected);
                name.setTextColor(Color.WHITE);
            } else {
                iconBackground.setBackgroundResource(R.drawable.status_unselected);
                name.setTextColor(context.getResources().getColor(R.color.status_unselected_textcolor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface StatusChangeListener {
        void onStatusChanged(IssueStatus issueStatus, int position);
    }
}
