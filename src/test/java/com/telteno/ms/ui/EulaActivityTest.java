/*
 * Tests the terms screen, reached from the launcher intent. start builds the activity and takes it
 * through the rest of its lifecycle only if onCreate did not finish it. The tests tick and untick
 * the option rows, press Accept, and then read started activities, stored preferences and posted
 * notifications. Telephony and a stored activation code decide whether the customized terms row
 * and the SMS opt-out screen appear. Robolectric gives each test a fresh application, so stored
 * settings and started activities never carry over between tests.
 */
package com.telteno.ms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.telteno.ms.settings.ApplicationSettings;
import com.telteno.ms.telteno_pc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import app.payload.NotificationHelper;

/** The app from its launcher intent, as the manifest joins it. */
@RunWith(RobolectricTestRunner.class)
public class EulaActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager posted =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    private ActivityController<EulaActivity> start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Only create runs first, so a screen that finishes during onCreate can be caught before
        // it is started.
        ActivityController<EulaActivity> controller = Robolectric.buildActivity(EulaActivity.class, launch).create();
        // As Android does, an activity that finishes in onCreate is not started.
        return controller.get().isFinishing() ? controller : controller.start().postCreate(null).resume().visible();
    }

    /**
     * The layout ids name whole option rows, whose selected state is the tick.
     */
    private static View option(Activity eula, int layoutId) {
        return eula.findViewById(layoutId);
    }

    private static boolean acceptEnabled(Activity eula) {
        // R.id.button is the Accept button; it is enabled only while every required row is ticked.
        return eula.findViewById(R.id.button).isEnabled();
    }

    private Intent next() {
        // Pops started activities in order and returns null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private void storeActivationCode() {
        // Writes straight into the "settings" preferences under the key's enum name, the same file
        // the accept test reads TRACKING_ALLOWED back from.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString(ApplicationSettings.Key.SAFE_ACTIVATION_CODE.name(), "1234").commit();
    }

    @Test
    public void freshInstallShowsTermsTickedAndLinksOpenTheBrowser() {
        Activity eula = start().get();
        assertEquals("To use Acme Guard Mobile Security, please read and accept the terms below.",
                ((TextView) eula.findViewById(R.id.text)).getText().toString());
        assertEquals("Please accept the terms to continue", eula.getActionBar().getSubtitle());
        // On a fresh install terms and statistics start ticked; without telephony the customized
        // terms row is gone.
        assertTrue(option(eula, R.id.layout_terms).isSelected());
        assertTrue(option(eula, R.id.layout_statistics).isSelected());
        assertEquals(View.VISIBLE, option(eula, R.id.layout_statistics).getVisibility());
        assertEquals(View.GONE, option(eula, R.id.layout_terms_customized).getVisibility());
        assertTrue(acceptEnabled(eula));

        TextView terms = option(eula, R.id.layout_terms).findViewById(R.id.textview);
        Spanned text = (Spanned) terms.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The terms text holds exactly two links, privacy policy first, then the EULA.
        assertEquals(2, links.length);
        links[0].onClick(terms);
        assertEquals(app.getString(R.string.url_privacy_policy), next().getDataString());
        links[1].onClick(terms);
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(app.getString(R.string.url_eula), browser.getDataString());
    }

    @Test
    public void termsGateAcceptAndStatisticsToggleAlone() {
        Activity eula = start().get();
        // Unticking terms disables Accept, and ticking it again enables it.
        option(eula, R.id.layout_terms).performClick();
        assertFalse(option(eula, R.id.layout_terms).isSelected());
        assertFalse(acceptEnabled(eula));
        option(eula, R.id.layout_terms).performClick();
        assertTrue(acceptEnabled(eula));

        // Clicking the statistics row's text toggles it just as the row does, and Accept does not
        // depend on it.
        option(eula, R.id.layout_statistics).findViewById(R.id.textview).performClick();
        assertFalse(option(eula, R.id.layout_statistics).isSelected());
        assertTrue(acceptEnabled(eula));
        option(eula, R.id.layout_statistics).performClick();
        assertTrue(option(eula, R.id.layout_statistics).isSelected());
    }

    @Test
    public void acceptStoresTheChoiceCancelsTheReminderAndGoesToSafeLogin() {
        // Posts the reminder first, so the test can see that accepting removes it.
        new NotificationHelper(app).show(-28);
        ActivityController<EulaActivity> controller = start();
        Activity eula = controller.get();
        option(eula, R.id.layout_statistics).performClick();
        eula.findViewById(R.id.button).performClick();

        // contains proves the value was stored; reading it with a default of true proves that what
        // was stored is false.
        assertTrue(app.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .contains(ApplicationSettings.Key.TRACKING_ALLOWED.name()));
        assertFalse(app.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getBoolean(ApplicationSettings.Key.TRACKING_ALLOWED.name(), true));
        assertNull(posted.getNotification(-28));
        Intent safeLogin = next();
        assertEquals(SafeloginActivity.class.getName(), screen(safeLogin));
        // Both extras are read with a default of true, so false means they were set to false.
        assertFalse(safeLogin.getBooleanExtra("safe.create.account", true));
        assertFalse(safeLogin.getBooleanExtra("safe.start.main.on.back", true));
        assertTrue(eula.isFinishing());

        // Destroying after Accept must not post the reminder again.
        controller.pause().stop().destroy();
        assertEquals("accepting posts no reminder", 0, posted.size());
    }

    @Test
    public void acceptWithAnActivationCodeGoesToTheWelcomeScreen() {
        storeActivationCode();
        Activity eula = start().get();
        eula.findViewById(R.id.button).performClick();
        Intent welcome = next();
        assertEquals(WelcomeScreenActivity.class.getName(), screen(welcome));
        // Masks the flags, so only NEW_TASK and CLEAR_TASK are checked and any other flag is
        // allowed.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                welcome.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(eula.isFinishing());
    }

    @Test
    public void startAfterAcceptanceGoesStraightOn() {
        // A stored TRACKING_ALLOWED counts as accepted, so the screen finishes in onCreate without
        // showing its layout and starts SafeloginActivity exactly once.
        ApplicationSettings.instance().setBoolean(ApplicationSettings.Key.TRACKING_ALLOWED, true);
        Activity eula = start().get();
        assertTrue(eula.isFinishing());
        assertNull(eula.findViewById(R.id.button));
        assertEquals(SafeloginActivity.class.getName(), screen(next()));
        assertNull(next());

        // With an activation code and telephony, no opt-out on the way: only Accept offers it.
        storeActivationCode();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // Drops leftover starts, so next() sees only this launch.
        shadowOf(app).clearNextStartedActivities();
        start();
        assertEquals(WelcomeScreenActivity.class.getName(), screen(next()));
    }

    @Test
    public void leavingWithoutAcceptingPostsTheReminderWhenNotificationsAreOn() {
        ActivityController<EulaActivity> controller = start();
        // Leaving by Back without accepting posts the -28 reminder by the time the activity is
        // destroyed.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertEquals(app.getString(R.string.EULA_TITLE), posted.getNotification(-28).tickerText.toString());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The earlier reminder is cancelled first, so size 0 shows that with notifications
        // disabled nothing new was posted.
        ApplicationSettings.instance().setBoolean(ApplicationSettings.Key.NOTIFICATIONS_ENABLED, false);
        controller = start();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertEquals(0, posted.size());
    }

    @Test
    public void rotationKeepsEachTick() {
        // Telephony makes the customized terms row appear, so all three ticks can be set before
        // recreation.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ActivityController<EulaActivity> controller = start();
        option(controller.get(), R.id.layout_statistics).performClick();
        option(controller.get(), R.id.layout_terms_customized).performClick();
        controller.recreate();
        Activity eula = controller.get();
        assertTrue(option(eula, R.id.layout_terms).isSelected());
        assertFalse(option(eula, R.id.layout_terms_customized).isSelected());
        assertFalse(option(eula, R.id.layout_statistics).isSelected());
        // After recreation terms stays ticked while customized terms and statistics stay unticked,
        // and Accept stays disabled because the customized row is unticked.
        assertFalse(acceptEnabled(eula));
    }

    @Test
    public void withTelephonyTheCustomizedTermsAndTheSmsOptOutComeFirst() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        storeActivationCode();
        Activity eula = start().get();
        View customized = option(eula, R.id.layout_terms_customized);
        assertEquals(View.VISIBLE, customized.getVisibility());
        // With telephony the customized terms row is shown ticked and gates Accept just as the
        // terms row does.
        assertTrue(customized.isSelected());
        customized.performClick();
        assertFalse(acceptEnabled(eula));
        customized.performClick();
        assertTrue(acceptEnabled(eula));

        eula.findViewById(R.id.button).performClick();
        Intent optOutIntent = next();
        // With telephony and an activation code, Accept leads to the SMS opt-out screen before the
        // welcome screen.
        assertEquals(ActivationSmsOptOut.class.getName(), screen(optOutIntent));
        Activity optOut = Robolectric.buildActivity(ActivationSmsOptOut.class, optOutIntent).setup().get();
        optOut.findViewById(R.id.opt_out).performClick();
        // Opting out stores answer 1 and moves on to the welcome screen; startIfNeeded then
        // returns false, since the question has been answered.
        assertEquals(1, ApplicationSettings.instance().getInt(ApplicationSettings.Key.ACTIVATION_SMS_ANSWER));
        assertEquals(WelcomeScreenActivity.class.getName(), screen(next()));
        assertFalse("answered: not asked again", ActivationSmsOptOut.startIfNeeded(eula));
    }
}
