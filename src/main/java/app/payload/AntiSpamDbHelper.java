/*
 * Creates and opens antispam.db, the SQLite database behind the provider's four tables: the
 * blacklist, the call log, the SMS log and the settings. The handlers get their readable or
 * writable handles from one helper. The tables are made in onCreate when a handle is first asked
 * for and no database exists yet.
 */
package app.payload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The blocker's database, a table for each of AntiSpamProvider's handlers. The blacklist: c0 the
 * number, c1 the name, c4 1 when SMS from it are blocked. The logs: c0 the number, c1 the name, c2
 * the time in milliseconds. The settings: c0 a setting's name, c1 its value, one row a setting.
 */
final class AntiSpamDbHelper extends SQLiteOpenHelper {
  AntiSpamDbHelper(Context context) {
    super(context, "antispam.db", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE black_list_settings (_id INTEGER PRIMARY KEY AUTOINCREMENT, c0 TEXT, c1 TEXT, c4 INTEGER)");
    db.execSQL("CREATE TABLE call_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, c0 TEXT, c1 TEXT, c2 INTEGER)");
    db.execSQL("CREATE TABLE sms_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, c0 TEXT, c1 TEXT, c2 INTEGER)");
    // UNIQUE ON CONFLICT REPLACE on c0 makes a second insert of the same name delete the old row
    // and add a new one, so each setting keeps one row; AntiSpamProviderTest checks this with
    // CALL_BLOCKER.
    db.execSQL("CREATE TABLE settings (_id INTEGER PRIMARY KEY AUTOINCREMENT, c0 TEXT UNIQUE ON CONFLICT REPLACE, c1 TEXT)");
  }

  /**
   * This is empty, and the version passed in the constructor is 1, so tables already on a device
   * keep their first schema even when onCreate's statements change.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
