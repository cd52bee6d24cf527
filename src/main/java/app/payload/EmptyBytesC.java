/*
 * A BytePayload whose defaults come from decoding a literal through the shared codec.
 */
package app.payload;

final class EmptyBytesC extends Payloads.BytePayload {
    EmptyBytesC(byte[] b) {
        super(b);
    }

    @Override
    protected final byte[] defaultBytes() {
        return Payloads.ByteCodec.decode("");
    }
}
