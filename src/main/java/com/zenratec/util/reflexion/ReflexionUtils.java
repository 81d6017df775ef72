/*
 * Visits the fields of a class and then of each superclass in turn, including private ones, and
 * passes each to the callback.
 */
package com.zenratec.util.reflexion;

import java.lang.reflect.Field;

public class ReflexionUtils {

    /**
     * Call back for every field of this class and of its superclasses
     */
    public static void getDeclaredFields(Class<?> clazz, ReflexionCallBack reflexionCallBack)
            throws IllegalArgumentException, IllegalAccessException {

        Field[] fields = clazz.getDeclaredFields();

        for (Field field : fields) {
            reflexionCallBack.onField(field);
        }

        clazz = clazz.getSuperclass();

        // The walk stops before Object, so its fields are never visited. For an interface,
        // getSuperclass returns null, so only its own fields are visited.
        if (clazz == null || clazz == Object.class) {
            return;
        }

        getDeclaredFields(clazz, reflexionCallBack);
    }
}
