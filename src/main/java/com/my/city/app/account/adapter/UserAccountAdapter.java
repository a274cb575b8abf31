/*
 * Recycler adapter for the user's linked accounts, with UserAccountInfoViewHolder rows. removeItem
 * and restoreItem change the backing list at a position and send the matching single-item
 * notification, so only that row animates; together they let a removed Account be put back where
 * it was.
 */
package com.my.city.app.account.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.my.city.app.beans.Account;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;

public class UserAccountAdapter extends ViewAdapter<Account> {

    public UserAccountAdapter(Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return UserAccountInfoViewHolder.getInstance(parent, viewType, getActivity(),
                getFragment(), this);
    }

    public void removeItem(int position) {
        // The position must be in range, or List.remove throws.
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void restoreItem(Account item, int position) {
        // Accepts 0 to size; reusing the position given to removeItem puts the item back in its
        // old slot.
        data.add(position, item);
        notifyItemInserted(position);
    }

    @Override
    public String getTag() {
        return "UserAccountAdapter";
    }
}
