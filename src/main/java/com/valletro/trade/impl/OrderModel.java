package com.valletro.trade.impl;

import com.valletro.trade.IOrderModel;

import java.io.PrintStream;

/**
 * IOrderModels is a trade data model for Order,
 * which entility stores every data field in Array,
 * and each row is stored separatedly with or without data field description,
 * depending on the design of trade api.
 * <p> This model is able to handle multiple data rows.
 * <p> Extends {@link TradeBaseModel} instead uses {@link GenericModel}
 * for handling customized row data exclusively without storing row data description.
 *
 */
final class OrderModel extends TradeBaseModel implements IOrderModel {
	
	// -------------------------------------------------------------------------
	// Fields
	// -------------------------------------------------------------------------
	/** The serial version UID. */
	private static final long serialVersionUID = -1853958780095396677L;
	
	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------
	/**
	 * Constructor.
	 */
	public OrderModel() {
		// There is one column, the order ID in row 0, which defaults to an empty string.
		super(1);
	}
	
	// -------------------------------------------------------------------------
	// Inherit Methods
	// -------------------------------------------------------------------------
	/**
	 * {@ inherit}.
	 */
	public void fillDefaultParsedData(Object[] parsedData) {
		parsedData[0] = "";
	}
	
	/**
	 * {@ inherit}.
	 */
	public String getOrderID() {
		// Always reads row 0, so the active index does not matter.
		return (String) super.getDatum2T(0, 0);
	}
	/**
	 * {@ inherit}.
	 */
	public void printTo(PrintStream stream) {
		if (stream != null) {
			// Uses print rather than println, so no line break follows the ID.
			stream.print("Order ID: "+ this.getOrderID());
		}
	}
	
}
