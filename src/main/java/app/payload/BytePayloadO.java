package app.payload;

final class BytePayloadO extends Payloads.BytePayload {
    BytePayloadO(byte[] secretized) {
        super(secretized);
    }

    protected @Override final byte[] getBytes() {
        return Payloads.ByteCodec.decode("");
    }
}
