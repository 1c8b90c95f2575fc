// Stand-in for the ad SDK's "more games" page: the stand-in has none.
package com.ew.sdk.adboost;

public class MoreAd {
    private static final MoreAd instance = new MoreAd();

    public static MoreAd getInstance() {
        return instance;
    }

    public boolean hasMore() {
        return false;
    }

    public void show() {
    }
}
