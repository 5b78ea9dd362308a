package com.valletro.util;

import com.valletro.lang.ResourceConsuming;

/**
 * The interface is designed for object splitting a string into substrings by delimiter(s).
 */
public interface IStringTokenizer extends ResourceConsuming, ITokenizer
{
  /**
   * Code indicating the source string should be tokenized in the forward order. Typically a
   * source string is tokenized in the forward order, unless the tokenize order is set to
   * {@link #TOKENIZE_ORDER_REVERSE}.
   */
  static final byte TOKENIZE_ORDER_FORWARD = 1;

  /**
   * Code indicating the source string should be tokenized in the reverse order.
   */
  static final byte TOKENIZE_ORDER_REVERSE = -1;

  
  /**
   * Returns the next token.
   *
   * @param sMoreDelimiters additional delimiters
   * @return the next token.
   */
  @Deprecated()
  public String nextToken(String sMoreDelimiters);

  /**
   * Returns the tokenize order.
   *
   * @return the tokenize order.
   */
  public byte getTokenizeOrder();
  
  /**
   * Sets the tokenize order
   *
   * @return <code>true</code> if the tokenize order is set, or <code>false</code> if invalid value.
   */
  public boolean setTokenizeOrder(byte nTokenizeOrder);

  /**
   * Returns the source string of the tokenizer.
   *
   * @return The source string, or <code>null</code> if there is no source string.
   */
  public String getSource();

  /**
   * Sets the source string (and remove the pointer).
   *
   * @param sSource source string
   * @return <code>true</code> if the source string is valid (which means not null), or
   * <code>false</code> if the source string is <code>null</code>.
   */
  public boolean setSource(String sSource);
  
  
  /**
   * Takes a CharSequence as the source.
   */
  public boolean setSource(CharSequence source);

  /**
   * Sets the source string (and remove the pointer).
   *
   * @param sSource source string
   * @param sDelimiter delimiters used by the tokenizer
   * @return <code>true</code> if the source string is valid (which means not null), or
   * <code>false</code> if the source string is <code>null</code>.
   */
  public boolean setSource(String sSource, String sDelimiter);

  /*
   * @see ITokenizer doc
   */
  public boolean hasMoreTokens();
  public String nextToken();
  public long nextToken2L();
  public int nextToken2I();
  public float nextToken2F();
  public double nextToken2D();
  public int skipToken(int nCountToSkip);
  public boolean skipToken();
  public Object nextElement();
  public boolean hasMoreElements();
  /*
   * @see ITokenizer doc#End
   */
  
  public int countTokens();
}
