/*
 * A flag holder passed to SmsFilter.onSmsMessage; SmsReceiver passes null instead.
 */
package app.payload;

final class BlockResult {
  boolean blocked;
}
