package com.zenratec.connectplace.bgthread.io;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * <p>Used to serialize and parse plain java objects of basic types (int, long, double, String, ...) and {@link Parcelable} objects on a stream (InputStream / Outputstream)</p>
 * <p>Numbers are written and read in big endian.</p>
 * <p>Be carefull with the String charset used, we always use UTF-8.<p/>
 */
public final class BinaryArray {

    /**
     * you can use this method to check if their is enough memory left for allocate require byte.
     * you should call this method each time you know you allocate "big" object that are over supposed limit
     *
     * @param requireByte this value defined how much byte you want to allocate
     */
    private static void checkSize(final long requireByte) throws BinaryException {
        final Runtime runtime = Runtime.getRuntime();
        // The heap may still grow up to maxMemory, so the memory left is the room not yet claimed
        // (maxMemory - totalMemory) plus the free part of what is claimed. For example, with a 256
        // MB max, 100 MB claimed and 40 MB of that free, memLeft is 156 + 40 = 196 MB.
        final long memLeft = runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory();
        // if the require memory is greater than the current memory available, we throws an exception
        if (requireByte > 0 && requireByte >= memLeft) {
            // A length of zero or less never throws here. Callers check for negative lengths
            // first, since those mean null.
            throw new BinaryException("Can't allocate " + requireByte + " bytes it left: " + memLeft);
        }
    }

    /*
     * binary formats
     */
    private static final byte TRUE = 1, FALSE = 0;

    /**
     * <p>the byte array</p>
     */
    private byte[] bytes = new byte[16384];    // 16k

    /**
     * <p>position of the reader</p>
     */
    private int readPosition = 0;

    /**
     * <p>The length of the array. (this is not bytes.length)</p>
     */
    private int size = 0;

    /**
     * <p>read all the data of the stream into the array</p>
     * <p>the stream here must not be closed, BinaryArray only read the data, don't close, reset, clear or do anything else</p>
     *
     * @param inputStream InputStream that will be parse
     * @throws BinaryException if Exception throws it will be catch and trown in an BinaryException
     */
    public void parse(final @NonNull InputStream inputStream) throws BinaryException {
        if (inputStream == null) {
            throw new NullPointerException("inputStream must not be null!");
        }
        try {
            // reset read position and size
            this.readPosition = 0;
            this.size = 0;
            // create buffer of 16kb for read
            final byte[] buffer = new byte[16384];
            // read from stream to buffer
            int len = inputStream.read(buffer);
            // read returns -1 only at end of stream. A zero-length read is still copied, which has
            // no effect, and the loop goes on.
            while (len >= 0) {
                // auto expand byte of local array if needed
                expand(len);
                // add buffer to local array
                System.arraycopy(buffer, 0, this.bytes, this.size, len);
                // refresh local array size
                this.size += len;
                // read new data
                len = inputStream.read(buffer);
            }

        } catch (Exception e) {
            // Any IOException from the stream, or an allocation failure inside expand, is reported
            // as BinaryException. The bytes copied before the failure stay counted in size.
            throw new BinaryException("Failed to parse stream", e);
        }
    }

    /**
     * <p>the stream here must not be closed, BinaryArray only write the data, don't close, reset, clear or do anything else</p>
     *
     * @param outputStream OutputStream that will be serialize
     * @throws BinaryException if Exception throws it will be catch and trown in an BinaryException
     */
    public void serialize(final @NonNull OutputStream outputStream) throws BinaryException {
        if (outputStream == null) {
            throw new NullPointerException("outputStream must not be null!");
        }

        try {
            // write data to stream
            outputStream.write(this.bytes, 0, this.size);
            // and flush that
            outputStream.flush();

        } catch (Exception e) {
            throw new BinaryException("Failed to serialize in stream", e);
        }
    }

    /**
     * <p>this method is called when you want to add 'len' bytes to the local array</p>
     *
     * @param len expand the size of 'len' bytes
     */
    private void expand(final int len) {
        // if we require more byte to be expand than we've initially allocate
        if ((this.size + len) >= this.bytes.length) {
            // create the new array
            final byte[] newData = new byte[this.size + len + ((this.size + len) / 8)];
            // copy old data to the new array
            System.arraycopy(this.bytes, 0, newData, 0, this.size);
            // override old array by the new one
            this.bytes = newData;
        }
    }

    /**
     * <p>this method is called to check if the array size is enought to read len bytes</p>
     *
     * @param len the desired size to read
     * @throws BinaryException if their are not enough byte to read <code>len</code> bytes throws an exception.
     */
    private void checkRead(final int len) throws BinaryException {
        // The check uses size, the count of bytes written, not bytes.length. The extra capacity
        // past size holds no data and must never be read.
        if (this.readPosition + len > this.size) {
            throw new BinaryException("No enough data to read");
        }
    }

    // ------------------------------ INFORMATIONS ------------------------------

    /**
     * <p>the size is the count of byte writen in this array</p>
     *
     * @return the size of the array
     */
    public int size() {
        // The backing array is usually larger than this count. Only this many bytes are
        // meaningful, both for reads and for serialize.
        return this.size;
    }

    /**
     * <p>this method return the current number of bytes left to be read</p>
     *
     * @return bytes left
     */
    public int leftToRead() {
        // This is never negative, because every read passes checkRead against size first.
        return this.size - this.readPosition;
    }

    /**
     * <p>this method return the current read position, usefull to know where you have parse data</p>
     *
     * @return the current read position
     */
    public int readPosition() {
        return this.readPosition;
    }

    /**
     * <p>reset to beginning the read position, after this you can read again the all array</p>
     */
    public void resetRead() {
        // Only the read cursor moves back. The written data and size stay as they are, so the same
        // content can be read again from the start.
        this.readPosition = 0;
    }

    // ------------------------------ BOOLEAN ------------------------------

    /**
     * <p>reading a boolean in the stream</p>
     *
     * @return the boolean read
     * @throws BinaryException if Exception throws it will be catch and trown in an BinaryException
     */
    public boolean readBoolean() throws BinaryException {
        // Only the exact byte 1 reads as true. Any other value, not just 0, reads as false.
        return readByte() == TRUE;
    }

    /**
     * <p>write a boolean on the stream</p>
     *
     * @param bool the boolean to write on the stream
     */
    public void writeBoolean(final boolean bool) {
        writeByte(bool ? TRUE : FALSE);
    }

    /**
     * read 1 byte from the stream
     *
     * @return the byte readed
     * @throws BinaryException if Exception throws it will be catch and trown in an BinaryException
     */
    public byte readByte() throws BinaryException {
        // be sure the array is large enough to contains a byte
        checkRead(1);
        // read the byte
        final byte val = this.bytes[this.readPosition];
        // increment the read position
        this.readPosition++;
        // return the byte
        return val;
    }

    /**
     * <p>write 1 byte on the stream</p>
     *
     * @param val byte value to write
     */
    public void writeByte(final byte val) {
        // be sure the array is large enough to save new byte
        expand(1);
        // write the data
        this.bytes[this.size] = (val);
        // refresh the size
        this.size++;
    }

    /**
     * <p>read a short from byte array</p>
     *
     * @return short value read
     * @throws BinaryException if Exception throws it will be catch and trown in an BinaryException
     */
    public short readShort() throws BinaryException {
        // be sure the array is large enough to contains a short
        checkRead(2);
        // just push new byte to move correctly the short
        final int i = ((this.bytes[this.readPosition] & 0xFF) << 8) | (this.bytes[++this.readPosition] & 0xFF);
        // increment read position
        ++this.readPosition;
        // return the short ;-)
        return (short) (i & 0xFFFF);
    }

    /**
     * <p>write a short to array</p>
     *
     * @param s short value to write
     */
    public void writeShort(final short s) {
        // be sure the array is large enough to contains a short
        expand(2);
        // write byte to move correctly the short
        this.bytes[this.size] = ((byte) ((s >> 8) & 0xFF));
        // refresh the size, and move correctly the data in the array
        this.bytes[++this.size] = ((byte) (s & 0xFF));
        // refresh the size
        ++this.size;
    }

    /**
     * <p>read an integer in the array</p>
     *
     * @return the int read
     * @throws BinaryException if Exception throws it will be catch and trown in an BinaryException
     */
    public int readInt() throws BinaryException {
        // be sure the array is large enough to contains an int
        checkRead(4);
        // move correctly the int in bit
        final int i = ((this.bytes[this.readPosition] & 0xFF) << 24) | ((this.bytes[++this.readPosition] & 0xFF) << 16) | ((this.bytes[++this.readPosition] & 0xFF) << 8) | (this.bytes[++this.readPosition] & 0xFF);
        // refresh the read position
        ++this.readPosition;
        // return the int
        return i;
    }

    /**
     * <p>write an integer in the array</p>
     *
     * @param val the int to write
     */
    public void writeInt(final int val) {
        // be sure the array is large enough to contains an int
        expand(4);
        // move int to correctly write it in binary format
        this.bytes[this.size] = ((byte) ((val >> 24) & 0xFF));
        // Pre-incrementing size places each following byte right after the one before. The last
        // ++size moves size past the fourth byte, so one writeInt adds exactly 4 to size.
        this.bytes[++this.size] = ((byte) ((val >> 16) & 0xFF));
        this.bytes[++this.size] = ((byte) ((val >> 8) & 0xFF));
        this.bytes[++this.size] = ((byte) (val & 0xFF));
        // refresh the size
        ++this.size;
    }

    /**
     * <p>read a long in the byte array</p>
     *
     * @return the long readed
     * @throws BinaryException if Exception throws it will be catch and trown in an BinaryException
     */
    public long readLong() throws BinaryException {
        // be sure the array is large enough to contains a long
        checkRead(8);
        // work like int, on 8 bytes
        final long l = (((long) (this.bytes[this.readPosition] & 0xFF)) << 56)
                | (((long) (this.bytes[++this.readPosition] & 0xFF)) << 48)
                | (((long) (this.bytes[++this.readPosition] & 0xFF)) << 40)
                | (((long) (this.bytes[++this.readPosition] & 0xFF)) << 32)
                | (((long) (this.bytes[++this.readPosition] & 0xFF)) << 24)
                | (((long) (this.bytes[++this.readPosition] & 0xFF)) << 16)
                | (((long) (this.bytes[++this.readPosition] & 0xFF)) << 8)
                | (this.bytes[++this.readPosition] & 0xFFL);
        // refresh the read position
        ++this.readPosition;
        // return the long value
        return l;
    }

    /**
     * <p>write a long on array</p>
     *
     * @param val the long value to save
     */
    public void writeLong(final long val) {
        // be sure the array is large enough to contains a long
        expand(8);
        // work like int
        this.bytes[this.size] = ((byte) ((val >> 56) & 0xFF));
        // Bytes go out most significant first (big-endian). For example, the long 1 is written as
        // seven 0x00 bytes and then 0x01.
        this.bytes[++this.size] = ((byte) ((val >> 48) & 0xFF));
        this.bytes[++this.size] = ((byte) ((val >> 40) & 0xFF));
        this.bytes[++this.size] = ((byte) ((val >> 32) & 0xFF));
        this.bytes[++this.size] = ((byte) ((val >> 24) & 0xFF));
        this.bytes[++this.size] = ((byte) ((val >> 16) & 0xFF));
        this.bytes[++this.size] = ((byte) ((val >> 8) & 0xFF));
        this.bytes[++this.size] = ((byte) (val & 0xFF));
        // After the eighth byte this makes size exactly 8 more than before the call.
        ++this.size;
    }

    /**
     * <p>read an float form buffer</p>
     *
     * @return the float value
     * @throws BinaryException if Exception throws it will be catch and trown in an BinaryException
     */
    public float readFloat() throws BinaryException {
        // just use Float.intBitsToFloat to read an int value, and re transform that to float
        return Float.intBitsToFloat(readInt());
    }

    /**
     * <p>write a float to buffer</p>
     *
     * @param val the float value
     */
    public void writeFloat(final float val) {
        // just write the float intBits
        writeInt(Float.floatToIntBits(val));
    }

    /**
     * <p>read an double form buffer</p>
     *
     * @return the double value
     * @throws BinaryException if Exception throws it will be catch and trown in an BinaryException
     */
    public double readDouble() throws BinaryException {
        // The bits are carried exactly, so NaN payloads and -0.0 read back bit for bit.
        return Double.longBitsToDouble(readLong());
    }

    /**
     * <p>write a double to buffer</p>
     *
     * @param val the double value
     */
    public void writeDouble(final double val) {
        // just write the double longBits
        writeLong(Double.doubleToLongBits(val));
    }

    // ------------------------------ BYTE ARRAY ------------------------------

    /**
     * <p>read a byte array from array</p>
     * <p>A <code>null</code> byte array is stored as <code>-1</code>.</p>
     * <p>An empty byte array is stored as <code>0</code>.</p>
     * <p>A non-empty byte array is stored as its <code>int</code> length, followed by a sequence of a
     * <code>byte</code> for each element in order.</p>
     *
     * @return a copy of the byte array, can be <code>null</code>.
     * @throws BinaryException if Exception throws it will be catch and trown in an BinaryException, this exception is thrown on read
     */
    @Nullable
    public byte[] readByteArray() throws BinaryException {
        // read the byte array length (0 len is possible)
        final int len = readInt();
        // if the length is -1 for exemples
        if (len < 0) {
            // return null
            return null;
        }

        // The length comes from the data, so memory is checked before the allocation. A corrupt
        // length fails with BinaryException instead of an OutOfMemoryError.
        checkSize(len);

        try {
            // create the byte array
            final byte[] array = new byte[len];
            // A zero length still returns a new empty array, never null. This keeps "empty" (0)
            // apart from "null" (-1) on the wire.
            if (len > 0) {
                // be sure the array is large enough to have <i>len</i> byte
                checkRead(len);
                // copy array of <i>len</i> byte in the destination array
                System.arraycopy(this.bytes, this.readPosition, array, 0, len);
                // refreh read index
                this.readPosition += len;
            }
            return array;
        } catch (final Throwable t) {
            // Throwable is caught so that an OutOfMemoryError from the allocation also reaches the
            // caller as a BinaryException.
            throw new BinaryException("Can't create the byte array", t);
        }
    }

    /**
     * <p>write a byte array to the array</p>
     * <p>A <code>null</code> byte array is stored as <code>-1</code>.</p>
     * <p>An empty byte array is stored as <code>0</code>.</p>
     * <p>A non-empty byte array is stored as its <code>int</code> length, followed by a sequence of a
     * <code>byte</code> for each element in order.</p>
     *
     * @param array writen array
     */
    public void writeByteArray(final @Nullable byte[] array) {
        if (array == null) {
            // if the array is null just write the "null" flag
            writeInt(-1);
            return;
        }

        // be sure the array can be good write in array
        final int len = array.length;
        // The length goes first, so a reader can size its array before copying the bytes.
        writeInt(len);

        // The capacity check happens after writeInt has already raised size, so it covers the
        // payload at its real end position.
        expand(len);
        // write the data in the end of the array
        System.arraycopy(array, 0, this.bytes, this.size, len);
        // refresh size
        this.size += len;
    }

    // ------------------------------ STRING ------------------------------

    /**
     * <p>read a String from byte array</p>
     * <p>A <code>null</code> String is stored as <code>-1</code>. An empty String is stored
     * as a byte array with <code>0</code> length. A String is stored as a byte array of the
     * String UTF-8 bytes.</p>
     *
     * @return a copy of the String, can be <code>null</code>.
     * @throws BinaryException if Exception throws it will be catch and trown in an BinaryException
     */
    @Nullable
    public String readString() throws BinaryException {
        // read the byte array using readByteArray method, (can contains no data)
        final byte[] arr = readByteArray();
        // if the byte array is null, just return null
        if (arr == null) {
            return null;
        }

        try {
            // create the String object
            return new String(arr, "UTF-8");
        } catch (final Exception e) {
            throw new BinaryException("Fail to read a String", e);
        }
    }

    /**
     * <p>write a string in array</p>
     *
     * @param val the string to write
     * @throws BinaryException if Exception throws it will be catch and trown in an BinaryException
     */
    public void writeString(final @Nullable String val) throws BinaryException {
        if (val == null) {
            // if the string is null just write the "null" flag and return
            writeInt(-1);
            return;
        }

        try {
            // get the string bytes in UTF-8
            final byte[] bytes = val.getBytes("UTF-8");
            // and push that in the byte array
            writeByteArray(bytes);

        } catch (final Exception e) {
            throw new BinaryException("Fail to write a String", e);
        }
    }

    // ------------------------------ ARRAY ------------------------------

    /**
     * <p>read an short array in array</p>
     * <p>A <code>null</code> short array is stored as <code>-1</code>. An empty short array is stored
     * as an array with <code>0</code> length. A short array is stored as a list of short.</p>
     *
     * @return a copy of the short array, can be <code>null</code>.
     * @throws BinaryException if Exception throws it will be catch and trown in an BinaryException
     */
    @Nullable
    public short[] readShortArray() throws BinaryException {
        // read the size of array
        final int len = readInt();
        // if array is null, just return null
        if (len < 0) {
            return null;
        }

        // Each short needs two bytes, hence len << 1 bytes before the allocation.
        checkSize(len << 1);

        try {
            // create array from len
            final short[] array = new short[len];
            // and read each element of array -- readShort checks that enough data is left
            for (int i = 0; i < len; ++i) {
                // Each readShort checks the remaining data itself. A length larger than the data
                // fails partway with BinaryException, and no partial array is returned.
                array[i] = readShort();
            }
            return array;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the short array", t);
        }
    }

    /**
     * <p>write a short array to the array</p>
     * <p>A <code>null</code> short array is stored as <code>-1</code>.</p>
     * <p>An empty short array is stored as <code>0</code>.</p>
     * <p>A non-empty short array is stored as its <code>int</code> length, followed by a sequence of a
     * <code>short</code> for each element in order.</p>
     *
     * @param array writen array
     */
    public void writeShortArray(final @Nullable short[] array) {
        if (array == null) {
            // if array is null, just write flag and return
            writeInt(-1);
            return;
        }

        // be sure we can write array
        final int len = array.length;
        // Only the element count is stored, not a byte count. The reader multiplies by the element
        // width.
        writeInt(len);

        // for each element in array, write the datas
        for (final short val : array) {
            writeShort(val);
        }
    }

    /**
     * <p>read an int array in array</p>
     * <p>A <code>null</code> int array is stored as <code>-1</code>. An empty int array is stored
     * as an array with <code>0</code> length. A int array is stored as a list of int.</p>
     *
     * @return a copy of the int array, can be <code>null</code>.
     * @throws BinaryException if Exception throws it will be catch and trown in an BinaryException
     */
    @Nullable
    public int[] readIntArray() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }

        // Four bytes per int (len << 2) are checked before allocating.
        checkSize(len << 2);

        try {
            final int[] array = new int[len];
            for (int i = 0; i < len; ++i) {
                array[i] = readInt();
            }
            return array;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the int array", t);
        }
    }

    /**
     * <p>write an int array on array</p>
     * <p>A <code>null</code> int array is stored as <code>-1</code>.</p>
     * <p>An empty int array is stored as <code>0</code>.</p>
     * <p>A non-empty int array is stored as its <code>int</code> length, followed by a sequence of an
     * <code>int</code> for each element in order.</p>
     *
     * @param array the int array to write
     */
    public void writeIntArray(final @Nullable int[] array) {
        if (array == null) {
            writeInt(-1);
            return;
        }

        final int len = array.length;
        writeInt(len);

        for (final int val : array) {
            writeInt(val);
        }
    }

    /**
     * <p>read an long array in array</p>
     * <p>A <code>null</code> long array is stored as <code>-1</code>. An empty long array is stored
     * as an array with <code>0</code> length. A long array is stored as a list of long.</p>
     *
     * @return a copy of the long array, can be <code>null</code>.
     */
    @Nullable
    public long[] readLongArray() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }

        // Eight bytes per long (len << 3) are checked before allocating.
        checkSize(len << 3);

        try {
            final long[] array = new long[len];
            for (int i = 0; i < len; ++i) {
                array[i] = readLong();
            }
            return array;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the long array", t);
        }
    }

    /**
     * <p>write a long array on array</p>
     * <p>A <code>null</code> long array is stored as <code>-1</code>.</p>
     * <p>An empty long array is stored as <code>0</code>.</p>
     * <p>A non-empty long array is stored as its <code>int</code> length, followed by a sequence of a
     * <code>long</code> for each element in order.</p>
     *
     * @param array the long array to write
     */
    public void writeLongArray(final @Nullable long[] array) {
        if (array == null) {
            writeInt(-1);
            return;
        }

        final int len = array.length;
        writeInt(len);

        for (final long val : array) {
            writeLong(val);
        }
    }

    /**
     * <p>read an float array in array</p>
     * <p>A <code>null</code> float array is stored as <code>-1</code>. An empty float array is stored
     * as an array with <code>0</code> length. A float array is stored as a list of float.</p>
     *
     * @return a copy of the float array, can be <code>null</code>.
     */
    @Nullable
    public float[] readFloatArray() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }

        // Four bytes per float, the same as an int.
        checkSize(len << 2);

        try {
            final float[] array = new float[len];
            for (int i = 0; i < len; ++i) {
                array[i] = readFloat();
            }
            return array;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the float array", t);
        }
    }

    /**
     * <p>write a float array on array</p>
     * <p>A <code>null</code> float array is stored as <code>-1</code>.</p>
     * <p>An empty float array is stored as <code>0</code>.</p>
     * <p>A non-empty float array is stored as its <code>int</code> length, followed by a sequence of a
     * <code>float</code> for each element in order.</p>
     *
     * @param array the float array to write
     */
    public void writeFloatArray(final @Nullable float[] array) {
        if (array == null) {
            writeInt(-1);
            return;
        }

        final int len = array.length;
        writeInt(len);

        for (final float val : array) {
            writeFloat(val);
        }
    }

    /**
     * <p>read an double array in array</p>
     * <p>A <code>null</code> double array is stored as <code>-1</code>. An empty double array is stored
     * as an array with <code>0</code> length. A double array is stored as a list of double.</p>
     *
     * @return a copy of the double array, can be <code>null</code>.
     * @throws BinaryException if Exception throws it will be catch and trown in an BinaryException
     */
    @Nullable
    public double[] readDoubleArray() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }

        // Eight bytes per double, the same as a long.
        checkSize(len << 3);

        try {
            final double[] array = new double[len];
            for (int i = 0; i < len; ++i) {
                array[i] = readDouble();
            }
            return array;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the double array", t);
        }
    }

    /**
     * <p>write a double array on array</p>
     * <p>A <code>null</code> double array is stored as <code>-1</code>.</p>
     * <p>An empty double array is stored as <code>0</code>.</p>
     * <p>A non-empty double array is stored as its <code>int</code> length, followed by a sequence of a
     * <code>double</code> for each element in order.</p>
     *
     * @param array the double array to write
     */
    public void writeDoubleArray(final @Nullable double[] array) {
        if (array == null) {
            writeInt(-1);
            return;
        }

        final int len = array.length;
        writeInt(len);

        for (final double val : array) {
            writeDouble(val);
        }
    }

    /**
     * <p>read a String array from array</p>
     * <p>A <code>null</code> String array is stored as <code>-1</code>. An empty String array is stored
     * as an array with <code>0</code> length. A String array is stored as a list of String.</p>
     *
     * @return a copy of the String array, can be <code>null</code>.
     * @throws BinaryException if Exception throws it will be catch and trown in an BinaryException
     */
    @Nullable
    public String[] readStringArray() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }

        // String lengths are not known ahead of time, so 32 bytes per element (len << 5) is the
        // estimate checked here.
        checkSize(len << 5);

        try {
            final String[] array = new String[len];
            for (int i = 0; i < len; ++i) {
                // Each element keeps its own -1 null marker, so a String array can hold null
                // entries.
                array[i] = readString();
            }
            return array;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the String array", t);
        }
    }

    /**
     * <p>write a String array on array</p>
     * <p>A <code>null</code> String array is stored as <code>-1</code>.</p>
     * <p>An empty String array is stored as <code>0</code>.</p>
     * <p>A non-empty String array is stored as its <code>int</code> length, followed by a sequence of a
     * <code>String</code> for each element in order.</p>
     *
     * @param array the String array to write
     */
    public void writeStringArray(final @Nullable String[] array) throws BinaryException {
        if (array == null) {
            writeInt(-1);
            return;
        }

        final int len = array.length;
        writeInt(len);

        for (final String val : array) {
            writeString(val);
        }
    }

    // ------------------------------ ENUM ------------------------------

    /**
     * <p>read an enum name from array and return the matching constant of the given enum class</p>
     * <p>A <code>null</code> enum name is stored as <code>-1</code>.</p>
     *
     * @return the enum constant readed, can be <code>null</code>
     * @throws BinaryException if Exception throws it will be catch and trown in an BinaryException
     */
    @Nullable
    private <E extends Enum<?>> E readEnum(@NonNull final Class<E> clazz) throws NoSuchMethodException, BinaryException, InvocationTargetException, IllegalAccessException {
        // read enum name (also good care on the readString method to avoid errors)
        final String name = readString();
        // if null is read, just return null, there is no enum for this index
        if (name == null) {
            return null;
        }
        // get the enum static method valueOf
        final Method m = clazz.getMethod("valueOf", clazz.getClass(), String.class);
        // call the valueOf method staticly
        return (E) m.invoke(null, clazz, name);
    }

    /**
     * <p>read enum from array by the good reference from one of enum value</p>
     * <p>A <code>null</code> enum is stored as <code>-1</code>.</p>
     * <p>A non-empty enum is stored as its <code>String</code> enum class name, followed by a
     * <code>String</code> the enum name</p>
     *
     * @return a copy of the enum read
     */
    @Nullable
    public <E extends Enum<?>> E readEnum() throws BinaryException {
        // The enum's declaring class name is written first, so the reader can load the enum type,
        // which constant-specific bodies share, before reading the name.
        final String clazzName = readString();
        if (clazzName == null) {
            return null;
        }

        try {
            final Class clazz = Class.forName(clazzName);
            // Class.forName uses the name as written, so renaming or moving an enum class stops
            // earlier data from reading back.
            return (E) readEnum(clazz);
        } catch (final Exception e) {
            // Class loading, lookup and valueOf failures all reach the caller as one
            // BinaryException that carries the class name.
            throw new BinaryException("Failed to read enum: " + clazzName, e);
        }
    }

    /**
     * <p>write an enum on array with full class type (should work with overrided enums)</p>
     * <p>A <code>null</code> enum is stored as <code>-1</code>.</p>
     * <p>A non-empty enum is stored with the class name, and the string value</p>
     *
     * @param e enum to write
     */
    @SuppressWarnings("rawtypes")
    public <E extends Enum<?>> void writeEnum(final @Nullable E e) throws BinaryException {
        if (e == null) {
            // A null enum writes only the null class name. No name follows, and readEnum stops
            // after reading it.
            writeString(null);
            return;
        }
        // write class -- needed for overrided enums
        writeString(e.getDeclaringClass().getName());

        // write name value
        writeString(e.name());
    }

    /**
     * <p>read an enum array from array</p>
     * <p>A <code>null</code> enum array is stored as <code>-1</code>.</p>
     * <p>A non-empty enum array is stored as first <code>String</code> enum class name, followed by a
     * list of <code>String</code> containing enum name</p>
     *
     * @return a copy of the enum array readed
     * @throws BinaryException if Exception throws it will be catch and trown in an BinaryException
     */
    @Nullable
    public <E extends Enum<?>> E[] readEnumArray() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }

        // 32 bytes per entry are estimated here, the same as for strings.
        checkSize(len << 5);

        // read enum class name
        final String clazzName = readString();
        try {
            final Class clazz = Class.forName(clazzName);

            // Array.newInstance builds an array of the real enum type, so the cast to E[] holds
            // for callers.
            final Enum[] array = (Enum[]) Array.newInstance(clazz, len);
            for (int i = 0; i < len; ++i) {
                // A null name gives a null element, which matches writeEnumArray writing null for
                // null entries.
                array[i] = readEnum(clazz);
            }
            return (E[]) array;
        } catch (final Throwable t) {
            // on anything that happend, the all arraay is destroyed
            throw new BinaryException("Failed to read enum: " + clazzName, t);
        }
    }

    /**
     * <p>write an enum array with full class type (should work with overrided enums)</p>
     * <p>A <code>null</code> enum array is stored as <code>-1</code>.</p>
     * <p>A non-empty enum array is stored with the number of enums, the class name, and each enums</p>
     *
     * @param array incoming enum array
     */
    @SuppressWarnings("rawtypes")
    public <E extends Enum<?>> void writeEnumArray(final @Nullable E[] array) throws BinaryException {
        if (array == null) {
            writeInt(-1);
            return;
        }

        // get the array length
        final int len = array.length;

        // write num of elements
        writeInt(len);

        // write class of enum
        writeString(array.getClass().getComponentType().getName());

        // write enum values
        for (final E e : array) {
            if (e == null) {
                writeString(null);
            } else {
                writeString(e.name());
            }
        }
    }

    // ------------------------------ PARCELABLE ------------------------------

    /**
     * <p>read a Parcelable object from array</p>
     * <p>A <code>null</code> parcelable is stored as <code>-1</code>.</p>
     * <p>A non-empty parcelable is stored with the string class name, and the parcelable object write to parcel</p>
     *
     * @return parcelable extracted from array
     * @throws BinaryException if Exception throws it will be catch and trown in an BinaryException
     */
    @Nullable
    public <P extends Parcelable> P readParcelable() throws BinaryException {
        // get the class
        final String clazzName = readString();
        // if the class is null, don't try to parse any byte and return a null parcelable
        if (clazzName == null) {
            return null;
        }
        try {
            // get the remaining data
            final byte[] data = readByteArray();
            // create a parcelable
            final Parcelable.Creator<Parcelable> creator = (Parcelable.Creator<Parcelable>) Class.forName(clazzName).getDeclaredField("CREATOR").get(null);
            final Parcel parcel = Parcel.obtain();
            // unmarshall read data to parcel
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the position at the end of the data. Rewinding to 0 is needed
            // before createFromParcel can read anything.
            parcel.setDataPosition(0);
            // read the parcel
            final Parcelable readed = creator.createFromParcel(parcel);
            // The parcel is recycled only on success. On an exception it is not returned to the
            // pool.
            parcel.recycle();
            return (P) readed;

        } catch (final Exception e) {
            throw new BinaryException("Failed to read Parcelable: " + clazzName, e);
        }
    }

    /**
     * <p>write an parcelable on array</p>
     * <p>A <code>null</code> parcelable is stored as <code>-1</code>.</p>
     * <p>A non-empty parcelable is stored with the string class name, and the parcelable object write to parcel</p>
     *
     * @param parcelable to wrote in array
     */
    public <P extends Parcelable> void writeParcelable(final P parcelable) throws BinaryException {
        if (parcelable == null) {
            writeString(null);
            return;
        }
        // get class name
        final String clazzName = parcelable.getClass().getName();
        // write it on stream
        writeString(clazzName);
        // create a parcel from object, and write data on it
        final Parcel parcel = Parcel.obtain();
        // describeContents() is passed as the flags argument, as this class's chosen write flags.
        parcelable.writeToParcel(parcel, parcelable.describeContents());
        // serialize the stream
        final byte[] data = parcel.marshall();
        // The parcel is recycled after marshall, because the byte array returned is all that is
        // kept.
        parcel.recycle();
        writeByteArray(data);
    }

    // ------------------------------ BINARIZABLE ------------------------------

    /**
     * <p>read a binarizable object from array</p>
     * <p>A <code>null</code> Binarizable is stored as <code>-1</code>.</p>
     * <p>A non-empty Binarizable is stored with the string class name, and the Binarizable object write to array</p>
     *
     * @return binarizable extracted from array
     * @throws BinaryException if Exception throws it will be catch and trown in an BinaryException
     */
    @Nullable
    public <B extends Binarizable> B readBinarizable() throws BinaryException {
        // get the class
        final String clazzName = readString();
        // if the class is null, don't try to parse any byte and return a null binarizable
        if (clazzName == null) {
            return null;
        }
        try {
            // The class is loaded by the name found in the data and created through its public
            // no-argument constructor. Every Binarizable read this way must have one.
            final Class clazz = Class.forName(clazzName);
            final Binarizable readed = (Binarizable) clazz.getConstructor().newInstance();
            // The new object reads its own fields straight from this array, at the current read
            // position, so its parse must consume exactly what its serialize wrote.
            readed.parse(this);
            return (B) readed;

        } catch (final Exception e) {
            throw new BinaryException("Failed to read Binarizable: " + clazzName, e);
        }
    }

    /**
     * <p>write an Binarizable on array</p>
     * <p>A <code>null</code> binarizable is stored as <code>-1</code>.</p>
     * <p>A non-empty binarizable is stored with the string class name, and the binarizable object write to array</p>
     *
     * @param binarizable to wrote in array
     */
    public <B extends Binarizable> void writeBinarizable(final @Nullable B binarizable) throws BinaryException {
        if (binarizable == null) {
            // write null class name
            writeString(null);
            return;
        }

        final String clazzName = binarizable.getClass().getName();
        // write Binarizable class name
        writeString(clazzName);
        // serialize the binarizable object to stream
        binarizable.serialize(this);
    }

    /**
     * <p>read an binarizable array from array</p>
     * <p>A <code>null</code> binarizable array is stored as <code>-1</code>.</p>
     * <p>A non-empty binarizable array is stored with the an int size count of binarizable, the binarizable class name and a list of binarizable</p>
     *
     * @return array binarizable
     */
    @Nullable
    public <B extends Binarizable> B[] readBinarizableArray() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }

        // read binarizable class name
        final String clazzName = readString();

        try {
            // This check sits inside the try, so a failed memory check is wrapped again in the
            // array's BinaryException.
            checkSize(len << 5);
            final Class clazz = Class.forName(clazzName);
            // Array.newInstance with the stored component type keeps the array's runtime type, so
            // the cast to B[] holds.
            final Binarizable[] array = (Binarizable[]) Array.newInstance(clazz, len);
            for (int i = 0; i < len; ++i) {
                // Elements can be null or subclasses of the component type, because each one is
                // read with its own class name.
                array[i] = readBinarizable();
            }
            return (B[]) array;
        } catch (final Throwable t) {
            // on anything that happend, the all arraay is destroyed
            throw new BinaryException("Failed to read Binarizable array: " + clazzName, t);
        }
    }

    /**
     * <p>write an Binarizable array on array</p>
     * <p>A <code>null</code> binarizable array is stored as <code>-1</code>.</p>
     * <p>A non-empty binarizable array is stored with the count, the array component class name, and each binarizable</p>
     *
     * @param binarizables to wrote in array
     */
    public <B extends Binarizable> void writeBinarizableArray(final @Nullable B[] binarizables) throws BinaryException {
        if (binarizables == null) {
            writeInt(-1);
            return;
        }

        final int len = binarizables.length;
        // write size count of binarizables
        writeInt(len);
        // write binarizable array component class name
        writeString(binarizables.getClass().getComponentType().getName());

        for (final B binarizable : binarizables) {
            writeBinarizable(binarizable);
        }
    }

    // ------------------------------ BINARY ARRAY ------------------------------

    /**
     * <p>Read an BinaryArray from other, this method copy array to a new one, so use it cerfully</p>
     * <p>A <code>null</code> BinaryArray is stored as <code>-1</code>.</p>
     * <p>A non-empty BinaryArray is stored with an array of byte</p>
     *
     * @return BinaryArray extracted from array
     * @throws BinaryException if Exception throws it will be catch and trown in an BinaryException
     */
    @Nullable
    public BinaryArray readBinaryArray() throws BinaryException {
        // copy the data into a new BinaryArray
        final byte[] bytes = readByteArray();
        if (bytes == null) {
            return null;
        }
        final BinaryArray result = new BinaryArray();
        // expand works from the new array's size of 0, so it allocates only when the data reaches
        // the default 16 KB capacity.
        result.expand(bytes.length);
        System.arraycopy(bytes, 0, result.bytes, 0, bytes.length);
        // The new array starts with its read position at 0 and its size equal to the copied bytes,
        // ready to be read.
        result.size = bytes.length;
        return result;
    }

    /**
     * <p>write an BinaryArray on array</p>
     * <p>A <code>null</code> BinaryArray is stored as <code>-1</code>.</p>
     * <p>A non-empty BinaryArray is stored with an array of byte</p>
     *
     * @param binaryArray to wrote in array
     */
    public void writeBinaryArray(final @Nullable BinaryArray binaryArray) {
        if (binaryArray == null) {
            writeByteArray(null);
            return;
        }

        // make a copy of the data to BinaryArray
        final int len = binaryArray.size;
        final byte[] tmp = new byte[len];
        System.arraycopy(binaryArray.bytes, 0, tmp, 0, len);

        // The copy goes through writeByteArray, so the length prefix is written before the bytes.
        writeByteArray(tmp);
    }

    // ------------------------------ OBJECTS ------------------------------

    public Boolean readBooleanObject() throws BinaryException {
        // Boxed values start with a boolean that means "is null". true marks null and is followed
        // by nothing. false is followed by the value itself, so a non-null Boolean takes two
        // bytes.
        if (readBoolean()) {
            return null;
        }
        return readBoolean() ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Writes a Boolean that may be null as a one-byte null flag, then the value when present.
     */
    public void writeBooleanObject(final Boolean b) {
        // The null flag is true here, the opposite of a "present" flag. The matching read* method
        // must test it the same way.
        if (b == null) {
            writeBoolean(true);
            return;
        }
        writeBoolean(false);
        writeBoolean(b);
    }

    /**
     * Reads the null flag, then one byte only when the flag says a value is present.
     */
    public Byte readByteObject() throws BinaryException {
        if (readBoolean()) {
            return null;
        }
        return readByte();
    }

    /**
     * Mirrors readByteObject: the null flag, then one byte when present.
     */
    public void writeByteObject(final Byte b) {
        if (b == null) {
            writeBoolean(true);
            return;
        }
        writeBoolean(false);
        writeByte(b);
    }

    /**
     * Reads the null flag, then a big-endian short when present.
     */
    public Short readShortObject() throws BinaryException {
        if (readBoolean()) {
            return null;
        }
        return readShort();
    }

    /**
     * Mirrors readShortObject: the null flag, then two bytes when present.
     */
    public void writeShortObject(final Short b) {
        if (b == null) {
            writeBoolean(true);
            return;
        }
        writeBoolean(false);
        writeShort(b);
    }

    /**
     * Reads the null flag, then a big-endian int when present.
     */
    public Integer readIntObject() throws BinaryException {
        if (readBoolean()) {
            return null;
        }
        return readInt();
    }

    /**
     * Mirrors readIntObject: the null flag, then four bytes when present.
     */
    public void writeIntObject(final Integer b) {
        if (b == null) {
            writeBoolean(true);
            return;
        }
        writeBoolean(false);
        writeInt(b);
    }

    /**
     * Reads the null flag, then a big-endian long when present.
     */
    public Long readLongObject() throws BinaryException {
        if (readBoolean()) {
            return null;
        }
        return readLong();
    }

    /**
     * Mirrors readLongObject: the null flag, then eight bytes when present.
     */
    public void writeLongObject(final Long b) {
        if (b == null) {
            writeBoolean(true);
            return;
        }
        writeBoolean(false);
        writeLong(b);
    }

    /**
     * Reads the null flag, then the float's int bits when present.
     */
    public Float readFloatObject() throws BinaryException {
        if (readBoolean()) {
            return null;
        }
        return readFloat();
    }

    /**
     * Mirrors readFloatObject: the null flag, then four bytes when present.
     */
    public void writeFloatObject(final Float b) {
        if (b == null) {
            writeBoolean(true);
            return;
        }
        writeBoolean(false);
        writeFloat(b);
    }

    /**
     * Reads the null flag, then the double's long bits when present.
     */
    public Double readDoubleObject() throws BinaryException {
        if (readBoolean()) {
            return null;
        }
        return readDouble();
    }

    /**
     * Mirrors readDoubleObject: the null flag, then eight bytes when present.
     */
    public void writeDoubleObject(final Double b) {
        if (b == null) {
            writeBoolean(true);
            return;
        }
        writeBoolean(false);
        writeDouble(b);
    }

    // ------------------------------ LISTS ------------------------------

    public List<Boolean> readBooleanList() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        // One byte per element is checked here, the smallest possible size of a boxed element
        // (just the null flag).
        checkSize(len);
        try {
            final List<Boolean> list = new ArrayList<>(len);
            for (int i = 0; i < len; ++i) {
                // Each element carries its own null flag, so lists can hold null entries.
                list.add(readBooleanObject());
            }
            return list;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the Boolean list", t);
        }
    }

    public void writeBooleanList(final List<Boolean> list) {
        if (list == null) {
            writeInt(-1);
            return;
        }
        // The count comes from list.size(), and exactly that many elements follow, each written
        // with its own null flag.
        writeInt(list.size());
        for (final Boolean val : list) {
            writeBooleanObject(val);
        }
    }

    public List<Byte> readByteList() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        checkSize(len);
        try {
            final List<Byte> list = new ArrayList<>(len);
            for (int i = 0; i < len; ++i) {
                list.add(readByteObject());
            }
            return list;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the Byte list", t);
        }
    }

    public void writeByteList(final List<Byte> list) {
        if (list == null) {
            writeInt(-1);
            return;
        }
        writeInt(list.size());
        for (final Byte val : list) {
            writeByteObject(val);
        }
    }

    public List<Short> readShortList() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        checkSize(len << 1);
        try {
            final List<Short> list = new ArrayList<>(len);
            for (int i = 0; i < len; ++i) {
                list.add(readShortObject());
            }
            return list;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the Short list", t);
        }
    }

    public void writeShortList(final List<Short> list) {
        if (list == null) {
            writeInt(-1);
            return;
        }
        writeInt(list.size());
        for (final Short val : list) {
            writeShortObject(val);
        }
    }

    public List<Integer> readIntList() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        checkSize(len << 2);
        try {
            final List<Integer> list = new ArrayList<>(len);
            for (int i = 0; i < len; ++i) {
                list.add(readIntObject());
            }
            return list;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the Integer list", t);
        }
    }

    public void writeIntList(final List<Integer> list) {
        if (list == null) {
            writeInt(-1);
            return;
        }
        writeInt(list.size());
        for (final Integer val : list) {
            writeIntObject(val);
        }
    }

    public List<Long> readLongList() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        checkSize(len << 3);
        try {
            final List<Long> list = new ArrayList<>(len);
            for (int i = 0; i < len; ++i) {
                list.add(readLongObject());
            }
            return list;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the Long list", t);
        }
    }

    public void writeLongList(final List<Long> list) {
        if (list == null) {
            writeInt(-1);
            return;
        }
        writeInt(list.size());
        for (final Long val : list) {
            writeLongObject(val);
        }
    }

    public List<Float> readFloatList() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        checkSize(len << 2);
        try {
            final List<Float> list = new ArrayList<>(len);
            for (int i = 0; i < len; ++i) {
                list.add(readFloatObject());
            }
            return list;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the Float list", t);
        }
    }

    public void writeFloatList(final List<Float> list) {
        if (list == null) {
            writeInt(-1);
            return;
        }
        writeInt(list.size());
        for (final Float val : list) {
            writeFloatObject(val);
        }
    }

    public List<Double> readDoubleList() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        checkSize(len << 3);
        try {
            final List<Double> list = new ArrayList<>(len);
            for (int i = 0; i < len; ++i) {
                list.add(readDoubleObject());
            }
            return list;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the Double list", t);
        }
    }

    public void writeDoubleList(final List<Double> list) {
        if (list == null) {
            writeInt(-1);
            return;
        }
        writeInt(list.size());
        for (final Double val : list) {
            writeDoubleObject(val);
        }
    }

    public List<String> readStringList() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        // Elements are strings of unknown length, so 32 bytes each are estimated.
        checkSize(len << 5);
        try {
            final List<String> list = new ArrayList<>(len);
            for (int i = 0; i < len; ++i) {
                list.add(readString());
            }
            return list;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the String list", t);
        }
    }

    public void writeStringList(final List<String> list) throws BinaryException {
        if (list == null) {
            writeInt(-1);
            return;
        }
        writeInt(list.size());
        for (final String val : list) {
            writeString(val);
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends Enum> List<E> readEnumList() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        checkSize(len << 5);
        try {
            final List<E> list = new ArrayList<>(len);
            for (int i = 0; i < len; ++i) {
                // Every element stores its own enum class name, so one list can mix constants of
                // different enum types.
                list.add((E) readEnum());
            }
            return list;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the Enum list", t);
        }
    }

    public <E extends Enum> void writeEnumList(final List<E> list) throws BinaryException {
        if (list == null) {
            writeInt(-1);
            return;
        }
        writeInt(list.size());
        for (final E val : list) {
            writeEnum(val);
        }
    }

    public <B extends Binarizable> List<B> readBinarizableList() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        // Each element is a Binarizable with its own class name, so one list can mix types.
        checkSize(len << 5);
        try {
            final List<B> list = new ArrayList<>(len);
            for (int i = 0; i < len; ++i) {
                list.add((B) readBinarizable());
            }
            return list;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the Binarizable list", t);
        }
    }

    public <B extends Binarizable> void writeBinarizableList(final List<B> list) throws BinaryException {
        if (list == null) {
            writeInt(-1);
            return;
        }
        writeInt(list.size());
        for (final B val : list) {
            writeBinarizable(val);
        }
    }

    // ------------------------------ SETS ------------------------------

    public Set<Byte> readByteSet() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        checkSize(len);
        try {
            final Set<Byte> set = new HashSet<>(len);
            for (int i = 0; i < len; ++i) {
                // The set is rebuilt through add, so duplicates in the data collapse to one entry
                // and the set can come back smaller than len.
                set.add(readByteObject());
            }
            return set;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the Byte set", t);
        }
    }

    public void writeByteSet(final Set<Byte> set) {
        if (set == null) {
            writeInt(-1);
            return;
        }
        // Iteration order of the source set decides the written order. Readers must not depend on
        // the order of elements.
        writeInt(set.size());
        for (final Byte val : set) {
            writeByteObject(val);
        }
    }

    public Set<Short> readShortSet() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        // Four bytes per element are checked here.
        checkSize(len << 2);
        try {
            final Set<Short> set = new HashSet<>(len);
            for (int i = 0; i < len; ++i) {
                set.add(readShortObject());
            }
            return set;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the Short set", t);
        }
    }

    public void writeShortSet(final Set<Short> list) {
        if (list == null) {
            writeInt(-1);
            return;
        }
        writeInt(list.size());
        for (final Short val : list) {
            writeShortObject(val);
        }
    }

    public Set<Integer> readIntSet() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        checkSize(len << 2);
        try {
            final Set<Integer> set = new HashSet<>(len);
            for (int i = 0; i < len; ++i) {
                set.add(readIntObject());
            }
            return set;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the Integer set", t);
        }
    }

    public void writeIntSet(final Set<Integer> list) {
        if (list == null) {
            writeInt(-1);
            return;
        }
        writeInt(list.size());
        for (final Integer val : list) {
            writeIntObject(val);
        }
    }

    public Set<Long> readLongSet() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        checkSize(len << 3);
        try {
            final Set<Long> set = new HashSet<>(len);
            for (int i = 0; i < len; ++i) {
                set.add(readLongObject());
            }
            return set;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the Long set", t);
        }
    }

    public void writeLongSet(final Set<Long> list) {
        if (list == null) {
            writeInt(-1);
            return;
        }
        writeInt(list.size());
        for (final Long val : list) {
            writeLongObject(val);
        }
    }

    public Set<Float> readFloatSet() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        checkSize(len << 2);
        try {
            final Set<Float> set = new HashSet<>(len);
            for (int i = 0; i < len; ++i) {
                set.add(readFloatObject());
            }
            return set;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the Float set", t);
        }
    }

    public void writeFloatSet(final Set<Float> list) {
        if (list == null) {
            writeInt(-1);
            return;
        }
        writeInt(list.size());
        for (final Float val : list) {
            writeFloatObject(val);
        }
    }

    public Set<Double> readDoubleSet() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        checkSize(len << 3);
        try {
            final Set<Double> set = new HashSet<>(len);
            for (int i = 0; i < len; ++i) {
                set.add(readDoubleObject());
            }
            return set;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the Double set", t);
        }
    }

    public void writeDoubleSet(final Set<Double> list) {
        if (list == null) {
            writeInt(-1);
            return;
        }
        writeInt(list.size());
        for (final Double val : list) {
            writeDoubleObject(val);
        }
    }

    public Set<String> readStringSet() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        checkSize(len << 5);
        try {
            final Set<String> set = new HashSet<>(len);
            for (int i = 0; i < len; ++i) {
                set.add(readString());
            }
            return set;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the String set", t);
        }
    }

    public void writeStringSet(final Set<String> list) throws BinaryException {
        if (list == null) {
            writeInt(-1);
            return;
        }
        writeInt(list.size());
        for (final String val : list) {
            writeString(val);
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends Enum> Set<E> readEnumSet() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        checkSize(len << 5);
        try {
            final Set<E> set = new HashSet<>(len);
            for (int i = 0; i < len; ++i) {
                // Each element is read through readEnum, so every entry carries its own class
                // name.
                set.add((E) readEnum());
            }
            return set;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the Enum set", t);
        }
    }

    public <E extends Enum> void writeEnumSet(final Set<E> list) throws BinaryException {
        if (list == null) {
            writeInt(-1);
            return;
        }
        writeInt(list.size());
        for (final E val : list) {
            writeEnum(val);
        }
    }

    public <B extends Binarizable> Set<B> readBinarizableSet() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        checkSize(len << 5);
        try {
            final Set<B> set = new HashSet<>(len);
            for (int i = 0; i < len; ++i) {
                // Objects added to a HashSet need equals and hashCode that work right after parse,
                // because they are hashed as they are added.
                set.add((B) readBinarizable());
            }
            return set;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the Binariazable set", t);
        }
    }

    public <B extends Binarizable> void writeBinarizableSet(final Set<B> list) throws BinaryException {
        if (list == null) {
            writeInt(-1);
            return;
        }
        writeInt(list.size());
        for (final B val : list) {
            writeBinarizable(val);
        }
    }

    // ------------------------------ MAPS ------------------------------

    // String -> ?

    public Map<String, Byte> readByteMap() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        // The map readers call checkSize on nothing. The HashMap is sized straight from the count,
        // and any failure is wrapped by the catch below.
        try {
            final Map<String, Byte> map = new HashMap<>(len);
            for (int i = 0; i < len; ++i) {
                // The key is read before the value. Java evaluates arguments left to right, so
                // this order matches the key-then-value order of the writer.
                map.put(readString(), readByteObject());
            }
            return map;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the Byte Map", t);
        }
    }

    public void writeByteMap(final Map<String, Byte> map) throws BinaryException {
        if (map == null) {
            writeInt(-1);
            return;
        }
        writeInt(map.size());
        // Entry order follows the source map's iteration. A later duplicate key in the data
        // replaces the earlier value on read.
        for (final Entry<String, Byte> e : map.entrySet()) {
            // Keys are written as strings and may be null. A null key reads back as the null key
            // of a HashMap.
            writeString(e.getKey());
            writeByteObject(e.getValue());
        }
    }

    public Map<String, Short> readShortMap() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        try {
            final Map<String, Short> map = new HashMap<>(len);
            for (int i = 0; i < len; ++i) {
                map.put(readString(), readShortObject());
            }
            return map;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the Short Map", t);
        }
    }

    public void writeShortMap(final Map<String, Short> map) throws BinaryException {
        if (map == null) {
            writeInt(-1);
            return;
        }
        writeInt(map.size());
        for (final Entry<String, Short> e : map.entrySet()) {
            writeString(e.getKey());
            writeShortObject(e.getValue());
        }
    }

    public Map<String, Integer> readIntMap() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        try {
            final Map<String, Integer> map = new HashMap<String, Integer>(len);
            for (int i = 0; i < len; ++i) {
                map.put(readString(), readIntObject());
            }
            return map;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the Integer Map", t);
        }
    }

    public void writeIntMap(final Map<String, Integer> map) throws BinaryException {
        if (map == null) {
            writeInt(-1);
            return;
        }
        writeInt(map.size());
        for (final Entry<String, Integer> e : map.entrySet()) {
            writeString(e.getKey());
            writeIntObject(e.getValue());
        }
    }

    public Map<String, Long> readLongMap() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        try {
            final Map<String, Long> map = new HashMap<>(len);
            for (int i = 0; i < len; ++i) {
                map.put(readString(), readLongObject());
            }
            return map;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the Long Map", t);
        }
    }

    public void writeLongMap(final Map<String, Long> map) throws BinaryException {
        if (map == null) {
            writeInt(-1);
            return;
        }
        writeInt(map.size());
        for (final Entry<String, Long> e : map.entrySet()) {
            writeString(e.getKey());
            writeLongObject(e.getValue());
        }
    }

    public Map<String, Float> readFloatMap() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        try {
            final Map<String, Float> map = new HashMap<>(len);
            for (int i = 0; i < len; ++i) {
                map.put(readString(), readFloatObject());
            }
            return map;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the Float Map", t);
        }
    }

    public void writeFloatMap(final Map<String, Float> map) throws BinaryException {
        if (map == null) {
            writeInt(-1);
            return;
        }
        writeInt(map.size());
        for (final Entry<String, Float> e : map.entrySet()) {
            writeString(e.getKey());
            writeFloatObject(e.getValue());
        }
    }

    public Map<String, Double> readDoubleMap() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        try {
            final Map<String, Double> map = new HashMap<>(len);
            for (int i = 0; i < len; ++i) {
                map.put(readString(), readDoubleObject());
            }
            return map;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the Double Map", t);
        }
    }

    public void writeDoubleMap(final Map<String, Double> map) throws BinaryException {
        if (map == null) {
            writeInt(-1);
            return;
        }
        writeInt(map.size());
        for (final Entry<String, Double> e : map.entrySet()) {
            writeString(e.getKey());
            writeDoubleObject(e.getValue());
        }
    }

    public Map<String, String> readStringMap() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        try {
            final Map<String, String> map = new HashMap<>(len);
            for (int i = 0; i < len; ++i) {
                map.put(readString(), readString());
            }
            return map;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the String Map", t);
        }
    }

    public void writeStringMap(final Map<String, String> map) throws BinaryException {
        if (map == null) {
            writeInt(-1);
            return;
        }
        writeInt(map.size());
        for (final Entry<String, String> e : map.entrySet()) {
            writeString(e.getKey());
            writeString(e.getValue());
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends Enum> Map<String, E> readEnumMap() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        try {
            final Map<String, E> map = new HashMap<>(len);
            for (int i = 0; i < len; ++i) {
                // The key string comes first, then a full enum record with its own class name.
                map.put(readString(), (E) readEnum());
            }
            return map;
        } catch (final Throwable t) {
            // The message says String Map, which is what the caught error will show for enum maps
            // too.
            throw new BinaryException("Can't create the String Map", t);
        }
    }

    public <E extends Enum> void writeEnumMap(final Map<String, E> map) throws BinaryException {
        if (map == null) {
            writeInt(-1);
            return;
        }
        writeInt(map.size());
        for (final Entry<String, E> e : map.entrySet()) {
            writeString(e.getKey());
            writeEnum(e.getValue());
        }
    }

    @SuppressWarnings("unchecked")
    public <B extends Binarizable> Map<String, B> readBinarizableMap() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        try {
            final Map<String, B> map = new HashMap<>(len);
            for (int i = 0; i < len; ++i) {
                // The key is read first, then a Binarizable with its class name inline.
                map.put(readString(), (B) readBinarizable());
            }
            return map;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the Binarizable Map", t);
        }
    }

    public <B extends Binarizable> void writeBinarizableMap(final Map<String, B> map) throws BinaryException {
        if (map == null) {
            writeInt(-1);
            return;
        }
        writeInt(map.size());
        for (final Entry<String, B> e : map.entrySet()) {
            writeString(e.getKey());
            writeBinarizable(e.getValue());
        }
    }

    // BINARIZABLE -> ?

    @SuppressWarnings("unchecked")
    public <K extends Binarizable, B extends Binarizable> Map<K, B> readBinarizableMapKeyBinarizable() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        try {
            // Keys are Binarizable objects, so their equals and hashCode decide which entries stay
            // apart once they are read back.
            final Map<K, B> map = new HashMap<K, B>(len);
            for (int i = 0; i < len; ++i) {
                // Both key and value carry their own class names. The key is read first, so the
                // key and value must keep this order in the data.
                map.put((K) readBinarizable(), (B) readBinarizable());
            }
            return map;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the Binariazable Map", t);
        }
    }

    public <K extends Binarizable, B extends Binarizable> void writeBinarizableMapKeyBinarizable(final Map<K, B> map) throws BinaryException {
        if (map == null) {
            writeInt(-1);
            return;
        }
        writeInt(map.size());
        for (final Entry<K, B> e : map.entrySet()) {
            writeBinarizable(e.getKey());
            writeBinarizable(e.getValue());
        }
    }

    // BINARIZABLE -> LIST OF ?

    @SuppressWarnings("unchecked")
    public <K extends Binarizable, B extends Binarizable> Map<K, List<B>> readBinarizableListMapKeyBinarizable() throws BinaryException {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        try {
            final Map<K, List<B>> map = new HashMap<>(len);
            for (int i = 0; i < len; ++i) {
                // Each value is a full length-prefixed list, possibly null (-1), read right after
                // its key.
                map.put((K) readBinarizable(), readBinarizableList());
            }
            return map;
        } catch (final Throwable t) {
            throw new BinaryException("Can't create the Binarizable Map", t);
        }
    }

    public <K extends Binarizable, B extends Binarizable> void writeBinarizableListMapKeyBinarizable(final Map<K, List<B>> map) throws BinaryException {
        if (map == null) {
            writeInt(-1);
            return;
        }
        writeInt(map.size());
        for (final Entry<K, List<B>> e : map.entrySet()) {
            writeBinarizable(e.getKey());
            // A null list writes -1, which readBinarizableList turns back into a null value for
            // that key.
            writeBinarizableList(e.getValue());
        }
    }
}
