/*
 * Exposes the anti-spam data through a content provider that sends each request to a table handler
 * chosen by its URI. onCreate registers every path with the UriMatcher and stores a handler under
 * the same match code, so a list path and its "/#" item path share one handler object, and all
 * handlers share one database helper. query, insert, delete, update and bulkInsert look up the
 * handler by match code and delegate to it. An unregistered URI raises IllegalArgumentException.
 * These methods are synchronized on the provider instance, so only one request reaches the
 * handlers at a time.
 */
package app.payload;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;

public final class AntiSpamProvider extends ContentProvider {
  /**
   * Match codes returned by uriMatcher and also used as keys into handlers; each must be distinct,
   * because a repeated code would let one put overwrite another path's handler.
   */
  private final int blacklistCode = 1;
  private final int blacklistItemCode = 2;
  private final int callLogCode = 3;
  private final int callLogItemCode = 4;
  private final int smsLogCode = 5;
  private final int smsLogItemCode = 6;
  private final int settingsCode = 7;
  /**
   * Paths that were never registered match as NO_MATCH (-1), and no handler is stored under that
   * key, so every lookup for them yields null.
   */
  private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
  /**
   * Keyed by match code; each list code and its item code map to the same handler instance, so a
   * handler must tell a whole-table URI from an "/#" item URI by reading the URI itself.
   */
  @SuppressLint("UseSparseArrays")
private final HashMap<Integer, TableHandler> handlers = new HashMap<>();

  @Override
  public final synchronized boolean onCreate() {
      // Clearing first means the map holds only the handlers created by this call.
      handlers.clear();

      // A single helper is passed to every handler, so all tables go through the same database
      // object.
      AntiSpamDbHelper helper = new AntiSpamDbHelper(getContext());
      uriMatcher.addURI("com.telteno.ms.fscorp.antispam.antispamprovider", "black_list_settings", blacklistCode);
      BlacklistSettingsHandler blacklistHandler = new BlacklistSettingsHandler(getContext(), helper);
      handlers.put(blacklistCode, blacklistHandler);
      // "#" matches one numeric segment: "black_list_settings/12" gives blacklistItemCode, while
      // "black_list_settings/abc" gives NO_MATCH.
      uriMatcher.addURI("com.telteno.ms.fscorp.antispam.antispamprovider", "black_list_settings/#", blacklistItemCode);
      handlers.put(blacklistItemCode, blacklistHandler);

      uriMatcher.addURI("com.telteno.ms.fscorp.antispam.antispamprovider", "call_log", callLogCode);
      LogTableHandler callHandler = new LogTableHandler(getContext(), helper, "call_log", CallLogContract.DEFAULT_PROJECTION, CallLogContract.DEFAULT_SORT_ORDER);
      handlers.put(callLogCode, callHandler);
      uriMatcher.addURI("com.telteno.ms.fscorp.antispam.antispamprovider", "call_log/#", callLogItemCode);
      handlers.put(callLogItemCode, callHandler);

      uriMatcher.addURI("com.telteno.ms.fscorp.antispam.antispamprovider", "sms_log", smsLogCode);
      LogTableHandler smsHandler = new LogTableHandler(getContext(), helper, "sms_log", SmsLogContract.DEFAULT_PROJECTION, SmsLogContract.DEFAULT_SORT_ORDER);
      handlers.put(smsLogCode, smsHandler);
      uriMatcher.addURI("com.telteno.ms.fscorp.antispam.antispamprovider", "sms_log/#", smsLogItemCode);
      handlers.put(smsLogItemCode, smsHandler);

      // Settings has only a whole-table path; a URI such as "settings/3" is unmatched and
      // rejected.
      uriMatcher.addURI("com.telteno.ms.fscorp.antispam.antispamprovider", "settings", settingsCode);
      SettingsHandler settingsHandler = new SettingsHandler(getContext(), helper);
      handlers.put(settingsCode, settingsHandler);

      return true;
  }

  @Override
  public final synchronized MatrixCursor query(Uri url, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
      // Example: "call_log/7" matches callLogItemCode (4), which maps to callHandler, so the call
      // reaches the call_log handler with the full URI.
      int match = uriMatcher.match(url);
      TableHandler handler = handlers.get(match);
      if (handler != null) {
          return handler.query(url, projection, selection, selectionArgs, sortOrder);
      }

      throw new IllegalArgumentException("Unknown URI " + url);
  }

  @Override
  public final String getType(Uri url) {
      // List paths report a cursor dir type and "/#" paths a cursor item type; settings and
      // unmatched URIs both return null, so this result alone cannot tell them apart.
      switch (uriMatcher.match(url)) {
          case blacklistCode:
              return "vnd.android.cursor.dir/vnd.telteno.blacklistitem";
          case blacklistItemCode:
              return "vnd.android.cursor.item/vnd.telteno.blacklistitem";
          case callLogCode:
              return "vnd.android.cursor.dir/vnd.telteno.calllogitem";
          case callLogItemCode:
              return "vnd.android.cursor.item/vnd.telteno.calllogitem";
          case smsLogCode:
              return "vnd.android.cursor.dir/vnd.telteno.smslogitem";
          case smsLogItemCode:
              return "vnd.android.cursor.item/vnd.telteno.smslogitem";
          case settingsCode:
              return null;
      }

      return null;
  }

  @Override
  public final synchronized Uri insert(Uri url, ContentValues values) {
      int match = uriMatcher.match(url);
      TableHandler handler = handlers.get(match);
      if (handler != null) {
          return handler.insert(url, values);
      }

      throw new IllegalArgumentException("Unknown URI " + url);
  }

  @Override
  public final synchronized int delete(Uri url, String selection, String[] selectionArgs) {
      int match = uriMatcher.match(url);
      TableHandler handler = handlers.get(match);
      if (handler != null) {
          return handler.delete(url, selection, selectionArgs);
      }

      throw new IllegalArgumentException("Unknown URI " + url);
  }

  @Override
  public final synchronized int update(Uri url, ContentValues values, String selection, String[] selectionArgs) {
      int match = uriMatcher.match(url);
      TableHandler handler = handlers.get(match);
      if (handler != null) {
          return handler.update(url, values, selection, selectionArgs);
      }

      throw new IllegalArgumentException("Unknown URI " + url);
  }

  @Override
  public final synchronized int bulkInsert(Uri pUri, ContentValues[] pValues) {
      // A rejected caller gets a SecurityException before the URI is matched, so no handler is
      // reached; none of the other data methods shown here run this check.
      if (!caller.getInstance().isCallerAllowed()) {
          throw new SecurityException("caller not allowed");
      }

      int match = uriMatcher.match(pUri);
      TableHandler handler = handlers.get(match);
      if (handler != null) {
          return handler.bulkInsert(pUri, pValues);
      }

      throw new IllegalArgumentException("Unknown URI " + pUri);
  }
}
