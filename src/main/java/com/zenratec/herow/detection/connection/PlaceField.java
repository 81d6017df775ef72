package com.zenratec.herow.detection.connection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * this annotation allows to specify the fields you need for the Json serialization.
 * the other fields are excluded by Gson
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD })
public @interface PlaceField {

}
