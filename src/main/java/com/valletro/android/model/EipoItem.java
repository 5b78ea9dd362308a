/*
 * Carries the facts of one eIPO offer as text: listing dates, sponsor and industry, offer price
 * and size, the application range, and the margin terms (loan ratios, interest and fees). Values
 * are stored exactly as set and never parsed here, so any arithmetic on prices, ratios or rates is
 * up to the caller. Every field starts as "", so an unset value reads empty, not null. The class
 * is Serializable, so a whole offer can be passed on in one piece.
 */
package com.valletro.android.model;

import java.io.Serializable;

/**
 * An open eIPO offer: listing facts, the share-amount table ("shares~amount#..."), the loan ratios, interest and fees.
 */
public class EipoItem implements Serializable {
	/**
	 * Fixed at 1 so serialized offers stay readable while the fields are unchanged; adding,
	 * removing or retyping fields calls for this value to be reviewed.
	 */
	private static final long serialVersionUID = 1L;
	private String stockName = "";
	private String stockCode = "";
	private String offerPrice = "";
	private String lotSize = "";
	private String entryFee = "";
	private String startDate = "";
	private String endDate = "";
	private String allotmentDate = "";
	private String listingDate = "";
	private String refundDate = "";
	private String sponsor = "";
	private String industry = "";
	private String marketCap = "";
	private String peRatio = "";
	private String offerShares = "";
	private String status = "";
	private String minAmount = "";
	private String maxAmount = "";
	private String currency = "";
	private String remarks = "";
	/**
	 * Kept whole as one string; nothing here splits it, so each reader cuts it at "#" into rows
	 * and at "~" into a share count and its amount.
	 */
	private String shareAmountTable = "";
	/**
	 * The loan ratios, their cap and the margin flag are separate strings with no link kept
	 * between them, so a ratio above maxLoanRatio, or a ratio while marginDisabled is set, is not
	 * rejected here.
	 */
	private String loanRatios = "";
	private String maxLoanRatio = "";
	private String marginDisabled = "";
	/**
	 * The interest rate, interest days, charge and handling fee are likewise unparsed text, so any
	 * cost worked out from them is the caller's job.
	 */
	private String interestRate = "";
	private String interestDays = "";
	private String charge = "";
	private String loanHandlingFee = "";

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getOfferPrice() {
		return offerPrice;
	}

	public void setOfferPrice(String offerPrice) {
		this.offerPrice = offerPrice;
	}

	public void setLotSize(String lotSize) {
		this.lotSize = lotSize;
	}

	public void setEntryFee(String entryFee) {
		this.entryFee = entryFee;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setAllotmentDate(String allotmentDate) {
		this.allotmentDate = allotmentDate;
	}

	public void setListingDate(String listingDate) {
		this.listingDate = listingDate;
	}

	public void setRefundDate(String refundDate) {
		this.refundDate = refundDate;
	}

	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public void setMarketCap(String marketCap) {
		this.marketCap = marketCap;
	}

	public void setPeRatio(String peRatio) {
		this.peRatio = peRatio;
	}

	public void setOfferShares(String offerShares) {
		this.offerShares = offerShares;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMinAmount(String minAmount) {
		this.minAmount = minAmount;
	}

	public void setMaxAmount(String maxAmount) {
		this.maxAmount = maxAmount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getShareAmountTable() {
		return shareAmountTable;
	}

	public void setShareAmountTable(String shareAmountTable) {
		this.shareAmountTable = shareAmountTable;
	}

	public String getLoanRatios() {
		return loanRatios;
	}

	public void setLoanRatios(String loanRatios) {
		this.loanRatios = loanRatios;
	}

	public String getMaxLoanRatio() {
		return maxLoanRatio;
	}

	public void setMaxLoanRatio(String maxLoanRatio) {
		this.maxLoanRatio = maxLoanRatio;
	}

	public String getMarginDisabled() {
		return marginDisabled;
	}

	public void setMarginDisabled(String marginDisabled) {
		this.marginDisabled = marginDisabled;
	}

	public String getInterestRate() {
		return interestRate;
	}

	public void setInterestRate(String interestRate) {
		this.interestRate = interestRate;
	}

	public String getInterestDays() {
		return interestDays;
	}

	public void setInterestDays(String interestDays) {
		this.interestDays = interestDays;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public String getLoanHandlingFee() {
		return loanHandlingFee;
	}

	public void setLoanHandlingFee(String loanHandlingFee) {
		this.loanHandlingFee = loanHandlingFee;
	}
}
