/*
 * Gson serializer for lists that hands a list to Gson only when it has at least one element.
 */
package com.zenratec.connectplace.geodetection.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Serializes null or empty lists as null
 */
public class EmptyListJsonSerializer implements JsonSerializer<List<?>> {

    @Override
    public JsonElement serialize(List<?> src, Type type, JsonSerializationContext context) {
        // For a null or empty list it returns null, which Gson writes as a JSON null, so both
        // cases give the same output.
        if (src != null && !src.isEmpty()) {
            return context.serialize(src, type);
        } else {
            return null;
        }
    }
}
