/*
 * Static helpers over the app's default SharedPreferences, opened at class load through
 * App.getInstance(), which must be ready by then. One shared editor serves every save, and apply()
 * writes asynchronously. Reads return the given default for missing keys, and getBoolean uses
 * false.
 */
package com.ixtafen.wordgame.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixtafen.wordgame.App;

public class PrefsUtil {
    private static SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    private static SharedPreferences.Editor prefsEditor = prefs.edit();

    public static void saveInt(String key, int value) {
        prefsEditor.putInt(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public static void saveBoolean(String key, boolean value) {
        prefsEditor.putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public static boolean getBooleanOrDefault(String key, boolean defaultValue){
        return prefs.getBoolean(key, defaultValue);
    }

}
