/*
 * Holds the rows of eIPO application history as a table model built on TradeBaseModel, with a
 * String getter for each field of the row at the active index.
 */
package com.valletro.trade.impl;

import com.valletro.trade.IEipoHistoryModels;

/**
 * Rows of IEipoHistoryModels: column 0 is the row number, columns 1 to 9 the fields in the order of the
 * interface's getters; every field defaults to "".
 */
final class EipoHistoryModels extends TradeBaseModel implements IEipoHistoryModels {
	private static final long serialVersionUID = 1L;

	public EipoHistoryModels() {
		// 10 is the row-number column plus the nine fields, so a new field means raising this
		// count and adding a getter at the next column.
		super(10);
	}

	@Override
	public void fillDefaultParsedData(Object[] parsedData) {
		// Starting at 1 leaves column 0 as the caller set it; with 10 slots, slots 1 to 9 become
		// "".
		for (int i = 1; i < parsedData.length; i++) {
			parsedData[i] = "";
		}
	}

	public String getCode() {
		return (String) super.getDatum2T(super.getActiveIndex(), 1);
	}

	public String getName() {
		return (String) super.getDatum2T(super.getActiveIndex(), 2);
	}

	public String getAppliedShares() {
		return (String) super.getDatum2T(super.getActiveIndex(), 3);
	}

	public String getAppliedAmount() {
		return (String) super.getDatum2T(super.getActiveIndex(), 4);
	}

	public String getLoanRatio() {
		return (String) super.getDatum2T(super.getActiveIndex(), 5);
	}

	public String getLoanAmount() {
		return (String) super.getDatum2T(super.getActiveIndex(), 6);
	}

	public String getStatus() {
		return (String) super.getDatum2T(super.getActiveIndex(), 7);
	}

	public String getApplyDate() {
		return (String) super.getDatum2T(super.getActiveIndex(), 8);
	}

	public String getRemark() {
		return (String) super.getDatum2T(super.getActiveIndex(), 9);
	}
}
