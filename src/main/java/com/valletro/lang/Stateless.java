package com.valletro.lang;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * An annotation indicating the provider provides a stateless service.
 * Outside method calls to provider's method will not change the behavior
 * of the provider. A provider designed as stateless must concern multithread
 * access.
 */
@Retention(value = RetentionPolicy.SOURCE)
public @interface Stateless
{
	
}
