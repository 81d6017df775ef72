/*
 * Static helpers for symmetric ciphers: building a JCA Cipher from raw key bytes and an optional
 * IV, wrapping streams with it, AES/CBC string encryption with a Base64 key and IV, key and IV
 * generation, and a hex digest of a suffixed string.
 */
package com.zenratec.util.cipher;

import android.util.Base64;

import com.zenratec.util.ByteUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtils {

    public static final String AES = "AES";
    public static final String AES_CTR_NO_PADDING = "AES/CTR/NoPadding";
    public static final String AES_CFB_NO_PADDING = "AES/CFB/NoPadding";

    /**
     * getName appends a fixed suffix before digesting with the MD5 class, and the digest is
     * returned in hex, so equal inputs always map to equal outputs.
     */
    public static String toMd5(String input) {
        MessageDigest md = new MD5();

        md.update(getName(input).getBytes());
        byte[] bMac = md.digest();
        return ByteUtils.asHex(bMac);
    }

    public static String getName(String str) {
        return str + "jdfjkdshfaaa";
    }

    /**
     * @param opmode    ENCRYPT_MODE or DECRYPT_MODE
     * @param algorithm "algorithm type" as for example "AES/CFB/NoPadding" or "AES/CTR/NoPadding"
     * @param seed      cipher seed
     * @param iv        Iv block. Must be null for ECB mode
     */
    public static Cipher getCipher(int opmode, String algorithm, byte[] seed, byte[] iv) throws Exception {
        // The key algorithm is the first part of the transformation, e.g. "AES/CTR/NoPadding"
        // yields "AES"; seed bytes are used directly as the key, so their length must be a valid
        // key size such as 16 or 32.
        String alg = algorithm.split("/")[0];
        SecretKey skeySpec = new SecretKeySpec(seed, alg);
        Cipher cipher = Cipher.getInstance(algorithm);
        // A null iv passes a null spec to init, which suits modes that take no IV.
        IvParameterSpec newIv = null;
        if (iv != null) {
            newIv = new IvParameterSpec(iv);
        }
        cipher.init(opmode, skeySpec, newIv);
        return cipher;
    }

    public static InputStream getInputStream(int opmode, String algorithm, byte[] seed, byte[] iv, InputStream is, long datalen) throws Exception {
        Cipher c = getCipher(opmode, algorithm, seed, iv);
        return new CipherInputStream(is, c);
    }

    /**
     * Closing the returned stream makes the cipher write its final bytes into os, so callers must
     * close it rather than just flush.
     */
    public static OutputStream getOutputStream(int opmode, String algorithm, byte[] seed, byte[] iv, OutputStream os) throws Exception {
        Cipher c = getCipher(opmode, algorithm, seed, iv);
        return new CipherOutputStream(os, c);
    }

    public static String encrypt(String seed, String iv, String text) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException {
        // Key and IV arrive Base64-encoded; the IV must decode to 16 bytes for AES/CBC, and the
        // key to 16, 24 or 32 bytes.
        IvParameterSpec ivspec = new IvParameterSpec(Base64.decode(iv, Base64.DEFAULT));

        byte[] rawKey = Base64.decode(seed, Base64.DEFAULT);
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, AES);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivspec);
        // getBytes() uses the platform default charset and decrypt rebuilds the text with new
        // String in the same default, so both ends must share that charset.
        byte[] encrypted = cipher.doFinal(text.getBytes());
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    public static String decrypt(String seed, String iv, byte[] text) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        IvParameterSpec ivspec = new IvParameterSpec(Base64.decode(iv, Base64.DEFAULT));

        byte[] rawKey = Base64.decode(seed, Base64.DEFAULT);
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, AES);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivspec);
        // A key, IV or ciphertext that does not match typically surfaces here as
        // BadPaddingException.
        byte[] decrypted = cipher.doFinal(text);
        return new String(decrypted);
    }

    /**
     * Generate a RAW key with a given random seed
     *
     * @param seed    seed to use
     * @param keySize key size (128 or 256)
     */
    public static byte[] getRawKey(byte[] seed, int keySize) throws Exception {
        // A seed always gives the same key, the first keySize bits of its SHA-256 digest; a seeded
        // SHA1PRNG is not repeatable on current platforms.
        if (seed != null) {
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed), keySize / 8);
        }
        KeyGenerator kgen = KeyGenerator.getInstance(AES);
        // Without a seed, the self-seeded SHA1PRNG gives a random key.
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");

        kgen.init(keySize, sr);
        SecretKey skey = kgen.generateKey();
        return skey.getEncoded();
    }

    public static byte[] getIv() throws NoSuchAlgorithmException {
        // 16 bytes is the AES block size, the IV length that CBC, CTR and CFB expect with AES.
        return getRandomByte(16);
    }

    public static String getRandomKey(int _size) throws NoSuchAlgorithmException {
        byte[] result = getRandomByte(_size);

        // _size counts raw bytes, not text length: 16 bytes give 24 Base64 characters, and
        // Base64.DEFAULT output may end with a line break.
        byte[] res64 = Base64.encode(result, Base64.DEFAULT);

        return new String(res64);
    }

    public static byte[] getRandomByte(int _size) throws NoSuchAlgorithmException {
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
        byte[] result = new byte[_size];
        sr.nextBytes(result);
        return result;
    }
}
