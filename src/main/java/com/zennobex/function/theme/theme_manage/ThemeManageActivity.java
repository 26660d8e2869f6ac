package com.zennobex.function.theme.theme_manage;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.keyboard.preview.KeyboardPreviewSwitcher;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;
import com.zennobex.inputmethod.latin.settings.SettingsHolder;
import com.zennobex.keyboardview.theme.external.ExternalThemeItem;
import com.zennobex.keyboardview.theme.external.ExternalThemeRegistry;

import java.util.ArrayList;
import java.util.List;

import keyboard.theme.KeyboardThemeManager;
import keyboard.theme.ThemeEntry;

/**
 * The theme screen: every available theme in two columns, the current one marked. A tap makes a
 * theme current; its preview button shows it on the preview keyboard below the list, during which
 * the keyboard switcher hands out the preview; its delete button removes an external theme.
 */
public class ThemeManageActivity extends AppCompatActivity implements ThemeAdapter.ThemeItemListener {
    private final MutableLiveData<List<ThemeItem>> themes = new MutableLiveData<>();
    /** The themes in the order of the rows, for the positions the rows report. */
    private ArrayList<ThemeEntry> entries = new ArrayList<>();
    private FrameLayout preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_manage);
        final ThemeAdapter adapter = new ThemeAdapter(this, this);
        final RecyclerView list = findViewById(R.id.theme_list);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        list.setAdapter(adapter);
        themes.observe(this, new ThemeListObserver(adapter));
        preview = findViewById(R.id.theme_preview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Themes registered or chosen meanwhile show up.
        loadThemes();
    }

    @Override
    protected void onPause() {
        hidePreview();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (preview.getVisibility() == View.VISIBLE) hidePreview();
        else super.onBackPressed();
    }

    private void loadThemes() {
        entries = KeyboardThemeManager.getInstance().getAvailableThemes(this);
        ThemeManager.getInstance().loadThemes(themes::setValue);
    }

    @Override
    public void onThemeClicked(View view, ThemeItem theme, int position) {
        KeyboardThemeManager.getInstance().saveThemeId(entries.get(position).getId(),
                PreferenceManager.getDefaultSharedPreferences(this));
        loadThemes();
    }

    @Override
    public void onThemePreview(View view, ThemeItem theme, int position) {
        SettingsHolder.getInstance().loadSettings(this);
        KeyboardPreviewSwitcher.initialize(getApplicationContext());
        KeyboardThemeManager.getInstance().setPreviewShowing(true);
        final KeyboardPreviewSwitcher switcher = KeyboardPreviewSwitcher.getInstance();
        preview.setVisibility(View.VISIBLE);
        switcher.attachWithTheme(preview, entries.get(position));
        final EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        switcher.loadKeyboard(editorInfo, SettingsHolder.getInstance().getCurrent(), 0, 0);
    }

    /** The preview goes, and the keyboard switcher hands out the input method's keyboard again. */
    private void hidePreview() {
        preview.setVisibility(View.GONE);
        KeyboardThemeManager.getInstance().setPreviewShowing(false);
    }

    @Override
    public void onThemeDeleted(View view, ThemeItem theme, int position) {
        final ThemeEntry entry = entries.get(position);
        if (entry instanceof ExternalThemeItem) {
            ExternalThemeRegistry.getInstance().removeTheme((ExternalThemeItem) entry);
            loadThemes();
        }
    }

    @Override
    public void onItemClicked(View view, int position) {
    }

    @Override
    public void onThemeChecked(CompoundButton button, boolean isChecked) {
    }
}
