package com.valletro.util;

import java.io.IOException;

/**
 * This is a collection to provide methods to throw un-checked exception.<br>
 */
public class ExceptionUtilities
{

  /**
   * Throws an NullPointerException.
   *
   * @param sMessage the message of the exception
   */
  public static void throwNPE(String sMessage)
  {
    throw new NullPointerException(sMessage);
  }

  /**
   * Throws an IllegalArgumentException.
   *
   * @param sMessage the message of the exception
   */
  public static void throwIAE(String sMessage)
  {
    throw new IllegalArgumentException(sMessage);
  }

  /**
   * Throws an RuntimeException.
   *
   * @param sMessage the message of the exception
   */
  public static void throwRT(String sMessage)
  {
    throw new RuntimeException(sMessage);
  }

  /**
   * Throws an UnsupportedOperationException.
   *
   * @param sMessage the message of the exception
   */
  public static void throwUnsupportedOp(String sMessage)
  {
    throw new UnsupportedOperationException(sMessage);
  }

  /**
   * Throws an IOException.
   *
   * @param sMessage the message of the exception
   */
  public static void throwIOE(String sMessage) throws IOException
  {
    throw new IOException(sMessage);
  }

  /**
   * Throws an IllegalStateException.
   *
   * @param sMessage the message of the exception
   */
  public static void throwIGS(String sMessage)
  {
    throw new IllegalStateException(sMessage);
  }

}
