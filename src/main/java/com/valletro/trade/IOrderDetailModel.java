/*
 * Read-only detail of one order: id, creation time, status and sub-status, product, price, lot
 * size and side. It also carries requested, executed and outstanding quantities, the reject reason
 * and the hold-release condition, plus the trades filled against the order through getOrderTrades.
 * The TRADE_TYPE constants define short string codes, among them U for an unknown type.
 */
package com.valletro.trade;

import java.util.Calendar;

public interface IOrderDetailModel extends ITradeBaseModel {
	public final static String TRADE_TYPE_A = "A";

	public final static String TRADE_TYPE_S = "S";

	public final static String TRADE_TYPE_L = "L";

	public final static String TRADE_TYPE_E = "E";

	public final static String TRADE_TYPE_UNKNOWN = "U";

	public final static String TRADE_TYPE_PL = "PL";

	public String getOrderID();

	public Calendar getCreationTimestamp();

	public String getStatus();

	public String getProductCode();

	public String getProductName();

	public float getPrice();

	public int getLotSize();

	public char getBuySellIndicator();

	/**
	 * Returns a single IOrderDetailTradeModels, which can hold several trades through the base
	 * model's multiple-record support (getSize, setActiveIndex).
	 */
	public IOrderDetailTradeModels getOrderTrades();

	/**
	 * @return the tradeType
	 */
	public String getTradeType();

	/**
	 * @return the rejectReason
	 */
	public String getRejectReason();

	/**
	 * @return the executedQuantity
	 */
	public long getExecutedQuantity();

	/**
	 * @return the executedAveragePrice
	 */
	public float getExecutedAveragePrice();

	/**
	 * @return the outstandingQuantity
	 */
	public long getOutstandingQuantity();

	/**
	 * @return the quantity
	 */
	public long getQuantity();

	/**
	 * @return the subStatus
	 */
	public String getSubStatus();

	/**
	 * @return the holdReleaseCondition
	 */
	public String getHoldReleaseCondition();
}
