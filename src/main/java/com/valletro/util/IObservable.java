package com.valletro.util;

public interface IObservable<O>
{
  /**
   * Adds an observer to the set of observers of this object, provided that it is not the same as
   * some observer already in the set. The order in which notifications will be delivered to multiple
   * observers is not specified.
   *
   * @param oObserver an observer to be added
   * @see #deleteObserver(Object)
   */
  public abstract void addObserver(O oObserver);

  /**
   * Returns the number of current observers of this object.
   *
   * @return the number of observers of this object
   * @see #addObserver(Object)
   * @see #deleteObserver(Object)
   */
  public abstract int countObservers();

  /**
   * Deletes all Observers of this object.
   */
  public abstract void deleteAllObserver();

  /**
   * Deletes an observer from the set of observers of this object. Passing null to this method will
   * have no effect.
   *
   * @param oObserver the observer to be deleted
   * @return <code>true</code> if the observer is deleted, 
   * <code>false</code> if the observer cannot be found
   * @see #addObserver(Object)
   * @see #countObservers()
   */
  public abstract boolean deleteObserver(O oObserver);

}
