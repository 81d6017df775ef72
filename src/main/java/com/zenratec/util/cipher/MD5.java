/*
 * A MessageDigest named MD5 that hands every engine call to a platform MD5 instance it owns.
 */
package com.zenratec.util.cipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A plain MD5 digest.
 */
public class MD5 extends MessageDigest {

    private final MessageDigest digest;

    public MD5() {
        super("MD5");
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider surfaces as an unchecked exception from the constructor.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void engineUpdate(byte input) {
        digest.update(input);
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int len) {
        digest.update(input, offset, len);
    }

    @Override
    protected byte[] engineDigest() {
        // digest also resets the inner instance, so the next update starts a new hash.
        return digest.digest();
    }

    @Override
    protected void engineReset() {
        digest.reset();
    }
}
