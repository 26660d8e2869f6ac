/*
 * Wires a DictionaryViewModel to a vertical list and a query box. Each edit of the query passes
 * the text to the view model, and its filtered-language LiveData refills the adapter. A tapped row
 * comes back through onLanguageChosen. refresh is called last in onCreate, after the observer is
 * registered.
 */
package com.zennobex.function.l_keyboard_ha.ch_lan;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ime.core.ImeItem;
import app.ime.core.KeyboardLayout;
import dictionary.ui.DictionaryAdapter;
import dictionary.ui.DictionaryViewModel;
import dictionary.ui.ItemActionListener;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;

/**
 * Lists the languages not yet enabled, filtered by the typed query. The tapped one is enabled and
 * the screen closes.
 */
public class LanguageChooserActivity extends AppCompatActivity implements ItemActionListener {
    private DictionaryViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_chooser);
        // The view model is scoped to this activity, so it outlives rotation and keeps the query
        // set in it.
        viewModel = ViewModelProviders.of(this).get(DictionaryViewModel.class);

        // The adapter takes this activity as its ItemActionListener, which is how rows report
        // taps.
        DictionaryAdapter adapter = new DictionaryAdapter(this);
        RecyclerView list = findViewById(R.id.languageList);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        list.setAdapter(adapter);
        // With this activity as owner, updates stop once it is destroyed.
        viewModel.getFilteredLanguages().observe(this, adapter::setItems);

        ((EditText) findViewById(R.id.query)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends the whole text on every edit, including when the box is cleared to empty.
                viewModel.setQuery(s.toString());
            }
        });
        viewModel.refresh();
    }

    @Override
    public void onLanguageChosen(ImeItem item) {
        viewModel.addLanguage(item.getLayout());
        // Closes right after one choice, so each visit adds one language.
        finish();
    }

    /**
     * This screen does not reorder, switch layouts or remove, so these callbacks do nothing.
     */
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
    }

    @Override
    public void onChooseLayoutSet(KeyboardLayout layout) {
    }

    @Override
    public void onRemoveClicked(ImeItem item) {
    }
}
