package app.payload;

final class BytePayloadGamma extends Payloads.BytePayload {

  BytePayloadGamma(final byte[] bytes) {
    super(bytes);
  }

  @Override
  protected final byte[] createBytes() {
    return Payloads.ByteCodec.toBytes("");
  }

}
