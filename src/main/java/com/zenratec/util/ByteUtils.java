package com.zenratec.util;

/**
 * Hex text of byte arrays, for the cipher code.
 */
public final class ByteUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private ByteUtils() {
    }

    /**
     * @return the lower-case hex text of the bytes, or null for null
     */
    public static String asHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the sign bits that >> copies in: byte 0xAB gives "ab", never a
            // negative index.
            chars[2 * i] = HEX[(bytes[i] >> 4) & 0x0F];
            chars[2 * i + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    /**
     * @return the bytes of a hex text made by asHex
     */
    public static byte[] asBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Two chars per byte, parsed then narrowed: "ff" gives 255, stored as -1. An odd last
            // char is ignored; null throws.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
