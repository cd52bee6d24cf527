/*
 * Wraps the "settings" SharedPreferences file, keyed by each Key's name. Each call fetches the
 * file through the application context, so it needs MobileSecurityApplication.onCreate to have run
 * first. Setters write with apply, which updates memory at once and the file later.
 */
package com.telteno.ms.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.telteno.ms.engine.MobileSecurityApplication;

/** The app's settings, kept in SharedPreferences under each key's name. */
public final class ApplicationSettings {
    public enum Key {
        TRACKING_ALLOWED,
        SAFE_ACTIVATION_CODE,
        UI_LAUNCHED_ON_EXPIRATION_COUNT,
        /** The user's notifications setting, on until turned off. */
        NOTIFICATIONS_ENABLED,
        /** The answer given on the ActivationSmsOptOut screen; 0 while unanswered. */
        ACTIVATION_SMS_ANSWER
    }

    private static final ApplicationSettings INSTANCE = new ApplicationSettings();

    public static ApplicationSettings instance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        // MODE_PRIVATE keeps the file to this app's uid.
        return MobileSecurityApplication.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** The EULA counts as accepted once the statistics choice made there is stored. */
    public boolean isEulaShown() {
        // contains checks only that the key exists, so a stored false counts as shown too.
        return preferences().contains(Key.TRACKING_ALLOWED.name());
    }

    public boolean isNotificationEnabled() {
        // A missing key reads as true, so notifications stay on until setBoolean stores false.
        return preferences().getBoolean(Key.NOTIFICATIONS_ENABLED.name(), true);
    }

    public void setBoolean(Key key, boolean value) {
        preferences().edit().putBoolean(key.name(), value).apply();
    }

    public String getString(Key key) {
        // Null when the key was never written.
        return preferences().getString(key.name(), null);
    }

    public int getInt(Key key) {
        // 0 when the key was never written, the value ACTIVATION_SMS_ANSWER uses for unanswered.
        return preferences().getInt(key.name(), 0);
    }

    public void setInt(Key key, int value) {
        preferences().edit().putInt(key.name(), value).apply();
    }

    /** Writes every change to storage before it returns. */
    public void save() {
        preferences().edit().commit();
    }
}
