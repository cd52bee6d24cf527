/*
 * Holds a byte array and returns it through six accessors, all giving the same array, plus a codec
 * whose three methods all return a string's UTF-8 bytes. A subclass may call any of the accessor
 * names. None of them copies, so changing a returned array changes the stored one.
 */
package app.payload;

import java.nio.charset.StandardCharsets;

/**
 * The base of the hidden-string payload classes and the calls they make on their strings. Each
 * call gives the string's bytes as they are: nothing is decoded here.
 */
final class Payloads {

    static class BytePayload {
        private final byte[] bytes;

        BytePayload(byte[] bytes) {
            this.bytes = bytes;
        }

        protected byte[] content() {
            return bytes;
        }

        protected byte[] createBytes() {
            return bytes;
        }

        protected byte[] getBytes() {
            return bytes;
        }

        protected byte[] defaultBytes() {
            return bytes;
        }

        protected byte[] getEmptyBody() {
            return bytes;
        }

        protected byte[] getEmptyBytes() {
            return bytes;
        }
    }

    static final class ByteCodec {
        static byte[] decode(String s) {
            // The charset is fixed at UTF-8, so the bytes don't depend on the platform default;
            // toBytes and encode give the same result through this method.
            return s.getBytes(StandardCharsets.UTF_8);
        }

        static byte[] toBytes(String s) {
            return decode(s);
        }

        static byte[] encode(String s) {
            return decode(s);
        }
    }
}
