package com.zenratec.connectplace.common.utils.dataholder;

import android.annotation.TargetApi;

import androidx.annotation.Nullable;

import java.lang.reflect.Type;

/**
 * Key-value store whose writes are staged until apply() from GenericHolder; the single-argument
 * getters return a per-type default when the key is absent.
 */
public interface DataHolder extends GenericHolder {
    boolean contains(String key);

    void putFloat(String key, float value);

    float getFloat(String key);

    float getFloat(String key, float defaultValue);

    void putInt(String key, int value);

    int getInt(String key);

    int getInt(String key, int defaultValue);

    void putLong(String key, long value);

    long getLong(String key);

    long getLong(String key, long defaultValue);

    void putBoolean(String key, boolean value);

    boolean getBoolean(String key);

    boolean getBoolean(String key, boolean defaultValue);

    void putString(String key, String value);

    String getString(String key);

    /**
     * The one-argument getString has no null default, so a missing key and a stored value can only
     * be told apart with contains().
     */
    @TargetApi(12)
    String getString(String key, String defaultValue);

    /**
     * Loads POJO from a DataHolder and instantiate it with specified class
     *
     * @param key      : key to find the json value
     * @param classOfT : class of object
     * @return object instance, null if not value found
     */
    @Nullable
    <T> T loadObject(String key, Class<T> classOfT);

    /**
     * Loads POJO from a DataHolder and instantiate it with specified class
     *
     * @param key          : key to find the json value
     * @param classOfT     : class of object
     * @param defaultValue : result if not found
     * @return object instance, defaultValue if no value found
     */
    @Nullable
    <T> T loadObject(String key, Class<T> classOfT, T defaultValue);

    /**
     * Loads POJO from a DataHolder and instantiate it with specified type
     *
     * @param key  : key to find the json value
     * @param type : type of object
     * @return object instance, null if no value found
     */
    @Nullable
    <T> T loadObject(String key, Type type);

    /**
     * Like the put methods, the removal takes effect only once apply() is called.
     */
    void remove(String key);

    /**
     * Save POJO to the Data Holder
     *
     * @param key        : key of object instance
     * @param dataToSave : POJO to save
     */
    void saveObject(String key, Object dataToSave);
}
