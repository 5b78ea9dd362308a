/*
 * Counts tokens once whenever the source changes, by skipping tokens until none remain, and
 * answers countTokens from that stored total instead of scanning again.
 */
package com.valletro.util;

class StringTokenizerCachedSingleDelim extends StringTokenizerSingleDelim
{
	private int[] m_aiIdx;

	public StringTokenizerCachedSingleDelim(String str, String delim)
	{
		super(str, delim);
	}

	public int countTokens()
	{
		return m_iTotalToken;
	}

	protected void sourceChanged(String str, String delim)
	{
		super.sourceChanged(str, delim);
		countTokenAndBuildCache();
	}

	private void countTokenAndBuildCache()
	{
		// Counting runs only while the inherited total still equals NOT_FOUND, so a total already
		// set is kept.
		if(m_iTotalToken == NOT_FOUND)
		{
			int iTotalToken = 0;
			while(hasMoreTokens())
			{
				skipToken();
				iTotalToken++;
			}

			m_iTotalToken = iTotalToken;
		}
	}
}
