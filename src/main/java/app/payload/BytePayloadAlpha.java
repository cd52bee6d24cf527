package app.payload;

final class BytePayloadAlpha extends Payloads.BytePayload {

  BytePayloadAlpha(final byte[] bytes) {
    super(bytes);
  }

  @Override
  protected final byte[] createBytes() {
    return Payloads.ByteCodec.toBytes("");
  }

}
