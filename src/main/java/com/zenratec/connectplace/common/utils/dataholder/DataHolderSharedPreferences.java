/*
 * Stores key-value data in a private SharedPreferences file and stores objects as JSON strings
 * through Gson. Every put, remove, clear and saveObject call goes to one Editor created in the
 * constructor, and nothing is persisted until apply() is called. Reads go straight to
 * SharedPreferences, so a value that was put but not yet applied is not returned by the get
 * methods. Reading a key with a getter of a different type than the one it was stored with makes
 * SharedPreferences throw ClassCastException.
 */
package com.zenratec.connectplace.common.utils.dataholder;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class DataHolderSharedPreferences implements DataHolder {

    private Context applicationContext;
    private Gson gson;
    private SharedPreferences sharedPreferences;
    /**
     * The single shared editor that collects all pending changes until apply().
     */
    private SharedPreferences.Editor editor;

    public DataHolderSharedPreferences(Context context, String fileName) {
        // Keeping the application context means this holder does not keep a shorter-lived context,
        // such as an activity, alive.
        applicationContext = context.getApplicationContext();
        loadSharedPreferences(fileName);
        gson = new Gson();
    }

    private void loadSharedPreferences(String fileName) {
        sharedPreferences = this.applicationContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    @Override
    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    @Override
    public void apply() {
        editor.apply();
    }

    @Override
    public void clear() {
        // With Android editor semantics, the clear is performed first when the editor is applied,
        // before any other pending puts on the same editor, whatever order they were called in.
        editor.clear();
    }

    @Override
    public void putFloat(String key, float value) {
        editor.putFloat(key, value);
    }

    @Override
    public float getFloat(String key) {
        return sharedPreferences.getFloat(key, 0f);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return sharedPreferences.getFloat(key, defaultValue);
    }

    @Override
    public void putInt(String key, int value) {
        editor.putInt(key, value);
    }

    @Override
    public int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    @Override
    public void putLong(String key, long value) {
        editor.putLong(key, value);
    }

    @Override
    public long getLong(String key) {
        return sharedPreferences.getLong(key, 0L);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    @Override
    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    @Override
    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    @Override
    public String getString(String key) {
        // An absent key yields an empty string rather than null, so callers that need to tell the
        // two apart must use the overload with a default.
        return sharedPreferences.getString(key, "");
    }

    @Override
    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    @Nullable
    @Override
    public <T> T loadObject(String key, Class<T> classOfT) {
        return loadObject(key, classOfT, null);
    }

    @Nullable
    @Override
    public <T> T loadObject(String key, Class<T> classOfT, T defaultValue) {
        // A null default is what tells a missing key apart from a stored value. saveObject(key,
        // null) stores the JSON text "null", so the key exists and Gson returns null rather than
        // defaultValue.
        String json = sharedPreferences.getString(key, null);
        if (json == null) {
            return defaultValue;
        } else {
            // Text that is not valid JSON for classOfT makes Gson throw, and the exception reaches
            // the caller.
            return gson.fromJson(json, classOfT);
        }
    }

    @Nullable
    @Override
    public <T> T loadObject(String key, Type type) {
        // This overload takes a Type so that generic types such as a list of objects, which a
        // Class cannot express, can be read back. A missing key always yields null.
        String json = sharedPreferences.getString(key, null);
        if (json == null) {
            return null;
        } else {
            return gson.fromJson(json, type);
        }
    }

    @Override
    public void remove(String key) {
        editor.remove(key);
    }

    @Override
    public void saveObject(String key, Object dataToSave) {
        // The object is serialized now, but the JSON is only written when apply() is called.
        editor.putString(key, gson.toJson(dataToSave));
    }

    /**
     * Returns this same instance, typed so that only apply and clear are visible.
     */
    public GenericHolder loadObject() {
        return this;
    }
}
