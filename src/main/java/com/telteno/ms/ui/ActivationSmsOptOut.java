/*
 * A screen shown before activation that records whether the user opts out of activation by SMS.
 * startIfNeeded opens it only while isApplicable holds and no answer is stored. Either button
 * stores its answer, saves it, and starts WelcomeScreenActivity as a fresh task in place of this
 * screen. Once the stored answer is no longer 0, later calls to startIfNeeded return false.
 */
package com.telteno.ms.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.telteno.ms.settings.ApplicationSettings;
import com.telteno.ms.telteno_pc.R;
import com.telteno.ms.tracking.TrackableActivity;

import app.payload.LicenseUtils;

/**
 * Tells the user that the app activates by SMS and lets them opt out of it, once. It applies
 * while the app is not activated, on a device with telephony.
 */
public class ActivationSmsOptOut extends TrackableActivity implements View.OnClickListener {
    /**
     * Both stored answers differ from 0, the unanswered value.
     */
    private static final int ANSWER_OPTED_OUT = 1;
    private static final int ANSWER_GO_ON = 2;

    public static boolean isApplicable(Context context) {
        // Checked on every call, so activation, or a device without telephony, keeps the screen
        // away even while no answer is stored.
        return !LicenseUtils.isActivated() &&
                context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /** Starts this screen when it applies and has not been answered; returns whether it did. */
    public static boolean startIfNeeded(Activity activity) {
        if (!isApplicable(activity) ||
                ApplicationSettings.instance().getInt(ApplicationSettings.Key.ACTIVATION_SMS_ANSWER) != 0) {
            return false;
        }
        activity.startActivity(new Intent(activity, ActivationSmsOptOut.class));
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation_sms_opt_out);
        // Both buttons share onClick, which tells them apart by view id.
        findViewById(R.id.opt_out).setOnClickListener(this);
        findViewById(R.id.go_on).setOnClickListener(this);
    }

    public void onClick(View view) {
        ApplicationSettings.instance().setInt(ApplicationSettings.Key.ACTIVATION_SMS_ANSWER,
                view.getId() == R.id.opt_out ? ANSWER_OPTED_OUT : ANSWER_GO_ON);
        ApplicationSettings.instance().save();
        Intent intent = new Intent(this, WelcomeScreenActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity already in the task, so Back returns
        // neither here nor to the screen that started this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
