package app.payload;

/**
 * A {@link Payloads.BytePayload} whose overridden bytes come from decoding an empty string.
 */
final class EmptyPayloadThree extends Payloads.BytePayload {

    EmptyPayloadThree(byte[] bytes) {
        super(bytes);
    }

    /**
     * Returns the result of {@link Payloads.ByteCodec#decode} for an empty string.
     */
    @Override
    protected final byte[] getEmptyBytes() {
        return Payloads.ByteCodec.decode("");
    }

}
