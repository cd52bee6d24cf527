/*
 * Reads the subscription end time from the "subscription" preferences on every call and wraps it
 * in a Subscription that turns it into days left. LicenseUtils asks through the single instance. A
 * missing key reads as 0, an end time long past, so no subscription gives 0 days.
 */
package app.payload;

import android.content.Context;

import com.telteno.ms.engine.MobileSecurityApplication;

/**
 * The app's subscription as stored on the device: its end time, none stored meaning none. The
 * licence server that grants one is not part of this app, and nothing here writes it.
 */
final class SubscriptionProvider
{
    private static final SubscriptionProvider INSTANCE = new SubscriptionProvider();

    static SubscriptionProvider getInstance()
    {
        return INSTANCE;
    }

    Subscription getSubscription()
    {
        return new Subscription(MobileSecurityApplication.getAppContext()
                .getSharedPreferences("subscription", Context.MODE_PRIVATE).getLong("end_time", 0));
    }

    static final class Subscription
    {
        private static final long DAY_MS = 24L * 60 * 60 * 1000;
        private final long endTime;

        Subscription(long endTime)
        {
            this.endTime = endTime;
        }

        /** Whole days left, a started day counting as one; 0 when there is none or it has ended. */
        long getDaysLeft()
        {
            long left = endTime - System.currentTimeMillis();
            // Rounds up. Example: 36 hours left gives (129600000 + 86399999) / 86400000 = 2, and
            // exactly 24 hours gives (86400000 + 86399999) / 86400000 = 1.
            return left <= 0 ? 0 : (left + DAY_MS - 1) / DAY_MS;
        }
    }
}
