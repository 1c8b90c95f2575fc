/*
 * Feeds AdEventDispatcher a fixed run of reward, close and no-fill events, then checks what its
 * registered listeners received, in order. A pending reward is consumed by the next close of
 * either kind. Only a video close reports whether a reward came before it, and an interstitial
 * close reaches only the interstitial listener. The test also checks that a close moves the
 * dispatcher's static lastCloseTime forward.
 */
package com.ixtafen.wordgame.listener;

import com.ew.sdk.SDKAgent;
import com.ew.sdk.ads.model.AdBase;
import com.ixtafen.wordgame.AppTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AdEventDispatcherTest extends AppTestCase {

    @Test
    public void videoCloseReportsWhetherARewardCameFirst() {
        final List<String> events = new ArrayList<>();
        // A fresh dispatcher holds no pending reward, so the first close can report a reward only
        // if onRewarded came first.
        AdEventDispatcher dispatcher = new AdEventDispatcher();
        dispatcher.addVideoRewardListener(new VideoRewardListener() {
            @Override
            public void onClosed(boolean rewarded) {
                events.add("video:" + rewarded);
            }

            @Override
            public void onNoFound() {
                events.add("none");
            }
        });
        dispatcher.addInterstitialCloseListener(new InterstitialCloseListener() {
            @Override
            public void onClosed() {
                events.add("interstitial");
            }
        });
        AdBase video = new AdBase(SDKAgent.TYPE_VIDEO);
        AdBase interstitial = new AdBase(SDKAgent.TYPE_INTERSTITIAL);

        // Each call below adds at most one entry to events. Each close adds exactly one, and the
        // no-fill call adds "none", giving the five entries asserted at the end.
        dispatcher.onRewarded(video);
        dispatcher.onAdClosed(video);
        dispatcher.onAdClosed(video); // the reward does not carry over
        // Any close after this point must leave lastCloseTime at or after this moment.
        long before = System.currentTimeMillis();
        dispatcher.onRewarded(video);
        dispatcher.onAdClosed(interstitial); // an interstitial close drops a pending reward too
        dispatcher.onAdClosed(video);
        dispatcher.onAdNoFound(new AdBase(new String(SDKAgent.TYPE_VIDEO))); // an equal type, not the same object

        assertEquals(Arrays.asList("video:true", "video:false", "interstitial", "video:false", "none"), events);
        // lastCloseTime is static, so it keeps the time of the last close in this run, whichever
        // dispatcher made it.
        assertTrue(AdEventDispatcher.lastCloseTime >= before);
    }
}
