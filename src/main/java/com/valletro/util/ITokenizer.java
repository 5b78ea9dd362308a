package com.valletro.util;

/**
 * The interface is designed for object splitting a string into substrings by delimiter(s).
 */
public interface ITokenizer
{
  /**
   * Returns whether more token is available from the tokenizer.
   */
  public boolean hasMoreTokens();

  /**
   * Returns the next token (sub-string) from the string, returns null if no more token and moves
   * the pointer one token forward.
   */
  public String nextToken();

  /**
   * Returns the next token (sub-string) from the string. Return 0 if no more token and moves the
   * pointer one token forward.
   */
  public long nextToken2L();

  /**
   * Returns the next token (sub-string) from the string. Return 0 if no more token and moves the
   * pointer one token forward.
   */
  public int nextToken2I();

  /**
   * Returns the next token (sub-string) from the string. Return 0 if no more token and moves the
   * pointer one token forward.
   */
  public float nextToken2F();

  /**
   * Returns the next token (sub-string) from the string. Return 0 if no more token and moves the
   * pointer one token forward.
   */
  public double nextToken2D();

  /**
   * Moves the pointer for <code>nCountToSkip</code> tokens forward.
   *
   * @param nCountToSkip number of tokens to be skip
   * @return number of tokens skipped
   */
  public int skipToken(int nCountToSkip);

  /**
   * Moves the pointer for 1 token forward.
   *
   * @return <code>true</code> if the pointer is moved 1 token forward successfully;
   * <code>false</code> if the number of tokens remains is less than 1.
   */
  public boolean skipToken();

  /**
   * Returns the next token as an object.
   *
   * @return The next available token.
   * @see #hasMoreTokens()
   * @see #nextToken()
   */
  public Object nextElement();

  /**
   * Tests if the end of the string has been reached.
   *
   * @return <code>true</code> if there is more tokens to be retrieved;
   * <code>false</code> otherwise.
   */
  public boolean hasMoreElements();
}
