/*
 * The contract SmsReceiver drives: onSmsMessage receives the BlockListener to call when it blocks,
 * and a BlockResult that may be null, since SmsReceiver passes null.
 */
package app.payload;

import android.telephony.SmsMessage;

import com.telteno.ms.engine.MobileSecurityApplication;

/** A filter that sees each incoming SMS and call. */
interface SmsFilter {
  boolean onSmsMessage(MobileSecurityApplication app, SmsMessage msg, BlockListener listener, BlockResult result);

  boolean onIncomingCall(MobileSecurityApplication app, String number);

  int getPriority();
}
