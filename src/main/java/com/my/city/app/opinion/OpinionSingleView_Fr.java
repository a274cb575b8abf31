/*
 * Displays one stored opinion topic and leads on to its comments. onViewCreated reads the id and
 * position from the arguments, copies them into the shared Constants fields, looks the topic up by
 * id in the database and fills the view. The comments link passes the same id and position on to
 * OpinionComment_Fr.
 */
package com.my.city.app.opinion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.my.city.app.R;
import com.my.city.app.beans.Opinion;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.UILApplication;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One opinion topic from the cached list (arguments selected_position, selected_opinion_id): its
 * background, text, thumbs up/down counts and the way to its comments.
 */
public class OpinionSingleView_Fr extends Fragment implements View.OnClickListener {
    private String opinionId = "";
    private int selectedPos = -1;
    private CustomTextView tv_viewComments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lyt_opinion_single_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle extra = getArguments();
        if (extra != null) {
            opinionId = extra.getString("selected_opinion_id", "");
            // Without arguments, the id stays empty and the position stays -1.
            selectedPos = extra.getInt("selected_position", -1);
        }
        // Written here so that anything reading Constants after this point sees the topic shown on
        // this screen.
        Constants.opinionPos = selectedPos;
        Constants.opinionId = opinionId;
        tv_viewComments = (CustomTextView) view.findViewById(R.id.tv_viewComments);
        // The listener is set before the lookup, so the comments link still works with the given
        // id even when no stored topic matches.
        tv_viewComments.setOnClickListener(this);

        Opinion opinion = null;
        List<Opinion> opinions = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                .getOpinions(DBParser.getOpinion_All);
        // Scans the whole table linearly; if ids repeat, the last match wins.
        for (Opinion o : opinions)
            if (o.getOpinionId().equals(opinionId))
                opinion = o;
        // With no match, the layout keeps its default contents.
        if (opinion == null)
            return;
        ((CustomTextView) view.findViewById(R.id.tv_opinionTitle)).setText(opinion.getTitle());
        ((CustomTextView) view.findViewById(R.id.tv_opinionDate)).setText(opinion.getStartDate() + " - " + opinion.getEndDate());
        ((CustomTextView) view.findViewById(R.id.tv_description)).setText(opinion.getDescription());
        ((CustomTextView) view.findViewById(R.id.tv_reason)).setText(opinion.getReason());
        ((CustomTextView) view.findViewById(R.id.tv_postedBy)).setText(opinion.getUserName());
        ((CustomTextView) view.findViewById(R.id.tv_likes)).setText(opinion.getTotalLikes());
        ((CustomTextView) view.findViewById(R.id.tv_dislikes)).setText(opinion.getTotalDislikes());
        tv_viewComments.setText("View Comments (" + opinion.getTotalComments() + ")");
        ImageView background = (ImageView) view.findViewById(R.id.iv_opinionBg);
        // With an empty URL, the layout's own background image stays in place.
        if (opinion.getBackgroundUrl().length() > 0)
            Picasso.get().load(opinion.getBackgroundUrl()).placeholder(R.drawable.opinion_color_1).into(background);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("selected_opinion_id", opinionId);
        bundle.putInt("selected_position", selectedPos);
        Fragment fragment = new OpinionComment_Fr();
        fragment.setArguments(bundle);
        // Replaces this screen without adding a back-stack entry.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment).commit();
    }
}
