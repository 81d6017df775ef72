/*
 * Gson adapter that stores an object's runtime class name next to its serialized data, so a value
 * declared as an interface can be read back as its concrete class. serialize writes a wrapper
 * object with both properties, and deserialize loads the named class by reflection and hands the
 * data to Gson for that class.
 */
package com.zenratec.connectplace.common.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class InterfaceAdapter implements JsonSerializer, JsonDeserializer {
    private static final String DATA = "InterfaceAdapter.data";
    private static final String CLASSNAME = "InterfaceAdapter.classname";

    public JsonElement serialize(Object object, Type interfaceType, JsonSerializationContext context) {
        final JsonObject wrapper = new JsonObject();
        wrapper.addProperty(CLASSNAME, object.getClass().getName());
        wrapper.add(DATA, context.serialize(object));

        return wrapper;
    }

    public Object deserialize(JsonElement elem, Type interfaceType, JsonDeserializationContext context) throws JsonParseException {
        final JsonObject wrapper = elem.getAsJsonObject();
        // A wrapper without the class-name property, or with a non-primitive value there, fails
        // with a runtime exception. Stored JSON holds fully qualified class names, so renaming or
        // moving a class makes that JSON unreadable.
        final Type actualType = getObjectClass(((JsonPrimitive) wrapper.get(CLASSNAME)).getAsString());
        return context.deserialize(wrapper.get(DATA), actualType);
    }

    /**
     * Rethrows ClassNotFoundException as JsonParseException, so Gson callers see a single parse
     * failure type.
     */
    public Class getObjectClass(String className) {
        try {
            Class clazz = Class.forName(className);
            return clazz;
        } catch (ClassNotFoundException e) {
            throw new JsonParseException(e.getMessage());
        }
    }
}
