/*
 * Every named cache is a map inside the static CACHES map, so instances built with the same name
 * share one map and see each other's puts. The first constructor creates the file stream factory
 * and loads all caches from the file. Later constructors only look up or create their map. All
 * access locks CACHES, and each put writes every cache to the file, not only the one that changed.
 */
package com.zenratec.connectplace.bgthread.thread;

import android.content.Context;

import com.zenratec.connectplace.bgthread.io.Binarizable;
import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.FileStreamFactory;
import com.zenratec.connectplace.bgthread.io.StreamFactory;
import com.zenratec.connectplace.common.utils.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Small persistent key/value store, one per name. Every cache of the process lives in the
 * background file, rewritten with BinaryArray on each put and read back by the first cache built.
 * Values are Boolean, Long or lists of Binarizable.
 */
public class BackgroundCache {

    private static final String TAG = "BackgroundCache";
    /**
     * Type tags written before each value; load and save must use the same values.
     */
    private static final byte BOOLEAN = 0, LONG = 1, BINARIZABLE_LIST = 2;
    private static final Map<String, Map<String, Object>> CACHES = new HashMap<>();
    private static StreamFactory streamFactory;

    private final Map<String, Object> values;

    public BackgroundCache(Context context, String name) {
        synchronized (CACHES) {
            // streamFactory also serves as the loaded flag. It is assigned before load because
            // both load and save read it, and it makes load run once per process.
            if (streamFactory == null) {
                streamFactory = new FileStreamFactory(BackgroundTaskManager.obtainBackgroundFile(context.getApplicationContext()));
                load();
            }
            Map<String, Object> cache = CACHES.get(name);
            if (cache == null) {
                cache = new HashMap<>();
                CACHES.put(name, cache);
            }
            // The instance keeps a reference to the shared map, not a copy.
            values = cache;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        synchronized (CACHES) {
            Object value = values.get(key);
            // The cast is unchecked. If the stored type differs from what the caller expects, a
            // ClassCastException appears at the caller's assignment, not here.
            return value == null ? defaultValue : (T) value;
        }
    }

    public <T> void put(String key, T value) {
        synchronized (CACHES) {
            // The map is updated before saving, so the value stays readable in this process even
            // if writing the file fails.
            values.put(key, value);
            save();
        }
    }

    private static void load() {
        // When the file can't be read, every cache starts empty.
        if (!streamFactory.canRead()) {
            return;
        }
        try (InputStream inputStream = streamFactory.obtainInputStream()) {
            BinaryArray binaryArray = new BinaryArray();
            binaryArray.parse(inputStream);
            int caches = binaryArray.readInt();
            for (int i = 0; i < caches; i++) {
                Map<String, Object> cache = new HashMap<>();
                // Each cache is registered before its entries are read. If parsing fails partway,
                // the catch clears all caches instead of leaving partial maps.
                CACHES.put(binaryArray.readString(), cache);
                int entries = binaryArray.readInt();
                for (int j = 0; j < entries; j++) {
                    String key = binaryArray.readString();
                    byte type = binaryArray.readByte();
                    if (type == BOOLEAN) {
                        cache.put(key, binaryArray.readBooleanObject());
                    } else if (type == LONG) {
                        cache.put(key, binaryArray.readLongObject());
                    } else {
                        // Any tag other than BOOLEAN or LONG is read as a Binarizable array. It is
                        // wrapped in an ArrayList because Arrays.asList alone returns a fixed-size
                        // list.
                        Binarizable[] array = binaryArray.readBinarizableArray();
                        cache.put(key, new ArrayList<>(Arrays.asList(array)));
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "background file unreadable, starting empty", e);
            CACHES.clear();
        }
    }

    private static void save() {
        try {
            BinaryArray binaryArray = new BinaryArray();
            // File layout: the cache count, then for each cache its name and entry count, then for
            // each entry its key, type tag and value.
            binaryArray.writeInt(CACHES.size());
            for (Map.Entry<String, Map<String, Object>> cache : CACHES.entrySet()) {
                binaryArray.writeString(cache.getKey());
                binaryArray.writeInt(cache.getValue().size());
                for (Map.Entry<String, Object> entry : cache.getValue().entrySet()) {
                    binaryArray.writeString(entry.getKey());
                    Object value = entry.getValue();
                    if (value instanceof Boolean) {
                        binaryArray.writeByte(BOOLEAN);
                        binaryArray.writeBooleanObject((Boolean) value);
                    } else if (value instanceof Long) {
                        binaryArray.writeByte(LONG);
                        binaryArray.writeLongObject((Long) value);
                    } else {
                        List<?> list = (List<?>) value;
                        binaryArray.writeByte(BINARIZABLE_LIST);
                        binaryArray.writeBinarizableArray(list.toArray(new Binarizable[0]));
                    }
                }
            }
            // The file is opened only after the whole payload is built, so a failed encoding
            // leaves the previous file in place.
            try (OutputStream outputStream = streamFactory.obtainOutputStream()) {
                binaryArray.serialize(outputStream);
            }
        } catch (Exception e) {
            Logger.e(TAG, "background file not written", e);
        }
    }
}
