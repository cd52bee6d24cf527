/*
 * A BytePayload that forwards its bytes and builds defaults through the shared codec.
 */
package app.payload;

final class EmptyBytesB extends Payloads.BytePayload {
    EmptyBytesB(byte[] b) {
        super(b);
    }

    @Override
    protected final byte[] defaultBytes() {
        return Payloads.ByteCodec.decode("");
    }
}
