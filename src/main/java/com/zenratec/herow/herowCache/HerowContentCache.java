/*
 * Keeps one process-wide LRU cache of HerowContent keyed by place id; entries without information
 * are never stored.
 */
package com.zenratec.herow.herowCache;

import android.util.LruCache;

import com.zenratec.herow.model.sdk.HerowContent;

public class HerowContentCache extends LruCache<String, HerowContent> {

    private static HerowContentCache INSTANCE;

    private HerowContentCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Only the first call's maxSize takes effect; later calls return the existing cache.
     */
    public static HerowContentCache getInstance(int maxSize) {
        if (INSTANCE == null) {
            INSTANCE = new HerowContentCache(maxSize);
        }
        return INSTANCE;
    }

    public HerowContent put(HerowContent content) {
        if (content.hasInformation()) return put(content.getPlaceId(), content);
        return null;
    }


}
