/*
 * Builds the launch intent for this package and wraps it in a PendingIntent for notifications,
 * keyed by the notification id.
 */
package app.payload;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/** The intents that open the app. */
final class IntentFactory
{
    /** The app's launcher activity, as the manifest declares it. */
    static Intent createMainIntent(Context context)
    {
        // Null when the package manager finds no launcher activity for this package.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** What a notification opens: the app, with one pending intent per notification id. */
    static PendingIntent createIntent(Context context, int notificationId, Object... data)
    {
        // The notification id is the request code, so each id gets its own PendingIntent, and
        // FLAG_CANCEL_CURRENT drops an older one for that id before making the new one.
        return PendingIntent.getActivity(context, notificationId, createMainIntent(context),
                PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
