package com.zenratec.util.cipher;

/**
 * Lets a stream be told how many bytes to report from available().
 */
public interface DataLen {
    /**
     * in fact this is a int cast. Look at int {@link java.io.InputStream#available()} for more information
     */
    public void setAvailable(long _dataLen);
}
