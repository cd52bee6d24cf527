/*
 * Reads the blacklist through the provider's content URI into a list of ContentValues rows, then
 * finds the row for a phone number among them. queryBlacklist makes the one read and matchEntries
 * searches its result in memory, so a caller can load once and match many numbers.
 */
package app.payload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;

/** The blacklist, read through AntiSpamProvider. */
final class BlacklistDb {
  private static final Uri CONTENT_URI = Uri.parse("content://com.telteno.ms.fscorp.antispam.antispamprovider/black_list_settings");

  static ArrayList<ContentValues> queryBlacklist(Context context, String[] projection, String selection) {
    ArrayList<ContentValues> entries = new ArrayList<>();
    Cursor cursor = context.getContentResolver().query(CONTENT_URI, projection, selection, null, null);
    try {
      while (cursor.moveToNext()) {
        ContentValues entry = new ContentValues();
        // Each row gets its own ContentValues, so the list outlives the cursor, which the finally
        // block closes even when copying throws.
        DatabaseUtils.cursorRowToContentValues(cursor, entry);
        entries.add(entry);
      }
    } finally {
      cursor.close();
    }
    return entries;
  }

  /** The entry whose number (c0) is the same phone number as the given one, or null. */
  static ContentValues matchEntries(String number, ArrayList<ContentValues> entries) {
    for (ContentValues entry : entries) {
      // PhoneNumberUtils.compare ignores formatting such as spaces and dashes, so differently
      // written forms of one number can match; the first match in list order wins.
      if (PhoneNumberUtils.compare(number, entry.getAsString("c0"))) {
        return entry;
      }
    }
    return null;
  }
}
