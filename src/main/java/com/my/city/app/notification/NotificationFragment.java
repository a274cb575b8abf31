/*
 * Builds a row of notification-type chips and, below it, a list drawn from the fixed list returned
 * by Notification.getDemoData. onCreateView collects the types, sets up both RecyclerViews, and
 * shows all notifications. Tapping a chip moves the selection and calls showType, which rebuilds
 * the shown list and toggles the no-result text.
 */
package com.my.city.app.notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.BaseFragment;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Notification;
import com.my.city.app.notification.adapter.NotificationAdapter;
import com.my.city.app.notification.adapter.NotificationTypeAdapter;

import java.util.ArrayList;

/**
 * The notification centre: type chips ("All" plus each type the notifications carry) above the
 * notifications of the chosen type.
 */
public class NotificationFragment extends BaseFragment {
    /**
     * Read once when the fragment is constructed; every filter is taken from this list.
     */
    private final ArrayList<Notification> notifications = Notification.getDemoData();
    private NotificationAdapter adapter;
    private TextView tvNoResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notification, container, false);
        tvNoResult = v.findViewById(R.id.tv_noResult);
        // Index 0 is "All"; other types follow in first-seen order, without duplicates or empty
        // strings. E.g. types alert, "", news, alert give [All, alert, news].
        final ArrayList<String> types = new ArrayList<>();
        types.add(getString(R.string.notification_type_all));
        for (Notification n : notifications) {
            String type = n.getData().optString("type");
            if (!type.isEmpty() && !types.contains(type)) types.add(type);
        }
        final NotificationTypeAdapter typeAdapter = new NotificationTypeAdapter(this);
        try {
            typeAdapter.setData(types);
        } catch (Exception e) {
            Print.printMessage(e);
        }
        typeAdapter.setSelectedPosition(0);
        typeAdapter.setInteractionListener((a, payload) -> {
            // The chip position indexes types directly, so 0 means all and any other position
            // selects that type.
            int pos = payload.getInt("pos");
            typeAdapter.setSelectedPosition(pos);
            typeAdapter.notifyDataSetChanged();
            showType(pos == 0 ? null : types.get(pos));
        });
        RecyclerView typeList = v.findViewById(R.id.rv_types);
        typeList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        typeList.setAdapter(typeAdapter);
        adapter = new NotificationAdapter(this);
        RecyclerView list = v.findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // Called last, after adapter and tvNoResult exist, since showType uses both.
        showType(null);
        return v;
    }

    /** Shows the notifications of one type; null: all. */
    private void showType(String type) {
        ArrayList<Notification> shown = new ArrayList<>();
        for (Notification n : notifications)
            if (type == null || type.equals(n.getData().optString("type"))) shown.add(n);
        try {
            adapter.setData(shown);
        } catch (Exception e) {
            Print.printMessage(e);
        }
        adapter.notifyDataSetChanged();
        // The no-result text shows exactly when the filtered list is empty.
        tvNoResult.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
