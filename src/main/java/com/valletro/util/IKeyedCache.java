/*
 * Declares a per-key cache whose values are built by createCache and cleared by invalidate.
 */
package com.valletro.util;

import com.valletro.lang.ResourceConsuming;

public interface IKeyedCache<T> extends ResourceConsuming
{
  boolean LOG_ACCESS_CACHE = false;

  public T acquire(Object oKey);

  public T createCache(Object oKey);

  public void invalidate();

}
