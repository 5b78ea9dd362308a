package com.valletro.util;

/**
 * An observer which is notified when a property of an observed object changes.
 */
public interface IPropertyObserver
{
  /**
   * Notifies the observer that the property identified by <code>sTopic</code> has changed.
   *
   * @param sTopic the name of the changed property
   * @param tValue the new value
   */
  public void propertyChange(String sTopic, Object tValue);
}
