// Stand-in for the ad SDK's ad event callbacks; the stand-in SDKAgent reports onRewarded and
// onAdClosed.
package com.ew.sdk;

import com.ew.sdk.ads.model.AdBase;

public abstract class AdListener {
    public void onAdLoadSucceeded(AdBase adBase) {
    }

    public void onAdNoFound(AdBase adBase) {
    }

    public void onAdError(AdBase adBase, String message, Exception e) {
    }

    public void onAdClosed(AdBase adBase) {
    }

    public void onRewarded(AdBase adBase) {
    }
}
