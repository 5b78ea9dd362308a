/*
 * OrderStatusModel keeps order-status rows as 17-column arrays on top of TradeBaseModel. Each
 * getter reads one column of the row at the shared active index and returns it as text, int,
 * float, char or Calendar. fillDefaultParsedData gives default text for columns 1 to 16 of a
 * parsed row. printTo steps the active index through every row, so callers must set the index
 * before reading and expect it to have moved after printing.
 */
package com.valletro.trade.impl;

import com.valletro.trade.IOrderStatusModels;

import java.io.PrintStream;
import java.util.Calendar;

/**
 * IOrderStatusModels is a trade data model for OrderStatus,
 * which entility stores every data field in Array,
 * and each row is stored separatedly with or without data field description,
 * depending on the design of trade api.
 * <p> This model is able to handle multiple data rows.
 * <p> Extends {@link TradeBaseModel} instead uses {@link GenericModel}
 * for handling customized row data exclusively without storing row data description.
 *
 */
final class OrderStatusModel extends TradeBaseModel implements IOrderStatusModels {
    
    // -------------------------------------------------------------------------
    // Fields
    // -------------------------------------------------------------------------
    /** The serial version UID. */
    private static final long serialVersionUID = -7735103683070550555L;
    
    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------
    /**
     * Constructor.
     */
    public OrderStatusModel() {
        // The getters read columns up to 16, so a count of 17 covers them; a new column needs this
        // count raised.
        super(17);
    }

    /**
     * {@ inherit}.
     */
    public void fillDefaultParsedData(Object[] parsedData) {
        // Column 0 gets no default, and no getter in this class reads it.
        parsedData[1] = "";
        parsedData[2] = "U";
        parsedData[3] = "";
        // The price and quantity columns default to numeric text, so the numeric getters read zero
        // rather than empty text.
        parsedData[4] = "0.00";
        parsedData[5] = "0";
        parsedData[6] = "0";
        parsedData[7] = "UNK";
        parsedData[8] = "";
        // The creation time defaults to null; printTo checks for a null Calendar and prints empty
        // text.
        parsedData[9] = null;
        parsedData[10] = "";
        parsedData[11] = "0";
        parsedData[12] = "";
        parsedData[13] = "";
        parsedData[14] = "";
        parsedData[15] = "";
        parsedData[16] = "";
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
    public String getExchangeCode() {
        return (String) super.getDatum2T(super.getActiveIndex(), 3);
    }
    
    /**
     * {@ inherit}.
     */
    public String getProductName() {
        return (String) super.getDatum2T(super.getActiveIndex(), 10);
    }
    
    /**
     * {@ inherit}.
     */
    public int getLotSize() {
        return super.getDatum2I(super.getActiveIndex(), 11);
    }

    /**
     * {@ inherit}.
     */
    public char getBuySellIndicator() {
        Character result = (Character) super.getDatum2T(super.getActiveIndex(), 2, Character.class, 0);
        // A null result becomes '0'; otherwise the stored character is returned unchanged.
        return result == null ? '0' : Character.valueOf(result.charValue());
    }

    /**
     * {@ inherit}.
     */
    public float getPrice() {
        // Any failure while reading or converting column 4 gives 0, so the price line in printTo
        // does not throw from here.
        try {
            return super.getDatum2F(super.getActiveIndex(), 4);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * {@ inherit}.
     */
    public int getQuantity() {
        // Unlike getPrice, the quantity reads have no catch, so a conversion failure reaches the
        // caller.
        return super.getDatum2I(super.getActiveIndex(), 5);
    }
    
    /**
     * {@ inherit}.
     */
    public int getExecutedQuantity() {
        return super.getDatum2I(super.getActiveIndex(), 6);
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
    public String getOrderID() {
        return (String) super.getDatum2T(super.getActiveIndex(), 8);
    }

    /**
     * {@ inherit}.
     */
    public Calendar getCreationTimestamp() {
        Calendar result = (Calendar) super.getDatum2T(super.getActiveIndex(), 9, Calendar.class, "yyyy-MM-dd HH:mm:ss");
        return result;
    }
    
    /**
     * This raw column 12 text is read only through getTradeType, which trims it.
     */
    private String getTradeTypeInString() {
        return (String) super.getDatum2T(super.getActiveIndex(), 12);
    }
    
    public String getInitiator() {
        return (String) super.getDatum2T(super.getActiveIndex(), 14);
    }

    public String getReference() {
        return (String) super.getDatum2T(super.getActiveIndex(), 15);
    }

    public String getExtOrdernNumber() {
        return (String) super.getDatum2T(super.getActiveIndex(), 16);
    }

    public String getTradeType() {
        // A null column 12 makes trim() throw NullPointerException, which becomes a null result;
        // otherwise whitespace is removed, e.g. " L " gives "L".
        try {
            return this.getTradeTypeInString().trim();
        } catch (NullPointerException e) {
            return null;
        }
    }
    
    /**
     * {@ inherit}.
     */
    public void printTo(PrintStream stream) {
        if (stream != null) {
            // The base class output is written before the per-row blocks.
            super.printTo(stream);
            int size = this.getSize();
            
            // Each pass moves the shared active index, so printing three rows leaves the model on
            // row 2; with no rows the index is left unchanged.
            for (int i = 0; i < size; i++) {
                this.setActiveIndex(i);
                stream.println("OrderID      : " + this.getOrderID());
                stream.println("Product Code : " + this.getProductCode());
                stream.println("Product Name : " + this.getProductName());
                stream.println("Buy/Sell Ind : " + this.getBuySellIndicator());
                stream.println("Qty          : " + this.getQuantity());
                stream.println("Exec. Qty    : " + this.getExecutedQuantity());
                stream.println("Price        : " + this.getPrice());
                stream.println("Status       : " + this.getStatus());
                // getCreationTimestamp runs twice per row, so column 9 is converted twice.
                stream.println("C.Timestamp  : " + (this.getCreationTimestamp() != null ? this.getCreationTimestamp().getTime() : ""));
                stream.println("Trade Type   : " + this.getTradeType());
                stream.println();
            }
        }
    }
    
}
