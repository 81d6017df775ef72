package com.zenratec.herow.detection.connection;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * this class excludes from the Json serialization every field not annotated with {@link PlaceField}
 */
public class GsonPlaceExclusionStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        // A field is serialized only when it carries PlaceField; every unannotated field is
        // skipped.
        return f.getAnnotation(PlaceField.class) == null;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        // No class is skipped as a whole, so filtering happens only at field level.
        return false;
    }
}
