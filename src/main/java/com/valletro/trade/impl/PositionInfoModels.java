package com.valletro.trade.impl;

import com.valletro.trade.IPositionInfoModels;

import java.io.PrintStream;

/** PositionInfoModels is a trade data model for PositionInfo,
 * which entility stores every data field in Array,
 * and each row is stored separatedly with or without data field description,
 * depending on the design of trade api.
 * <p>This model is able to handle multiple data rows.
 * <p> Extends {@link TradeBaseModel} instead uses {@link GenericModel}
 * for handling customized row data exclusively without storing row data description.
 *
 */
final class PositionInfoModels extends TradeBaseModel implements IPositionInfoModels {
	
	// -------------------------------------------------------------------------
	// Fields
	// -------------------------------------------------------------------------
	/** The serial version UID. */
	private static final long serialVersionUID = 6438909787571225604L;
	
	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------
	/**
	 * Constructor.
	 */
	public PositionInfoModels() {
		// Columns 1 to 13 are used. Numeric columns default to "0", so rows holding only defaults
		// read as zero.
		super(14);
	}
	
	// -------------------------------------------------------------------------
	// Inherit Methods
	// -------------------------------------------------------------------------
	/**
	 * {@ inherit}.
	 */
	public void fillDefaultParsedData(Object[] parsedData) {
		parsedData[1] = "";
		parsedData[2] = "";
		parsedData[3] = "";
		parsedData[4] = "0";
		parsedData[5] = "0";
		parsedData[6] = "0";
		parsedData[7] = "";
		parsedData[8] = "0";
		parsedData[9] = "";
		parsedData[10] = "0";
		parsedData[11] = "0";
		parsedData[12] = "0";
		parsedData[13] = "0";
	}
	
	/**
	 * {@ inherit}.
	 */
	public String getProductCode() {
		return (String) super.getDatum2T(super.getActiveIndex(), 1);
	}
	/**
	 * {@ inherit}.
	 */
	public String getProductName() {
		return (String) super.getDatum2T(super.getActiveIndex(), 2);
	}
	/**
	 * {@ inherit}.
	 */
	public String getExchangeCode() {
		return (String) super.getDatum2T(super.getActiveIndex(), 9);
	}

	/**
	 * @return lot size of the product
	 */
	@Override
	public int getLotSize() {
		// Like the quantity getters, a lot size that does not parse (e.g. the empty column of AFE and
		// 2GoTrade rows) gives 0.
		try {
			return super.getDatum2I(super.getActiveIndex(), 10);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * {@ inherit}.
	 */
	public long getQuantity() {
		try {
			return super.getDatum2L(super.getActiveIndex(), 3);
		} catch (Exception e) {
			return 0L;
		}
	}
	
	/**
	 * {@ inherit}.
	 */
	public int getOSSellQuantity() {
		int result = 0;
		try {
			// Like the other quantity getters, this returns 0 on failure, so the subtractions in
			// getAvailableQuantity never see an exception from it.
			result = super.getDatum2I(super.getActiveIndex(), 11);
			if (result == Integer.MIN_VALUE) { // treat the missing-value marker as zero
				result = 0;
			}
		} catch (Exception e) {
			return 0;
		}
		
		return result;
	}
	
	/**
	 * {@ inherit}.
	 */
	@Override
	public long getAvailableQuantity(int more) {
		try {
			// Take quantity 1000, uncleared 300 and outstanding sell 200. Type 3 gives 700, types
			// 4 and 7 return column 4 as it is, and any other type gives 800. Any exception yields
			// 0.
			switch (more) {
			case 3:
				return this.getQuantity() - this.getUnclearedQuantity();
			case 4:
			case 7:
				// these types read the available quantity from its own field
				return super.getDatum2L(super.getActiveIndex(), 4);
			default:
				return this.getQuantity() - this.getOSSellQuantity();
			}
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public int getUnclearedQuantity() {
		try {
			return super.getDatum2I(super.getActiveIndex(), 5);
		} catch (Exception e) {
			return 0;
		}
	}
	
	@Override
	public int getT1Quantity() {
		try {
			return super.getDatum2I(super.getActiveIndex(), 12);
		} catch (Exception e) {
			return 0;
		}
	}
	
	@Override
	public int getT2Quantity() {
		try {
			return super.getDatum2I(super.getActiveIndex(), 13);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * {@ inherit}.
	 */
	public void printTo(PrintStream stream) {
		if (stream != null) {
			int size = this.getSize();
			
			// Holding the lock on this instance keeps the active-index sweep from interleaving
			// with other code that synchronizes on it. The size is read before locking.
			synchronized (this) {
				for (int i = 0; i < size; i++) {
					this.setActiveIndex(i);
					stream.println("Product Code : " + this.getProductCode());
					stream.println("Product Name : " + this.getProductName());
					stream.println("Qty          : " + this.getQuantity());
					stream.println("Uncleared.Qty: " + this.getUnclearedQuantity());
					stream.println("Lot.Size     : " + this.getLotSize());
					stream.println("T+1          : " + this.getT1Quantity());
					stream.println("T+2          : " + this.getT2Quantity());
					
					stream.println();
				}
			}
		}
	}

}
