/*
 * Robolectric tests that drive the provider by URI through the application's ContentResolver. They
 * cover insert ids, updates and deletes by item URI, change notifications, the default projection
 * and newest-first order of both logs, the replacement of a repeated setting, the same-uid rule on
 * bulk insert, and the refusal of unknown URIs.
 */
package app.payload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.util.ArrayList;
import java.util.List;

/** AntiSpamProvider as registered in the manifest, through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class AntiSpamProviderTest {
  private static final String BASE = "content://com.telteno.ms.fscorp.antispam.antispamprovider/";
  private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

  /**
   * Takes alternating column and value strings, so an odd count throws at the last name. Every
   * value goes in as a string; SQLite's INTEGER affinity stores "1" in c4 as the number 1.
   */
  static ContentValues row(String... columnsAndValues) {
    ContentValues values = new ContentValues();
    for (int i = 0; i < columnsAndValues.length; i += 2) {
      values.put(columnsAndValues[i], columnsAndValues[i + 1]);
    }
    return values;
  }

  /**
   * Collects one column by name, so the projection may be null or any list that includes it;
   * try-with-resources closes the cursor.
   */
  private List<String> read(Uri uri, String column, String[] projection) {
    List<String> values = new ArrayList<>();
    try (Cursor cursor = resolver.query(uri, projection, null, null, null)) {
      while (cursor.moveToNext()) {
        values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
      }
    }
    return values;
  }

  @Test
  public void blacklistIsListedUpdatedByItemAndDeleted() {
    Uri blacklist = Uri.parse(BASE + "black_list_settings");
    final List<Uri> changes = new ArrayList<>();
    // notifyForDescendants is true, so notices on item URIs such as .../black_list_settings/2
    // count as well.
    resolver.registerContentObserver(blacklist, true, new ContentObserver(null) {
      @Override
      public void onChange(boolean selfChange, Uri uri) {
        changes.add(uri);
      }
    });
    Uri first = resolver.insert(blacklist, row("c0", "+4915100000001", "c1", "First", "c4", "1"));
    Uri second = resolver.insert(blacklist, row("c0", "+4915100000002", "c1", "Second", "c4", "0"));
    // AUTOINCREMENT in a fresh database gives consecutive ids to consecutive inserts.
    assertEquals(ContentUris.parseId(first) + 1, ContentUris.parseId(second));

    assertEquals(1, resolver.update(second, row("c1", "Renamed"), null, null));
    assertEquals(List.of("First", "Renamed"), read(blacklist, "c1", new String[] { "c1" }));
    assertEquals(1, resolver.delete(first, null, null));
    assertEquals(List.of("Renamed"), read(blacklist, "c1", null));
    // Two inserts, one update and one delete, each notifying once.
    assertEquals(4, changes.size());

    // The dir and item MIME types tell the list URI apart from the one-row URI.
    assertEquals("vnd.android.cursor.dir/vnd.telteno.blacklistitem", resolver.getType(blacklist));
    assertEquals("vnd.android.cursor.item/vnd.telteno.blacklistitem", resolver.getType(second));
  }

  @Test
  public void logsListDefaultColumnsNewestFirstAndDelete() {
    for (String table : new String[] { "call_log", "sms_log" }) {
      Uri log = Uri.parse(BASE + table);
      // The c2 strings are stored as integers through the column's INTEGER affinity, so the DESC
      // sort is numeric.
      Uri older = resolver.insert(log, row("c0", "111", "c1", "Older", "c2", "1000"));
      resolver.insert(log, row("c0", "222", "c1", "Newer", "c2", "2000"));
      try (Cursor cursor = resolver.query(log, null, null, null, null)) {
        // A null projection applies the handler's defaults, hence exactly these four columns in
        // this order.
        assertEquals(List.of("_id", "c0", "c1", "c2"), List.of(cursor.getColumnNames()));
      }
      assertEquals(List.of("Newer", "Older"), read(log, "c1", null));
      assertEquals(1, resolver.delete(older, null, null));
      assertEquals(List.of("Newer"), read(log, "c1", null));
      // The list URI with no selection deletes every remaining row and returns their count, here
      // 1.
      assertEquals(1, resolver.delete(log, null, null));
      assertEquals(List.of(), read(log, "c1", null));
    }
  }

  @Test
  public void settingInsertedAgainReplacesItsValue() {
    Uri settings = Uri.parse(BASE + "settings");
    resolver.insert(settings, row("c0", "CALL_BLOCKER", "c1", "0"));
    resolver.insert(settings, row("c0", "CALL_BLOCKER", "c1", "1"));
    // One row remains, because the second insert replaced the first through c0's UNIQUE ON
    // CONFLICT REPLACE.
    assertEquals(List.of("1"), read(settings, "c1", null));
  }

  @Test
  public void bulkInsertIsForThisAppAlone() {
    Uri blacklist = Uri.parse(BASE + "black_list_settings");
    ContentValues[] rows = { row("c0", "1"), row("c0", "2"), row("c0", "3") };
    assertEquals(3, resolver.bulkInsert(blacklist, rows));
    assertEquals(List.of("1", "2", "3"), read(blacklist, "c0", null));

    // A different calling uid makes caller.isCallerAllowed false, so the provider must throw
    // SecurityException before it writes anything.
    ShadowBinder.setCallingUid(Process.myUid() + 1);
    try {
      resolver.bulkInsert(blacklist, rows);
      fail("another app's bulkInsert was let through");
    } catch (SecurityException expected) {
    }
    // Still three rows, so the refused call wrote nothing.
    assertEquals(3, read(blacklist, "c0", null).size());
  }

  @Test
  public void unknownUriIsRefused() {
    Uri unknown = Uri.parse(BASE + "contacts");
    try {
      resolver.query(unknown, null, null, null, null);
      fail("query of an unknown URI");
    } catch (IllegalArgumentException expected) {
    }
    try {
      // The provider matches no item URI for settings, so even a path that looks like a row is an
      // unknown URI.
      resolver.insert(Uri.parse(BASE + "settings/1"), row("c0", "x"));
      fail("insert on a settings item URI, which the provider doesn't match");
    } catch (IllegalArgumentException expected) {
      assertTrue(expected.getMessage().startsWith("Unknown URI"));
    }
  }
}
