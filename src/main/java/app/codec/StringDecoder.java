package app.codec;

/**
 * Stand-in for the decoder of the code's hidden strings. It decodes nothing: every hidden string
 * stays hidden and reads as an empty string.
 */
public final class StringDecoder {

    public static String decode(byte[] data, byte[] key) {
        return "";
    }
}
