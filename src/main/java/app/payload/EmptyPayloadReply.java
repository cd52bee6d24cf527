/*
 * Final byte payload whose getEmptyBody encodes an empty string through Payloads.ByteCodec.
 */
package app.payload;

final class EmptyPayloadReply extends Payloads.BytePayload {
    EmptyPayloadReply(byte[] body) { super(body); }
    @Override protected final byte[] getEmptyBody() { return Payloads.ByteCodec.encode(""); }
}
