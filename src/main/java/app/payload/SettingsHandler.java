/*
 * Binds the generic handler to the settings table; a repeated name is replaced because of the
 * table's UNIQUE constraint, not because of anything in this class.
 */
package app.payload;

import android.content.Context;

/** The blocker's settings, c0 a setting's name and c1 its value; a new value replaces the old. */
final class SettingsHandler extends TableHandler {
  SettingsHandler(Context context, AntiSpamDbHelper helper) {
    super(context, helper, "settings", null, null);
  }
}
