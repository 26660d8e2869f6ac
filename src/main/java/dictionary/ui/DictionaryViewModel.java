package dictionary.ui;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.s;

import app.keyboard.AppState;
import app.ime.core.ImeItem;
import app.ime.core.KeyboardLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DictionaryViewModel extends ViewModel {
    private List<ImeItem> allItems = new ArrayList();
    private List<KeyboardLayout> installedLanguages = new ArrayList();
    private List<KeyboardLayout> availableLanguages = new ArrayList();
    private List<ImeItem> filteredItems = new ArrayList();
    private s<List<ImeItem>> installedLiveData = new s();
    private s<List<ImeItem>> filteredLiveData = new s();
    private String query;


    private void reload() {
        installedLanguages = AppState.getInstance().getInstalledLayouts();
        availableLanguages = AppState.getInstance().getAvailableLayouts();
        allItems.clear();
        for (KeyboardLayout info : installedLanguages) {
            ImeItem item = new ImeItem(0);
            item.setLayout(info);
            allItems.add(item);
        }
        installedLiveData.b(allItems);

        filteredItems.clear();
        for (KeyboardLayout info : availableLanguages) {
            if (!TextUtils.isEmpty(query)) {
                String name = info.getIdentifierName().toLowerCase();
                if (!name.contains(query.toLowerCase())) {
                    continue;
                }
            }
            ImeItem item = new ImeItem(2);
            item.setLayout(info);
            filteredItems.add(item);
        }

        Collections.sort(filteredItems, (e1, e2) -> {
            return e1.getLayout().getIdentifierName().compareToIgnoreCase(e2.getLayout().getIdentifierName());
        });
        filteredLiveData.b(filteredItems);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public void onItemMoved(int fromPosition, int toPosition) {
    }

    public void addLanguage(KeyboardLayout info) {
        AppState.getInstance().addLayout(info);
        reload();
    }

    public void removeLanguage(ImeItem item) {
        AppState.getInstance().removeLayout(item.getLayout());
        reload();
    }

    public void setQuery(String query) {
        this.query = query;
        reload();
    }

    public LiveData<List<ImeItem>> getInstalledLanguages() {
        return installedLiveData;
    }

    public LiveData<List<ImeItem>> getFilteredLanguages() {
        return filteredLiveData;
    }

    public void refresh() {
        reload();
    }
}
