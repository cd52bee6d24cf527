/*
 * Each constant's name is the settings key it is read under. isEnabled queries the provider's
 * settings table for that row's c1 on every call, so nothing is cached and a change is seen at
 * once.
 */
package app.payload;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** The app's switchable features, each on when the blocker's settings hold "1" under its name. */
enum Feature {
  CALL_BLOCKER;

  private static final Uri SETTINGS_URI = Uri.parse("content://com.telteno.ms.fscorp.antispam.antispamprovider/settings");

  boolean isEnabled(Context context) {
    Cursor cursor = context.getContentResolver().query(SETTINGS_URI, new String[] { "c1" }, "c0=?", new String[] { name() }, null);
    try {
      // No row for the name means off, and so does any value other than the string "1", such as
      // "0" or "true".
      return cursor.moveToFirst() && "1".equals(cursor.getString(0));
    } finally {
      cursor.close();
    }
  }
}
