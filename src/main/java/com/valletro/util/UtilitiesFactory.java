package com.valletro.util;

public class UtilitiesFactory
{
	/**
	 * Returns a tokenizer over sSource split by the delimiter sDelimiter, keeping empty fields
	 * between adjacent delimiters. countTokens() gives the total number of tokens.
	 */
	public static IStringTokenizer createTokenizer(String sSource, String sDelimiter)
	{
		return new StringTokenizerCachedSingleDelim(sSource, sDelimiter);
	}
}
