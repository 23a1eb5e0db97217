package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings of the app, kept in its SharedPreferences.
 */
public class LocalStorage {
    private final SharedPreferences preferences;

    public LocalStorage(Context context) {
        // Settings live under this file name; changing it starts from empty settings.
        preferences = context.getSharedPreferences("local_storage", Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key, so the next read gives the default.
     */
    public void putString(String key, String value) {
        // apply writes to disk later, but reads in this process see the value at once.
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        // Throws ClassCastException when the key was stored with another type.
        return preferences.getInt(key, defValue);
    }
}
