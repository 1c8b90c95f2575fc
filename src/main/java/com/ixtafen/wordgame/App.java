/*
 * Application subclass that configures the ad SDK flags, initialises Paper storage, loads saved
 * game progress and registers one AdEventDispatcher for the whole process, which is reachable
 * through getInstance and getAdListener.
 */
package com.ixtafen.wordgame;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.ew.sdk.BaseApplication;
import com.ew.sdk.SDKAgent;
import com.ixtafen.wordgame.listener.AdEventDispatcher;
import com.ixtafen.wordgame.util.GameProgress;

import io.paperdb.Paper;

public class App extends BaseApplication {

    private static App instance;
    private AdEventDispatcher adListener;

    @Override
    public void onCreate() {
        super.onCreate();
        SDKAgent.setDebug(false);
        SDKAgent.setTransparentNavBar(true);
        SDKAgent.setHomeShowInterstitial(false);
        SDKAgent.setVersionCheckEnable(false);
        SDKAgent.setUnityZoneId("rewardedVideo");
        instance = this;

        // Paper is initialised before GameProgress.load runs.
        Paper.init(instance);

        GameProgress.load();

        adListener = new AdEventDispatcher();
        SDKAgent.setAdListener(adListener);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can be
        // loaded on platforms without built-in multidex support.
        MultiDex.install(this);
    }

    public static App getInstance() {
        return instance;
    }

    public AdEventDispatcher getAdListener() {
        return adListener;
    }
}
