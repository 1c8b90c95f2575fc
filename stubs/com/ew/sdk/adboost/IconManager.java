// Stand-in for the ad SDK's icon ads: the stand-in has no icons.
package com.ew.sdk.adboost;

import android.app.Activity;

public class IconManager {
    private static final IconManager instance = new IconManager();

    public static IconManager getInstance() {
        return instance;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public boolean hasIcon() {
        return false;
    }
}
