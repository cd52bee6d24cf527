package app.payload;

final class BytePayloadF extends Payloads.BytePayload {
    BytePayloadF(byte[] secretized) {
        super(secretized);
    }

    protected @Override final byte[] getBytes() {
        return Payloads.ByteCodec.decode("");
    }
}
