package com.valletro.trade.impl;

import com.valletro.trade.IOrderDetailTradeModels;

import java.io.PrintStream;
import java.util.Calendar;

/**
 * IOrderDetailTradeModels is a trade data model for OrderDetailTrade,
 * which entility stores every data field in Array,
 * and each row is stored separatedly with or without data field description,
 * depending on the design of trade api.
 * <p> This model is able to handle multiple data rows.
 * <p> Extends {@link TradeBaseModel} instead uses {@link GenericModel}
 * for handling customized row data exclusively without storing row data description.
 *
 */
final class OrderDetailTradeModels extends TradeBaseModel implements IOrderDetailTradeModels {

	// -------------------------------------------------------------------------
	// Fields
	// -------------------------------------------------------------------------
	/** The serial version UID. */
	private static final long serialVersionUID = -1853958780095396677L;

	// -------------------------------------------------------------------------
	// Inherit Methods
	// -------------------------------------------------------------------------
	/**
	 * {@ inherit}.
	 */
	public String getID() {
		// The getters read columns 1 to 8 of the active row, and column 0 is unused. No
		// constructor or default filler is declared, so both come from the base class.
		return (String) super.getDatum2T(this.getActiveIndex(), 1);
	}
  
	/**
	 * {@ inherit}.
	 */
	public float getPrice() {
		return super.getDatum2F(this.getActiveIndex(), 2);

	}

	/**
	 * {@ inherit}.
	 */
	public long getQuantity() {
		return super.getDatum2L(this.getActiveIndex(), 3);

	}

	/**
	 * {@ inherit}.
	 */
	public Calendar getCreationTimestamp() {
		return (Calendar) super.getDatum2T(this.getActiveIndex(), 4, Calendar.class, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * {@ inherit}.
	 */
	public double getCharge() {
		// The charge is parsed as a double, unlike the float price.
		return super.getDatum2D(this.getActiveIndex(), 5);
	}

	/**
	 * {@ inherit}.
	 */
	public void printTo(PrintStream stream) {
		if (stream != null) {
			int size = this.getSize();
			
			for (int i = 0; i < size; i++) {
				// Afterwards the active index is left on the last row.
				this.setActiveIndex(i);
				stream.println("TradeID      : " + this.getID());
				stream.println("Qty          : " + this.getQuantity());
				stream.println("Price        : " + this.getPrice());
				stream.println("Charge       : " + this.getCharge());
				Calendar creationTimestamp = this.getCreationTimestamp();
				stream.println("C.Timestamp  : " + (creationTimestamp != null ? creationTimestamp.getTime() : null));
			}
			
		}
	}

	/**
	 * {@ inherit}.
	 */
	public String getChannel() {
		return (String) super.getDatum2T(this.getActiveIndex(), 6);

	}

	/**
	 * {@ inherit}.
	 */
	public String getExpiryDateTimestamp() {
		// Expiry and last-execution times are returned as raw strings, unlike the parsed creation
		// timestamp.
		return (String) super.getDatum2T(this.getActiveIndex(), 7);
	}

	/**
	 * {@ inherit}.
	 */
	public String getLastExecTimestamp() {
		return (String) super.getDatum2T(this.getActiveIndex(), 8);
	}
   
}
