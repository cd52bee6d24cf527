/*
 * Caches whether the subscription stored on the device has days left. instance() builds the cache
 * from the application's resources and rebuilds it when a different Resources object comes back.
 * isActivated reads the cached flag and refresh recomputes it from SubscriptionProvider, so a
 * stored change is seen only after refresh or a rebuild.
 */
package app.payload;

import android.content.res.Resources;

import com.telteno.ms.engine.MobileSecurityApplication;

/** The app's licence state: activated only while the stored subscription has days left. */
public final class LicenseUtils
{
    private static LicenseUtils instance;

    public final Resources resources;
    private boolean activated;

    private LicenseUtils(Resources resources)
    {
        this.resources = resources;
        activated = hasDaysLeft();
    }

    /** The one instance of the running application. */
    public static synchronized LicenseUtils instance()
    {
        Resources resources = MobileSecurityApplication.getAppContext().getResources();
        // The Resources objects are compared by identity: a different object drops the cached flag
        // and reads the subscription again.
        if (instance == null || instance.resources != resources)
            instance = new LicenseUtils(resources);
        return instance;
    }

    public static boolean isActivated()
    {
        return instance().activated;
    }

    /** Reads the stored subscription again. */
    public static void refresh()
    {
        instance().activated = hasDaysLeft();
    }

    private static boolean hasDaysLeft()
    {
        // A single day left, or part of one, counts as active; an end time in the past, or none
        // stored, gives 0, which is inactive.
        return SubscriptionProvider.getInstance().getSubscription().getDaysLeft() > 0;
    }
}
