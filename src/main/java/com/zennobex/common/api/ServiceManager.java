/*
 * A process-wide singleton, made on the first getInstance call from the application object,
 * creates each Room database and the Retrofit client only when first asked for and then hands back
 * the same object. Both lazy getters are synchronized on the one instance, so two threads asking
 * at once still get a single database or client.
 */
package com.zennobex.common.api;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;
import com.renrevo.adyla_f_p.TestApplication;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Holds the app's Room databases (one file per database class) and the API client. */
public class ServiceManager {
    public static final String PREF_API_BASE_URL = "api_base_url";

    private static ServiceManager instance;
    private final Context context;
    private final Map<Class<?>, RoomDatabase> databases = new HashMap<>();
    private Retrofit apiClient;

    private ServiceManager(Context context) {
        // Keeps the application context, so the long-lived singleton never holds on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager(TestApplication.getInstance());
        }
        return instance;
    }

    public <T extends RoomDatabase> T get(Class<T> type) {
        return getDatabase(type);
    }

    public synchronized <T extends RoomDatabase> T getDatabase(Class<T> type) {
        RoomDatabase db = databases.get(type);
        if (db == null) {
            // The database file takes the class's simple name; for example, DictionaryDb.class is
            // stored in a file named DictionaryDb.
            db = Room.databaseBuilder(context, type, type.getSimpleName()).build();
            databases.put(type, db);
        }
        // The cast cannot fail, because this method is the only one that puts a database under its
        // own class key.
        return type.cast(db);
    }

    /** Retrofit on the base URL of the setting PREF_API_BASE_URL (default R.string.api_base_url). */
    public synchronized Retrofit getApiClient() {
        if (apiClient == null) {
            String url = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(PREF_API_BASE_URL, context.getString(R.string.api_base_url));
            // Built once, so a later change to the base-URL setting has no effect on this process.
            // Retrofit's baseUrl throws when the URL does not end in '/', so both the setting and
            // the default resource need the trailing slash.
            apiClient = new Retrofit.Builder().baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return apiClient;
    }
}
