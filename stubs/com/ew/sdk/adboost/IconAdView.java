// Stand-in for the ad SDK's icon ad view: the stand-in shows no icon, so a click does nothing.
package com.ew.sdk.adboost;

public class IconAdView {
    public static void adClick() {
    }
}
