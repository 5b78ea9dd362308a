/*
 * Keeps a held stock's identity, quantities and average price next to its latest quote figures,
 * all stored as set with no parsing and no checks between them.
 */
package com.valletro.android.model;

/**
 * One stock position, with the quote figures once known ("" until then).
 */
public class EnterprisePortfolioStock {
	private String name = "";
	private String symbol = "";
	/**
	 * Quantities are whole-share longs, 0 until they are set.
	 */
	private long quantity;
	private long availableQuantity;
	private String averagePrice = "";
	private String exchangeCode = "";
	private String last = "";
	/**
	 * change is the text that is shown and changeValue is the number. The class keeps no link
	 * between them, so whoever sets one must also set the other to keep them in step.
	 */
	private String change = "";
	private String changeSymbol = "";
	private String pctChange = "";
	private String currency = "";
	/**
	 * Starts at 0f, so before a quote arrives the position reads as unchanged.
	 */
	private float changeValue;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public long getQuantity() {
		return quantity;
	}

	public void setQuantity(long quantity) {
		this.quantity = quantity;
	}

	public long getAvailableQuantity() {
		return availableQuantity;
	}

	public void setAveragePrice(String averagePrice) {
		this.averagePrice = averagePrice;
	}

	public String getExchangeCode() {
		return exchangeCode;
	}

	public void setExchangeCode(String exchangeCode) {
		this.exchangeCode = exchangeCode;
	}

	public String getLast() {
		return last;
	}

	public void setLast(String last) {
		this.last = last;
	}

	public String getChange() {
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}

	public String getChangeSymbol() {
		return changeSymbol;
	}

	public String getPctChange() {
		return pctChange;
	}

	public void setPctChange(String pctChange) {
		this.pctChange = pctChange;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public float getChangeValue() {
		return changeValue;
	}

	public void setChangeValue(float changeValue) {
		this.changeValue = changeValue;
	}
}
