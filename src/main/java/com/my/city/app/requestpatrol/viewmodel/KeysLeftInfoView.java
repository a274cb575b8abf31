/*
 * Shows one person's name and phone number from an RPPersonInfo in two labels. It follows the same
 * order as the other row views: create inflates and binds, setData stores the item, and updateUI
 * fills the labels and the accessibility text. markAsLast hides the divider.
 */
package com.my.city.app.requestpatrol.viewmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.my.city.app.R;
import com.my.city.app.requestpatrol.model.RPPersonInfo;

public class KeysLeftInfoView {

    private View view;
    private TextView mText1;
    private TextView mText2;
    private View mLine;
    private RPPersonInfo data;

    public static KeysLeftInfoView create(LayoutInflater layoutInflater) {
        // The row is inflated without a parent, so the caller must add getView() to a container
        // before it shows.
        View view = layoutInflater.inflate(R.layout.merge_keyleft_info, null);
        KeysLeftInfoView keyRowView = new KeysLeftInfoView();
        keyRowView.setView(view);
        return keyRowView;
    }

    public void setView(View view) {
        this.view = view;
        initUI();
    }

    private void initUI() {
        mText1 = view.findViewById(R.id.mText1);
        mText2 = view.findViewById(R.id.mText2);
        mLine = view.findViewById(R.id.line);

    }

    public View getView() {
        return view;
    }

    public void markAsLast() {
        // Works only after setView, since mLine is looked up in initUI.
        mLine.setVisibility(View.GONE);
    }

    public void setData(RPPersonInfo data) {
        this.data = data;
    }

    public RPPersonInfo getData() {
        return data;
    }

    public void updateUI(int position) {
        mText1.setText(data.getPersonName());
        mText2.setText(data.getPersonPhoneNumber());

        view.setFocusable(true);
        // position is used as given, with no +1. With position 2 the spoken text starts "Info 2".
        view.setContentDescription("Info " + (position) + "\n Name " + data.getPersonName() + "\nPhone number " + data.getPersonPhoneNumber());
    }
}
