package com.lanvenor.util;

/**
 * Thin wrapper over the JDK's basic base64 alphabet, so URL-safe and MIME-formatted input are not
 * accepted.
 */
public class Base64 {

    // +-------------------------------------------------------------------------+
    // +---                         Public Methods                            ---+
    // +-------------------------------------------------------------------------+

    /**
     * Encodes the given bytes into a standard base64 String with padding.
     *
     * @param bytes The bytes to encode
     * @return The base64 encoded String
     */
    public static String encode(byte[] bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * Decodes the given standard base64 String into its bytes.
     *
     * @param base64String The base64 encoded String
     * @return The decoded bytes
     * @throws IllegalArgumentException if the String is not valid base64
     */
    public static byte[] decode(String base64String) {
        // Trailing padding may be omitted, but any character outside the alphabet, including line
        // breaks, throws.
        return java.util.Base64.getDecoder().decode(base64String);
    }
}
