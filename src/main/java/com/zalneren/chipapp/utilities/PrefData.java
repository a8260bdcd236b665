package com.zalneren.chipapp.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings and session values (login flag, user id, name, PIN state...), all kept
 * in one SharedPreferences file.
 */
public class PrefData {
    private static final String PREF_NAME = "chipapp_prefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when the key was never saved (ChoosePinSecurityActivity compares the result).
     */
    public static String getStringPrefs(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static String getStringPrefs(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void setStringPrefs(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPrefs(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static void setBooleanPrefs(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every saved value, as on logout or after a password change.
     */
    public static void clearWholePreference(Context context) {
        getPrefs(context).edit().clear().apply();
    }
}
