/*
 * Binds the generic handler to black_list_settings with no defaults, so a null projection returns
 * every column and a null sort order leaves SQLite's order.
 */
package app.payload;

import android.content.Context;

/** The blacklist: c0 the number, c1 the name, c4 1 when SMS from that number are blocked. */
final class BlacklistSettingsHandler extends TableHandler {
  BlacklistSettingsHandler(Context context, AntiSpamDbHelper helper) {
    super(context, helper, "black_list_settings", null, null);
  }
}
