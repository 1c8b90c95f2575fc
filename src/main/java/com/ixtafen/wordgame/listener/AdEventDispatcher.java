/*
 * Fans ad SDK callbacks out to the game's listeners, which are held in four ArraySets, so adding
 * the same listener twice registers it only once. onRewarded sets a flag that onAdClosed passes to
 * the video reward listeners. onAdClosed then clears the flag after every close, so each video
 * close reports whether a reward arrived since the previous close. Interstitial closes also record
 * their time in the static lastCloseTime.
 */
package com.ixtafen.wordgame.listener;

import android.support.v4.util.ArraySet;

import com.ew.sdk.AdListener;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.ads.model.AdBase;

import java.util.Set;

public class AdEventDispatcher extends AdListener {
    /**
     * Milliseconds from System.currentTimeMillis at the last interstitial close; it stays 0 until
     * one closes.
     */
    public static long lastCloseTime = 0;

    /**
     * Cleared at the end of every onAdClosed, whatever the ad type, so a reward cannot carry over
     * to the next video.
     */
    private boolean rewarded = false;
    private Set<VideoLoadListener> videoLoadListeners = new ArraySet<>();
    private Set<VideoRewardListener> videoRewardListeners = new ArraySet<>();
    private Set<InterstitialCloseListener> interstitialCloseListeners = new ArraySet<>();
    private Set<AdLoadListener> adLoadListeners = new ArraySet<>();

    @Override
    public void onAdLoadSucceeded(AdBase adBase) {
        // Video load listeners fire only when SDKAgent.hasVideo("main") is true, while general
        // load listeners fire for every loaded video or interstitial; other types are ignored.
        if (SDKAgent.TYPE_VIDEO.equals(adBase.type)) {
            if (SDKAgent.hasVideo("main")) {
                for (VideoLoadListener videoLoadListener : videoLoadListeners) {
                    videoLoadListener.onVideoLoaded();
                }
            }
            for (AdLoadListener adLoadListener : adLoadListeners) {
                adLoadListener.onLoaded();
            }
        } else if (SDKAgent.TYPE_INTERSTITIAL.equals(adBase.type)) {
            for (AdLoadListener adLoadListener : adLoadListeners) {
                adLoadListener.onLoaded();
            }
        }
    }

    @Override
    public void onAdNoFound(AdBase adBase) {
        // Only video misses reach listeners, through onNoFound on the reward listeners.
        if (SDKAgent.TYPE_VIDEO.equals(adBase.type)) {
            for (VideoRewardListener videoRewardListener : videoRewardListeners) {
                videoRewardListener.onNoFound();
            }
        }
    }

    @Override
    public void onAdError(AdBase adBase, String message, Exception e) {
    }

    @Override
    public void onAdClosed(AdBase adBase) {
        if (SDKAgent.TYPE_VIDEO.equals(adBase.type)) {
            for (VideoRewardListener videoRewardListener : videoRewardListeners) {
                videoRewardListener.onClosed(rewarded);
            }
        } else if (SDKAgent.TYPE_INTERSTITIAL.equals(adBase.type)) {
            lastCloseTime = System.currentTimeMillis();
            for (InterstitialCloseListener interstitialCloseListener : interstitialCloseListeners) {
                interstitialCloseListener.onClosed();
            }
        }

        rewarded = false;
    }

    @Override
    public void onRewarded(AdBase adBase) {
        rewarded = true;
    }

    public void addVideoLoadListener(VideoLoadListener videoLoadListener) {
        videoLoadListeners.add(videoLoadListener);
    }

    public void addAdLoadListener(AdLoadListener adLoadListener) {
        adLoadListeners.add(adLoadListener);
    }

    public void addVideoRewardListener(VideoRewardListener videoRewardListener) {
        videoRewardListeners.add(videoRewardListener);
    }

    public void removeVideoRewardListener(VideoRewardListener videoRewardListener) {
        videoRewardListeners.remove(videoRewardListener);
    }

    public void addInterstitialCloseListener(InterstitialCloseListener interstitialCloseListener) {
        this.interstitialCloseListeners.add(interstitialCloseListener);
    }

    public void removeInterstitialCloseListener(InterstitialCloseListener interstitialCloseListener) {
        this.interstitialCloseListeners.remove(interstitialCloseListener);
    }
}
