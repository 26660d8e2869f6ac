/*
 * Screen that lists the installed keyboard languages and lets the user reorder them by drag,
 * remove them, change a language's layout set, and open the chooser to add more. Languages flow
 * from DictionaryViewModel's LiveData into DictionaryAdapter. Item actions arrive here through the
 * ItemActionListener methods, which pass them to the view model or ImeFacade. Layout set changes
 * go through LayoutSetDialogFragment, whose selection returns via onLayoutSetChosen and triggers a
 * refresh. Refreshing on every resume makes languages added in LanguageChooserActivity appear on
 * return.
 */
package com.zennobex.function.l_keyboard_ha.ad_lan;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.keyboard.language.binding.ActivityLanguageAddedBinding;
import app.ime.core.ImeItem;
import app.ime.core.ImeFacade;
import app.ime.core.KeyboardLayout;
import dictionary.ui.DictionaryAdapter;
import dictionary.ui.DictionaryViewModel;
import dictionary.ui.ItemActionListener;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;
import com.zennobex.function.l_keyboard_ha.ch_lan.LanguageChooserActivity;

import java.util.List;

public class LanguageAddedActivity extends AppCompatActivity implements ItemActionListener,
        LayoutSetDialogFragment.OnLayoutSetSelectedListener, LanguageAddedMarker {


    /**
     * These three are set in onCreate; every callback below assumes onCreate has already run.
     */
    private ActivityLanguageAddedBinding binding;
    private DictionaryViewModel viewModel;
    private DictionaryAdapter adapter;

    /**
     * The dialog keeps the language so its selection callback can report which language changed;
     * defaultLayoutSet decides which radio button starts checked.
     */
    private void showLayoutSetDialog(KeyboardLayout language, String title, String defaultLayoutSet, List<String> layoutSets) {


        LayoutSetDialogFragment dialogFragment = LayoutSetDialogFragment.newInstance();
        dialogFragment.setTitle(title);
        dialogFragment.setSelectedLayoutSet(defaultLayoutSet);
        dialogFragment.setLayoutSets(layoutSets);
        dialogFragment.setListener(this);
        dialogFragment.setLanguage(language);
        dialogFragment.show(getSupportFragmentManager(),"select_layoutset_dialog_fragment");
    }


    private void submitLanguages(List<ImeItem> languages) {
        // Each LiveData emission replaces the whole adapter content.
        adapter.setItems(languages);
    }


    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        viewModel.onItemMoved(fromPosition, toPosition);
    }


    @Override
    public void onChooseLayoutSet(KeyboardLayout language) {
        // Nothing is shown for a null language or when it has no layout sets, so the dialog never
        // opens empty.
        if (language == null) {
            return;
        }

        List<String> layoutSets = ImeFacade.getInstance().getLayoutSets(language);
        if (layoutSets==null || layoutSets.isEmpty())
            return;
        // Passed as the default so the current layout set starts checked in the dialog.
        String currentLayoutSet = language.getLayoutSet();

        showLayoutSetDialog(language, language.getDisplayName(), currentLayoutSet, layoutSets);

    }

    @Override
    public void onLayoutSetChosen(KeyboardLayout language, String layoutSet) {

        // Applies the new layout set, then refresh reloads the list so the row's layout set label
        // updates.
        ImeFacade.getInstance().setLayoutForLanguage(language, layoutSet);
        viewModel.refresh();

    }

    @Override
    public void onLanguageChosen(ImeItem item) {
        // Only the item's layout is passed on to be added.
        viewModel.addLanguage(item.getLayout());
    }


    @Override
    public void onRemoveClicked(ImeItem item) {
        viewModel.removeLanguage(item);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data binding inflates the layout and sets it as the content view.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_language_added);

        viewModel = ViewModelProviders.of(this).get(DictionaryViewModel.class);

        // The observer follows this activity's lifecycle, so updates stop once it is destroyed.
        viewModel.getInstalledLanguages().observe(this, languages -> submitLanguages(languages));

        // The adapter is given this activity, which implements ItemActionListener.
        adapter = new DictionaryAdapter(this);

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.languageList.setLayoutManager(llm);
        binding.languageList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        binding.languageList.setAdapter(adapter);

        // The drag callback shares the same adapter, so it moves rows in the list that is shown.
        LanguageDragCallback dragCallback = new LanguageDragCallback(adapter);
        new ItemTouchHelper(dragCallback).attachToRecyclerView(binding.languageList);

        binding.addButton.setOnClickListener(v -> {
            startActivity(new Intent(this, LanguageChooserActivity.class));
        });


        // Loads ImeFacade after the views are wired; its later calls in onChooseLayoutSet and
        // onLayoutSetChosen go through the same singleton.
        ImeFacade.getInstance().load();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on first show and after returning from the chooser or any other screen.
        viewModel.refresh();
    }

}
