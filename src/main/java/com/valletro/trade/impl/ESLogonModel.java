package com.valletro.trade.impl;

import com.valletro.trade.IESLogonModel;

import java.io.PrintStream;

/**
 * ESLogonModels is a trade data model for ESLogon,
 * which entility stores every data field in Array,
 * and each row is stored separatedly with or without data field description,
 * depending on the design of trade api.
 * <p> This model is able to handle multiple data rows.
 * <p> Extends {@link TradeBaseModel} instead uses {@link GenericModel}
 * for handling customized row data exclusively without storing row data description.
 *
 */
public class ESLogonModel extends TradeBaseModel implements IESLogonModel {

	// -------------------------------------------------------------------------
	// Fields
	// -------------------------------------------------------------------------
	/** The serial version UID. */
	private static final long serialVersionUID = -9139363795995049351L;

	// -------------------------------------------------------------------------
	// Interface Methods
	// -------------------------------------------------------------------------
	/**
	 * {@ inherit}.
	 */
	public String getERND() {
		// Reads column 0 of the active row. No constructor is declared, so the row layout comes
		// from the base default constructor.
		return (String) super.getDatum2T(super.getActiveIndex(), 0);
	}

	/**
	 * {@ inherit}.
	 */
	public String getESESS() {
		return (String) super.getDatum2T(super.getActiveIndex(), 1);
	}

	/**
	 * {@ inherit}.
	 */
	public void printTo(PrintStream stream) {
		// A null stream is skipped. Only the active row is printed, unlike the multi-row models.
		if (stream != null) {
			stream.println("ERND             : " + this.getERND());
			stream.println("ESESS            : " + this.getESESS());
		}
	}

}
