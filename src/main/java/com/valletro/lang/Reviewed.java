package com.valletro.lang;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotate a class or method is reviewed, means it has passed code
 * inspection and ready to be put in production environment
 */
@Retention(value = RetentionPolicy.SOURCE)
public @interface Reviewed
{
	
}
