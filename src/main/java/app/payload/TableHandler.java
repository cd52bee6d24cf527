/*
 * Runs query, insert, update, delete and bulk insert on one SQLite table for the provider. A URI
 * with more than one path segment names a single row, and its last segment is ANDed into the
 * selection as _id=?. A query is copied into a MatrixCursor and the database cursor is closed
 * before returning. Writes notify observers of the URI they were given.
 */
package app.payload;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * What AntiSpamProvider does on one table: on the table's rows, or on one row (by _id) for a URI
 * that ends in /#. The default projection and sort order apply when the caller gives none.
 * Observers of the URI are told of each change.
 */
abstract class TableHandler {
  private final Context context;
  private final AntiSpamDbHelper helper;
  private final String table;
  private final String[] defaultProjection;
  private final String defaultSortOrder;

  TableHandler(Context context, AntiSpamDbHelper helper, String table, String[] defaultProjection, String defaultSortOrder) {
    this.context = context;
    this.helper = helper;
    this.table = table;
    this.defaultProjection = defaultProjection;
    this.defaultSortOrder = defaultSortOrder;
  }

  MatrixCursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    Cursor rows = helper.getReadableDatabase().query(table, projection != null ? projection : defaultProjection,
        where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder != null ? sortOrder : defaultSortOrder);
    try {
      // The row count only sets the MatrixCursor's starting capacity.
      MatrixCursor result = new MatrixCursor(rows.getColumnNames(), rows.getCount());
      while (rows.moveToNext()) {
        Object[] row = new Object[rows.getColumnCount()];
        for (int i = 0; i < row.length; i++) {
          // A column SQLite reports as INTEGER is copied as a long, anything else through
          // getString, so a REAL comes back as text and a NULL as null.
          row[i] = rows.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) rows.getLong(i) : rows.getString(i);
        }
        result.addRow(row);
      }
      return result;
    } finally {
      rows.close();
    }
  }

  Uri insert(Uri uri, ContentValues values) {
    // On a failed insert SQLiteDatabase.insert returns -1, which becomes the returned URI's id;
    // observers are notified either way.
    long id = helper.getWritableDatabase().insert(table, null, values);
    changed(uri);
    // Example: .../black_list_settings with id 7 gives .../black_list_settings/7, the item URI
    // that update and delete accept.
    return ContentUris.withAppendedId(uri, id);
  }

  int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    int count = helper.getWritableDatabase().update(table, values, where(uri, selection), whereArgs(uri, selectionArgs));
    // Observers hear nothing when the selection matched no row.
    if (count > 0) {
      changed(uri);
    }
    return count;
  }

  int delete(Uri uri, String selection, String[] selectionArgs) {
    int count = helper.getWritableDatabase().delete(table, where(uri, selection), whereArgs(uri, selectionArgs));
    if (count > 0) {
      changed(uri);
    }
    return count;
  }

  int bulkInsert(Uri uri, ContentValues[] values) {
    SQLiteDatabase db = helper.getWritableDatabase();
    int count = 0;
    // All rows go into one transaction: an exception skips setTransactionSuccessful, so
    // endTransaction rolls every row back, while a row that insert rejects with -1 is only left
    // out of the count.
    db.beginTransaction();
    try {
      for (ContentValues row : values) {
        if (db.insert(table, null, row) != -1) {
          count++;
        }
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
    // Observers are notified even when count is 0.
    changed(uri);
    return count;
  }

  private static boolean isItem(Uri uri) {
    // Example: black_list_settings has one segment and black_list_settings/5 has two, so only the
    // second names one row.
    return uri.getPathSegments().size() > 1;
  }

  private static String where(Uri uri, String selection) {
    // concatenateWhere puts each part in parentheses joined by AND, and a null or empty selection
    // leaves just _id=?. Example: c4=1 on item 5 gives (c4=1) AND (_id=?), with 5 as the last
    // argument.
    return isItem(uri) ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
  }

  private static String[] whereArgs(Uri uri, String[] selectionArgs) {
    // The id goes last to match the _id=? that where puts last; the caller's own arguments keep
    // their places before it.
    return isItem(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() }) : selectionArgs;
  }

  private void changed(Uri uri) {
    // A null observer means no registered observer is left out of the notice.
    context.getContentResolver().notifyChange(uri, null);
  }
}
