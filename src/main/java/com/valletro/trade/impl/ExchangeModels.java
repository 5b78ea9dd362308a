package com.valletro.trade.impl;

import com.valletro.trade.IExchangeModels;

import java.io.PrintStream;

/**
* IExchangeModels is a trade data model for Exchange,
* which entility stores every data field in Array,
* and each row is stored separatedly with or without data field description,
* depending on the design of trade api.
* <p> This model is able to handle multiple data rows.
* <p> Extends {@link TradeBaseModel} instead uses {@link GenericModel}
* for handling customized row data exclusively without storing row data description.
*
*/
final class ExchangeModels extends TradeBaseModel implements IExchangeModels {

	// -------------------------------------------------------------------------
	// Fields
	// -------------------------------------------------------------------------
	/** The serial version UID. */
	private static final long serialVersionUID = 3787529390119137405L;

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------
	/**
	 * Constructor.
	 */
	public ExchangeModels() {
		// The getters read columns 1 to 3. Column 0 gets a default below but is never read here.
		super(6);
	}

	// -------------------------------------------------------------------------
	// Inherit Methods
	// -------------------------------------------------------------------------
	/**
	 * {@ inherit}.
	 */
	public void fillDefaultParsedData(Object[] parsedData) {
		// Column 0 defaults to "0" and the three text columns to empty strings, so a row holding
		// only defaults gives "" from the getters rather than null.
		parsedData[0] = "0";
		parsedData[1] = "";
		parsedData[2] = "";
		parsedData[3] = "";
		
	}

	/**
	 * {@ inherit}.
	 */
	public String getExchangeCode() {
		return (String) super.getDatum2T(super.getActiveIndex(), 1);
	}

	/**
	 * {@ inherit}.
	 */
	public String getExchangeName() {
		return (String) super.getDatum2T(super.getActiveIndex(), 2);
	}

	/**
	 * {@ inherit}.
	 */
	public String getExchangeProductName() {
		return (String) super.getDatum2T(super.getActiveIndex(), 3);
	}

	/**
	 * {@ inherit}.
	 */
	public void printTo(PrintStream stream) {
		if (stream != null) {
			int size = this.getSize();
			
			for (int i = 0; i < size; i++) {
				// Each row is made active in turn, so afterwards the active index is left on the
				// last row. With no rows it stays unchanged.
				this.setActiveIndex(i);
				stream.println("Exchange Code         : " + this.getExchangeCode());
				stream.println("Exchange Name         : " + this.getExchangeName());
				stream.println("Exchange Product Name : " + this.getExchangeProductName());
				stream.println();
			}
			
		}
	}

}
