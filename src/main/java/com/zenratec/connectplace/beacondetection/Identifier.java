/*
 * Parses identifier text into bytes, prints bytes back as text, and gives value equality over
 * those bytes so identifiers can be compared and hashed in lists and maps. The constructor and
 * toByteArray both clone the array, so an instance can't be changed from outside.
 */
package com.zenratec.connectplace.beacondetection;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * One beacon identifier (proximity uuid, major or minor), held as its bytes. A 16-byte identifier
 * reads as a uuid (8-4-4-4-12 hex), one of 1 to 4 bytes as a decimal number, any other as 0x hex.
 */
public class Identifier implements Serializable {

    private static final Pattern HEX = Pattern.compile("^0x[0-9a-fA-F]+$");
    /**
     * Allows up to five digits, so "99999" passes the pattern and is then refused by the range
     * check in parse.
     */
    private static final Pattern DECIMAL = Pattern.compile("^[0-9]{1,5}$");
    private static final Pattern UUID = Pattern.compile("^[0-9a-fA-F]{8}-?[0-9a-fA-F]{4}-?[0-9a-fA-F]{4}-?[0-9a-fA-F]{4}-?[0-9a-fA-F]{12}$");

    private final byte[] value;

    public Identifier(@NonNull byte[] value) {
        this.value = value.clone();
    }

    /**
     * @throws IllegalArgumentException when the text is no uuid, decimal number up to 65535 or
     *                                  0x hex
     */
    public static Identifier parse(String text) {
        if (text == null) {
            throw new IllegalArgumentException("null identifier");
        }
        if (UUID.matcher(text).matches()) {
            // A uuid with or without dashes becomes 32 hex digits, so always 16 bytes.
            return new Identifier(hexToBytes(text.replace("-", "")));
        }
        if (HEX.matcher(text).matches()) {
            String hex = text.substring(2);
            // An odd digit count gets a leading zero: "0x1" becomes the single byte 0x01, which
            // prints back as "1".
            return new Identifier(hexToBytes(hex.length() % 2 == 0 ? hex : "0" + hex));
        }
        if (DECIMAL.matcher(text).matches()) {
            int number = Integer.parseInt(text);
            if (number <= 0xFFFF) {
                // A decimal always takes two bytes, big endian: "1" gives 00 01, which is not
                // equal to "0x01" (one byte) although both print "1".
                return new Identifier(new byte[]{(byte) (number >> 8), (byte) number});
            }
        }
        throw new IllegalArgumentException("not an identifier: " + text);
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public byte[] toByteArray() {
        return value.clone();
    }

    @Override
    public String toString() {
        if (value.length >= 1 && value.length <= 4) {
            long number = 0;
            for (byte b : value) {
                // Built in a long, so the four bytes ff ff ff ff print as 4294967295 rather than a
                // negative number.
                number = (number << 8) | (b & 0xFF);
            }
            return Long.toString(number);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : value) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        if (value.length == 16) {
            // Inserting from the back keeps the earlier positions valid, which turns 32 digits
            // into 8-4-4-4-12 groups.
            hex.insert(20, '-').insert(16, '-').insert(12, '-').insert(8, '-');
            return hex.toString();
        }
        return "0x" + hex;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier && Arrays.equals(value, ((Identifier) o).value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }
}
