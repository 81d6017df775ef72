/*
 * Reverses XorOutputStream: each byte is XORed with a seed byte and an IV byte chosen by the
 * running position, and since XOR undoes itself, bytes read at the positions they were written
 * come back unchanged. available reports a caller-set length, or defers to InputStream when it is
 * -1.
 */
package com.zenratec.util.cipher;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class XorInputStream extends InputStream implements DataLen {

    int position = 0;

    byte[] seed;
    byte[] iv;
    BufferedInputStream bis;

    int moduloLenSeed;
    int moduloLenIv;
    int dataAvailable;

    public XorInputStream(BufferedInputStream _in, byte[] _seed, byte[] _iv, long _dataLen) {
        super();
        bis = _in;
        seed = _seed;
        dataAvailable = (int) _dataLen;
        // Indexes cycle over position modulo length - 1, as in XorOutputStream, which keeps both
        // sides in step; with an 8-byte seed, positions 0 to 6 use indices 0 to 6 and position 7
        // wraps to 0.
        moduloLenSeed = _seed.length - 1;
        moduloLenIv = _iv.length -1;
        iv = _iv;
    }

    @Override
    public int available() throws IOException {
        return (dataAvailable == -1)?super.available():dataAvailable;
    }

    @Override
    public long skip(long _byteCount) throws IOException {
        long newpos= bis.skip(_byteCount);
        position = (int) newpos;
        return newpos;
    }

    @Override
    public int read() throws IOException {
        int posMoluloSeed = position % moduloLenSeed;
        int posMolulopTime = position % moduloLenIv;
        ++position;
        byte seedB = seed[posMoluloSeed];
        byte ivB = iv[posMolulopTime];
        // At end of stream read() gives -1, which is returned as is.
        int raw = bis.read();
        if (raw == -1) {
            return -1;
        }
        byte other = (byte) raw;
        return (other ^ seedB ^ ivB) & 0xff;
    }

    /**
     * Decodes one byte at a caller-given position without touching the stream's position;
     * readByteArray applies it from position 0.
     */
    public byte read(int _pos, byte _b){
        int posMoluloSeed = _pos % moduloLenSeed;
        int posMolulopTime = _pos % moduloLenIv;

        byte seedB = seed[posMoluloSeed];
        byte ivB = iv[posMolulopTime];

        return (byte) (_b ^ seedB ^ ivB);
    }

    public byte[] readByteArray(byte[] _barray){
        for (int i = 0; i < _barray.length; i++) {
            _barray[i] = read(i, _barray[i]);
        }
        return _barray;
    }

    @Override
    public void close() throws IOException {
        if(bis!=null) {
            bis.close();
        }
    }

    @Override
    public void setAvailable(long _dataLen) {
        dataAvailable = (int) _dataLen;
    }
}
