// Stand-in for the ad SDK's native ad wrapper: it keeps the self ad and the page it was made for.
package com.ew.sdk.adboost.model;

public class NativeAdData {
    private SelfAdData selfAdData;
    private String page;

    public void setSelfAdData(SelfAdData selfAdData, String page) {
        this.selfAdData = selfAdData;
        this.page = page;
    }
}
