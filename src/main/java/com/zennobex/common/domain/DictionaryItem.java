package com.zennobex.common.domain;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * One dictionary: a row of DictionaryDb and an entry of the server's config answer. Two items are
 * equal when they describe the same dictionary file (id, version, md5, locales).
 */
@Entity
@TypeConverters(DictionaryItem.LocalesConverter.class)
public class DictionaryItem {
    @PrimaryKey(autoGenerate = true)
    public int dbID;
    public int engine;
    public List<String> locales;
    public int targetEngineVersion;
    public int category;
    public int version;
    public long size;
    public int id;
    public String md5;
    public String downloadUrl;
    public String path;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DictionaryItem)) {
            return false;
        }
        DictionaryItem other = (DictionaryItem) o;
        return id == other.id && version == other.version && Objects.equals(md5, other.md5)
                && Objects.equals(locales, other.locales);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, version, md5, locales);
    }

    /** Stores the locales in their TEXT column as "en_US;en_GB". */
    public static class LocalesConverter {
        @TypeConverter
        public String fromLocales(List<String> locales) {
            return locales == null ? null : String.join(";", locales);
        }

        @TypeConverter
        public List<String> toLocales(String text) {
            return text == null ? null : new ArrayList<>(Arrays.asList(text.split(";")));
        }
    }
}
