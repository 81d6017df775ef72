package com.zenratec.util.sharedpreferences;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specify the name of the Shared preference file where the data will be saved. In addition, the fields to save need to be annotated with @SharedPreferenceItem
 * @see SharedPreferenceItem 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public  @interface SharedPreferenceName {
	/**
	 * Used as the preferences file name; without it the class's full name is used.
	 */
	String name();
}
