/*
 * First step of the report wizard. It lists the report categories of the current menu from the
 * local database, and shows the no-result view when there are none. A tap copies the chosen
 * category into the shared static fields of Constants and resets every subcategory, vehicle and
 * contact field left from an earlier report. It then replaces the content frame with
 * SubCategory_Fr, passing the category and menu id as arguments. Later steps, such as
 * RaiFormDetail_Fr, read those Constants fields, so they must be set before navigating.
 */
package com.my.city.app.RAI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.my.city.app.R;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.UILApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Report an issue, first step: the categories of the report menu. Picking one starts a new report
 * (clearing the wizard's state) and opens its subcategories.
 */
public class LogIntoIssue extends Fragment {
    /**
     * Kept so a click position can be mapped back to the category that was listed at that row.
     */
    private List<RaiCategory> categories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.list_view, container, false);
        ListView listView = v.findViewById(R.id.listview);
        categories = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getRaiCategoriesOfMenu(menuId());
        List<String> names = new ArrayList<>();
        for (RaiCategory c : categories) names.add(c.getRai_cat_name());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        v.findViewById(R.id.ll_noResult).setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
        // Header rows shift list positions, so they are subtracted to index categories.
        listView.setOnItemClickListener((parent, view, position, id) -> openCategory(position - listView.getHeaderViewsCount()));
        return v;
    }

    private static String menuId() {
        // An empty ITEM_MENU_ID falls back to Constants.parent_id. The same id is used both for
        // the query and for the RAI_MENU_ID argument.
        return Constants.ITEM_MENU_ID.isEmpty() ? Constants.parent_id : Constants.ITEM_MENU_ID;
    }

    private void openCategory(int position) {
        RaiCategory category = categories.get(position);
        Constants.selRaiCategory = category;
        Constants.selCategory = position;
        Constants.selCategory_id = category.getRai_cat_id();
        Constants.CATEGORY_TYPE = category.getRai_cat_type();
        Constants.CATEGORY_TYPE_ID = category.getServer_id();
        Constants.CATEGORY_NAME = category.getRai_cat_name();
        Constants.RAI_CategoryName = category.getRai_cat_name();
        Constants.ISSUE_CAT_ID = category.getRai_cat_id();
        Constants.ISSUE_ACCESS = category.getShareAction();
        Constants.ENABLE_DUPLICATE_ISSUE = category.isEnableDuplicateIssue();
        // Clearing the subcategory selections matters because RaiFormDetail_Fr takes its form from
        // the first entry in mSubcategoryList that has one. Stale entries would give a form from
        // the previous report.
        Constants.mSubcategoryList.clear();
        Constants.selSubcategory = -1;
        Constants.selSubcategory_id = "";
        Constants.subCat_Name = "";
        Constants.performOn_zero = true;
        Constants.vehicalIndex = 0;
        Constants.RAI_CONTACT_INFO = null;

        Fragment fragment = new SubCategory_Fr();
        Bundle args = new Bundle();
        args.putSerializable("RAI_CAT", category);
        args.putString("RAI_CAT_ID", category.getRai_cat_id());
        args.putString("RAI_CAT_TYPE", category.getRai_cat_type());
        args.putString("RAI_MENU_ID", menuId());
        fragment.setArguments(args);
        // Added to the back stack so Back returns to this category list.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack(getClass().getName()).commit();
    }
}
