package com.valletro.util;

import com.valletro.lang.ResourceConsuming;

/**
 * A pool provide a way to improve the efficiency by recycling array.  Any class implementing this
 * interface will act as a recycler by storing the useless arrays in a high speed data structure.
 * Such useless array can be occupied by other modules if the object ready.
 *
 * @param <T> the type of objects
 */
public interface IArrayPool<T> extends ResourceConsuming
{
  /**
   * Returns an array of objects.  If there is an array currently stored in the array pool, it will
   * return that array instead of a new-created one.  Otherwise, a new buffer will be return.
   *
   * @param nSize the size of the <b>new</b> buffer
   * @param bClearWhenGet <code>true</code> if the system is requested to clear the data stored in
   *                     the old buffer, <code>false</code> otherwise
   * @return an buffer of objects with size <code>nSize</code>
   */
  public T acquire(int nSize, boolean bClearWhenGet);

  /**
   * Stores the unused array of objects.
   *
   * @param array the array of objects created by {@link #acquire(int, boolean)}
   * @return <code>true</code> if the array is stored in the pool or <code>false</code>.
   * The array can be stored in the pool only if the array is generated from
   * {@link #acquire(int, boolean)}.
   */
  public boolean release(T array);

  /**
   * Creates an array of objects.
   *
   * @param nSize the size of the array
   * @return an array of objects with size <code>nSize</code>
   */
  public T[] create(int nSize);


  /**
   * Returns the default size of the array.
   *
   * @return the default size of the array.
   */
  public int getSize();

  /**
   * Returns the number of array created by this class and may or may not release to the array pool.
   *
   * @return the number of array created by this class
   */
  public int getNumberOfAcquire();

  /**
   * Returns the number of idle array in this pool.
   *
   * @return the number of idle array in this pool.
   */
  public int getNumberOfIdle();

  /**
   * For 'in-flight' data estimation
   *
   * @return total byte used by array which is acquired but not released
   */
  public int getTotalByteUsed();
}
