package com.valletro.trade.impl;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.util.StringUtilities;

import java.io.PrintStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The Class TradeBaseModel.
 */
class TradeBaseModel implements ITradeBaseModel {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 5424051663240989312L;

	/** The Constant DATE_FORMAT. */
	protected static final String DATE_FORMAT = "yyyy-MM-dd";

	/** The Constant FULL_DATE_FORMAT. */
	protected static final String FULL_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** Result of a successful data check. */
	private static final int DATA_VALID = 1;

	/** Result of a failed data check. */
	private static final int DATA_INVALID = Integer.MIN_VALUE;

	/** The Is error. */
	private boolean m_bIsError;

	/** The Error message. */
	private String m_sErrorMessage;

	/** The Host message. */
	private String m_sHostMessage;

	/** The Localized message. */
	private String m_sLocalizedMessage;

	/** The Error code. */
	private String m_sErrorCode;

	/** The Free text. */
	private String m_sFreeText;

	/** The error exception. */
	private Exception m_ex;

	/** The Record size. */
	private int m_iRecordSize;

	/** The Active index. */
	private int m_iActiveIndex;

	/** The Raw data. */
	private Object m_oRawData;

	/** The Parsed data. */
	private Object[][] m_oParsedData;

	/** The Converted data. */
	private Object[][] m_oConvertedData;

	/** The Default parsed data size. */
	private final int m_iDefaultParsedDataSize;

	{
		m_bIsError = false;
		m_sErrorMessage = "";
		m_sHostMessage = "";
		m_sLocalizedMessage = "";
		m_sErrorCode = "";
		m_sFreeText = "";
		m_ex = null;
		// ---------------------------------------------------
		m_iRecordSize = 0;
		m_iActiveIndex = 0;
		// ---------------------------------------------------
		m_oRawData = null;
		m_oParsedData = m_oConvertedData = null;
	}

	public TradeBaseModel(int iDefaultParsedDataSize) {
		m_iDefaultParsedDataSize = iDefaultParsedDataSize;
	}

	/**
	 * Instantiates a new trade base model.
	 */
	public TradeBaseModel() {
		this(0);
	}

	@Override
	public final boolean isError() {
		return m_bIsError;
	}

	@Override
	public final String getErrorCode() {
		return m_sErrorCode;
	}

	@Override
	public final String getErrorMessage() {
		return m_sErrorMessage;
	}

	@Override
	public final String getHostMessage() {
		return m_sHostMessage;
	}

	@Override
	public final void setHostMessage(String sHostMessage) {
		m_sHostMessage = sHostMessage;
	}

	@Override
	public final void setLocalizedMessage(String sMessage) {
		m_sLocalizedMessage = sMessage;
	}

	@Override
	public final String getLocalizedMessage() {
		// An empty localized message falls back to the error message. setError leaves the
		// localized message in place, so an earlier one still wins.
		return (!StringUtilities.isEmpty(m_sLocalizedMessage)) ? m_sLocalizedMessage : m_sErrorMessage;
	}

	@Override
	public final Exception getErrorException() {
		return m_ex;
	}

	@Override
	public final void setError(String sErrorCode, String sErrorMessage, Exception ex) {
		m_sErrorCode = sErrorCode;
		m_sErrorMessage = sErrorMessage;
		m_ex = ex;
		// mark the flag
		m_bIsError = true;
	}

	/**
	 * Clear the error flag information.
	 */
	@Override
	public final void clearError() {
		m_sErrorCode = "";
		m_sErrorMessage = "";
		m_sLocalizedMessage = "";
		m_ex = null;
		// unmark the flag
		m_bIsError = false;
	}

	/**
	 * Unlike clearError, this keeps the code, the messages and the exception.
	 */
	@Override
	public void clearErrorFlag() {
		// unmark the flag
		m_bIsError = false;
	}

	@Override
	public final void setFreeText(String sFreeText) {
		m_sFreeText = sFreeText;
	}

	@Override
	public final String getFreeText() {
		return m_sFreeText;
	}

	@Override
	public final boolean isMultiple() {
		// True for any nonzero count, including a single record.
		return m_iRecordSize != 0;
	}

	@Override
	public final int getSize() {
		return m_iRecordSize;
	}

	@Override
	public final void setActiveIndex(int iIndex) {
		// An index at or beyond the record count is ignored, and the previous active index stays.
		if (iIndex < m_iRecordSize) {
			m_iActiveIndex = iIndex;
		}
	}

	@Override
	public final int getActiveIndex() {
		return m_iActiveIndex;
	}

	@Override
	public final Object getRawData() {
		return m_oRawData;
	}

	@Override
	public final void setRawData(Object rawData) {
		this.m_oRawData = rawData;
	}

	@Override
	public final Object[][] getParsedData() {
		return m_oParsedData;
	}

	@Override
	public void setParsedData(Object[][] values) {
		m_oParsedData = values;
		// The record count always follows the array length, including after ensureCapacity, which
		// passes its result through here.
		m_iRecordSize = (values == null) ? 0 : values.length;
	}

	@Override
	public void setParsedData(int iRecordIndex, Object[] dataArray) {
		// Grows the array to cover iRecordIndex but never shrinks it. An index below the current
		// size overwrites that row.
		ensureCapacity(iRecordIndex + 1, false);
		// add the new row
		m_oParsedData[iRecordIndex] = dataArray;
	}

	@Override
	public void addParsedData(Object[] array) {
		final int iIndex = m_iRecordSize;
		// ensure the current buffer size, if not enough, it re-buffers the array.
		ensureCapacity(iIndex + 1, false);
		// add the new row
		m_oParsedData[iIndex] = array;
	}

	@Override
	public final void ensureCapacity(int iSize) {
		ensureCapacity(iSize, true);
	}

	@Override
	public final void ensureCapacity(int iSize, boolean bTrim) {
		Object[][] newArray = m_oParsedData;
		// An equal size returns at once. A smaller size without bTrim keeps the array as it is.
		if (iSize == m_iRecordSize) {
			return;
		}

		if (newArray == null) {
			newArray = new Object[iSize][];
		} else if ((iSize < m_iRecordSize) && bTrim) {
			newArray = new Object[iSize][];

			// copy the old array. Our target is to trim the array
			System.arraycopy(m_oParsedData, 0, newArray, 0, iSize);
		} else if (iSize > m_iRecordSize) {
			// Growth is to exactly iSize with no slack, so each addParsedData call copies every
			// existing row.
			final int iOldSize = m_oParsedData.length;

			// re-buffer it with new size
			newArray = new Object[iSize][];

			// copy the old array. Our target is to enlarge the array.
			System.arraycopy(m_oParsedData, 0, newArray, 0, iOldSize);
		}

		// update it
		setParsedData(newArray);
	}

	@Override
	public final Object[] createParsedData() {
		// Each new record has the slot count given to the constructor. Its slots start as null
		// until fillDefaultParsedData sets them.
		return new Object[m_iDefaultParsedDataSize];
	}

	@Override
	public final void initParsedData() {
		// Replaces any existing records with a single empty one.
		setParsedData(new Object[][] { createParsedData() });
	}

	@Override
	public final float getDatum2F(int iRecordIndex, int iFieldIndex) {
		// Missing data yields Integer.MIN_VALUE rather than an exception, but a present value that
		// is not a String, or does not parse, still throws. The double, long and int variants
		// follow the same rule.
		switch (checkDataValidAndReturn(iRecordIndex, iFieldIndex)) {
		case DATA_VALID: {
			// get the value
			String sValue = (String) m_oParsedData[iRecordIndex][iFieldIndex];
			// return
			return Float.parseFloat(sValue);
		}
		default: {
			// return
			return Integer.MIN_VALUE;
		}
		}
	}

	@Override
	public final double getDatum2D(int iRecordIndex, int iFieldIndex) {
		switch (checkDataValidAndReturn(iRecordIndex, iFieldIndex)) {
		case DATA_VALID: {
			// get the value
			String sValue = (String) m_oParsedData[iRecordIndex][iFieldIndex];
			// return
			return Double.parseDouble(sValue);
		}
		default: {
			// return
			return Integer.MIN_VALUE;
		}
		}
	}

	@Override
	public final long getDatum2L(int iRecordIndex, int iFieldIndex) {
		switch (checkDataValidAndReturn(iRecordIndex, iFieldIndex)) {
		case DATA_VALID: {
			// get the value
			String sValue = (String) m_oParsedData[iRecordIndex][iFieldIndex];
			// return
			return Long.parseLong(sValue);
		}
		default: {
			// return
			return Integer.MIN_VALUE;
		}
		}
	}

	@Override
	public final int getDatum2I(int iRecordIndex, int iFieldIndex) {
		switch (checkDataValidAndReturn(iRecordIndex, iFieldIndex)) {
		case DATA_VALID: {
			// get the value
			String sValue = (String) m_oParsedData[iRecordIndex][iFieldIndex];
			// return
			return Integer.parseInt(sValue);
		}
		default: {
			// return
			return Integer.MIN_VALUE;
		}
		}
	}

	/**
	 * {@inheritDoc}
	 * <ul>
	 * <li>If <b>oConvertType</b> {@link Character} is found, return value will be converted to <code>Character</code> , <b>oFormat</b> is used to
	 * get the specific target index of the String data. We convert the format to <code>Number and call it by intValue()</code>.
	 * <li>If <b>oConvertType</b> {@link Calendar} is found, return value will be converted to <code>Calendar</code>, <b>oFormat</b> is used to format
	 * the <code>String</code>. We convert the format to <code>String and call it by toString()</code>.
	 * 
	 * </ul>
	 */
	@Override
	@SuppressWarnings("unchecked")
	public final <T> T getDatum2T(int iRecordIndex, int iFieldIndex, Class<?> oConvertType, Object oFormat) {
		switch (checkDataValidAndReturn(iRecordIndex, iFieldIndex)) {
		case DATA_VALID: {
			Object value = m_oParsedData[iRecordIndex][iFieldIndex];
			if (value == null) {
				return null;
			}

			if (oConvertType != null) {
				String sValue = value.toString();
				if (oConvertType == Calendar.class) {
					// Here oFormat is the date pattern; text that does not parse gives null.
					return (T) parseDate(sValue, oFormat.toString());
				} else if (oConvertType == Character.class) {
					// get the specific character
					int index = 0;
					// if the input format is a number, we assume it specifies the index of character.
					if (oFormat instanceof Number) {
						// Any non-Number format leaves the character index at 0. An index past the
						// end gives null.
						index = ((Number) oFormat).intValue();
					}
					// convert it to char
					if (index < sValue.length()) {
						return (T) Character.valueOf(sValue.charAt(index));
					}
					return null;
				}
			}

			// return
			return (T) m_oParsedData[iRecordIndex][iFieldIndex];
		}
		default: {
			// return
			return null;
		}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final <T> T getDatum2T(int iRecordIndex, int iFieldIndex) {
		switch (checkDataValidAndReturn(iRecordIndex, iFieldIndex)) {
		case DATA_VALID: {
			// return
			return (T) m_oParsedData[iRecordIndex][iFieldIndex];
		}
		default: {
			return null;
		}
		}
	}

	/**
	 * Check data valid and return.
	 * <ul>
	 * <li>Return DATA_VALID : m_oParsedData's structure is valid<br>
	 * DATA_INVALID : m_oParsedData's structure is invalid<br>
	 * </ul>
	 * 
	 * @param iRecordIndex
	 *            the i record index
	 * @param iFieldIndex
	 *            the i field index
	 * @return the int
	 */
	private int checkDataValidAndReturn(int iRecordIndex, int iFieldIndex) {
		// A null array, a record or field index past the end, or a null slot all count as invalid.
		if (m_oParsedData == null) {
			return DATA_INVALID;
		}

		if (iRecordIndex >= m_oParsedData.length) {
			return DATA_INVALID;
		}

		if (m_oParsedData[iRecordIndex] == null) {
			return DATA_INVALID;
		}

		if (iFieldIndex >= m_oParsedData[iRecordIndex].length) {
			return DATA_INVALID;
		}

		if (m_oParsedData[iRecordIndex][iFieldIndex] == null) {
			return DATA_INVALID;
		}
		return DATA_VALID;
	}

	@Override
	public void printTo(PrintStream oPrinter) {
		if (oPrinter != null) {
			oPrinter.print(this.toString());
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(100);
		sb.append(this.getClass().getSimpleName()).append(' ');
		sb.append('[');
		sb.append("Error: ").append(m_bIsError).append(' ');
		sb.append("ErrCode: ").append(m_sErrorCode).append(' ');
		sb.append("ErrMsg: ").append(' ').append(m_sErrorMessage).append(' ');
		sb.append("LMsg: ").append(m_sLocalizedMessage).append(' ');
		sb.append("FreeText: ").append(m_sFreeText).append(' ');
		sb.append("RecordSize: ").append(m_iRecordSize);

		int iSize = getSize();

		// loop all array data
		for (int i = 0; i < iSize; i++) {
			sb.append(' ');
			sb.append("Record ").append(i).append(' ');

			sb.append('{');
			// Rows left empty by ensureCapacity growth print as null.
			sb.append(Arrays.toString(m_oParsedData[i]));
			sb.append('}');
		}

		sb.append(']');
		return sb.toString();
	}

	/**
	 * Parses the date.
	 * <ul>
	 * <li>The calendar will be initialized in the time zone as "GMT+08:00"
	 * </ul>
	 * 
	 * @param text
	 *            formatted text in pattern
	 * @param pattern
	 *            the format of text
	 * @return the corresponding calendar based on the pattern and text
	 */
	protected final Calendar parseDate(String text, String pattern) {
		SimpleDateFormat parser = new SimpleDateFormat(pattern);
		parser.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		try {
			// The text is read as a GMT+08:00 time, whatever the JVM default time zone.
			final Date date = parser.parse(text);
			final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
			calendar.setTimeInMillis(date.getTime());
			return calendar;
		} catch (ParseException e) {
			// A parse failure is printed and becomes a null result.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int getDefaultParsedDataSize() {
		return m_iDefaultParsedDataSize;
	}

	@Override
	public void fillDefaultParsedData(Object[] dataArray) {
	}
}
