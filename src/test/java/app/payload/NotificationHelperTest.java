/*
 * Tests the notification helper by posting notifications under negative ids and reading them back
 * from the shadow of Android's NotificationManager. KNOWN pairs each id with exactly the arguments
 * it needs. show splits one of those rows into id and data, checks that posting succeeded and
 * returns what the manager now holds under that id. text and opens turn a posted notification's
 * extras and PendingIntents into plain strings and target intents, so the tests can compare them
 * with app resources and activity classes. Robolectric gives each test a fresh application, so the
 * size checks count only that test's posts.
 */
package app.payload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.telteno.ms.engine.MobileSecurityApplication;
import com.telteno.ms.push.PushNotificationMessage;
import com.telteno.ms.settings.ApplicationSettings;
import com.telteno.ms.telteno_pc.R;
import com.telteno.ms.ui.EulaActivity;
import com.telteno.ms.ui.PasswordVerificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** NotificationHelper as the app creates it, with what Android's NotificationManager holds. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * The helper gets the context the app hands out, while its posts are read back through the
   * manager of app below, so both must reach the same notification service.
   */
  private final NotificationHelper helper = new NotificationHelper(MobileSecurityApplication.getAppContext());
  /**
   * The shadow keeps the latest notification for each id; size() counts the ids still posted, so a
   * repost under an existing id does not add to it.
   */
  private final ShadowNotificationManager posted =
      shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

  /**
   * Each row is an id followed by exactly the data that id requires; the unknown-id test shows
   * that one value too few or too many is refused. For example, -3 posts with "2.0" and 1200 but
   * fails with "2.0" alone. The ids must stay distinct, because the first test expects one posted
   * notification per row.
   */
  private static final Object[][] KNOWN = {
      { -2 }, { -20 }, { -3, "2.0", 1200 }, { -4, "2.0" }, { -9 }, { -6, "Maps" }, { -5 }, { -26 },
      { -10, "a.apk" }, { -7, "a.apk" }, { -11 }, { -12, "Maps" }, { -8, "a.apk" }, { -19 }, { -22 },
      { -15 }, { -16 }, { -13 }, { -14 }, { -24 }, { -25 }, { -28 }, { -27 }, { -29, "Locate off" },
      { -30 }, { -40, "key", 1 }, { -41 }, { -18, "Hello", "x" }, { -31 }, { -32 }, { -33 }, { -42 },
      { -43 }, { -48, new PushNotificationMessage(null, "Pushed") }, { -44 }, { -23 }, { -47 },
      { -45, 5_400_000, true }, { -46 } };

  /**
   * Returns null rather than failing when the call succeeded but nothing sits under that id, so
   * callers that dereference the result fail at that point instead.
   */
  private Notification show(Object... idAndData) {
    // Drops the id and keeps the rest: {-3, "2.0", 1200} yields data {"2.0", 1200}, and a
    // one-element row such as {-2} yields an empty array.
    Object[] data = java.util.Arrays.copyOfRange(idAndData, 1, idAndData.length);
    assertTrue("show " + idAndData[0], helper.show((Integer) idAndData[0], data));
    return posted.getNotification((Integer) idAndData[0]);
  }

  /**
   * Returns null when the key is absent; toString strips any styling, so the text compares equal
   * to a plain String.
   */
  private static String text(Notification notification, String key) {
    CharSequence value = notification.extras.getCharSequence(key);
    return value == null ? null : value.toString();
  }

  /**
   * The shadow exposes the Intent the PendingIntent was built from without sending it, so nothing
   * is started by the check.
   */
  private static Intent opens(PendingIntent intent) {
    return shadowOf(intent).getSavedIntent();
  }

  @Test
  public void showPostsEachKnownIdOpeningTheApp() {
    // Every id must open EulaActivity when tapped, whatever its text.
    for (Object[] idAndData : KNOWN) {
      Notification notification = show(idAndData);
      assertEquals(EulaActivity.class.getName(), opens(notification.contentIntent).getComponent().getClassName());
    }
    // Only holds if each id posted under its own id and none replaced another.
    assertEquals(KNOWN.length, posted.size());

    // -28 checks the default small icon and the ticker, title and text; -5 is the one id checked
    // for a different small icon.
    Notification eula = posted.getNotification(-28);
    assertEquals(app.getString(R.string.EULA_TITLE), eula.tickerText.toString());
    assertEquals("Acme Guard", text(eula, Notification.EXTRA_TITLE));
    assertEquals(app.getString(R.string.EULA_TITLE), text(eula, Notification.EXTRA_TEXT));
    assertEquals(R.drawable.icon_notification, eula.getSmallIcon().getResId());
    assertEquals(R.drawable.icon_notification_infection_detected, posted.getNotification(-5).getSmallIcon().getResId());

    // For -48 the body text comes from the PushNotificationMessage passed as data, while the title
    // is fixed.
    Notification push = posted.getNotification(-48);
    assertEquals("Mobile Security", text(push, Notification.EXTRA_TITLE));
    assertEquals("Pushed", text(push, Notification.EXTRA_TEXT));

    // The first action sends the user to this package's page in system app settings, where
    // notifications can be switched off.
    Notification safeBrowsing = posted.getNotification(-44);
    String disable = app.getString(R.string.NOTIFICATION_TEXT_DISABLE_NOTIFICATIONS);
    assertEquals(disable, text(safeBrowsing, Notification.EXTRA_BIG_TEXT));
    assertEquals(app.getString(R.string.NOTIFICATION_BUTTON_DISABLE_NOTIFICATIONS), safeBrowsing.actions[0].title.toString());
    Intent settings = opens(safeBrowsing.actions[0].actionIntent);
    assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
    assertEquals("package:" + app.getPackageName(), settings.getDataString());
  }

  @Test
  public void timeLimitSplitsRemainingTimeOrOffersToAddTime() {
    // The data is remaining milliseconds and a flag: 5,400,000 ms is 90 minutes, shown as 1 h 30
    // min, and 59,999 ms is under a minute, so it shows 0 h 0 min, not 0 h 1 min.
    assertEquals("Time left: 1 h 30 min", text(show(-45, 5_400_000, true), Notification.EXTRA_TEXT));
    assertEquals("Time left: 0 h 0 min", text(show(-45, 59_999, true), Notification.EXTRA_TEXT));

    // With nothing left and the flag true, the big text says time is up and the first action opens
    // PasswordVerificationActivity with the add-time extra set.
    Notification timesUp = show(-45, 0, true);
    assertEquals(app.getString(R.string.TIME_LIMIT_NOTIFICATION_TIMES_UP), text(timesUp, Notification.EXTRA_BIG_TEXT));
    assertEquals(app.getString(R.string.TIME_LIMIT_ADD_MORE_TIME), timesUp.actions[0].title.toString());
    Intent addTime = opens(timesUp.actions[0].actionIntent);
    assertEquals(PasswordVerificationActivity.class.getName(), addTime.getComponent().getClassName());
    assertTrue(addTime.getBooleanExtra("com.telteno.activitymonitor.extra.EXTRA_ADD_ADHOC_TIME_REQUESTED", false));

    // With the flag false, the text is the disable-notifications text and actions stays null, not
    // an empty array.
    Notification noBlock = show(-45, 0, false);
    assertEquals(app.getString(R.string.NOTIFICATION_TEXT_DISABLE_NOTIFICATIONS), text(noBlock, Notification.EXTRA_TEXT));
    assertNull(noBlock.actions);
  }

  @Test
  public void unknownIdOrWrongDataCountPostsNothing() {
    // -1 and -100 are not in KNOWN; the lines after it remove or add one data value from a KNOWN
    // row.
    assertFalse(helper.show(-1));
    assertFalse(helper.show(-100));
    assertFalse(helper.show(-3, "2.0"));
    assertFalse(helper.show(-4));
    assertFalse(helper.show(-6, "a", "b"));
    assertFalse(helper.show(-29));
    assertFalse(helper.show(-40, "key"));
    assertFalse(helper.show(-18, "Hello"));
    assertFalse(helper.show(-48));
    // A refused call must leave nothing posted, so the argument check has to come before any post.
    assertEquals(0, posted.size());
  }

  @Test
  public void flagsFollowTheIdsGroup() {
    int noClear = Notification.FLAG_NO_CLEAR;
    int autoCancel = Notification.FLAG_AUTO_CANCEL;
    int ongoing = Notification.FLAG_ONGOING_EVENT;
    // Rows are id, expected flags, then the data for that id.
    Object[][] expected = {
        { -28, noClear | autoCancel }, { -7, autoCancel, "a.apk" }, { -40, 0, "key", 1 },
        { -18, autoCancel | Notification.FLAG_INSISTENT, "Hello", "x" }, { -13, ongoing },
        { -6, noClear | autoCancel | ongoing }, { -26, autoCancel } };
    for (Object[] row : expected) {
      // Length is one shorter because the flags column is dropped.
      Object[] idAndData = new Object[row.length - 1];
      idAndData[0] = row[0];
      // Copies the data from index 2 into index 1: {-40, 0, "key", 1} becomes {-40, "key", 1}.
      System.arraycopy(row, 2, idAndData, 1, row.length - 2);
      // row[1] and the autoboxed flags are compared with equals, so any extra flag bit fails the
      // check.
      assertEquals("flags of " + row[0], row[1], show(idAndData).flags);
    }
  }

  @Test
  public void createNotificationBuildsWithoutPosting() {
    // The second argument is passed as false here.
    Notification notification = helper.createNotification(-27, false);
    assertEquals(app.getString(R.string.FULLSCAN_NEEDED), text(notification, Notification.EXTRA_TEXT));
    assertEquals(EulaActivity.class.getName(), opens(notification.contentIntent).getComponent().getClassName());
    assertEquals(0, posted.size());
  }

  @Test
  public void serviceNotificationOpensTheAppOnceWhenNotificationsAreBlocked() {
    // -20 is the service-expired notice; while notifications are allowed, posting it must not
    // bring the app forward.
    show(-20);
    assertNull("notifications allowed: the app is not opened", shadowOf(app).getNextStartedActivity());

    AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
    // MODE_IGNORED on OP_POST_NOTIFICATION for this uid and package is the blocked state this test
    // expects the helper to detect.
    appOps.setMode(AppOpsManager.OP_POST_NOTIFICATION, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
    show(-20);
    Intent opened = shadowOf(app).getNextStartedActivity();
    assertEquals(EulaActivity.class.getName(), opened.getComponent().getClassName());
    // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
    // activity.
    assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    // The launch count is stored, and the third show below relies on it to open the app only once.
    assertEquals(1, ApplicationSettings.instance().getInt(ApplicationSettings.Key.UI_LAUNCHED_ON_EXPIRATION_COUNT));

    show(-20);
    assertNull("opened once only", shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void expiryNotificationsSayWhatTheStoredSubscriptionSays() {
    // With no stored subscription, -2 counts 0 days, -20 says the service has expired, and the app
    // reports itself not activated.
    assertEquals("Your subscription expires in 0 days.", text(show(-2), Notification.EXTRA_TEXT));
    assertEquals(app.getString(R.string.SERVICE_EXPIRED), text(show(-20), Notification.EXTRA_TEXT));
    assertFalse(LicenseUtils.isActivated());
  }

  @Test
  public void cancelTakesAPostedNotificationAway() {
    show(-28);
    show(-5);
    // Cancelling through the helper's own manager removes only that id; -5 stays posted.
    helper.notificationManager.cancel(-28);
    assertNull(posted.getNotification(-28));
    assertEquals(1, posted.size());
  }
}
