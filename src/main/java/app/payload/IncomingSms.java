/*
 * An immutable pair handed to BlockListener.onBlock; the constructor sets both fields once.
 */
package app.payload;

/** An incoming SMS: the sender's address and the message body. */
final class IncomingSms {
  final String address;
  final String body;

  IncomingSms(String address, String body) {
    this.address = address;
    this.body = body;
  }
}
