package com.valletro.trade.impl;

import com.valletro.trade.IGetSessionModel;

import java.io.PrintStream;

/**
 * GetSessionModel is a trade data model for GetSession,
 * which entility stores every data field in Array,
 * and each row is stored separatedly with or without data field description,
 * depending on the design of trade api.
 * <p> This model is able to handle multiple data rows.
 * <p> Extends {@link TradeBaseModel} instead uses {@link GenericModel}
 * for handling customized row data exclusively without storing row data description.
 *
 */
public class GetSessionModel extends TradeBaseModel implements IGetSessionModel {
    
    // -------------------------------------------------------------------------
    // Fields
    // -------------------------------------------------------------------------
    /** The serial version UID. */
    private static final long serialVersionUID = -1635721960318604251L;

    // -------------------------------------------------------------------------
    // Interface Methods
    // -------------------------------------------------------------------------
    /**
     * {@ inherit}.
     */
    public String getSessionID() {
        // Reads column 0 of the active row. No constructor is declared, so the base default
        // constructor applies.
        return (String) super.getDatum2T(super.getActiveIndex(), 0);
    }
    
    /**
     * {@ inherit}.
     */
    public void printTo(PrintStream stream) {
        // A null stream is skipped, and only the active row is printed.
        if (stream != null) {
            stream.println("Session ID             : " + this.getSessionID());
        }
    }

}
