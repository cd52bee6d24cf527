/*
 * Gives every message part in the broadcast to a new SmsBlockFilter, which decides on it. When the
 * filter reports a block, the listener aborts the ordered broadcast, so lower-priority receivers
 * never get that SMS.
 */
package app.payload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.telteno.ms.engine.MobileSecurityApplication;

/**
 * Hands each incoming SMS to the blocker; a blocked one goes on to no other receiver.
 */
public final class SmsReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    MobileSecurityApplication app = (MobileSecurityApplication) context.getApplicationContext();
    BlockListener listener = new BlockListener() {
      @Override
      public void onBlock(IncomingSms sms) {
        // Runs inside onReceive, while the ordered broadcast's result can still be set; only an
        // ordered broadcast can be stopped this way.
        abortBroadcast();
      }
    };
    for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
      // A new filter is made for each part, with a null BlockResult, so nothing carries over from
      // one part to the next.
      new SmsBlockFilter(app).onSmsMessage(app, message, listener, null);
    }
  }
}
