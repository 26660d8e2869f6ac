/*
 * Dialog that lists a language's layout sets as radio buttons and reports each tap. The caller
 * fills it through the setters before show(); onCreate captures the host activity, and
 * onCreateDialog inflates the list and wraps it in an AlertDialog. A tap goes from
 * LayoutSetViewHolder through the inner click listener, which moves the radio check and then calls
 * OnLayoutSetSelectedListener with the stored language. A tap does not close the dialog, so the
 * user can pick again.
 */
package com.zennobex.function.l_keyboard_ha.ad_lan;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ime.core.KeyboardLayout;
import app.core.language.KeyboardLayoutNames;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;

import java.util.List;

public class LayoutSetDialogFragment extends DialogFragment {
    /**
     * Set in onCreate and used as the context for inflation and the layout manager; onCreateDialog
     * runs after onCreate.
     */
    protected Activity activity;
    protected AlertDialog dialog;
    private KeyboardLayout language;
    private OnLayoutSetSelectedListener listener;
    private String title;
    /**
     * Row check marks are read from this field, not from the adapter's copy, so the click handler
     * must update it.
     */
    private String selectedLayoutSet;
    private LayoutSetAdapter layoutSetAdapter;
    private List<String> layoutSets;

    public static LayoutSetDialogFragment newInstance() {

        return new LayoutSetDialogFragment();
    }



    /**
     * These setters only store fields, which onCreateDialog reads, so they must be called before
     * show().
     */
    public void setLanguage(KeyboardLayout language) {
        this.language = language;
    }

    public void setListener(OnLayoutSetSelectedListener listener) {
        this.listener = listener;
    }

    public void setLayoutSets(List<String> layoutSets) {
        this.layoutSets = layoutSets;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();

    }

    public void setTitle(String title) {
        this.title = title;

    }

    public void setSelectedLayoutSet(String layoutSet) {

        this.selectedLayoutSet = layoutSet;
    }

    public interface OnLayoutSetSelectedListener {
        void onLayoutSetChosen(KeyboardLayout language, String layoutSet);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflated without a parent because AlertDialog places the view through setView.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialogfg_select_layoutset, null, false);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);

        // Order matters: the field is updated first, then updateSelected rebinds every row against
        // it, then the listener is told. With "A" selected, tapping "B" sets the field to "B",
        // moves the check from A to B, then calls onLayoutSetChosen(language, "B").
        layoutSetAdapter = new LayoutSetAdapter(layoutSets, selectedLayoutSet, (layoutSet)->{
            selectedLayoutSet = layoutSet;
            layoutSetAdapter.updateSelected(layoutSet);
            if (this.listener!=null)
                this.listener.onLayoutSetChosen(language, selectedLayoutSet);
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(layoutSetAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(contentView);
        dialog = builder.create();

        return dialog;
    }

    /**
     * Link from a row's radio button back to the dialog's selection handling.
     */
    private interface OnLayoutSetClickListener {
        void onLayoutSetClick(String layoutSet);
    }

    private class LayoutSetAdapter extends RecyclerView.Adapter<LayoutSetViewHolder> {

        /**
         * The adapter's own copy of the selection, kept in step by updateSelected; bind reads the
         * fragment's field instead.
         */
        String selectedLayoutSet;
        List<String> layoutSets;
        OnLayoutSetClickListener listener;

        private LayoutSetAdapter(List<String> layoutSets, String selectedLayoutSet, OnLayoutSetClickListener listener) {
            this.layoutSets = layoutSets;
            this.selectedLayoutSet = selectedLayoutSet;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows, so bind never runs.
            return layoutSets==null ? 0 : layoutSets.size();
        }

        @Override
        public void onBindViewHolder(LayoutSetViewHolder holder, int position) {
            holder.bind(layoutSets.get(position));
        }

        public void updateSelected(String layoutSet) {
            selectedLayoutSet = layoutSet;
            // Rebinds all rows so only the newly selected one stays checked.
            notifyDataSetChanged();
        }

        @Override
        public LayoutSetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflated against the parent without attaching, so RecyclerView gets the right layout
            // params and adds the view itself.
            View itemView = inflater.inflate(R.layout.viewholder_select_layoutset_dialogfg_item,parent,false);
            return new LayoutSetViewHolder(itemView, listener);
        }
    }


    private class LayoutSetViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        OnLayoutSetClickListener listener;

        LayoutSetViewHolder(View itemView, OnLayoutSetClickListener listener) {
            super(itemView);

            this.radioButton = itemView.findViewById(R.id.radio_button);
            this.listener = listener;

        }

        void bind(String layoutSet) {

            // selectedLayoutSet here is the fragment's field; it must be non-null when rows bind,
            // since equals is called on it.
            radioButton.setChecked(selectedLayoutSet.equals(layoutSet));
            // The label comes from KeyboardLayoutNames, not from the raw layout set string.
            radioButton.setText(KeyboardLayoutNames.getInstance().getDisplayName(layoutSet));
            // The listener is set again on every bind so a recycled row reports its current layout
            // set.
            radioButton.setOnClickListener(v -> {
                listener.onLayoutSetClick(layoutSet);
            });
        }
    }
}
