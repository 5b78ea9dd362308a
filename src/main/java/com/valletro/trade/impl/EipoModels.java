/*
 * Holds the rows of open eIPO offers as a table model built on TradeBaseModel, with one String
 * getter per field. Each getter passes getActiveIndex() and its fixed column to getDatum2T and
 * casts the value to String.
 */
package com.valletro.trade.impl;

import com.valletro.trade.IEipoModels;

/**
 * Rows of IEipoModels: column 0 is the row number, columns 1 to 28 the fields in the order of the
 * interface's getters; every field defaults to "".
 */
final class EipoModels extends TradeBaseModel implements IEipoModels {
	private static final long serialVersionUID = 1L;

	public EipoModels() {
		// 29 is the row-number column plus 28 fields; the column numbers in the getters below must
		// stay in step, so inserting a field shifts every later column.
		super(29);
	}

	@Override
	public void fillDefaultParsedData(Object[] parsedData) {
		// Slot 0 is skipped; with 29 slots, slots 1 to 28 become "", so a field not otherwise
		// filled reads as "" rather than null.
		for (int i = 1; i < parsedData.length; i++) {
			parsedData[i] = "";
		}
	}

	public String getStockName() {
		return (String) super.getDatum2T(super.getActiveIndex(), 1);
	}

	public String getStockCode() {
		return (String) super.getDatum2T(super.getActiveIndex(), 2);
	}

	public String getOfferPrice() {
		return (String) super.getDatum2T(super.getActiveIndex(), 3);
	}

	public String getLotSize() {
		return (String) super.getDatum2T(super.getActiveIndex(), 4);
	}

	public String getEntryFee() {
		return (String) super.getDatum2T(super.getActiveIndex(), 5);
	}

	public String getStartDate() {
		return (String) super.getDatum2T(super.getActiveIndex(), 6);
	}

	public String getEndDate() {
		return (String) super.getDatum2T(super.getActiveIndex(), 7);
	}

	public String getAllotmentDate() {
		return (String) super.getDatum2T(super.getActiveIndex(), 8);
	}

	public String getListingDate() {
		return (String) super.getDatum2T(super.getActiveIndex(), 9);
	}

	public String getRefundDate() {
		return (String) super.getDatum2T(super.getActiveIndex(), 10);
	}

	public String getSponsor() {
		return (String) super.getDatum2T(super.getActiveIndex(), 11);
	}

	public String getIndustry() {
		return (String) super.getDatum2T(super.getActiveIndex(), 12);
	}

	public String getMarketCap() {
		return (String) super.getDatum2T(super.getActiveIndex(), 13);
	}

	public String getPeRatio() {
		return (String) super.getDatum2T(super.getActiveIndex(), 14);
	}

	public String getOfferShares() {
		return (String) super.getDatum2T(super.getActiveIndex(), 15);
	}

	public String getStatus() {
		return (String) super.getDatum2T(super.getActiveIndex(), 16);
	}

	public String getMinAmount() {
		return (String) super.getDatum2T(super.getActiveIndex(), 17);
	}

	public String getMaxAmount() {
		return (String) super.getDatum2T(super.getActiveIndex(), 18);
	}

	public String getCurrency() {
		return (String) super.getDatum2T(super.getActiveIndex(), 19);
	}

	public String getRemarks() {
		return (String) super.getDatum2T(super.getActiveIndex(), 20);
	}

	public String getShareAmountTable() {
		// The share-amount table comes back as one raw string; splitting it on its separators is
		// left to the caller.
		return (String) super.getDatum2T(super.getActiveIndex(), 21);
	}

	public String getLoanRatios() {
		// Also returned raw; an empty value here is one of the interface's documented forms, not a
		// missing field.
		return (String) super.getDatum2T(super.getActiveIndex(), 22);
	}

	public String getMaxLoanRatio() {
		return (String) super.getDatum2T(super.getActiveIndex(), 23);
	}

	public String getMarginDisabled() {
		return (String) super.getDatum2T(super.getActiveIndex(), 24);
	}

	public String getInterestRate() {
		// Rate and days come back as text, so any arithmetic on them needs parsing by the caller
		// first.
		return (String) super.getDatum2T(super.getActiveIndex(), 25);
	}

	public String getInterestDays() {
		return (String) super.getDatum2T(super.getActiveIndex(), 26);
	}

	public String getCharge() {
		return (String) super.getDatum2T(super.getActiveIndex(), 27);
	}

	public String getLoanHandlingFee() {
		return (String) super.getDatum2T(super.getActiveIndex(), 28);
	}
}
