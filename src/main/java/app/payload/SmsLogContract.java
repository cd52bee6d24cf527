/*
 * Shares the call log's projection and sort order, and adds SMS log rows through the provider with
 * the current time.
 */
package app.payload;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/** The SMS log, with the call log's columns. */
final class SmsLogContract {
  static final String[] DEFAULT_PROJECTION = CallLogContract.DEFAULT_PROJECTION;
  static final String DEFAULT_SORT_ORDER = CallLogContract.DEFAULT_SORT_ORDER;
  static final Uri CONTENT_URI = Uri.parse("content://com.telteno.ms.fscorp.antispam.antispamprovider/sms_log");

  /** Logs a blocked message (c0 the number, c1 the name), stamped with the time. */
  static void insert(Context context, ContentValues values) {
    // Copying first leaves the caller's values untouched; a c2 that the caller did set is
    // overwritten with the current time.
    ContentValues row = new ContentValues(values);
    row.put("c2", System.currentTimeMillis());
    context.getContentResolver().insert(CONTENT_URI, row);
  }
}
