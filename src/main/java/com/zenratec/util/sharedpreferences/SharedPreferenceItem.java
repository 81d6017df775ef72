package com.zenratec.util.sharedpreferences;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicate that this field can be introspected by the sharedpreference manager
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public  @interface SharedPreferenceItem {
	// Parsed into the field's type on load, so it must read as that type, e.g. "0" for int.
	String defaultValue();
}
