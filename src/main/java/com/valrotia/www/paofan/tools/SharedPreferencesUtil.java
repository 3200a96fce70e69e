/*
 * Thin wrapper over one private preferences file. Each setter opens its own editor and commits
 * synchronously, so a written value is seen by the next read, even through another wrapper
 * instance.
 */
package com.valrotia.www.paofan.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的数据（登录状态、个人资料），同一个文件；没有保存过的String读出""，int读出0
 */
public class SharedPreferencesUtil {
    private static final String NAME = "paofan";
    private SharedPreferences preferences;

    private SharedPreferencesUtil(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * SharedPreferences本身由系统缓存，每次新建一个包装即可
     */
    public static SharedPreferencesUtil getinstance(Context context) {
        return new SharedPreferencesUtil(context);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void setString(String key, String value) {
        // commit blocks until the value is on disk and returns a success flag that is dropped
        // here; saving several values in a row costs one write each.
        preferences.edit().putString(key, value).commit();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    /**
     * Unlike the string and int getters, the caller picks the default; isLogin, for example,
     * passes false.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }
}
