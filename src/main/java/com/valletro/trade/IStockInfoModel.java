/*
 * Result model giving a product's code, its lot size, and its names in three forms.
 */
package com.valletro.trade;

public interface IStockInfoModel extends ITradeBaseModel {
	public String getProductCode();

	public String getProductName();

	public int getLotSize();

	public String getProductTChiName();

	public String getProductSChiName();

}
