package com.valletro.trade.impl;

import com.valletro.trade.ILoginModel;

import java.io.PrintStream;
import java.util.Calendar;

/**
 * ILoginModels is a trade data model for Login,
 * which entility stores every data field in Array,
 * and each row is stored separatedly with or without data field description,
 * depending on the design of trade api.
 * <p> This model is able to handle multiple data rows.
 * <p> Extends {@link TradeBaseModel} instead uses {@link GenericModel}
 * for handling customized row data exclusively without storing row data description.
 *
 */
final class LoginModel extends TradeBaseModel implements ILoginModel {

	// -------------------------------------------------------------------------
	// Fields
	// -------------------------------------------------------------------------
	/** The serial version UID. */
	private static final long serialVersionUID = -7077243994206576508L;

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------
	/**
	 * Constructor.
	 */
	public LoginModel() {
		// Most getters read row 0 whatever the active index is, so this model is read as a
		// single-row response.
		super(23);
	}

	// -------------------------------------------------------------------------
	// Inherit Methods
	// -------------------------------------------------------------------------
	/**
	 * {@ inherit}.
	 */
	public void fillDefaultParsedData(Object[] parsedData) {
		// Columns 1 and 2 default to null, so the Calendar getters get no value to convert.
		// Columns 10, 11 and 14 to 22 are left as supplied.
		parsedData[0] = "";
		parsedData[1] = null;
		parsedData[2] = null;
		parsedData[3] = "";
		parsedData[4] = "";
		parsedData[5] = "";
		parsedData[6] = "";
		parsedData[7] = "";
		parsedData[8] = "";
		parsedData[9] = "";
		parsedData[12] = "";
		parsedData[13] = "";
	}

	/**
	 * {@ inherit}.
	 */
	public final String getAccountID() {
		// Always reads row 0, so setActiveIndex has no effect on this getter.
		return (String) super.getDatum2T(0, 0);
	}

	/**
	 * {@ inherit}.
	 */
	public Calendar getPasswordExpiryDate() {
		return (Calendar) super.getDatum2T(super.getActiveIndex(), 1, Calendar.class, "yyyy-MM-dd");
	}
	
	/**
	 * {@ inherit}.
	 */
	public Calendar getPasswordExpiryDate(String format) {
		// This overload reads the same column 1 with the caller's pattern.
		return (Calendar) super.getDatum2T(super.getActiveIndex(), 1, Calendar.class, format);
	}

	/**
	 * {@ inherit}.
	 */
	public Calendar getLastLoginTimestamp() {
		return (Calendar) super.getDatum2T(super.getActiveIndex(), 2, Calendar.class, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * {@ inherit}.
	 */
	public String getMDPUserID() {
		return (String) super.getDatum2T(0, 4);
	}

	/**
	 * {@ inherit}.
	 */
	public char[] getMDPPassword() {
		// A missing password gives an empty array, so callers never receive null.
		String password = (String) super.getDatum2T(0, 5);
		if (password != null) {
			return password.toCharArray();
		} else {
			return new char[0];
		}
	}

	/**
	 * {@ inherit}.
	 */
	public String getSessionID() {
		// Null is mapped to "" so callers can concatenate or compare without a null check.
		String result = (String) super.getDatum2T(0, 6);
		if (result != null) {
			return result;
		} else {
			return "";
		}
	}
	
	/**
	 * Returns the account type for login.
	 * @return Account type.
	 */
	public String getAccountType() {
	    // Reads the same column 7 as getTradeTypeSupport and maps null to "" in the same way.
	    String result = (String) super.getDatum2T(0, 7);
	    if (result != null) {
	        return result;
	    } else {
	        return "";
	    }
	}
	
	/**
	 * {@ inherit}.
	 */
	public String getTradeTypeSupport() {
		String result = (String) super.getDatum2T(0, 7);
		if (result != null) {
			return result;
		} else {
			return "";
		}
	}

	/**
	 * {@ inherit}.
	 */
	public String getAccountNumber() {
		return (String) super.getDatum2T(0, 8);
	}
	
	/**
	 * {@ inherit}.
	 */
	public String getExtraFlag() {
	    return (String) super.getDatum2T(0, 9);
	}
	
	/**
	 * {@ inherit}.
	 */
	public String getLastLoginDateAndTime() {
	    // Shares column 10 with getAyerSessionID.
	    return (String) super.getDatum2T(0, 10);
	}
	
	/**
	 * {@ inherit}.
	 */
	public String getAyerSessionID() {
	    return (String) super.getDatum2T(0, 10);
	}

	/**
	 * {@ inherit}.
	 */
	public int getPasswordAlertDay() {
		try {
			// Any failure, including a missing or non-numeric column 12, returns -1 instead of
			// propagating.
			return super.getDatum2I(0, 12);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * {@ inherit}.
	 */
	public String getTwoFactorMode() {
		return (String) super.getDatum2T(0, 11);
	}

	/**
	 * {@ inherit}.
	 */
	public String getTokenType() {
		// Columns 13 to 17 are each read by more than one getter in this class.
		return (String) super.getDatum2T(0, 13);
	}

	/**
	 * {@ inherit}.
	 */
	public String getUserType() {
		return (String) super.getDatum2T(0, 14);
	}

	/**
	 * {@ inherit}.
	 */
	public String getOTPTimeInterval() {
		return (String) super.getDatum2T(0, 15);
	}

	/**
	 * {@ inherit}.
	 */
	public String getNotifyAddress() {
		return (String) super.getDatum2T(0, 16);
	}

	/**
	 * {@ inherit}.
	 */
	public String getTokenStatus() {
		return (String) super.getDatum2T(0, 17);
	}
	
	/**
	 * {@ inherit}.
	 */
	public String getSecondPwdHints() {
		return (String) super.getDatum2T(0, 13);
	}
	
	/**
	 * {@ inherit}.
	 */
	public String getRandomCode() {
		return (String) super.getDatum2T(0, 14);
	}
	
	/**
	 * {@ inherit}.
	 */
	public String getSoftwareTokenActivateStatus() {
		return (String) super.getDatum2T(0, 15);
	}
	/**
	 * {@ inherit}.
	 */
	public String getSoftwareTokenActiviteDate() {
		return (String) super.getDatum2T(0, 16);
	}
	/**
	 * {@ inherit}.
	 */
	public String getSoftwareTokenExpiryDate() {
		return (String) super.getDatum2T(0, 17);
	}
	
	/**
	 * {@ inherit}.
	 */
	public String getLoginPasswordExpiryDays() {
		return (String) super.getDatum2T(0, 12);
	}
	
	/**
	 * {@ inherit}.
	 */
	public String getAlertExpiryOfLoginPassword() {
		return (String) super.getDatum2T(0, 13);
	}
	
	/**
	 * {@ inherit}.
	 */
	public String getStatus() {
		return (String) super.getDatum2T(0, 1);
	}
	
	/**
	 * {@ inherit}.
	 */
	public String getDays() {
		return (String) super.getDatum2T(0, 1);
	}
	/**
	 * {@ inherit}.
	 */
	public String getRemind() {
		return (String) super.getDatum2T(0, 2);
	}
	
	/**
	 * {@ inherit}.
	 */
	public String getDateTime() {
		return (String) super.getDatum2T(0, 0);
	}
	/**
	 * {@ inherit}.
	 */
	public String getChangePasswordStatus() {
		return (String) super.getDatum2T(0, 0);
	}

	/**
	 * {@ inherit}.
	 */
	public void printTo(PrintStream stream) {
		if (stream != null) {
			stream.println("Account ID : " + this.getAccountID());

			stream.println("MDPUser ID : " + this.getMDPUserID());

			// The password characters are printed in full.
			stream.println("MDFPassword: " + String.valueOf(this.getMDPPassword()));

			// Each date getter is called twice, so the value is converted twice for each line.
			stream.println("Expiry     : " + (this.getPasswordExpiryDate() != null ? this.getPasswordExpiryDate().getTime() : ""));

			stream.println("LastLogin  : " + (this.getLastLoginTimestamp() != null ? this.getLastLoginTimestamp().getTime() : ""));
			
			stream.println("SessionID  : " + this.getSessionID());
			
			stream.println("TradeTypeSupport  : " + this.getTradeTypeSupport());

			stream.println();
		}
	}

}
