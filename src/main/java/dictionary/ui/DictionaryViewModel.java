package dictionary.ui;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.ime.core.ImeFacade;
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
    private MutableLiveData<List<ImeItem>> installedLiveData = new MutableLiveData<>();
    private MutableLiveData<List<ImeItem>> filteredLiveData = new MutableLiveData<>();
    private String query;


    private void reload() {
        installedLanguages = ImeFacade.getInstance().getEnabledLanguages();
        availableLanguages = ImeFacade.getInstance().getAllLanguages();
        allItems.clear();
        for (KeyboardLayout info : installedLanguages) {
            ImeItem item = new ImeItem(0);
            item.setLayout(info);
            allItems.add(item);
        }
        installedLiveData.setValue(allItems);

        filteredItems.clear();
        for (KeyboardLayout info : availableLanguages) {
            if (installedLanguages.contains(info)) {
                continue;
            }
            if (!TextUtils.isEmpty(query)) {
                String name = info.getDisplayName().toLowerCase();
                if (!name.contains(query.toLowerCase())) {
                    continue;
                }
            }
            ImeItem item = new ImeItem(2);
            item.setLayout(info);
            filteredItems.add(item);
        }

        Collections.sort(filteredItems, (e1, e2) -> {
            return e1.getLayout().getDisplayName().compareToIgnoreCase(e2.getLayout().getDisplayName());
        });
        filteredLiveData.setValue(filteredItems);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public void onItemMoved(int fromPosition, int toPosition) {
        ImeFacade.getInstance().moveLanguage(fromPosition, toPosition);
        reload();
    }

    public void addLanguage(KeyboardLayout info) {
        ImeFacade.getInstance().addLanguage(info);
        reload();
    }

    public void removeLanguage(ImeItem item) {
        ImeFacade.getInstance().removeLanguage(item.getLayout());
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
