/*
 * Abstract base over Android's ResourceCursorAdapter that only forwards its constructors, so
 * subclasses inflate the given layout for each cursor row.
 */
package com.zenratec.util.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.ResourceCursorAdapter;

/**
 * Base resource cursor adapter
 */
public abstract class CursorAdapterWithSwap extends ResourceCursorAdapter {

    public CursorAdapterWithSwap(Context context, int layout, Cursor c, boolean autoRequery) {
        super(context, layout, c, autoRequery);
    }
    
    /**
     * Used by CursorAdapterWithAsyncElements; flags set the content-observer behavior instead of a
     * single requery switch.
     */
    public CursorAdapterWithSwap(Context context, int layout, Cursor c, int flags) {
        super(context, layout, c, flags);
    }
}
