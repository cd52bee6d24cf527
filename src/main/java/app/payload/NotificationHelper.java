/*
 * Turns a negative notification id plus optional arguments into an Android status-bar
 * notification. show passes the id and arguments to createContent, whose switch picks one builder
 * method that fills a NotificationData with ticker, title, text, and optional expanded text and
 * actions; a null result stops the call. show then adjusts the icon and title, gets the tap intent
 * from IntentFactory, sets flags through applyDefaults, and hands the data to buildNotification
 * before posting it under the same id. createNotification reuses createContent and
 * buildNotification to return a notification without posting it, and the Context given at
 * construction backs every string lookup.
 */
package app.payload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.telteno.ms.telteno_pc.R;
import com.telteno.ms.push.PushNotificationMessage;
import com.telteno.ms.settings.ApplicationSettings;
import com.telteno.ms.settings.ApplicationSettings.Key;
import com.telteno.ms.ui.PasswordVerificationActivity;
import com.telteno.ms.ui.UiHelper;

/**
 * Each instance keeps one Context for its lifetime, and most builder methods return null when that
 * context is null, which show reports as false.
 */
public final class NotificationHelper
{
    private Context context = null;
    /**
     * Stays null when the constructor received a null context.
     */
    public NotificationManager notificationManager = null;

    public NotificationHelper(Context aContext)
    {
        context = aContext;

        // Without a context no system service can be looked up, so notificationManager stays null.
        if ( context != null )
        	notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Shows notification.
     * If no content can be created for the given id and data, no notification is shown to user.
     *
     * @return true if the notification was shown
     */
    public final boolean show(int notificationId, Object... data)
    {
        // A null result means either createContent does not know the id, or the builder rejected
        // the context or the argument count; in that case nothing is posted.
        NotificationData contentData = createContent(notificationId, data);

        if (contentData == null)
        {
            return false;
        }
        else
        {
            // Only the infection-detected id gets a dedicated icon. It is set after createContent
            // because stringNotification, which builds that content, never touches iconRes.
            if (notificationId == -5)
                contentData.iconRes = R.drawable.icon_notification_infection_detected;
            
            // Builders such as pushMessageNotification can leave the title null or empty, so a
            // fixed name is filled in for that case.
            if (contentData.contentTitle == null || contentData.contentTitle.length() == 0)
            	contentData.contentTitle = "Mobile Security";

            // The tap target is derived from the id and the same arguments, so the data passed to
            // show has to suit both createContent and IntentFactory.
            contentData.contentIntent = IntentFactory.createIntent(
                    context, notificationId, data);

            // applyDefaults has to run before buildNotification, because the builder reads
            // autoCancel.
            applyDefaults(contentData, notificationId);
            Notification notification = buildNotification(contentData);
            // This assigns rather than ORs, so it replaces every flag bit the builder produced,
            // including FLAG_AUTO_CANCEL from setAutoCancel. For example, id -13 ends with
            // FLAG_ONGOING_EVENT only.
            notification.flags = contentData.flags;

            // Because the notification is posted under notificationId, a later show with the same
            // id replaces the visible notification instead of adding a second one.
            notificationManager.notify(notificationId, notification);
            return true;
        }
    }

    /**
     * Copies the NotificationData fields into a Notification.Builder created from the stored
     * context; the icon, ticker, intent, title, text and autoCancel are taken as they are.
     */
    private Notification buildNotification(
            NotificationData contentData)
    {
        Notification.Builder builder = new Notification.Builder(
                context);
        builder.setSmallIcon(contentData.iconRes);
        builder.setTicker(contentData.ticker);
        builder.setContentIntent(contentData.contentIntent);
        builder.setContentTitle(contentData.contentTitle);
        builder.setContentText(contentData.contentText);
        // The shown timestamp is the moment of building, so each rebuild under the same id moves
        // it forward.
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(contentData.autoCancel);
        builder.setPriority(Notification.PRIORITY_LOW);

        // The big-text style is applied only when bigText is set; otherwise the expanded view
        // shows just the ordinary content text.
        if (contentData.bigText != null)
        	builder.setStyle(new Notification.BigTextStyle().bigText(contentData.bigText));
        
        // Each action becomes a button under the notification. In this class, only
        // timeLimitNotification adds any actions.
        for(Notification.Action action : contentData.actions)
        {
            builder.addAction(action);
        }

        return builder.build();
    }

    /**
     * Returns a notification without posting it. Below API 18, unless forceAOSP is true, the
     * result is an empty notification marked FLAG_NO_CLEAR and FLAG_ONGOING_EVENT that carries no
     * text; otherwise real content is built for the id.
     */
    public final Notification createNotification(int notificationId, boolean forceAOSP, Object... data)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && !forceAOSP)
        {
            Notification notification = new Notification();
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            return notification;
        }
        else
        {
            // Unlike show, this path does not adjust the icon or title and does not call
            // applyDefaults. It also asks IntentFactory for an intent from the id alone, so the
            // data arguments only shape the text.
            NotificationData contentData = createContent(notificationId, data);
            contentData.contentIntent = IntentFactory.createIntent(context,
                    notificationId);
            return buildNotification(contentData);
        }
    }

    /**
     * Sets the flags and autoCancel that show uses after building. Each case writes only the
     * fields it names, and the rest keep their NotificationData starting values: -40 sets only
     * autoCancel, while -14 sets only flags. Ids not listed fall to the default of
     * FLAG_AUTO_CANCEL with autoCancel true.
     */
    private static void applyDefaults(NotificationData contentData, int notificationId)
    {
        switch (notificationId)
        {
        case -47:
        case -28:
        case -5:
            contentData.flags = Notification.FLAG_NO_CLEAR|Notification.FLAG_AUTO_CANCEL;
            contentData.autoCancel = true;
            break;
        case -41:
        case -30:
        case -27:
        case -16:
        case -10:
        case -7:
            contentData.flags = Notification.FLAG_AUTO_CANCEL;
            break;
        case -40:
            contentData.autoCancel = true;
            break;
        case -18:
            // FLAG_INSISTENT makes the notification sound repeat until the notification is
            // cancelled or the notification shade is opened. This case is the id whose content
            // comes from customMessageNotification.
            contentData.flags = Notification.FLAG_AUTO_CANCEL|Notification.FLAG_INSISTENT;
            break;
        case -14:
        case -13:
            // These are the browsing-protection on and off notices; marked ongoing, they cannot be
            // swiped away.
            contentData.flags = Notification.FLAG_ONGOING_EVENT;
            break;
        case -9:
        case -6:
            // The two scan ids are ongoing and not clearable, yet still carry FLAG_AUTO_CANCEL.
            contentData.flags = Notification.FLAG_NO_CLEAR|Notification.FLAG_AUTO_CANCEL|Notification.FLAG_ONGOING_EVENT;
            break;
        default:
            contentData.flags = Notification.FLAG_AUTO_CANCEL;
            contentData.autoCancel = true;
            break;
        }
    }

    /**
     * Dispatches on the id to a single builder method; any id not listed leaves contentData null.
     * Ids whose text needs arguments pass data through, and builders such as stringNotification
     * check the argument count they accept.
     */
    @SuppressWarnings("boxing")
    private NotificationData createContent(int notificationId,
            Object... data)
    {
        NotificationData contentData = null;

        switch (notificationId)
        {
        case -2:
            contentData = expiringNotification();
            break;
        case -20:
            contentData = serviceNotification();
            break;
        case -3:
            contentData = softwareUpdateNotification(data);
            break;
        case -4:
            contentData = softwareInstallNotification(data);
            break;
        case -9:
            contentData = stringNotification(R.string.SCANNING_MEMORY_CARD_TITLE);
            break;
        case -6:
            contentData = stringNotification(
                    R.string.SCANNING_INSTALLED_PACKAGE_TITLE, data);
            break;
        case -5:
            contentData = stringNotification(R.string.INFECTION_DETECTED_TITLE);
            break;
        case -26:
            contentData = stringNotification(R.string.DEVICE_IS_SAFE);
            break;
        case -10:
            contentData = stringNotification(R.string.FILE_IS_CLEAN_TITLE, data);
            break;
        case -7:
            contentData = stringNotification(R.string.FILE_IS_CLEAN_TITLE, data);
            break;
        case -11:
            contentData = stringNotification(R.string.MEMORY_CARD_SCAN_ABORTED_TITLE);
            break;
        case -12:
            contentData = stringNotification(R.string.INSTALLED_PACKAGE_SCAN_ABORTED_TITLE, data);
            break;
        case -8:
            contentData = stringNotification(R.string.UNABLE_TO_SCAN_TITLE, data);
            break;
        case -19:
            contentData = incompatibleVersionNotification();
            break;
        case -22:
            contentData = uninstallNotification();
            break;
        case -15:
            contentData = activatePromptNotification();
            break;
        case -16:
            contentData = registerPhoneNotification();
            break;
        case -13:
        case -14:
            // Both browsing-protection ids share one builder, which chooses the on or off text
            // from the id.
            contentData = browsingProtectionNotification(notificationId);
            break;
        case -24:
            contentData = stringNotification(R.string.SCHEDULED_SCAN_STARTED);
            break;
        case -25:
            contentData = stringNotification(R.string.SCHEDULED_SCAN_ABORTED_TITLE);
            break;
        case -28:
            contentData = eulaNotification();
            break;
        case -27:
            contentData = fullScanNotification();
            break;
        case -29:
            contentData = locateDisableNotification(data);
            break;
        case -30:
            contentData = settingsChangedNotification();
            break;
        case -40:
            contentData = activationSmsNotification(data);
            break;
        case -41:
            contentData = browsingPluginUrlNotification();
            break;
        case -18:
            contentData = customMessageNotification(data);
            break;
        case -31:
            contentData = iabPurchaseErrorNotification();
            break;
        case -32:
            contentData = iabPurchaseSuccessNotification();
            break;
        case -33:
            contentData = iabVerifyErrorNotification();
            break;
        case -42:
            contentData = securityCodeResetNotification();
            break;
        case -43:
            contentData = noLicenseNotification();
            break;
        case -48:
            contentData = pushMessageNotification(data);
            break;
        case -44:
        case -23:
        case -47:
        case -45:
        case -46:
        	// These five ids share timeLimitNotification, which chooses title, text and actions by
        	// id; -45 needs two data items there.
        	contentData = timeLimitNotification( notificationId, data );
        	break;
        }

        return contentData;
    }

    /**
     * Appends license-dependent info below message, separated by a blank line. A license counts as
     * present when LicenseUtils reports activation after a refresh, or when a stored activation
     * code is non-empty. For example, the message "Expires in 3 days" becomes that line, an empty
     * line, and then the activated or trial info string formatted with a fixed name.
     */
    private String appendSafeInfo(String message)
    {
    	LicenseUtils.refresh();
    	
        boolean haveLicense = LicenseUtils.isActivated()
                || !TextUtils.isEmpty(ApplicationSettings.instance()
                        .getString(Key.SAFE_ACTIVATION_CODE));

        int resId = haveLicense ? R.string.SAFE_NOTIFICATION_ACTIVATED_INFO
                : R.string.SAFE_NOTIFICATION_TRIAL_INFO;
        String myName = "My SAFE";
        return String.format("%s\n\n%s", message, context.getString(resId, myName));
    }

    /**
     * Builds the expired-service notice. First, if UiHelper.checkOp reports the post-notification
     * operation as not allowed and the launch counter is 0, it opens the main screen as a new
     * task.
     */
    @SuppressWarnings("boxing")
    private NotificationData serviceNotification()
    {
        if (context == null)
            return null;

        // Any failure while checking or launching is swallowed, so the notification content is
        // still built.
        try
        {
            if (!UiHelper.checkOp(context, "OP_POST_NOTIFICATION") 
            		&& (ApplicationSettings.instance().getInt( Key.UI_LAUNCHED_ON_EXPIRATION_COUNT ) == 0))
            {
                Intent intent = IntentFactory.createMainIntent(context);
                // Starting an activity from a context that may not be an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                
                // Once the counter is 1, later calls skip the launch for as long as the setting
                // keeps that value.
                ApplicationSettings.instance().setInt(
                        Key.UI_LAUNCHED_ON_EXPIRATION_COUNT, 1);
            }
        }
        catch (Exception e)
        {
        }

        NotificationData result = new NotificationData();

        String tickerText = context.getString(R.string.SERVICE_NOTIFICATION_TITLE);
        result.ticker = tickerText;

        String contentTitleText = "Acme Guard";
        result.contentTitle = contentTitleText;

        String contentText = null;
        String bigText = null;

        boolean haveLicense = false;
        
        LicenseUtils.refresh();
        
        if ( !TextUtils.isEmpty(""))
        	haveLicense = true;

        // The licensed branch also fills bigText through appendSafeInfo; the other branch leaves
        // bigText null, so no big-text style is applied.
        if (!haveLicense)
        	contentText = context.getString(R.string.SERVICE_EXPIRED);
        else
        {
        	contentText = context.getString(R.string.SAFE_NOTIFICATION_EXPIRED);
        	bigText = appendSafeInfo(contentText);
        }
        
        result.contentText = contentText;
        result.bigText = bigText;

        return result;
    }

    /**
     * Builds the near-expiry notice from the subscription's remaining days, narrowed from
     * getDaysLeft to int. Without a license, 1 selects the "expires today" string and any other
     * value is formatted in, so 5 gives the "going to expire" text with 5. With a license, the
     * licensed text is used and appendSafeInfo supplies bigText.
     */
    @SuppressWarnings("boxing")
    private NotificationData expiringNotification()
    {
        int daysLeft = (int) SubscriptionProvider.getInstance().getSubscription().getDaysLeft();

        String tickerText = context
                .getString(R.string.SERVICE_NOTIFICATION_TITLE);
        String contentTitleText = "Acme Guard";
        String contentText;
        String bigText = null;
        
        boolean haveLicense = false;
        
        LicenseUtils.refresh();
        
        if ( !TextUtils.isEmpty(""))
        	haveLicense = true;

        if (!haveLicense)
        {
        	if (daysLeft == 1)
                contentText = context.getString(R.string.SERVICE_IS_GOING_TO_EXPIRE_TODAY);
            else
                contentText = context.getString(R.string.SERVICE_IS_GOING_TO_EXPIRE, daysLeft);
        }
        else
        {
            contentText = context.getString(R.string.SAFE_NOTIFICATION_EXPIRING, daysLeft);
            bigText = appendSafeInfo(contentText);
        }

        NotificationData result = new NotificationData();
        result.ticker = tickerText;
        result.contentTitle = contentTitleText;
        result.contentText = contentText;
        result.bigText = bigText;
        return result;
    }

    /**
     * Requires exactly two data items: data[0] fills the first placeholder, and data[1] must be an
     * Integer or the cast throws ClassCastException. Any other count returns null, so show posts
     * nothing.
     */
    private NotificationData softwareUpdateNotification(Object... data)
    {
        if (context == null || 2 != data.length)
            return null;

        String tickerText = context.getString(R.string.SOFTWARE_UPDATE_NOTIFICATION_TITLE);
        String contentTitleText = "Acme Guard";
        String contentText = context.getString(R.string.NEW_SOFTWARE_AVAILABLE, data[0],
                (Integer) data[1]);

        NotificationData result = new NotificationData();
        result.ticker = tickerText;
        result.contentTitle = contentTitleText;
        result.contentText = contentText;
        return result;
    }

    /**
     * Requires exactly one data item, which is used as the single format argument.
     */
    private NotificationData softwareInstallNotification(Object... data)
    {
        if (context == null || 1 != data.length)
            return null;

        String tickerText = context.getString(R.string.SOFTWARE_UPDATE_NOTIFICATION_TITLE);
        String contentTitleText = "Acme Guard";
        String contentText = context.getString(R.string.NEW_SOFTWARE_AVAILABLE_FOR_INSTALLATION,
                data[0]);

        NotificationData result = new NotificationData();
        result.ticker = tickerText;
        result.contentTitle = contentTitleText;
        result.contentText = contentText;
        return result;
    }

    /**
     * Accepts zero or one data item: with none, resId is used as plain text; with one, the string
     * is formatted with data[0]. The same text becomes both ticker and content, so -10 with a file
     * name yields a clean-file message naming that file.
     */
    private NotificationData stringNotification(int resId, Object... data)
    {
        // Taken together, the two tests return null unless context is set and data has length 0 or
        // 1.
        if (context == null || 0 != data.length)
        {
            if (context == null || 1 != data.length)
                return null;
        }

        String text;

        if (data.length == 0)
            text = context.getString(resId);
        else
            text = context.getString(resId, data[0]);

        NotificationData result = new NotificationData();
        result.ticker = text;
        result.contentTitle = "Acme Guard";
        result.contentText = text;

        return result;
    }

    private NotificationData fullScanNotification()
    {
        if (context == null)
            return null;

        NotificationData result = new NotificationData();

        String text = context.getString(R.string.FULLSCAN_NEEDED);
        result.ticker = text;
        result.contentTitle = "Acme Guard";
        result.contentText = text;

        return result;
    }

    private NotificationData eulaNotification()
    {
        if (context == null)
            return null;

        NotificationData result = new NotificationData();

        String text = context.getString(R.string.EULA_TITLE);
        result.ticker = text;
        result.contentTitle = "Acme Guard";
        result.contentText = text;

        return result;
    }

    /**
     * Needs exactly one data item, a String shown as the content text, while the ticker is the
     * locate-disable resource string.
     */
    private NotificationData locateDisableNotification(Object... data)
    {
        if (context == null || 1 != data.length)
        {
            if (context == null || 1 != data.length)
                return null;

        }
        NotificationData result = new NotificationData();

        String text = context.getString(R.string.LOCATE_DISABLE_NOTIFICATION);
        result.ticker = text;
        result.contentTitle = "Acme Guard";
        result.contentText = (String) data[0];

        return result;
    }

    private NotificationData settingsChangedNotification()
    {
        if (context == null)
            return null;

        NotificationData result = new NotificationData();
        String text = context.getString(R.string.SETTINGS_CHANGED_NOTIFICATION);
        result.ticker = text;
        result.contentTitle = "Acme Guard";
        result.contentText = text;
        return result;
    }

    private NotificationData browsingProtectionNotification(int notificationId)
    {
        if (context == null)
            return null;

        NotificationData result = new NotificationData();
        // -13 selects the "on" string and any other id, which in createContent means -14, selects
        // "off"; both are formatted with a fixed browser name.
        int resId = notificationId == -13 ? R.string.BROWSING_PROTECTION_IS_ON
                : R.string.BROWSING_PROTECTION_IS_OFF;

        String text = context.getString(resId, "Safe Browser");
        result.ticker = null;
        result.contentTitle = "Acme Guard";
        result.contentText = text;

        return result;
    }

    private NotificationData activatePromptNotification()
    {
        if (context == null)
            return null;

        String text = context.getString(R.string.PLEASE_ACTIVATE_TELTENO_MOBILE_SECURITY);

        NotificationData result = new NotificationData();
        result.ticker = "Acme Guard";
        result.contentTitle = "Acme Guard";
        result.contentText = text;

        return result;
    }

    private NotificationData registerPhoneNotification()
    {
        if (context == null)
            return null;

        String contentText = context.getString(R.string.PLEASE_REGISTER_PHONE_NUMBER);

        NotificationData result = new NotificationData();
        result.ticker = "Acme Guard";
        result.contentTitle = "Acme Guard";
        result.contentText = contentText;

        return result;
    }

    /**
     * The text is a single fixed string; the license refresh does not change which string is
     * chosen here.
     */
    private NotificationData incompatibleVersionNotification()
    {
        if (context == null)
            return null;

        String tickerText = context.getString(R.string.INCOMPATIBLE_VERSION_TITLE);
        String contentTitleText = "Acme Guard";
        String contentText;
        
        LicenseUtils.refresh();
        
        contentText = context.getString(R.string.UPDATE_TO_DOWNLOAD_LATEST_VERSION);

        NotificationData result = new NotificationData();
        result.ticker = tickerText;
        result.contentTitle = contentTitleText;
        result.contentText = contentText;
        return result;
    }

    private NotificationData uninstallNotification()
    {
        if (context == null)
            return null;

        String contentText = context.getString(
                R.string.PLEASE_UNINSTALL_APPLICATION, "Acme Guard");

        NotificationData result = new NotificationData();
        result.ticker = "Acme Guard";
        result.contentTitle = "Acme Guard";
        result.contentText = contentText;

        return result;
    }

    private NotificationData iabPurchaseErrorNotification()
    {
        if (context == null)
            return null;

        String ticker = context.getString(R.string.IAB_NOTIF_PURCHASE_ERROR_TICKER);
        String contentTitle = "Acme Guard";
        String contentText = context.getString(R.string.IAB_NOTIF_PURCHASE_ERROR_TEXT);

        NotificationData result = new NotificationData();
        result.ticker = ticker;
        result.contentTitle = contentTitle;
        result.contentText = contentText;
        return result;
    }

    private NotificationData iabPurchaseSuccessNotification()
    {
        if (context == null)
            return null;

        String ticker = context.getString(R.string.IAB_NOTIF_PURCHASE_SUCCESS_TICKER);
        String contentTitle = "Acme Guard";
        String contentText;
        
        contentText = context.getString(R.string.IAB_NOTIF_PURCHASE_SUCCESS_TEXT);

        NotificationData result = new NotificationData();
        result.ticker = ticker;
        result.contentTitle = contentTitle;
        result.contentText = contentText;
        return result;
    }

    /**
     * Shares the purchase-error ticker with iabPurchaseErrorNotification and differs only in its
     * content text.
     */
    private NotificationData iabVerifyErrorNotification()
    {
        if (context == null)
            return null;

        String ticker = context.getString(R.string.IAB_NOTIF_PURCHASE_ERROR_TICKER);
        String contentTitle = "Acme Guard";
        String contentText = context.getString(R.string.IAB_NOTIF_PURCHASE_VERIFY_ERROR_TEXT);

        NotificationData result = new NotificationData();
        result.ticker = ticker;
        result.contentTitle = contentTitle;
        result.contentText = contentText;
        return result;
    }

    /**
     * Requires exactly two data items even though the text uses neither; show also passes them to
     * IntentFactory to build the tap target.
     */
    private NotificationData activationSmsNotification(Object... data)
    {
        if (context == null || 2 != data.length)
            return null;

        String ticker = context.getString(R.string.ACTIVATION_SMS_TICKER);
        String contentTitle = "Acme Guard";
        String contentText = context.getString(R.string.SUBSCRIPTION_RENEW_KEY);

        NotificationData result = new NotificationData();
        result.ticker = ticker;
        result.contentTitle = contentTitle;
        result.contentText = contentText;
        return result;
    }

    private NotificationData browsingPluginUrlNotification()
    {
        if (context == null)
            return null;

        NotificationData result = new NotificationData();
        String text = context.getString(R.string.BROWSING_PLUGIN_URL_CHECK_NOTIFICATION);
        result.ticker = text;
        result.contentTitle = "Acme Guard";
        result.contentText = text;
        return result;
    }

    /**
     * Requires exactly two data items; the ticker and the text both come from data[0], which must
     * be a String, and the title is fixed. applyDefaults gives this id FLAG_INSISTENT.
     */
    private NotificationData customMessageNotification(Object... data)
    {
        if (context == null || 2 != data.length)
            return null;

        String tickerText = (String) data[0];
        String contentTitleText = "Mobile Security";
        String contentText = (String) data[0];

        NotificationData result = new NotificationData();
        result.ticker = tickerText;
        result.contentTitle = contentTitleText;
        result.contentText = contentText;
        return result;
    }

    /**
     * Builds the notices for five ids. On API 16 and up, the text starts as a hint about disabling
     * notifications, which ids -23, -44 and -46 keep; below that level their text stays null. -45
     * and -47 can replace the text, and -44 and -45 can add a button.
     */
    private NotificationData timeLimitNotification( int notificationId, Object... data )
    {
    	NotificationData result = new NotificationData();
    	String contentText = null;
        String contentTitleText = null;

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN )
        	contentText = context.getString(R.string.NOTIFICATION_TEXT_DISABLE_NOTIFICATIONS);
        
        switch( notificationId )
        {
        case -23:
        	contentTitleText = context.getString( R.string.HOME_VIEW_STATUS_DEVICE_PROTECTED );
        	break;
        case -44:
        	contentTitleText = context.getString( R.string.FEATURE_TITLE_ENABLED_SAFE_BROWSING );
        	
        	// The button is added only on API 16 and up, matching the level at which the hint text
        	// is set.
        	if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN )
            {
				// Link to disable notifications
				Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
				
				intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK );
				
				// The package URI tells the app-details settings screen which app to show.
				Uri uri = Uri.fromParts("package", context.getPackageName(), null);
				intent.setData( uri );
				// FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before this one
				// is created, so the newest intent is the one delivered.
				PendingIntent pendingIntent = 
		                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				
				Notification.Action action = new Notification.Action( 
						R.drawable.icon_setting_apps_white, 
						context.getText(R.string.NOTIFICATION_BUTTON_DISABLE_NOTIFICATIONS),
						pendingIntent );
				
				result.actions.add( action );
            }
        	break;
        case -45:
        	contentTitleText = context.getString(R.string.PARENTAL_CONTROL_ENABLED);
        	// data[0] must be an Integer giving milliseconds left and data[1] a Boolean marking a
        	// time-control block; fewer than two items throw ArrayIndexOutOfBoundsException. When
        	// the block flag is false, the default hint text stays.
        	int timeRemainingMs = (Integer)data[0];
        	boolean isTimeControlBlock = (Boolean)data[1];

        	if ( isTimeControlBlock && timeRemainingMs > 0 )
        	{
        		// TIME REMAINING
            	int remainingMinutes = timeRemainingMs/(60*1000); 
            	// Integer division splits the milliseconds into whole hours and leftover minutes
            	// and drops the seconds: 5,430,000 ms is 90 minutes, which becomes 1 hour and 30
            	// minutes.
            	int remainingHours = remainingMinutes/(60);
            	remainingMinutes -= ( remainingHours*60 );
        		
        		contentText = context.getString(
            			R.string.TIME_LIMIT_NOTIFICATION_TIME_REMAINING,
            			remainingHours, // Remaining Hours
            			remainingMinutes ); // Remaining Minutes
        	}
        	else if ( isTimeControlBlock && timeRemainingMs <= 0 )
        	{
        		// Time is up: add notification action with an [Add time]-button
	            Intent intent = new Intent(context, PasswordVerificationActivity.class);
	            // CLEAR_TOP reuses a PasswordVerificationActivity already in the task by closing
	            // the activities above it, instead of stacking another copy.
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				                 
				// This boolean extra marks the launch as a request to add extra time.
				intent.putExtra("com.telteno.activitymonitor.extra.EXTRA_ADD_ADHOC_TIME_REQUESTED", true);
				PendingIntent pendingIntent = PendingIntent.getActivity(
                		context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				
            	// With no time left, the text says time is up and the button leads through
            	// password verification to add more time.
            	contentText = context.getString(R.string.TIME_LIMIT_NOTIFICATION_TIMES_UP);
            	
            	Notification.Action action = new Notification.Action(
            			R.drawable.ic_add_string,
            			context.getText(R.string.TIME_LIMIT_ADD_MORE_TIME),
            			pendingIntent);
            	
            	result.actions.add(action);
        	}
            break;
        case -47:
        	contentTitleText = context.getString( R.string.PC_MALFUNCTION_TITLE );
        	contentText = context.getString( R.string.PC_MALFUNCTION_NOTIFICATION_DESC );
        	break;
        case -46:
        	contentTitleText = context.getString( R.string.NOTIFICATION_TEXT_STATISTICS_AVAILABLE );
        	break;
        }        	
    	
    	result.contentTitle = contentTitleText;
    	result.contentText =  contentText;
    	// bigText copies contentText, so the expanded view shows the whole text; when contentText
    	// is null, no big-text style is applied.
    	result.bigText = contentText;
        
    	return result; 
    }
    	    
    private NotificationData securityCodeResetNotification()
    {
        if (context == null)
            return null;

        NotificationData result = new NotificationData();
        String text = context.getString(R.string.SECURITY_CODE_RESET_NOTIFICATION);
        result.ticker = null;
        result.contentTitle = "Acme Guard";
        result.contentText = text;

        return result;
    }

    private NotificationData noLicenseNotification()
    {
        if (context == null)
            return null;

        NotificationData result = new NotificationData();
        // The text is formatted with a fixed name, and no ticker is set.
        String text = context.getString(R.string.NO_LICENSE_SECURITY_TURNED_OFF, "Mobile Security");
        result.ticker = null;
        result.contentTitle = "Acme Guard";
        result.contentText = text;

        return result;
    }

    /**
     * Needs exactly one data item, a PushNotificationMessage, whose title and text are used as
     * they are. No ticker is set, and show replaces an empty title.
     */
    private NotificationData pushMessageNotification(Object... data)
    {
        if (context == null || 1 != data.length)
            return null;

        PushNotificationMessage message = (PushNotificationMessage) data[0];

        NotificationData result = new NotificationData();
        result.contentTitle = message.title;
        result.contentText = message.text;
        return result;
    }
}
