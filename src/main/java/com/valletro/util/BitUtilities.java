package com.valletro.util;

/**
 * This is a collection of useful bit-operation.
 */
public class BitUtilities
{
  /**
   * <p>Clears the bit(s) (sets to 0) specified by the mask <code>nBits</code>.
   *
   * @return the result.
   */
  public static int clearBit(final int nSubject, final int nBits)
  {
    return nSubject &~ nBits;
  }

  /**
   * <p>Returns <CODE>true</CODE> if a bit(s) in the subject is set as specified in the mask
   * <code>nBits</code>.
   *
   * @param nSubject subject to be tested.
   * @param nBits bit(s) to be tested.
   * @return the result.
   */
  public static boolean isBitSet(final int nSubject, final int nBits)
  {
    return (nSubject & nBits) == nBits;
  }

  /**
   * <p>Sets the bit(s) (sets to 1) specified by the mask <code>nBits</code>.
   *
   * @return the result.
   */
  public static int markBit(final int nSubject, final int nBits)
  {
    return nSubject | nBits;
  }

}
