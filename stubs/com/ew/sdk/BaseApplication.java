// Stand-in for the ad SDK's application class: it only hands the app context to the stand-in.
package com.ew.sdk;

import android.app.Application;

import e.w.AppEnv;

public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppEnv.context = this;
    }
}
