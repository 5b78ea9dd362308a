/*
 * Caches one value per key in a concurrent map and builds missing entries through the subclass's
 * createCache. clearResource empties the map and then drops it.
 */
package com.valletro.util;

import java.util.concurrent.ConcurrentHashMap;

public abstract class KeyedCache<T> implements IKeyedCache<T>
{
  private ConcurrentHashMap<Object, T> m_hBackedCache
      = new ConcurrentHashMap<Object, T>(1);
  
  /* (non-Javadoc)
   * @see com.valletro.util.IKeyedCache#acquire(java.lang.Object)
   */
  public synchronized T acquire(Object oKey)
  {
    T oCache = m_hBackedCache.get(oKey);
    if (oCache == null)
    {
      // Because acquire is synchronized, createCache runs at most once per key while the entry
      // stays present. A null key or a null created value makes the map throw.
      oCache = createCache(oKey);
      m_hBackedCache.put(oKey, oCache);
    }
    
    return oCache;
  }
  
  /* (non-Javadoc)
   * @see com.valletro.util.IKeyedCache#createCache(java.lang.Object)
   */
  public abstract T createCache(Object oKey);
  
  /**
   * Clears memory if the Cache needed not be reused any more
   */
  public void clearResource()
  {
    invalidate();
    // Once the map is null, acquire must not be called again; invalidate checks for null and
    // simply returns.
    m_hBackedCache = null;
  }
  
  public void invalidate()
  {
    if (m_hBackedCache != null)
    {
      m_hBackedCache.clear();
    }
  }

}
