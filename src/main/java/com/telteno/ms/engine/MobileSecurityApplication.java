package com.telteno.ms.engine;

import android.app.Application;
import android.content.Context;

import app.payload.PackageContext;

/** The app's Application, as the manifest names it. */
public class MobileSecurityApplication extends Application implements PackageContext {
    private static MobileSecurityApplication appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
