package com.zenratec.util.cipher;

import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

/**
 * CipherInputStream whose available() reports a set length instead of what the cipher has
 * buffered.
 */
public class CipherInputStreamWithDataLen extends CipherInputStream implements DataLen {

    int dataLen;

    /**
     * the long is in fact an int cast because in cipher we use an int and not a long.
     */
    public CipherInputStreamWithDataLen(InputStream is, Cipher c, long _dataLen) {
        super(is, c);
        // Lengths above Integer.MAX_VALUE overflow when narrowed to int.
        dataLen = (int) _dataLen;
    }

    @Override
    public void setAvailable(long _datalen) {
        dataLen = (int) _datalen;
    }

    @Override
    public int available() throws IOException {
        // Returns the stored value as is; it does not shrink as bytes are read.
        return dataLen;
    }
}
