package com.valletro.trade;

import java.io.PrintStream;
import java.io.Serializable;

/**
 * Base of every response model. It extends Serializable, so implementing classes must keep their
 * fields serializable for instances to be serialized.
 */
public interface ITradeBaseModel extends Serializable {

    /**
     * Fill in client system message to describe the error
     * 
     * @param sErrorCode
     * @param sErrorMessage
     * @param exception
     */
    public void setError(String sErrorCode, String sErrorMessage, Exception exception);

    public void setHostMessage(String sMessage);

    public void setLocalizedMessage(String message);

    public String getLocalizedMessage();

    /**
     * Return client system error code
     * 
     * @return
     */
    public String getErrorCode();

    /**
     * @return true if there is an error, otherwise false
     */
    public boolean isError();

    /**
     * getSize, isMultiple and the active index describe how many parsed rows the model holds and
     * which one is selected.
     */
    public int getSize();

    public boolean isMultiple();

    public int getActiveIndex();

    public void setActiveIndex(int nIndex);

    /**
     * Return the error message accompanying the error code
     * 
     * @return
     */
    public String getErrorMessage();

    public Exception getErrorException();

    /**
     * Return the server message accompanying the error code
     * 
     * @return
     */
    public String getHostMessage();

    public void clearError();
    
    public void clearErrorFlag();

    void printTo(PrintStream prnOutLog);

    /**
     * Set the raw message
     * 
     * @param aMessage
     */
    public void setRawData(Object aMessage);

    /**
     * Return the unprocessed raw data
     * 
     * @return
     */
    public Object getRawData();

    /**
     * Ensure capacity of the parsed data container
     * 
     * @param nSize Capacity of the container
     */
    public void ensureCapacity(int nSize);

    /**
     * Ensure capacity of the parsed data container
     * 
     * @param nSize Capacity of the container
     */
    public void ensureCapacity(int nSize, boolean bDuplicate);

    public int getDefaultParsedDataSize();

    public void fillDefaultParsedData(Object[] oDefaultParsedData);

    public Object[] createParsedData();

    public void initParsedData();

    /**
     * Store parsed data for easy retrieval
     * 
     * @param oData
     */
    public void addParsedData(Object[] oData);

    public void setParsedData(Object[][] oData);

    /**
     * nOrder is the row position. The same index is the first argument of the getDatum2 methods.
     */
    public void setParsedData(int nOrder, Object[] oData);

    /**
     * Return the stored parsed data
     * 
     * @return
     */
    public Object[][] getParsedData();

    /**
     * nOrder selects a row as stored by setParsedData(int, Object[]). nArrIndex selects the value
     * within that row.
     */
    public int getDatum2I(int nOrder, int nArrIndex);

    public long getDatum2L(int nOrder, int nArrIndex);

    public float getDatum2F(int nOrder, int nArrIndex);

    public double getDatum2D(int nOrder, int nArrIndex);

    /**
     * The generic return is unchecked. A wrong target type fails with ClassCastException at the
     * caller's assignment, not here.
     */
    public <T> T getDatum2T(int nOrder, int nArrIndex);

    /**
     * @param nOrder The order of the requested data
     * @param nArrIndex The array index of the requested data
     * @param oClass The expected class of the requested data
     * @param oDefaultValue Default value will be returned if {@code oClass} is
     *            not the actual data type
     * @return T The requested data if the class is matched, otherwise return
     *         the {@code oDefaultValue}
     */
    public <T> T getDatum2T(int nOrder, int nArrIndex, Class<?> oClass, Object oDefaultValue);

    public abstract String getFreeText();

    public abstract void setFreeText(String freeText);

}
