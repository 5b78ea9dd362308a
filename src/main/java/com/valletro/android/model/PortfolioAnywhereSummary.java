/*
 * Parses one portfolio summary record that uses '#' to separate up to three sections. The first is
 * an id;name header, the second a ';' list of figures, and the third a '|' list whose first part
 * holds paging values and whose other parts are item records. Each later section is read only when
 * the one before it is present and not blank, so fields from missing sections stay null. The
 * viewMode argument chooses whether items become detail rows or news entries, and a sign string
 * for the profit is set once the sections are read.
 */
package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class PortfolioAnywhereSummary implements Serializable {

	private static final long serialVersionUID = 5524024266013388548L;
	private static final String TAG = PortfolioAnywhereSummary.class.getSimpleName();

	private String portfolioId;
	private String portfolioName;
	private String marketCapital;
	private String profit;
	private String profitPctChange;
	private String principal;
	private String lastUpdate;
	private String pageIndex;
	private String totalPageNo;
	private String profitChgSymbol;
	private List<PortfolioAnywhereDetail> mPortfolioAnywhereDetailList;
	private List<PortfolioAnywhereNew> mPortfolioAnywhereNewList;

	/**
	 * This constructor leaves both item lists null; only the parsing constructor creates them.
	 */
	public PortfolioAnywhereSummary() {
	}

	public PortfolioAnywhereSummary(String stringData, int viewMode) {
		mPortfolioAnywhereDetailList = new Vector<PortfolioAnywhereDetail>();
		mPortfolioAnywhereNewList = new Vector<PortfolioAnywhereNew>();
		IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(
				stringData, "#");
		IStringTokenizer innerTockenizer = UtilitiesFactory.createTokenizer(
				tokenizer.nextToken(), ";");
		this.portfolioId = innerTockenizer.nextToken();
		this.portfolioName = innerTockenizer.nextToken();
		// A record holding just the header leaves all figures, the paging values and
		// profitChgSymbol null.
		if (tokenizer.hasMoreTokens()) {
			String hiddenStockStr = tokenizer.nextToken();
			if (hiddenStockStr.trim().length() > 0) {
				innerTockenizer = UtilitiesFactory.createTokenizer(hiddenStockStr, ";");
				this.marketCapital = innerTockenizer.nextToken();
				this.profit = innerTockenizer.nextToken();
				this.profitPctChange = innerTockenizer.nextToken();
				this.principal = innerTockenizer.nextToken();
				this.lastUpdate = innerTockenizer.nextToken();

				if (tokenizer.hasMoreTokens()) {
					// The item section is only examined inside this branch, so it is ignored
					// whenever the figures section is missing or blank.
					String visualStockStr = tokenizer.nextToken();
					if (visualStockStr.trim().length() > 0) {
						innerTockenizer = UtilitiesFactory.createTokenizer(visualStockStr, "|");
						// Example: "1;3|itemA|itemB" gives pageIndex "1", totalPageNo "3" and two
						// item records.
						IStringTokenizer secondLayerTockenizer = UtilitiesFactory.createTokenizer(innerTockenizer.nextToken(), ";");
						this.pageIndex = secondLayerTockenizer.nextToken();
						this.totalPageNo = secondLayerTockenizer.nextToken();
						// Mode 0 turns each item into a PortfolioAnywhereDetail and mode 1 into a
						// PortfolioAnywhereNew. Any other value parses no items but still keeps
						// the paging values.
						switch (viewMode) {
						case 0:
							
							while (innerTockenizer.hasMoreTokens()) {
								mPortfolioAnywhereDetailList.add(new PortfolioAnywhereDetail(innerTockenizer.nextToken()));
							}
							break;
						case 1:
							while (innerTockenizer.hasMoreTokens()) {
								PortfolioAnywhereNew item = new PortfolioAnywhereNew(innerTockenizer.nextToken());
								// Entries whose news count is zero are dropped, and that includes
								// entries whose count field failed to parse.
								if (item.getNoOfNews() > 0) {
									mPortfolioAnywhereNewList.add(item);
								}
							}
							break;
						default:
							break;
						}
						
					}
				}
				float floatTest;  
				try {  
					// Set before parsing, so an unparseable profit still yields "" rather than
					// null.
					profitChgSymbol = "";
				    // Commas are removed first: "1,234.50" parses to 1234.5 and gives "+", while
				    // "0" or "-12" leave "".
				    floatTest = Float.parseFloat(profit.replaceAll(",", ""));  
				   	if (floatTest > 0) {
				   		profitChgSymbol = "+";
				   	}	
				} catch(Exception ex) {
					
				}
			}
		}

	}

	public String getPortfolioId() {
		return portfolioId;
	}

	public void setPortfolioId(String portfolioId) {
		this.portfolioId = portfolioId;
	}

	public String getPortfolioName() {
		return portfolioName;
	}

	public void setPortfolioName(String portfolioName) {
		this.portfolioName = portfolioName;
	}

	public String getMarketCapital() {
		return marketCapital;
	}

	public void setMarketCapital(String marketCapital) {
		this.marketCapital = marketCapital;
	}

	public String getProfit() {
		return profit;
	}

	public void setProfit(String profit) {
		this.profit = profit;
	}

	public String getProfitPctChange() {
		return profitPctChange;
	}

	public void setProfitPctChange(String profitPctChange) {
		this.profitPctChange = profitPctChange;
	}

	public String getPrincipal() {
		return principal;
	}

	public void setPrincipal(String principal) {
		this.principal = principal;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getTotalPageNo() {
		return totalPageNo;
	}

	public void setTotalPageNo(String totalPageNo) {
		this.totalPageNo = totalPageNo;
	}

	public List<PortfolioAnywhereDetail> getmPortfolioAnywhereDetailList() {
		return mPortfolioAnywhereDetailList;
	}

	public void setmPortfolioAnywhereDetailList(
			List<PortfolioAnywhereDetail> mPortfolioAnywhereDetailList) {
		this.mPortfolioAnywhereDetailList = mPortfolioAnywhereDetailList;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getProfitChgSymbol() {
		return profitChgSymbol;
	}

	public void setProfitChgSymbol(String profitChgSymbol) {
		this.profitChgSymbol = profitChgSymbol;
	}

	public List<PortfolioAnywhereNew> getmPortfolioAnywhereNewList() {
		return mPortfolioAnywhereNewList;
	}

	public void setmPortfolioAnywhereNewList(List<PortfolioAnywhereNew> mPortfolioAnywhereNewList) {
		this.mPortfolioAnywhereNewList = mPortfolioAnywhereNewList;
	}

	/**
	 * Returns just the portfolio name, which is null for an object built with the no-argument
	 * constructor.
	 */
	@Override
	public String toString() {
		return portfolioName;
	}
	
}
