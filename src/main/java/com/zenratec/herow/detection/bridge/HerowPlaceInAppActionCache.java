/*
 * A process-wide LRU cache of in-app actions keyed by place id, created once through initInstance
 * and then fetched through getInstance. The typed put and get take the key from the action or the
 * content, so callers never build keys themselves. Entries are counted one each, since sizeOf is
 * not overridden.
 */
package com.zenratec.herow.detection.bridge;

import android.util.LruCache;

import com.zenratec.herow.model.sdk.HerowContent;

public class HerowPlaceInAppActionCache extends LruCache<String, HerowPlaceInAppAction> {

    private static HerowPlaceInAppActionCache INSTANCE = null;

    private HerowPlaceInAppActionCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Later calls return the existing instance and ignore their maxSize argument.
     */
    public static HerowPlaceInAppActionCache initInstance(int maxSize) {
        if (INSTANCE == null) {
            INSTANCE = new HerowPlaceInAppActionCache(maxSize);
        }
        return INSTANCE;
    }

    public static HerowPlaceInAppActionCache getInstance() {
        if (INSTANCE == null) {
            // Calling getInstance before any initInstance throws IllegalArgumentException.
            throw new IllegalArgumentException("HerowPlaceInAppActionCache must be initiated before to use it. " +
                    "Normally done by the BridgeBeaconContentPlace");
        }
        return INSTANCE;
    }

    public HerowPlaceInAppAction put(HerowPlaceInAppAction herowPlaceInAppAction) {
        // Returns the action previously cached for that place id, or null; LruCache rejects a null
        // key with NullPointerException.
        return put(herowPlaceInAppAction.getPlaceId(), herowPlaceInAppAction);
    }

    public HerowPlaceInAppAction get(HerowContent herowContent) {
        // Looks up by the content's place id, the same key put uses, and refreshes that entry's
        // recency on a hit.
        return get(herowContent.getPlaceId());
    }
}
