/*
 * Keeps a tiered spread table as two parallel float arrays, where each price is the upper bound of
 * a tier and the entry at the same index is that tier's spread. The arrays are filled either from
 * the first parsed record, whose entries are "price\tspread" strings, or directly through
 * setSpreadTable. Every lookup is bounded by getSpreadTableSize, so a table that was never loaded
 * yields 0. Bid and ask lookups scan the tiers in order and differ only at a tier bound.
 */
package com.valletro.trade.impl;

import com.valletro.trade.ISpreadModel;
import com.valletro.util.ExceptionUtilities;

import java.io.PrintStream;

/**
 * The Class SpreadTableModel.
 * <ul>
 * <li>Default buffer size is 0.
 * </ul>
 */
final class SpreadTableModel extends TradeBaseModel implements ISpreadModel {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -4313617002843738630L;

	/**
	 * Indexed together with m_afSpread; null until a table is loaded.
	 */
	private float[] m_afPrice;
	private float[] m_afSpread;

	@Override
	public void setParsedData(Object[][] values) {
		super.setParsedData(values);
		if ((values != null) && (values.length > 0) && (values[0] != null)) {
			// Only record 0 is read; any other records stay in the parsed data but do not affect
			// the table.
			rebuildSpreadTable(values[0]);
		}
	}

	/**
	 * Rebuilds the price and spread arrays from tab separated "price\tspread" entries.
	 */
	protected void rebuildSpreadTable(Object[] dataArray) {
		int iCount = dataArray.length;
		m_afPrice = new float[iCount];
		m_afSpread = new float[iCount];

		for (int i = 0; i < iCount; i++) {
			String sData = dataArray[i].toString();
			// --------------------------------------------------------------
			int iPos = sData.indexOf('\t');
			// An entry without a tab leaves 0 at that index in both arrays, while a non-numeric
			// part makes parseFloat throw NumberFormatException.
			if (iPos != -1) {
				String price = sData.substring(0, iPos);
				String spread = sData.substring(iPos + 1, sData.length());
				m_afPrice[i] = Float.parseFloat(price);
				m_afSpread[i] = Float.parseFloat(spread);
			}
		}
	}

	@Override
	public void setSpreadTable(float[] afPrice, float[] afSpread) {
		if ((afPrice != null) && (afSpread != null)) {
			if (afPrice.length != afSpread.length) {
				ExceptionUtilities.throwIAE("The array length of 'afPrice/afSpread' does not match");
			}
		} else {
			ExceptionUtilities.throwIAE("Missing 'afPrice/afSpread' in the arguments");
		}

		// load data
		m_afPrice = afPrice;
		m_afSpread = afSpread;
	}

	@Override
	public float getBidSpread(float fPrice) {
		if (fPrice <= 0) {
			return 0;
		}

		final int iSize = getSpreadTableSize();
		for (int i = 0; i < iSize; i++) {
			// Inclusive match: with prices {0.25, 0.5} and spreads {0.001, 0.005}, a bid at 0.25
			// returns 0.001, whereas getAskSpread at 0.25 returns 0.005.
			if (fPrice <= m_afPrice[i]) {
				return m_afSpread[i];
			}
		}
		// Prices above the last tier bound get a spread of 0.
		return 0;
	}

	@Override
	public float getAskSpread(float fPrice) {
		if (fPrice < 0) {
			return 0;
		}

		final int iSize = getSpreadTableSize();
		for (int i = 0; i < iSize; i++) {
			// Strict comparison, so a price exactly on a tier bound falls into the next tier.
			if (fPrice < m_afPrice[i]) {
				return m_afSpread[i];
			}
		}
		return 0;
	}

	@Override
	public float getPrice(int iIndex) {
		if (m_afPrice == null) {
			return -1f;
		} else if (iIndex < m_afPrice.length) {
			return m_afPrice[iIndex];
		} else {
			return -1f;
		}
	}

	@Override
	public int getSpreadTableSize() {
		return (m_afPrice == null) ? 0 : m_afPrice.length;
	}

	@Override
	public void printTo(PrintStream out) {
		if (out != null) {
			final int iSize = getSpreadTableSize();

			for (int i = 0; i < iSize; i++) {
				float price = getPrice(i);
				StringBuilder sb = new StringBuilder(60);
				sb.append("Price: ").append(price);
				sb.append(" ");
				sb.append("Bid Spread: ").append(getBidSpread(price));
				sb.append(" ");
				sb.append("Ask Spread:").append(getAskSpread(price));
				out.println(sb);
			}
		}
	}
}
