/*
 * Unlike the blacklist and settings handlers, this takes its table name and defaults from its
 * caller, so one class serves both logs.
 */
package app.payload;

import android.content.Context;

/** The call log and the SMS log. */
final class LogTableHandler extends TableHandler {
  LogTableHandler(Context context, AntiSpamDbHelper helper, String table, String[] defaultProjection, String defaultSortOrder) {
    super(context, helper, table, defaultProjection, defaultSortOrder);
  }
}
