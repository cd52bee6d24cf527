/*
 * Keeps a static reference to itself from onCreate, so code without a Context can reach the
 * application; getAppContext returns null until onCreate has run.
 */
package com.telteno.ms.engine;

import android.app.Application;
import android.content.Context;

/** The app's Application, as the manifest names it. */
public class MobileSecurityApplication extends Application {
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
