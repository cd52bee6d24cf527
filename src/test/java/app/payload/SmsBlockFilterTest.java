/*
 * Tests SMS blocking end to end, working only through the anti-spam content provider and real
 * broadcasts. callBlocker and blacklist write the settings and blacklist rows. deliver then sends
 * an ordered SMS_RECEIVED broadcast carrying a built PDU and reports whether a lower-priority
 * receiver still got it, which tells whether the blocker aborted the broadcast. Blocked messages
 * show up as rows in sms_log. The last tests call lookupBlockedCaller, onSmsMessage and
 * buildUserAgent directly.
 */
package app.payload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;

import com.android.internal.telephony.GsmAlphabet;
import com.telteno.ms.engine.MobileSecurityApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Incoming SMS as Android delivers them: an ordered SMS_RECEIVED broadcast with a real PDU. */
@RunWith(RobolectricTestRunner.class)
public class SmsBlockFilterTest {
  /**
   * The trailing slash lets table names be appended directly.
   */
  private static final String BASE = "content://com.telteno.ms.fscorp.antispam.antispamprovider/";
  /**
   * International form, 13 characters of which 12 are digits; the lookup test matches it against a
   * national spelling.
   */
  private static final String SENDER = "+491701234567";

  private final Application app = RuntimeEnvironment.getApplication();
  private final ContentResolver resolver = app.getContentResolver();

  /** A GSM SMS-DELIVER PDU: no SMSC, international sender, 7-bit text. */
  private static byte[] pdu(String sender, String text) throws Exception {
    ByteArrayOutputStream pdu = new ByteArrayOutputStream();
    pdu.write(0x00);
    pdu.write(0x04);
    // The address length counts digits without the '+': for SENDER, 13 - 1 = 12.
    pdu.write(sender.length() - 1);
    // numberToCalledPartyBCD yields the type-of-address byte followed by the digits packed two per
    // byte.
    pdu.writeBytes(PhoneNumberUtils.numberToCalledPartyBCD(sender, PhoneNumberUtils.BCD_EXTENDED_TYPE_EF_ADN));
    pdu.write(0x00);
    pdu.write(0x00);
    pdu.writeBytes(new byte[] { 0x62, 0x21, 0x61, 0x21, 0x43, 0x65, 0x00 });
    // The packed text starts with its septet count, which serves as the user-data length.
    pdu.writeBytes(GsmAlphabet.stringToGsm7BitPacked(text));
    return pdu.toByteArray();
  }

  /** Sends the SMS as Android does; returns whether a receiver after the blocker still got it. */
  private boolean deliver(String sender) throws Exception {
    // Collects every delivery that got past the earlier receivers.
    final List<Intent> passedOn = new ArrayList<>();
    IntentFilter after = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
    // Priority -1 runs after default-priority receivers in an ordered broadcast, so this receiver
    // sees nothing once an earlier receiver aborts.
    after.setPriority(-1);
    // Each call registers a new receiver and earlier ones stay registered, but each writes into
    // its own list, so results of one call never leak into the next.
    app.registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        passedOn.add(intent);
      }
    }, after);
    Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
    sms.putExtra("pdus", new Object[] { pdu(sender, "Win a prize") });
    sms.putExtra("format", "3gpp");
    // The permission argument limits delivery to receivers that hold RECEIVE_SMS.
    app.sendOrderedBroadcast(sms, Manifest.permission.RECEIVE_SMS, null, null, Activity.RESULT_OK, null, null);
    // Robolectric delivers broadcasts on the main looper; idling it runs both receivers before the
    // result is read.
    org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
    return !passedOn.isEmpty();
  }

  private void callBlocker(String on) {
    // The call blocker is switched by the string "1" or "0".
    resolver.insert(Uri.parse(BASE + "settings"), AntiSpamProviderTest.row("c0", "CALL_BLOCKER", "c1", on));
  }

  /**
   * c4 decides whether the entry also blocks SMS, and c1 is the name copied into the log. The
   * returned Uri lets a test delete the entry again.
   */
  private Uri blacklist(String number, String blockSms) {
    return resolver.insert(Uri.parse(BASE + "black_list_settings"),
        AntiSpamProviderTest.row("c0", number, "c1", "Prize spam", "c4", blockSms));
  }

  private int loggedSms() {
    try (Cursor cursor = resolver.query(Uri.parse(BASE + "sms_log"), null, null, null, null)) {
      return cursor.getCount();
    }
  }

  @Test
  public void smsFromBlacklistedNumberIsBlockedAndLogged() throws Exception {
    callBlocker("1");
    blacklist(SENDER, "1");
    long before = System.currentTimeMillis();

    assertEquals(false, deliver(SENDER));
    // Log columns 1 to 3 hold the sender, the blacklist entry's name and a time no earlier than
    // the send.
    try (Cursor cursor = resolver.query(Uri.parse(BASE + "sms_log"), null, null, null, null)) {
      assertTrue(cursor.moveToFirst());
      assertEquals(SENDER, cursor.getString(1));
      assertEquals("Prize spam", cursor.getString(2));
      assertTrue(cursor.getLong(3) >= before);
      assertEquals(1, cursor.getCount());
    }
  }

  @Test
  public void otherSmsPassUnlogged() throws Exception {
    // Each of the three cases below must let the SMS through, and none may write a log row.
    callBlocker("1");
    blacklist("+491709999999", "1");
    assertTrue("a sender not on the blacklist", deliver(SENDER));

    Uri entry = blacklist(SENDER, "0");
    assertTrue("an entry that blocks calls only", deliver(SENDER));

    // The calls-only entry is deleted first, so the sender then has exactly one entry, and that
    // entry blocks SMS.
    resolver.delete(entry, null, null);
    blacklist(SENDER, "1");
    callBlocker("0");
    assertTrue("the call blocker off", deliver(SENDER));
    assertEquals(0, loggedSms());
  }

  @Test
  public void lookupMatchesTheSameNumberWrittenAnotherWay() {
    callBlocker("1");
    blacklist("01701234567", "1");
    // The stored national number matches the international sender, and the result carries the
    // entry's columns.
    assertEquals("01701234567", SmsBlockFilter.lookupBlockedCaller(app, SENDER).getAsString("c0"));
    assertNull(SmsBlockFilter.lookupBlockedCaller(app, "+491709999999"));

    callBlocker("0");
    // With the blocker off the lookup finds nothing, even for a listed number.
    assertNull(SmsBlockFilter.lookupBlockedCaller(app, SENDER));
  }

  @Test
  public void filterBuiltWithoutAnApplicationBlocksWithThePassedOne() throws Exception {
    callBlocker("1");
    blacklist(SENDER, "1");
    final List<IncomingSms> blocked = new ArrayList<>();
    BlockResult result = new BlockResult();

    // The filter is built with no application, so everything it needs comes from the app passed
    // in; it returns true, sets result.blocked and calls the listener once.
    assertTrue(new SmsBlockFilter().onSmsMessage((MobileSecurityApplication) app,
        SmsMessage.createFromPdu(pdu(SENDER, "Win a prize"), "3gpp"), new BlockListener() {
          @Override
          public void onBlock(IncomingSms sms) {
            blocked.add(sms);
          }
        }, result));
    assertTrue(result.blocked);
    assertEquals(1, blocked.size());
    assertEquals(1, loggedSms());
  }

  @Test
  public void userAgentNamesThePackageAndItsVersion() {
    // An exact match, so any change to the package name or version name breaks it.
    assertEquals("light-orsp/1.1.212202 (Standard) com.telteno.ms.telteno_pc/1.0 Android/15",
        SmsBlockFilter.buildUserAgent(app));
  }
}
