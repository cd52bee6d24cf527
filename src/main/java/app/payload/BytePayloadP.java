package app.payload;

final class BytePayloadP extends Payloads.BytePayload {
    BytePayloadP(byte[] secretized) {
        super(secretized);
    }

    protected @Override final byte[] getBytes() {
        return Payloads.ByteCodec.decode("");
    }
}
