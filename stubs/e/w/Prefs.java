// Stand-in for the ad SDK's settings store: the SDK's keys in the app's SharedPreferences.
package e.w;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    public static final Prefs instance = new Prefs();

    private SharedPreferences prefs() {
        return AppEnv.context.getSharedPreferences("ew_sdk", Context.MODE_PRIVATE);
    }

    public boolean isReady() {
        return AppEnv.context != null;
    }

    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
