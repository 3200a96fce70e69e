package com.valrotia.www.paofan.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's preferences (login state and the saved user profile) in one
 * preferences file. An unset String reads as "", an unset int as 0.
 */
public class SharedPreferencesUtil {
    private static final String NAME = "paofan";
    private SharedPreferences preferences;

    private SharedPreferencesUtil(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The framework caches the SharedPreferences object itself, so a fresh wrapper per call is cheap
     * and always belongs to the given context's application.
     */
    public static SharedPreferencesUtil getinstance(Context context) {
        return new SharedPreferencesUtil(context);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }
}
