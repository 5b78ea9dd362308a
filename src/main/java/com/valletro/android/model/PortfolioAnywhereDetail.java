/*
 * Splits one portfolio row at ";" into fourteen text fields by position and returns them through
 * getters, with sign handling added for the profit and the price change. The profit figures come
 * back unsigned, with the sign given separately as text, while the price change's sign comes as an
 * int. The class is Serializable, so a row can be passed on whole.
 */
package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.io.Serializable;

/**
 * One stock of a Portfolio Anywhere portfolio, parsed from a GetPortfolioCDF details row:
 * seqId;symbol;stockDesp;pos;share;entry;principal;last;change;pctChange;marketCap;industryDesp;profit;profitPctChange
 * where pos is "1" for a long position and "0" for a short one.
 */
public class PortfolioAnywhereDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mSeqId;
	private String mSymbol;
	private String mStockDesp;
	private String mPos;
	private String mShare;
	private String mEntry;
	private String mPrincipal;
	private String mLast;
	private String mChange;
	private String mPctChange;
	private String mMarketCap;
	private String mIndustryDesp;
	private String mProfit;
	private String mProfitPctChange;

	/**
	 * Tokens are assigned in row order, so a row with one field left out moves every later value
	 * into the wrong field.
	 */
	public PortfolioAnywhereDetail(String row) {
		IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(row, ";");
		mSeqId = tokenizer.nextToken();
		mSymbol = tokenizer.nextToken();
		mStockDesp = tokenizer.nextToken();
		mPos = tokenizer.nextToken();
		mShare = tokenizer.nextToken();
		mEntry = tokenizer.nextToken();
		mPrincipal = tokenizer.nextToken();
		mLast = tokenizer.nextToken();
		mChange = tokenizer.nextToken();
		mPctChange = tokenizer.nextToken();
		mMarketCap = tokenizer.nextToken();
		mIndustryDesp = tokenizer.nextToken();
		mProfit = tokenizer.nextToken();
		mProfitPctChange = tokenizer.nextToken();
	}

	public String getSeqId() {
		return mSeqId;
	}

	public String getSymbol() {
		return mSymbol;
	}

	public String getStockDesp() {
		return mStockDesp;
	}

	public String getPos() {
		return mPos;
	}

	public String getShare() {
		return mShare;
	}

	public String getEntry() {
		return mEntry;
	}

	public String getPrincipal() {
		return mPrincipal;
	}

	public String getLast() {
		return mLast;
	}

	public String getChange() {
		return mChange;
	}

	public String getPctChange() {
		return mPctChange;
	}

	public String getMarketCap() {
		return mMarketCap;
	}

	public String getIndustryDesp() {
		return mIndustryDesp;
	}

	/** The profit without its sign; the sign is given by getProfitChangeSymbol(). */
	public String getProfit() {
		// Only one leading sign is removed: "-1,234.50" gives "1,234.50", "+5" gives "5", and
		// "0.00" is returned unchanged.
		return mProfit.startsWith("-") || mProfit.startsWith("+") ? mProfit.substring(1) : mProfit;
	}

	public String getProfitPctChange() {
		return mProfitPctChange.startsWith("-") || mProfitPctChange.startsWith("+") ? mProfitPctChange.substring(1) : mProfitPctChange;
	}

	/** "+" for a gain, "-" for a loss, "" for none. */
	public String getProfitChangeSymbol() {
		// The sign comes from the parsed number, not from the text: "-1,234.50" parses to -1234.5
		// and gives "-", while "N/A" parses to 0 and gives "".
		double profit = parse(mProfit);
		return profit > 0 ? "+" : profit < 0 ? "-" : "";
	}

	/** The sign of the price change: 1, -1 or 0. */
	public int getChangeSymbol() {
		// Math.signum returns -1.0, 0.0 or 1.0, so the cast is exact: "+0.35" gives 1, "-0.35"
		// gives -1, and a change that cannot be parsed gives 0.
		return (int) Math.signum(parse(mChange));
	}

	/**
	 * Removes thousands commas before parsing and turns any failure, null included, into 0, so
	 * callers never see an exception.
	 */
	private static double parse(String value) {
		try {
			return Double.parseDouble(value.replace(",", ""));
		} catch (Exception e) {
			return 0;
		}
	}
}
