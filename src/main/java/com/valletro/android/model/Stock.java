package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

/**
 * A stock's (or an index's) figures as the market-data lists give them. A list record has the
 * ";"-separated fields symbol;desp;last;change;pctChange;high;low;volume;turnover;marketCap;
 * peRatio;pctChange10. A fall carries its "-" in change and pctChange; a rise has no sign there and
 * getChangeSymbol() gives the "+". pctChange10 is shown as given (e.g. "+3.20%").
 */
public class Stock {
	private String symbol;
	private String desp;
	private String last;
	private String change;
	private String pctChange;
	private String high;
	private String low;
	private String volume;
	private String turnover;
	private String marketCap;
	private String peRatio;
	private String pctChange10;
	private int formatType;

	/**
	 * Reads one list record. formatType 2 means volume and turnover are display text, to be shown
	 * as given.
	 */
	public Stock(String data, int formatType) {
		IStringTokenizer st = UtilitiesFactory.createTokenizer(data, ";");
		symbol = st.nextToken();
		desp = st.nextToken();
		last = st.nextToken();
		change = st.nextToken();
		pctChange = st.nextToken();
		high = st.nextToken();
		low = st.nextToken();
		volume = st.nextToken();
		turnover = st.nextToken();
		marketCap = st.nextToken();
		peRatio = st.nextToken();
		pctChange10 = st.nextToken();
		this.formatType = formatType;
	}

	public String getSymbol() {
		return symbol;
	}

	public String getDesp() {
		return desp;
	}

	public String getLast() {
		return last;
	}

	public String getChange() {
		return change;
	}

	/** "+" for a rise, else "" (a fall's "-" is in the figures). */
	public String getChangeSymbol() {
		return getChangeValue() > 0 ? "+" : "";
	}

	public float getChangeValue() {
		return Float.parseFloat(change);
	}

	public String getPctChange() {
		return pctChange;
	}

	public String getHigh() {
		return high;
	}

	public String getLow() {
		return low;
	}

	public String getVolume() {
		return volume;
	}

	public String getTurnover() {
		return turnover;
	}

	public String getMarketCap() {
		return marketCap;
	}

	public String getPeRatio() {
		return peRatio;
	}

	public String getPctChange10() {
		return pctChange10;
	}

	public float getChange10Value() {
		return Float.parseFloat(pctChange10.replace("%", ""));
	}

	/** StockAdapter's rows read the bid and ask only in layouts that show them; lists carry none. */
	public String getBid() {
		return "";
	}

	public String getAsk() {
		return "";
	}

	public int getFormatType() {
		return formatType;
	}
}
