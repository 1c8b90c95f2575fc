// Stand-in for the ad SDK's offer wall: an offer is always there, and showing it counts as one
// completed offer, which ActiveTaskManager pays on the next check.
package com.ew.sdk.adboost;

import e.w.ActiveTaskManager;

public class OfferAd {
    private static final OfferAd instance = new OfferAd();

    public static OfferAd getInstance() {
        return instance;
    }

    public boolean hasOffer(int requestCode) {
        return true;
    }

    public void show(int requestCode) {
        ActiveTaskManager.completeOffer();
    }

    public void showTask(int requestCode) {
        ActiveTaskManager.completeOffer();
    }
}
