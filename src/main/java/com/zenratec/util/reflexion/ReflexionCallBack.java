package com.zenratec.util.reflexion;

import java.lang.reflect.Field;

/**
 *
 * For every interface/class, you'll call this function which will call back {@link #onField(Field)} for every field
 * of your interface/class
 */
public interface ReflexionCallBack {

    /**
     * Called once for each declared field, private ones included, per class.
     */
    void onField(Field field) throws IllegalArgumentException, IllegalAccessException;
}
