/*
 * A mutable set of notification fields with defaults: the app's notification icon, no flags, no
 * auto-cancel and an empty action list. The list itself is final, so actions are added to it
 * rather than replacing it.
 */
package app.payload;

import android.app.Notification;
import android.app.PendingIntent;

import com.telteno.ms.telteno_pc.R;

import java.util.ArrayList;
import java.util.List;

/** What NotificationHelper fills in for one notification before it builds it. */
final class NotificationData
{
    int iconRes = R.drawable.icon_notification;
    String ticker;
    String contentTitle;
    String contentText;
    String bigText;
    PendingIntent contentIntent;
    int flags;
    boolean autoCancel;
    final List<Notification.Action> actions = new ArrayList<>();
}
