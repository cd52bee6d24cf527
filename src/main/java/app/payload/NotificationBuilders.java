package app.payload;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/** A thin layer over android.app.Notification's builder, style and action. */
final class NotificationBuilders
{
    static final class NotificationBuilder extends Notification.Builder
    {
        NotificationBuilder(Context context)
        {
            super(context);
        }
    }

    static final class BigTextStyle extends Notification.BigTextStyle
    {
    }

    static final class NotificationAction extends Notification.Action
    {
        NotificationAction(int icon, CharSequence title, PendingIntent intent)
        {
            super(icon, title, intent);
        }
    }
}
