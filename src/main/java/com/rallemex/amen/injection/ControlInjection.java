/*
 * Annotation for fields only, kept at runtime so its int value can be read through reflection; an
 * unset value is 0.
 */
package com.rallemex.amen.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ControlInjection {
	/**
	 * view 对应控件ID值
	 */
	int value() default 0;
}
