// Stand-in for the ad SDK's push ads: the stand-in sends none.
package com.ew.sdk.adboost;

import android.content.Context;

public class PushAd {
    public static void showOptPush(Context context) {
    }
}
