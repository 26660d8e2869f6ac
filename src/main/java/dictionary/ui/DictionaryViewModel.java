/*
 * Holds the state of a language-selection screen. Each change goes through ImeFacade, then reload
 * rebuilds two lists and publishes them through LiveData: the enabled languages in facade order,
 * and the other languages filtered by the search query and sorted by name. Because setValue is
 * used, the public methods must be called on the main thread.
 */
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
    /**
     * The same list objects are cleared and refilled by each reload, so observers always receive
     * the same instance.
     */
    private List<ImeItem> installedItems = new ArrayList();
    private List<KeyboardLayout> installedLanguages = new ArrayList();
    private List<KeyboardLayout> availableLanguages = new ArrayList();
    private List<ImeItem> filteredItems = new ArrayList();
    private MutableLiveData<List<ImeItem>> installedLiveData = new MutableLiveData<>();
    private MutableLiveData<List<ImeItem>> filteredLiveData = new MutableLiveData<>();
    private String query;


    private void reload() {
        installedLanguages = ImeFacade.getInstance().getEnabledLanguages();
        availableLanguages = ImeFacade.getInstance().getAllLanguages();
        installedItems.clear();
        for (KeyboardLayout layout : installedLanguages) {
            // Type 0 makes these single entry rows in DictionaryAdapter.
            ImeItem item = new ImeItem(0);
            item.setLayout(layout);
            installedItems.add(item);
        }
        installedLiveData.setValue(installedItems);

        filteredItems.clear();
        for (KeyboardLayout layout : availableLanguages) {
            // Skips layouts already enabled, relying on KeyboardLayout equality.
            if (installedLanguages.contains(layout)) {
                continue;
            }
            // Case-insensitive substring match: query "fr" keeps "French"; a null or empty query
            // keeps every layout.
            if (!TextUtils.isEmpty(query)) {
                String name = layout.getDisplayName().toLowerCase();
                if (!name.contains(query.toLowerCase())) {
                    continue;
                }
            }
            // Type 2 makes these choose rows in DictionaryAdapter.
            ImeItem item = new ImeItem(2);
            item.setLayout(layout);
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

    /**
     * Applies a drag move to the enabled-language order, then republishes both lists.
     */
    public void onItemMoved(int fromPosition, int toPosition) {
        ImeFacade.getInstance().moveLanguage(fromPosition, toPosition);
        reload();
    }

    public void addLanguage(KeyboardLayout layout) {
        ImeFacade.getInstance().addLanguage(layout);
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
