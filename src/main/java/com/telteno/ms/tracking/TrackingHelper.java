/*
 * Gives access to the "tracking" preferences through a cached instance, and reads from a boolean
 * resource whether this build gathers statistics. instance() fetches the preferences on every call
 * and rebuilds the helper when a different object comes back.
 */
package com.telteno.ms.tracking;

import android.content.Context;
import android.content.SharedPreferences;

import com.telteno.ms.engine.MobileSecurityApplication;
import com.telteno.ms.telteno_pc.R;

public final class TrackingHelper {
    private static TrackingHelper instance;

    /** Where the install referrer is kept, under "k1". */
    public final SharedPreferences storage;

    private TrackingHelper(SharedPreferences storage) {
        this.storage = storage;
    }

    /** Whether this build gathers statistics: the build setting tracking_enabled. */
    public static boolean isTrackingEnabled() {
        // This is a resource and not a preference, so it can't change at run time; it is read
        // again on every call.
        return MobileSecurityApplication.getAppContext().getResources().getBoolean(R.bool.tracking_enabled);
    }

    /** The one instance of the running application. */
    public static synchronized TrackingHelper instance() {
        SharedPreferences storage = MobileSecurityApplication.getAppContext()
                .getSharedPreferences("tracking", Context.MODE_PRIVATE);
        // The preferences are compared by identity, so the helper is replaced only when
        // getSharedPreferences hands back a different object.
        if (instance == null || instance.storage != storage) {
            instance = new TrackingHelper(storage);
        }
        return instance;
    }
}
