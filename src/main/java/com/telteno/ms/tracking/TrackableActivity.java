package com.telteno.ms.tracking;

import android.app.Activity;

/** The base of the app's screens. */
public class TrackableActivity extends Activity {
}
