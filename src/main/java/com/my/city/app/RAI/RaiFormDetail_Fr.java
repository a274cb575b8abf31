/*
 * Builds a form screen at run time from a list of FormData fields, taken from preferences when a
 * form was already saved, else parsed from the subcategory or category form JSON. Radio and
 * dropdown fields write their choice into their FormData as soon as it changes. Text fields are
 * only read on Save. onClick walks the fields in order, stops at the first required field that is
 * empty or text that fails its pattern, and then saves the whole form before moving to the vehicle
 * step or the location step. form and inputs are parallel lists, matched by index.
 */
package com.my.city.app.RAI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.my.city.app.BaseFragment;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.ChoiceOption;
import com.my.city.app.beans.FormData;
import com.my.city.app.beans.RaiSubcategory;
import com.my.city.app.dialog.MultipleChoiceFormDialog;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The form of the chosen subcategory (or of the category): type 1 is a radio field, type 3 a
 * dropdown (one or several choices), any other type a text field. Saves the filled form; a
 * form_type_car report goes on to the vehicles.
 */
public class RaiFormDetail_Fr extends BaseFragment implements View.OnClickListener {
    /**
     * Field models in display order. The same index in inputs holds that field's view.
     */
    private List<FormData> form = new ArrayList<>();
    /**
     * One view per field, in the same order as form.
     */
    private final List<View> inputs = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rai_witness_detail, container, false);
        ((TextView) v.findViewById(R.id.txt_title)).setText(Constants.subCat_Name.isEmpty() ? Constants.CATEGORY_NAME : Constants.subCat_Name);
        v.findViewById(R.id.btn_add_witness).setVisibility(View.GONE);
        v.findViewById(R.id.btn_save_next).setOnClickListener(this);
        LinearLayout ll_main = v.findViewById(R.id.ll_main);
        // Cleared because onCreateView can run again when the fragment returns from the back
        // stack. Stale views would break the index pairing used in onClick.
        inputs.clear();
        List<FormData> saved = AppPreference.getInstance(getContext()).getFormData();
        // A saved, non-empty form wins over the JSON so earlier answers reappear; otherwise
        // readForm parses a fresh one.
        form = saved != null && saved.size() > 0 ? saved : readForm();
        for (final FormData data : form) {
            TextView caption = new TextView(getContext());
            // Required fields get " *" after their caption.
            caption.setText(data.getCaption() + (data.isInputRequired() ? " *" : ""));
            ll_main.addView(caption);
            View input;
            if (data.getType() == 1) {
                RadioGroup group = new RadioGroup(getContext());
                for (int i = 0; i < data.getChoiceOption().size(); i++) {
                    RadioButton b = new RadioButton(getContext());
                    // Button ids start at 1, so a selected radio value of 0 means nothing chosen.
                    // For example, options A, B and C get ids 1, 2 and 3, and picking B stores 2.
                    b.setId(i + 1);
                    b.setText(data.getChoiceOption().get(i).getData());
                    group.addView(b);
                }
                group.check(data.getSelectedRadio());
                // The choice is written straight into the FormData, so onClick has nothing to read
                // from the group.
                group.setOnCheckedChangeListener((g, id) -> data.setSelectedRadio(id));
                input = group;
            } else if (data.getType() == 3) {
                final TextView choice = new TextView(getContext());
                choice.setHint(data.getPlaceholder() != null ? data.getPlaceholder() : getString(R.string.choose_option));
                choice.setText(data.getCaptionvalue());
                choice.setPadding(0, 24, 0, 24);
                choice.setOnClickListener(view -> {
                    MultipleChoiceFormDialog dialog = new MultipleChoiceFormDialog();
                    dialog.setFormData(data);
                    dialog.isMultiple(data.getAllowMultipleSelect());
                    // The shown text is rebuilt from every selected option in list order. For
                    // example, A and C selected give "A, C", and the same string is stored as the
                    // field's value.
                    dialog.setOnSelectListener((isDone, selected, all) -> {
                        StringBuilder text = new StringBuilder();
                        for (ChoiceOption o : all)
                            if (o.isSelected()) text.append(text.length() > 0 ? ", " : "").append(o.getData());
                        data.setCaptionvalue(text.toString());
                        choice.setText(text);
                    });
                    dialog.show(getChildFragmentManager(), "MultipleChoiceFormDialog");
                });
                input = choice;
            } else {
                EditText text = new EditText(getContext());
                text.setHint(data.getPlaceholder());
                text.setText(data.getCaptionvalue());
                input = text;
            }
            inputs.add(input);
            ll_main.addView(input);
        }
        return v;
    }

    /** The form JSON of the first selected subcategory that has one, else the category's. */
    private List<FormData> readForm() {
        List<FormData> list = new ArrayList<>();
        // The category's form is the default, and an empty string when no category is selected.
        String json = Constants.selRaiCategory != null ? Constants.selRaiCategory.getForm_data() : "";
        // The first selected subcategory with a non-blank form replaces the category form.
        for (RaiSubcategory s : Constants.mSubcategoryList)
            if (s.getFormData() != null && s.getFormData().trim().length() > 0) {
                json = s.getFormData();
                break;
            }
        try {
            JSONArray fields = new JSONArray(json);
            for (int i = 0; i < fields.length(); i++) {
                JSONObject f = fields.getJSONObject(i);
                FormData data = new FormData();
                data.setCaption(f.optString("caption"));
                data.setPlaceholder(f.optString("placeholder"));
                // A field without "type" becomes type 2, which is shown as a text field.
                data.setType(f.optInt("type", 2));
                data.setSort_order(f.optInt("sort_order"));
                data.setIsInputRequired(f.optString("isInputRequired", "0"));
                data.setAllowMultipleSelect(f.optString("allowMultipleSelect", "no"));
                data.setRegx(f.optString("regx"));
                if (f.has("options")) data.setDropdownOptions(f.getJSONArray("options"));
                list.add(data);
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return list;
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < form.size(); i++) {
            FormData data = form.get(i);
            // Only text fields are read here, trimmed, because radio and dropdown values were
            // stored when they changed.
            if (inputs.get(i) instanceof EditText) data.setCaptionvalue(Functions.trim(((EditText) inputs.get(i)).getText().toString()));
            // A radio field is empty when its stored id is 0; other fields are empty when their
            // value is the empty string.
            boolean empty = data.getType() == 1 ? data.getSelectedRadio() == 0 : data.getCaptionvalue().isEmpty();
            if (data.isInputRequired() && empty) {
                Functions.showToast(getContext(), getString(R.string.rai_field_required, data.getCaption()));
                return;
            }
            // The pattern only applies to non-empty text fields, and String.matches needs the
            // whole value to match. For example, the pattern [0-9]+ rejects "12a".
            if (!empty && data.getRegx() != null && data.getRegx().length() > 0 && inputs.get(i) instanceof EditText
                    && !data.getCaptionvalue().matches(data.getRegx())) {
                Functions.showToast(getContext(), getString(R.string.rai_field_invalid, data.getCaption()));
                return;
            }
        }
        // The form is saved only after every field has passed.
        AppPreference.getInstance(getContext()).setFormData(form);
        Functions.hideKeyboard(getActivity());
        // The category type is compared with entry 8 of Constants.RAI_TYPE, ignoring case. On a
        // match, goto_Vehicle is set and the vehicle step opens instead of the location step.
        if (Constants.CATEGORY_TYPE.equalsIgnoreCase(Constants.RAI_TYPE[8])) {
            Constants.goto_Vehicle = true;
            RaiLocation_Fr.open(this, new RaiCarDetail_Fr());
        } else {
            RaiLocation_Fr.open(this, new RaiLocation_Fr());
        }
    }
}
