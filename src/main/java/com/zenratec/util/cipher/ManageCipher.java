/*
 * Process-wide switch for on-disk ciphering: when built with a key it ciphers file content with
 * the configured algorithm and per-item IVs from ManageIvBlock, and digests file name segments;
 * otherwise streams, names and strings pass through. Database keys are kept by name, and
 * registering one turns on the SQL-db flag.
 */
package com.zenratec.util.cipher;

import android.text.TextUtils;

import com.zenratec.util.ByteUtils;
import com.zenratec.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.Cipher;

public final class ManageCipher {

    private static final String TAG = "ManageCipher";

    private boolean cipherFileContent;
    private boolean cipherFileName;
    private boolean cipherSqlDb;
    ManageIvBlock mManageIvBlock;

    private byte[] seedFile;
    private String cipherAlgo;

    private HashMap<String, String> mDbKeys = new HashMap<String, String>(3);

    private static volatile ManageCipher INSTANCE;

   /**
    * Each call builds and publishes a new instance, replacing any earlier one, including the
    * disabled default that getInstance creates if called first.
    */
   public static ManageCipher initInstance(String cipherAlgo, ManageIvBlock manageIvBlock, String keyFile){
        INSTANCE = new ManageCipher(cipherAlgo, manageIvBlock, keyFile);
        return INSTANCE;
    }

	/**
	 * Double-checked locking on the volatile field; if initInstance has not run, this creates an
	 * instance with all ciphering off.
	 */
	public static ManageCipher getInstance(){
		if(INSTANCE==null){
			synchronized(ManageCipher.class){
				if(INSTANCE==null){
					INSTANCE = new ManageCipher();
				}
			}
		}
		return INSTANCE;
	}
	
	private ManageCipher(){
        cipherFileContent = cipherFileName = cipherSqlDb = false;		
	}
	
	
	private static final String EXTENSION_DB = ".db";
	private static final String ADTAG = "adtag";
	
	private ManageCipher(String _cipherAlgo, ManageIvBlock _manageIvBlock, String _cipherKey) {

        mManageIvBlock = _manageIvBlock;
        cipherAlgo = _cipherAlgo;
		// An empty or null key disables everything; a key turns on content and name ciphering,
		// while the SQL-db flag waits for putKeyDb.
		if (TextUtils.isEmpty(_cipherKey)) {
            cipherFileContent = cipherFileName = cipherSqlDb = false;
		} else {
			seedFile = processKeyFile(_cipherKey);
            cipherFileContent = cipherFileName = true;
            cipherSqlDb = false;
		}
	}
	
	/**
	 * Allow developer to apply some transformation to the key file. Default implementation converts the key file to bytes
	 */
	protected byte[] processKeyFile(String _cipherKey){
		return ByteUtils.asBytes(_cipherKey);
	}
	
	/**
	 * Put the encrypted key for the database given as first parameter.
	 */
	public void putKeyDb(String _dbName, String _key) {
        // Registering any key sets the SQL-db flag, and no call here clears it again.
        cipherSqlDb = true;
		mDbKeys.put(_dbName, _key);
	}

	public String getKeyDb(String _dbName) {
		return mDbKeys.get(_dbName);
	}

	public String encryptFileName(String _uri) {
        if (cipherFileName) {
            // Each segment is digested separately and slashes are kept, e.g. "a/b" becomes
            // toMd5("a") + "/" + toMd5("b"); a leading slash yields an empty first segment that is
            // also digested, while split drops trailing empty segments.
            String[] path = _uri.split("/");
            StringBuilder sb = new StringBuilder();
            for (String s : path) {
                sb.append(CipherUtils.toMd5(s));
                sb.append('/');
            }
            // Removes the slash appended after the last segment.
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        } else {
            return _uri;
        }
	}

	public InputStream getInputStream(int _opmode, InputStream _is, int _saveType, String _uriName) throws Exception {
		// The IV comes from ManageIvBlock for the save type and name, so the same pair must be
		// given when writing and when reading back.
		return cipherFileContent?CipherUtils.getInputStream(_opmode, cipherAlgo, seedFile, mManageIvBlock.getIvBlock(_saveType,_uriName),_is, -1):_is;
	}

	public OutputStream getOutputStream(int _opmode, OutputStream _os, int _saveType, String _uriName) throws Exception {
		return cipherFileContent?CipherUtils.getOutputStream(_opmode, cipherAlgo, seedFile, mManageIvBlock.getIvBlock(_saveType,_uriName),_os):_os;
	}

	public boolean isCipherSqlDb() {
		return cipherSqlDb;
	}

    /**
     * @return null if an exception occurs when trying to get the iv block
     */
    public byte[] getIvBlock(int _saveType, String _uriName) {
        try {
            return mManageIvBlock.getIvBlock(_saveType,_uriName);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG,e,"can't get iv block ");
            return null;
        }
    }

    public String getIvBlockAsString(int _saveType, String _uriName) {
        return ByteUtils.asHex(getIvBlock(_saveType,_uriName));
    }

    public String cipherString(int _type, String _data, int _saveType, String _uriName) throws Exception{
        String newdata = _data;
        if (cipherFileContent) {
            // _type picks the cipher mode and how input and output are encoded.
            Cipher ecipher = CipherUtils.getCipher((_type == Cipher.ENCRYPT_MODE) ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, cipherAlgo, seedFile, mManageIvBlock.getIvBlock(_saveType, _uriName));

            // Plain text in, hex text for the other way
            byte[] data;
            if(_type == Cipher.ENCRYPT_MODE){
               data = _data.getBytes();
            }else{
                data = ByteUtils.asBytes(_data);
            }

            byte[] utf8 = ecipher.doFinal(data);

            // Encode bytes to hex to get a string
            newdata = (_type == Cipher.ENCRYPT_MODE)?ByteUtils.asHex(utf8):new String(utf8);
        }
        // Round trip: encrypting "hi" yields the ciphertext in hex, and passing that hex back with
        // DECRYPT_MODE and the same save type and name returns "hi"; without content ciphering the
        // data comes back unchanged.
        return newdata;
    }

	/**
	 * 
	 * @param _adtagPrefixName db name without the .db extension
	 * @return MD5 hash of "adtag_" + _adtagPrefixName, with the .db extension
	 */
	public String encryptAdtagDbName(String _adtagPrefixName) {
        return CipherUtils.toMd5(ADTAG + "_" + _adtagPrefixName)+ EXTENSION_DB;
    }
}
