package app.payload;

import app.payload.Payloads.BytePayload;
import app.payload.Payloads.ByteCodec;

final class BlankChunk extends BytePayload {

    BlankChunk(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] content() {
        return ByteCodec.decode("");
    }
}
