/*
 * Byte payload that passes its body to the superclass and uses codec-encoded empty text as its
 * empty body.
 */
package app.payload;

final class EmptyPayloadMessage extends Payloads.BytePayload {
    EmptyPayloadMessage(byte[] body) { super(body); }
    @Override protected final byte[] getEmptyBody() { return Payloads.ByteCodec.encode(""); }
}
