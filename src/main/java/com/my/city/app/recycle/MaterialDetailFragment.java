/*
 * Fetches one material by the "material_id" and "menu_id" arguments and renders it into a title,
 * an image and two text blocks. A progress dialog opens before the request, and every reply path
 * (success, failure, network error, token expiry) dismisses it. show assembles the info block from
 * whichever instruction and advice sections the material has, and the streams block from each
 * stream with its set-out time and drop-off depots.
 */
package com.my.city.app.recycle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.city.app.BaseFragment;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetMaterialDetailAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.DepotObject;
import com.my.city.app.beans.Recycle;
import com.my.city.app.beans.StreamObject;
import com.my.city.app.utils.UILApplication;

/** One material of the recycling guide: how to handle it, and its streams with their drop-off depots. */
public class MaterialDetailFragment extends BaseFragment {
    /**
     * Bound once in onCreateView and filled by show when the reply arrives.
     */
    private TextView tvTitle, tvInfo, tvStreams;
    private ImageView ivImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_material_detail, container, false);
        tvTitle = v.findViewById(R.id.tv_title);
        tvInfo = v.findViewById(R.id.tv_info);
        tvStreams = v.findViewById(R.id.tv_streams);
        ivImage = v.findViewById(R.id.iv_image);
        // getArguments() must be non-null; RecycleFragment.openDetail supplies both keys.
        GetMaterialDetailAPIController.getController(getContext())
                .postData(getArguments().getString("material_id"), getArguments().getString("menu_id"))
                .startWebService(new WebControllerCallback<Recycle>() {
                    public void pre() {
                        showProgressDialog();
                    }

                    public void postSuccess(Recycle recycle) {
                        dismissProgressDialog();
                        show(recycle);
                    }

                    public void postFail(APIController controller, String message) {
                        dismissProgressDialog();
                        showToast(message);
                    }

                    public void onNetworkError() {
                        // postFail dismisses the dialog and shows the no-internet text.
                        postFail(null, UILApplication.application.getString(R.string.no_internet));
                    }

                    // On token expiry the dialog closes and the views stay empty.
                    public void onTokenExp() {
                        dismissProgressDialog();
                    }
                });
        return v;
    }

    /**
     * Each section is appended only when its has-check passes, so a material with no data gives an
     * empty title-only screen apart from the image.
     */
    private void show(Recycle r) {
        tvTitle.setText(r.getTitle());
        r.setImage(getContext(), ivImage);
        StringBuilder info = new StringBuilder();
        // The two instruction texts end with a blank line to set them apart from the one-line
        // labelled sections that follow.
        if (r.hasSpecialInstraction()) info.append(r.getSpeicalInstruction()).append("\n\n");
        if (r.hasDropOffInstruction()) info.append(r.getDropOffInstruction()).append("\n\n");
        if (r.hasReduce()) info.append("Reduce: ").append(r.getReduceInfo()).append('\n');
        if (r.hasReuse()) info.append("Reuse: ").append(r.getReusueInfo()).append('\n');
        if (r.hasRecycleInfo()) info.append("Recycle: ").append(r.getRecycleInfo()).append('\n');
        if (r.hasRotInfo()) info.append("Rot: ").append(r.getRotInfo()).append('\n');
        if (r.hasRethinkInfo()) info.append("Rethink: ").append(r.getRethinkInfo()).append('\n');
        // The leading newline puts a blank line before this section; trim below removes the
        // trailing newlines. Example: with only Reduce and Did-you-know the text is "Reduce: x", a
        // blank line, then "Did you know? y".
        if (r.hasDidYouKnow()) info.append("\nDid you know? ").append(r.getDidYouKnowInfo());
        tvInfo.setText(info.toString().trim());
        StringBuilder streams = new StringBuilder();
        // Per stream: title, description, an optional set-out line, one bullet line per depot with
        // indented extra lines, then a blank line that trim drops after the last stream.
        if (r.hasStreamDetail()) for (StreamObject s : r.getStreamDetailList()) {
            streams.append(s.getTitle()).append('\n').append(s.getDescription()).append('\n');
            if (s.hasSetOutTime()) streams.append("Set out by ").append(s.getSetOutTime()).append('\n');
            if (s.hasDepotDetails()) for (DepotObject d : s.getDepotList()) {
                streams.append("\u2022 ").append(d.getTitle()).append(", ").append(d.getAddress()).append('\n');
                if (d.hasHourOperation()) streams.append("  ").append(d.getHoursOfOperation()).append('\n');
                if (d.hasPhoneNumber()) streams.append("  ").append(d.getPhoneNumber()).append('\n');
                if (d.hasWebSite()) streams.append("  ").append(d.getWebsite()).append('\n');
            }
            streams.append('\n');
        }
        tvStreams.setText(streams.toString().trim());
    }
}
