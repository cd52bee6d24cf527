/*
 * Byte payload whose empty body is the codec's empty-string encoding.
 */
package app.payload;

final class EmptyPayloadChunk extends Payloads.BytePayload {
    EmptyPayloadChunk(byte[] body) { super(body); }
    @Override protected final byte[] getEmptyBody() { return Payloads.ByteCodec.encode(""); }
}
