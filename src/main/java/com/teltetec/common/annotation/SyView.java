/*
 * Method marker kept at runtime whose value is a view id, read by the base adapter and fragment to
 * inject views by reflection.
 */
package com.teltetec.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SyView {
	int value() default 0;
}
