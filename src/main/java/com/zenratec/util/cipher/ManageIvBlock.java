package com.zenratec.util.cipher;

import java.security.NoSuchAlgorithmException;

/**
 * Supplies the IV for a stored item, given where it is stored and its name.
 */
public interface ManageIvBlock {

    /**
     * Save types passed to getIvBlock to tell where the ciphered data is stored.
     */
    public static final int SAVE_TYPE_FILE_SYSTEM = 0;
    public static final int SAVE_TYPE_SHARED_PREFERENCE = 1;
    public static final int SAVE_TYPE_DISK_LRU = 2;
    public static final int SAVE_TYPE_KEY_DB = 3;

    public byte[] getIvBlock(int _saveType, String _data) throws NoSuchAlgorithmException;
}
