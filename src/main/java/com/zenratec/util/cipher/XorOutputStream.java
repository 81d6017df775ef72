/*
 * XORs each written byte with a seed byte and an IV byte picked by its position, counted from 0
 * over the stream's life; FilterOutputStream routes array writes through write(int), so they are
 * encoded too.
 */
package com.zenratec.util.cipher;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Very simple xor encrypting
 */
public class XorOutputStream extends FilterOutputStream{

    byte [] seed;
    byte [] iv;

    int pos=0;

    int moduloLenSeed;
    int moduloLenIv;


    public XorOutputStream(OutputStream _os, byte[] _seed, byte[] _iv) {
        super(_os);
        seed=_seed;
        moduloLenSeed = seed.length -1;
        iv=_iv;
        moduloLenIv = iv.length -1;
    }

    @Override
    public void write(int _byte) throws IOException {
        int posMoluloSeed = pos % moduloLenSeed;
        int posMolulopTime = pos % moduloLenIv;

        byte seedB = (byte) seed[posMoluloSeed];
        byte ivB = (byte) iv[posMolulopTime];
        // Only the low 8 bits reach the underlying stream, so sign extension from the byte XOR
        // does not matter.
        _byte = _byte ^ seedB ^ ivB;

        ++pos;
        super.write(_byte);
    }

    /**
     * Stateless variant for in-memory buffers: pos is untouched, and writeByteArray encodes in
     * place from position 0.
     */
    public byte write(int _pos, byte _b){
        int posMoluloSeed = _pos % moduloLenSeed;
        int posMolulopTime = _pos % moduloLenIv;

        byte seedB = (byte) seed[posMoluloSeed];
        byte ivB = iv[posMolulopTime];

        return (byte) (seedB ^ ivB ^ _b);
    }

    public byte[] writeByteArray(byte[] _barray){
        for (int i = 0; i < _barray.length; i++) {
            _barray[i] = write(i, _barray[i]);
        }
        return _barray;
    }
}
