/*
 * SmsReceiver's implementation aborts the SMS broadcast when onBlock is called.
 */
package app.payload;

/** Told of each SMS that a filter blocks. */
interface BlockListener {
  void onBlock(IncomingSms sms);
}
