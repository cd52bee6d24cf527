/*
 * Decides whether an incoming SMS comes from a blacklisted sender and, if so, reports it and logs
 * it; it also builds a user-agent string from the package's version. onSmsMessage calls
 * lookupBlockedCaller, which returns the matching blacklist values or null, and those same values
 * are written to the SMS log. Incoming calls are never blocked by this filter.
 */
package app.payload;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SmsMessage;

import com.telteno.ms.engine.MobileSecurityApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public final class SmsBlockFilter implements SmsFilter {
  private MobileSecurityApplication application;

  public SmsBlockFilter(MobileSecurityApplication app) {
    this.application = app;
  }

  public SmsBlockFilter() {
  }

  @Override
  public final boolean onSmsMessage(MobileSecurityApplication app, SmsMessage msg, BlockListener listener, BlockResult result) {
      if (msg == null) {
          return false;
      }
      // This is built before the feature check, but it is only used when a block happens.
      IncomingSms sms = new IncomingSms(msg.getOriginatingAddress(), msg.getDisplayMessageBody());

      if (!Feature.CALL_BLOCKER.isEnabled(app)) {
          return false;
      }

      // Clearing the flag first means a reused result object never keeps true from an earlier
      // message.
      if (result != null) {
          result.blocked = false;
      }

      // A non-null result means a blacklist entry matched the sender; the same values become the
      // SMS log row.
      ContentValues values = lookupBlockedCaller(app, msg.getOriginatingAddress());

      if (values != null) {
        if (result != null) {
            result.blocked = true;
        }
        // The listener is called on every block and must be non-null at that point, because there
        // is no null check here.
        listener.onBlock(sms);

        SmsLogContract.insert(app, values);
        return true;
      }
    return false;
  }

  @Override
  public final boolean onIncomingCall(MobileSecurityApplication app, String number) {
    return false;
  }

  @Override
  public final int getPriority() {
      return 0;
  }

  public static ContentValues lookupBlockedCaller(Context context, String number) {

      if (Feature.CALL_BLOCKER.isEnabled(context)) {
          // This reads columns c0 and c1 of the rows selected by "c4= 1"; if the feature is off or
          // no rows come back, the method returns null.
          ArrayList entries = BlacklistDb.queryBlacklist(context, new String[] { "c0", "c1" }, "c4= 1");

          if ((entries != null) && (!entries.isEmpty())) {
            return BlacklistDb.matchEntries(number, entries);
          }
      }
      return null;
  }

  public static String buildUserAgent(Context packageContext) {
    String packageName = packageContext.getPackageName();
    String version = "na";
    try {
      PackageInfo packageInfo = packageContext.getPackageManager().getPackageInfo(packageName, 0);
      String versionString = packageInfo.versionName;

      // Round-tripping through ISO-8859-1 turns characters outside that charset into '?'. Spaces
      // then become underscores, so "2.0 beta" gives "2.0_beta". A missing package leaves "na".
      byte[] versionBytes = versionString.getBytes("ISO-8859-1");
      String encodedVersion = new String(versionBytes, "ISO-8859-1");
      version = encodedVersion.replace(" ", "_");
    } catch (PackageManager.NameNotFoundException e) {
    }
    catch (UnsupportedEncodingException e) {
    }
    // The result has the form "light-orsp/1.1.212202 (Standard) <package>/<version>
    // Android/<release>", using fixed prefix constants and the device's OS release string.
    return String.format("%s/%s (%s) %s/%s Android/%s", "light-orsp", "1.1.212202", "Standard", packageName, version, Build.VERSION.RELEASE);
  }
}
