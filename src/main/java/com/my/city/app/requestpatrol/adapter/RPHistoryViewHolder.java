/*
 * Shows one history or note row for an RPHistory entry, binding its note, date, staff name and
 * title. Each bind also hides the attachment button, the share-citizen button and the photo
 * gallery. The gallery gets a horizontal layout manager at construction. setGalleryAdapter fills
 * it from photoGalleryList and opens PhotoViewerActivity on a photo tap. onClick forwards the data
 * field to the interaction listener when one is set.
 */
package com.my.city.app.requestpatrol.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.R;
import com.my.city.app.RAI.PhotoViewerActivity;
import com.my.city.app.RAI.adapter.GalleryAdapter;
import com.my.city.app.RAI.adapter.IssueHistoryAdapter;
import com.my.city.app.beans.HistoryObject;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.requestpatrol.model.RPHistory;
import com.my.city.app.rviewholder.BaseViewHolder;
import com.my.city.app.utils.CustomTextView;

import java.util.ArrayList;

public class RPHistoryViewHolder extends BaseViewHolder<RPHistory> implements View.OnClickListener {

    private CustomTextView tvHistoryTitle, tvDisplaYDate, tvStaffName, tvDetails;
    private View tv_historyDetailsContainer;
    private ImageButton ib_attachment, ib_shareCitizen;
    private RecyclerView gallery;
    /**
     * Distinct from historyObject: this HistoryObject field is what onClick puts in its bundle.
     */
    private HistoryObject data;
    private ArrayList<String> photoGalleryList;
    /**
     * Set on each bind and added to the photo viewer bundle under "HistoryObject".
     */
    private RPHistory historyObject;

    public RPHistoryViewHolder(View view) {
        super(view);
        initUI(view);
    }

    private void initUI(View v) {
        try {
            tvHistoryTitle = (CustomTextView) v.findViewById(R.id.tv_historyTitle);
            tvDisplaYDate = (CustomTextView) v.findViewById(R.id.tv_historyDisplayDate);
            tvStaffName = (CustomTextView) v.findViewById(R.id.tv_historyStaffName);
            tvDetails = (CustomTextView) v.findViewById(R.id.tv_historyDetails);
            tv_historyDetailsContainer = v.findViewById(R.id.tv_historyDetailsContainer);
            ib_attachment = (ImageButton) v.findViewById(R.id.ib_attachment);
            ib_shareCitizen = (ImageButton) v.findViewById(R.id.ib_shareCitizen);
            gallery = (RecyclerView) v.findViewById(R.id.gallery);
            // A horizontal orientation makes gallery thumbnails scroll sideways inside the row.
            LinearLayoutManager horizontalLayoutManagaer
                    = new LinearLayoutManager(getContext());
            horizontalLayoutManagaer.setOrientation(LinearLayoutManager.HORIZONTAL);
            gallery.setLayoutManager(horizontalLayoutManagaer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, RPHistory data) {
        try {
            // Stored before anything else so a gallery tap sends the entry currently bound to this
            // holder.
            historyObject = data;
            setAttachement();
            // The attachment and share buttons are hidden on every bind, whatever the entry
            // contains.
            ib_attachment.setVisibility(View.GONE);
            tvDetails.setText(data.getNote());
            tvDisplaYDate.setText(data.getDate());
            tvStaffName.setText(data.getStaffName());
            data.getString(RPHistory.SHARE_CITIZEN).trim();
            ib_shareCitizen.setVisibility(View.GONE);
            // All steps share one try, so an exception stops binding at that step and later views
            // keep what a previous bind left in the recycled holder.
            tvHistoryTitle.setText(data.getTitle().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAttachement() {
        try {
            // Hides the gallery on every bind.
            gallery.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setGalleryAdapter() {
        try {
            GalleryAdapter gAdapter = new GalleryAdapter(getActivity());
            gAdapter.setData(photoGalleryList);
            gAdapter.setInteractionListener(new ViewAdapter.InteractionListener() {
                @Override
                public void onInteraction(ViewAdapter adapter, Bundle bundle) {
                    try {
                        Intent in = new Intent(RPHistoryViewHolder.this.getContext(), PhotoViewerActivity.class);
                        // Adds the current entry to the gallery's bundle before
                        // PhotoViewerActivity starts.
                        bundle.putSerializable("HistoryObject", historyObject);
                        // The toolbar title is the issue's report id only when the owning adapter
                        // is an IssueHistoryAdapter; otherwise it is empty.
                        if (RPHistoryViewHolder.this.getViewAdapter() instanceof IssueHistoryAdapter)
                            bundle.putString(PhotoViewerActivity.TOOLBAR_TITLE, ((IssueHistoryAdapter) RPHistoryViewHolder.this.getViewAdapter()).getIssue().getReport_id());
                        else
                            bundle.putString(PhotoViewerActivity.TOOLBAR_TITLE, "");
                        in.putExtras(bundle);
                        RPHistoryViewHolder.this.getContext().startActivity(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            gallery.setAdapter(gAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static RPHistoryViewHolder getInstance(ViewGroup parent, int viewType, FragmentActivity activity, Fragment fragment, RecyclerView.Adapter<BaseViewHolder> adapter) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_rp_history, parent, false);
        RPHistoryViewHolder pvh = new RPHistoryViewHolder(itemView);
        pvh.setActivity(activity);
        pvh.setFragment(fragment);
        pvh.setViewAdapter(adapter);
        pvh.setViewType(viewType);
        return pvh;
    }

    @Override
    public void onClick(View v) {
        try {
            // Without a listener, a click is ignored.
            if (getInteractionListener() != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);
                getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
