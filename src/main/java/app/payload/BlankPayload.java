package app.payload;

import app.payload.Payloads.BytePayload;
import app.payload.Payloads.ByteCodec;

final class BlankPayload extends BytePayload {

    BlankPayload(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] content() {
        return ByteCodec.decode("");
    }
}
