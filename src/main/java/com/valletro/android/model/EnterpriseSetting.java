/*
 * Collects the trading screen's saved choices: market and order type, how the order status list is
 * ordered and filtered, the open portfolio tab, a data version, and the chosen broker product's
 * id, code and gateway address. Strings start as "" and ints at 0, so a fresh setting reads empty
 * and zero.
 */
package com.valletro.android.model;

import java.util.HashMap;

/**
 * Trading settings: market, order type, order status view, portfolio tab and the chosen broker product.
 */
public class EnterpriseSetting {
	private String tradingMarket = "";
	private String tradingType = "";
	/**
	 * The order-by, show and tab choices are plain ints; no range is checked here, so any int is
	 * stored as given.
	 */
	private int orderStatusOrderBy;
	private int orderStatusShow;
	private int portfolioTab;
	private int dataVersion;
	private String productID = "";
	private String productCode = "";
	private String ip = "";
	/**
	 * Starts as an empty map and is never null unless setCheckPasswordExpireDateMap passes null.
	 * The getter returns this map itself, so a caller's put changes the setting directly.
	 */
	private HashMap<String, String> checkPasswordExpireDateMap = new HashMap<String, String>();

	public String getTradingMarket() {
		return tradingMarket;
	}

	public void setTradingMarket(String tradingMarket) {
		this.tradingMarket = tradingMarket;
	}

	public String getTradingType() {
		return tradingType;
	}

	public void setTradingType(String tradingType) {
		this.tradingType = tradingType;
	}

	public int getOrderStatusOrderBy() {
		return orderStatusOrderBy;
	}

	public void setOrderStatusOrderBy(int orderStatusOrderBy) {
		this.orderStatusOrderBy = orderStatusOrderBy;
	}

	public int getOrderStatusShow() {
		return orderStatusShow;
	}

	public void setOrderStatusShow(int orderStatusShow) {
		this.orderStatusShow = orderStatusShow;
	}

	public int getPortfolioTab() {
		return portfolioTab;
	}

	public void setPortfolioTab(int portfolioTab) {
		this.portfolioTab = portfolioTab;
	}

	public int getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(int dataVersion) {
		this.dataVersion = dataVersion;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public HashMap<String, String> getCheckPasswordExpireDateMap() {
		return checkPasswordExpireDateMap;
	}

	public void setCheckPasswordExpireDateMap(HashMap<String, String> checkPasswordExpireDateMap) {
		this.checkPasswordExpireDateMap = checkPasswordExpireDateMap;
	}
}
