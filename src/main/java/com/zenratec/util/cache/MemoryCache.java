/*
 * Process-wide cache with three stores: a bitmap LRU bounded by bytes, an object LRU bounded by
 * entry count, and a map that never evicts. initInstance must run first; later calls return the
 * first instance and ignore their arguments, and getInstance throws until then.
 */
package com.zenratec.util.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.zenratec.util.Log;

import java.util.HashMap;

public class MemoryCache {

	private static final String TAG = "MemoryCache";

	private HashMap<String, Object> mPermanentCache;

	private LruCache<String, Bitmap> mTempBitmapCache;
	private LruCache<String, Object> mTempObjectCache;

	private static MemoryCache INSTANCE;

	public static MemoryCache initInstance(Context context, double percentBitmap, int tempObject) {
		if (INSTANCE == null) {
			INSTANCE = new MemoryCache(context, percentBitmap, tempObject);
		}
		return INSTANCE;
	}

	public static MemoryCache getInstance() {
		if (INSTANCE == null)
			throw new NullPointerException(
					"MemoryCache must be initialized in Application with the initInstance() method");
		return INSTANCE;
	}

	private MemoryCache(Context context, double percentBitmap, int tempObject) {
		final int memClass = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// The memory class is in megabytes; with 64 and percentBitmap 0.125 the bitmap budget is
		// 0.125 * 67108864 = 8388608 bytes, measured against sizeOf below.
		final int memory = 1024 * 1024 * memClass;
		mTempBitmapCache = new LruCache<String, Bitmap>(
				(int) (percentBitmap * memory)) {

			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		// sizeOf returns 1, so tempObject is the maximum number of entries, not bytes.
		mTempObjectCache = new LruCache<String, Object>(tempObject) {

			@Override
			protected int sizeOf(String key, Object value) {
				return 1;
			}
		};

		mPermanentCache = new HashMap<String, Object>(5);
	}

	public void putBitmap(String url, Bitmap b) {
		// LruCache rejects null values, so null bitmaps and objects are skipped here; the
		// permanent map accepts null.
		if (b != null) {
			mTempBitmapCache.put(url, b);
		}
	}

	public Bitmap getBitmap(String url) {
		return mTempBitmapCache.get(url);
	}

	public void putTempObject(String key, Object obj) {
		Log.d(TAG, "key: ", key, "value: ", obj);
		if (obj != null) {
			mTempObjectCache.put(key, obj);
		}
	}

	public Object getTempObject(String key) {
		return mTempObjectCache.get(key);
	}

	public void putPermanentObjec(String key, Object obj) {
		mPermanentCache.put(key, obj);
	}

	public Object getPermanentObjec(String key) {
		return mPermanentCache.get(key);
	}

}
