package com.telteno.ms.ui;

import com.telteno.ms.tracking.TrackableActivity;

/** Shows its title, the manifest's label; this code gives it nothing more. */
public class WelcomeScreenActivity extends TrackableActivity {
}
