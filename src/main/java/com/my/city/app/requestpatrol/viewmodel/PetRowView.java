/*
 * Shows one pet as a single label holding the name from its PetInfo. create inflates the layout
 * and finds the label, setData stores the item, and updateUI fills the label and the accessibility
 * description.
 */
package com.my.city.app.requestpatrol.viewmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.my.city.app.R;
import com.my.city.app.requestpatrol.model.PetInfo;

public class PetRowView {
    private View view;
    private TextView mlblPetType;
    private View mLine;
    private PetInfo data;

    public static PetRowView create(LayoutInflater layoutInflater) {
        // The row is inflated without a parent; the caller places getView() into its container.
        View view = layoutInflater.inflate(R.layout.merge_pet_info, null);
        PetRowView keyRowView = new PetRowView();
        keyRowView.setView(view);
        return keyRowView;
    }

    public void setView(View view) {
        this.view = view;
        initUI();
    }


    private void initUI() {
        mlblPetType = view.findViewById(R.id.mlblPetType);
        mLine = view.findViewById(R.id.line);
    }

    public View getView() {
        return view;
    }

    public void markAsLast() {
    }

    public void setData(PetInfo data) {
        this.data = data;
    }

    public PetInfo getData() {
        return data;
    }

    public void updateUI(int position) {
        // data must have been set, or this line throws.
        mlblPetType.setText(data.getPetName());

        view.setFocusable(true);
        // Adds 1 to the zero-based position, so index 0 is read out as "Pet Info 1".
        view.setContentDescription("Pet Info " + (position + 1) + "\ntype " + data.getPetName());
    }
}
