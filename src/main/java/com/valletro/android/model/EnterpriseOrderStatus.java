/*
 * Holds one order for the order status list: id, symbol and name, price, ordered and executed
 * quantities, side, status code, date, time and a timestamp. The status code also picks the colour
 * of the row. It is Serializable, so an order can be handed on whole.
 */
package com.valletro.android.model;

import java.io.Serializable;

/**
 * One order as the order status list shows it.
 */
public class EnterpriseOrderStatus implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderId = "";
	private String symbol = "";
	private String name = "";
	private float price;
	private long quantity;
	/**
	 * Counts the filled shares separately from quantity; the class does not check that it stays at
	 * or below quantity.
	 */
	private long executedQuantity;
	private boolean buy;
	private String statusMessage = "";
	private String date = "";
	private String time = "";
	private long timestamp;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public long getQuantity() {
		return quantity;
	}

	public void setQuantity(long quantity) {
		this.quantity = quantity;
	}

	public long getExecutedQuantity() {
		return executedQuantity;
	}

	public void setExecutedQuantity(long executedQuantity) {
		this.executedQuantity = executedQuantity;
	}

	public boolean isBuy() {
		return buy;
	}

	public void setBuy(boolean buy) {
		this.buy = buy;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/** Queued orders in blue, cancelled and rejected ones in grey and red, others in black. */
	public int getStatusColor() {
		// Each test is an exact, case-sensitive match on the whole code: "Q" gives blue, while
		// "q", " Q" or a null code fall through to black.
		if ("Q".equals(statusMessage)) {
			return 0xFF1565C0;
		} else if ("CAN".equals(statusMessage)) {
			return 0xFF757575;
		} else if ("REJ".equals(statusMessage)) {
			return 0xFFC62828;
		}
		// Colours are ARGB ints with alpha FF, fully opaque, as Android colour ints expect.
		return 0xFF000000;
	}

}
