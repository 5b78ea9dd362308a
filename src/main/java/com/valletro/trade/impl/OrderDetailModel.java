package com.valletro.trade.impl;

import com.valletro.trade.IOrderDetailModel;
import com.valletro.trade.IOrderDetailTradeModels;

import java.io.PrintStream;
import java.util.Calendar;

/**
 * OrderDetailModel is a trade data model for OrderDetail,
 * which entility stores every data field in Array,
 * and each row is stored separatedly with or without data field description,
 * depending on the design of trade api.
 * <p> This model is able to handle multiple data rows.
 * <p> Extends {@link TradeBaseModel} instead uses {@link GenericModel}
 * for handling customized row data exclusively without storing row data description.
 *
 */
final class OrderDetailModel extends TradeBaseModel implements IOrderDetailModel {

	// -------------------------------------------------------------------------
	// Fields
	// -------------------------------------------------------------------------
	/** The serial version UID. */
	private static final long serialVersionUID = -6827180107473817912L;
	/** The application trade model. */
	private IOrderDetailTradeModels m_oTradeModels;
	/** The row index from which the cached trade model was built. */
	private int m_iTradeModelsIndex = -1;

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------
	/**
	 * Constructor.
	 */
	public OrderDetailModel() {
		// Column 16 holds a nested two-dimensional array of trade rows, which getOrderTrades
		// reads.
		super(18);
	}

	// -------------------------------------------------------------------------
	// Inherit Methods
	// -------------------------------------------------------------------------
	/**
	 * {@ inherit}.
	 */
	public void fillDefaultParsedData(Object[] parsedData) {
		// Column 1 defaults to "U" for the buy/sell flag, and the numeric columns default to "0"
		// so they parse as zero. Column 11 stays null for the timestamp, and column 16 is left for
		// the nested trade rows.
		parsedData[0] = "";
		parsedData[1] = "U";
		parsedData[2] = "0";
		parsedData[3] = "0";
		parsedData[4] = "0";
		parsedData[5] = "0";
		parsedData[6] = "0";
		parsedData[7] = "";
		parsedData[8] = "";
		parsedData[9] = "";
		parsedData[10] = "";
		parsedData[11] = null;
		parsedData[12] = "";
		parsedData[13] = "";
		parsedData[14] = "0";
		parsedData[15] = "";
		parsedData[17] = "";
	}

	/**
	 * {@ inherit}.
	 */
	public String getProductCode() {
		return (String) super.getDatum2T(this.getActiveIndex(), 0);
	}
	/**
	 * {@ inherit}.
	 */
	public String getProductName() {
		return (String) super.getDatum2T(this.getActiveIndex(), 13);
	}
	
	/**
	 * {@ inherit}.
	 */
	public int getLotSize() {
		return super.getDatum2I(getActiveIndex(), 14);
	}

	/**
	 * {@ inherit}.
	 */
	public char getBuySellIndicator() {
		Character result = (Character) super.getDatum2T(super.getActiveIndex(), 1, Character.class, 0);
		// A missing flag gives '0'. The boxed value is unboxed again on return.
		return result == null ? '0' : Character.valueOf(result.charValue());
	}

	/**
	 * {@ inherit}.
	 */
	public float getPrice() {

		return super.getDatum2F(getActiveIndex(), 2);

	}

	/**
	 * {@ inherit}.
	 */
	public long getQuantity() {
		return super.getDatum2L(getActiveIndex(), 3);
	}

	/**
	 * {@ inherit}.
	 */
	public long getOutstandingQuantity() {
		return super.getDatum2L(getActiveIndex(), 4);
	}

	/**
	 * {@ inherit}.
	 */
	public long getExecutedQuantity() {
		return super.getDatum2L(getActiveIndex(), 5);
	}

	/**
	 * {@ inherit}.
	 */
	public float getExecutedAveragePrice() {
		try {
			// Reads the active row, and returns 0 on any failure.
			return super.getDatum2F(getActiveIndex(), 6);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * {@ inherit}.
	 */
	public String getStatus() {
		return (String) super.getDatum2T(super.getActiveIndex(), 7);
	}
	
	/**
	 * {@ inherit}.
	 */
	public String getSubStatus() {
		return (String) super.getDatum2T(getActiveIndex(), 8);
	}

	/**
	 * {@ inherit}.
	 */
	public String getOrderID() {
		return (String) super.getDatum2T(getActiveIndex(), 9);
	}

	/**
	 * {@ inherit}.
	 */
	public Calendar getCreationTimestamp() {
		Calendar result = (Calendar) super.getDatum2T(super.getActiveIndex(), 11, Calendar.class, "yyyy-MM-dd HH:mm:ss");
		
		return result;
	}

	/**
	 * {@ inherit}.
	 */
	public String getRejectReason() {
		String rejectReason = (String) super.getDatum2T(super.getActiveIndex(), 12);
		// "-1" is returned as an empty string. Null passes through unchanged.
		return "-1".equals(rejectReason) ? "" : rejectReason;
	}

	public String getHoldReleaseCondition() {
		String holdReleareCondition = (String) super.getDatum2T(super.getActiveIndex(), 15);
		return holdReleareCondition;
	}
	
	/**
	 * {@ inherit}.
	 */
	public IOrderDetailTradeModels getOrderTrades() {
		// The trade model is built from the active row and cached until the active index
		// changes. If building fails, the trace is printed, null is returned, and the next call
		// tries again.
		int activeIndex = getActiveIndex();
		if (this.m_oTradeModels == null || this.m_iTradeModelsIndex != activeIndex) {
			try {
				Object[][] parsedData = (Object[][]) super.getDatum2T(activeIndex, 16, Object[][].class, null);
				IOrderDetailTradeModels result = new OrderDetailTradeModels();
				
				result.setParsedData(parsedData);

				this.m_oTradeModels = result;
				this.m_iTradeModelsIndex = activeIndex;
			} catch (Exception e) {
				e.printStackTrace();
				this.m_oTradeModels = null;
			}
		}
		return this.m_oTradeModels;
	}

	/**
	 * {@ inherit}.
	 */
	// The trade type is returned without surrounding whitespace.
	public String getTradeType() {
		// Throws NullPointerException when column 10 is null. The default "" trims to "".
		return this.getTradeTypeInString().trim();
	}

	private String getTradeTypeInString() {
		return (String) super.getDatum2T(this.getActiveIndex(), 10);
	}

	/**
	 * {@ inherit}.
	 */
	public void printTo(PrintStream stream) {
		if (stream != null) {
			int size = this.getSize();
			
			for (int i = 0; i < size; i++) {
				// Leaves the active index on the last row after printing.
				this.setActiveIndex(i);
				stream.println("OrderID      : " + this.getOrderID());
				stream.println("Product Code : " + this.getProductCode());
				stream.println("Product Name : " + this.getProductName());
				stream.println("Buy/Sell Ind : " + this.getBuySellIndicator());
				stream.println("Qty          : " + this.getQuantity());
				stream.println("Exec.Qty     : " + this.getExecutedQuantity());
				stream.println("Out.Qty      : " + this.getOutstandingQuantity());
				stream.println("Price        : " + this.getPrice());
				stream.println("Status       : " + this.getStatus());
				stream.println("C.Timestamp  : " + (this.getCreationTimestamp() != null ? this.getCreationTimestamp().getTime() : ""));
				stream.println("Lot Size     : " + this.getLotSize());
				stream.println("Trade Type   : " + this.getTradeType());
				stream.println("Trade detail --");
			}
		}
	}
}
