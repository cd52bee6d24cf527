/*
 * A BytePayload that passes its bytes up and decodes its defaults from a literal.
 */
package app.payload;

final class EmptyBytesA extends Payloads.BytePayload {
    EmptyBytesA(byte[] b) {
        super(b);
    }

    @Override
    protected final byte[] defaultBytes() {
        return Payloads.ByteCodec.decode("");
    }
}
