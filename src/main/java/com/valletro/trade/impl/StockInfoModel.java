/*
 * Exposes the fields of one stock record as typed getters. Each getter reads the record at the
 * base model's active index, so callers choose a record with setActiveIndex before reading.
 */
package com.valletro.trade.impl;

import com.valletro.trade.IStockInfoModel;

/**
 * The Class StockInfoModel.
 */
final class StockInfoModel extends TradeBaseModel implements IStockInfoModel {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 6308094376887484571L;

	@Override
	public String getProductCode() {
		return super.getDatum2T(super.getActiveIndex(), 0);
	}

	@Override
	public String getProductName() {
		return super.getDatum2T(super.getActiveIndex(), 1);
	}

	@Override
	public String getProductTChiName() {
		return super.getDatum2T(super.getActiveIndex(), 2);
	}

	@Override
	public String getProductSChiName() {
		return super.getDatum2T(super.getActiveIndex(), 3);
	}

	@Override
	public int getLotSize() {
		// Returns Integer.MIN_VALUE when the field is missing or null.
		return super.getDatum2I(super.getActiveIndex(), 4);
	}
}
