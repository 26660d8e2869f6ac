package com.zennobex.keyboardview.theme.external;

import android.content.Context;
import android.text.TextUtils;

import app.keyboard.core.theme.ThemeSource;
import com.zennobex.common.api.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class ExternalThemeRegistry extends ThemeSource<ExternalThemeItem> {
    private static final ExternalThemeRegistry instance = new ExternalThemeRegistry();
    /**
     * Shared by all callers. Mutations happen only while holding its lock.
     */
    private static final ArrayList<ExternalThemeItem> themeList = new ArrayList<>();
    private static List<ExternalThemeDbItem> cachedDbItems;

    private ExternalThemeRegistry() {
    }

    private int resolveThemeId(String externalId) {
        if (TextUtils.isEmpty(externalId)) {
            // Null and empty ids both map to "", so they share one stored row.
            externalId = "";
        }
        ExternalThemeDb database = ServiceManager.getInstance().get(ExternalThemeDb.class);
        ExternalThemeDao dao = database.getExternalThemeDao();
        // 从数据库缓存中查找主题 id
        if (cachedDbItems == null) {
            // 首次调用时全量拉取
            cachedDbItems = dao.getAll();
        }
        for (ExternalThemeDbItem item : cachedDbItems) {
            if (externalId.equals(item.externalId)) {
                // 已有记录，直接返回其主题 id
                return item.themeId;
            }
        }

        // 接下来为主题分配id
        int themeId = (int) (System.currentTimeMillis());
        // themeId above is the low 32 bits of the clock. For example, 1,700,000,000,000 ms gives
        // -807,049,216. Themes added in the same millisecond take the next free id.
        while (isThemeIdTaken(themeId)) {
            themeId++;
        }
        ExternalThemeDbItem dbItem = new ExternalThemeDbItem();
        dbItem.themeId = themeId;
        dbItem.externalId = externalId;
        long[] result = dao.insert(dbItem);
        dbItem.id = result[0];
        cachedDbItems.add(dbItem);
        return themeId;
    }

    private boolean isThemeIdTaken(int themeId) {
        for (ExternalThemeDbItem item : cachedDbItems) {
            if (item.themeId == themeId) {
                return true;
            }
        }
        return false;
    }

    public static ExternalThemeRegistry getInstance() {
        return instance;
    }

    private int indexOfTheme(String externalId) {
        for (int i = 0; i < themeList.size(); i++) {
            if (themeList.get(i).getTheme().getExternalId().equals(externalId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ArrayList<ExternalThemeItem> getItems(Context context) {
        return themeList;
    }

    /**
     * Reads and writes the id database on the caller's thread, which must not be the main thread:
     * Room refuses it there.
     */
    public void addThemes(Context context, ExternalTheme... themes) {
        synchronized (themeList) {
            for (ExternalTheme theme : themes) {
                String externalId = theme.getExternalId();
                int index = indexOfTheme(externalId); // 如果已存在，直接忽略
                // Repeats within one call are skipped too, since each new item is added before the
                // next id is checked.
                if (index == -1) {
                    // Database reads and inserts run here while the list lock is held.
                    int themeId = resolveThemeId(externalId);
                    ExternalThemeItem item = new ExternalThemeItem(themeId, theme);
                    themeList.add(item);
                }
            }
        }
    }

    /** Takes the theme off the list; its stored id stays, so adding it again gives it back. */
    public void removeTheme(ExternalThemeItem item) {
        synchronized (themeList) {
            themeList.remove(item);
        }
    }
}
