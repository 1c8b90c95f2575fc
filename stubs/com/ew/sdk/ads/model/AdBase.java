// Stand-in for the ad SDK's ad description: only the ad type (an SDKAgent.TYPE_* constant).
package com.ew.sdk.ads.model;

public class AdBase {
    public String type;

    public AdBase(String type) {
        this.type = type;
    }
}
