package app.payload;

final class BytePayloadBeta extends Payloads.BytePayload {

  BytePayloadBeta(final byte[] bytes) {
    super(bytes);
  }

  @Override
  protected final byte[] createBytes() {
    return Payloads.ByteCodec.toBytes("");
  }

}
