/*
 * Holds up to four recent trade records, each split into time, quantity, price and type strings
 * kept in four parallel arrays that share one slot index. The constructor fills the slots in order
 * from a pipe-separated string. setData instead pushes each new record in at slot 0 through
 * shiftDown, so the newest record sits first and the oldest drops off the end. Both raise the
 * isUpdated flag, which only setUpdated lowers.
 */
package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

/**
 * The TransactionQueue data.
 * 
 */
public class TransactionQueue {

    /**
     * Capacity of each parallel array; shiftDown starts its loop at 3, which is this value minus
     * one.
     */
    private static final int MAX_QUEUE = 4;

    /** time list of transaction. */
    private String[] timeList = new String[MAX_QUEUE];

    /** quantity list of transaction. */
    private String[] quantityList = new String[MAX_QUEUE];

    /** price list of transaction. */
    private String[] priceList = new String[MAX_QUEUE];

    /** type list of transaction. */
    private String[] typeList = new String[MAX_QUEUE];

    private boolean isUpdated = false;

    /**
     * Instantiates a new transaction queue.
     * 
     * @param data
     *            the push data. Format: hhmmss;quantity;price;type|hhmmss;quantity;price;type|...
     */
    public TransactionQueue(String data) {
        isUpdated = true;
        IStringTokenizer _tkn = UtilitiesFactory.createTokenizer(data, "|");
        // Walks all four slots even when fewer records arrive, so unused slots are set to null and
        // records past the fourth are never read; for "a;1;2;B|c;3;4;S" slots 0 and 1 are filled
        // and slots 2 and 3 become null.
        for (int i = 0; i < MAX_QUEUE; i++) {
            String _str;
            if (_tkn.hasMoreTokens()) {
                _str = _tkn.nextToken();
                IStringTokenizer _tempToken = UtilitiesFactory.createTokenizer(_str, ";");
                try {
                    timeList[i] = _tempToken.nextToken();
                    quantityList[i] = _tempToken.nextToken();
                    priceList[i] = _tempToken.nextToken();
                    typeList[i] = _tempToken.nextToken();

                } catch (Exception e) {
                    // If reading any of the four fields throws, the whole slot is cleared, so the
                    // four arrays never keep part of a record.
                    timeList[i] = null;
                    quantityList[i] = null;
                    priceList[i] = null;
                    typeList[i] = null;
                }
            } else {
                timeList[i] = null;
                quantityList[i] = null;
                priceList[i] = null;
                typeList[i] = null;
            }
        }
    }

    /**
     * Sets the data.
     * 
     * @param data
     *            the new data format: hhmmss;quantity;price;type|hhmmss;quantity;price;type|...
     */
    public void setData(String data) {
        isUpdated = true;
        IStringTokenizer _tkn = UtilitiesFactory.createTokenizer(data, "|");
        // Each record shifts the queue before it is written, so records go in input order and the
        // last one in data ends at slot 0; with four or more records only the last four remain.
        while (_tkn.hasMoreTokens()) {
            this.shiftDown();
            String _str = _tkn.nextToken();
            IStringTokenizer _tempToken = UtilitiesFactory.createTokenizer(_str, ";");
            try {
                timeList[0] = _tempToken.nextToken();
                quantityList[0] = _tempToken.nextToken();
                priceList[0] = _tempToken.nextToken();
                typeList[0] = _tempToken.nextToken();
            } catch (Exception e) {
                timeList[0] = null;
                quantityList[0] = null;
                priceList[0] = null;
                typeList[0] = null;
            }
        }
    }

    /**
     * Shift down.
     */
    public void shiftDown() {
        // Copies from the top down so each slot takes its neighbour's old value before that
        // neighbour is overwritten; the loop reaches index 3, so every array needs at least four
        // slots.
        for (int i = 3; i > 0; i--) {
            timeList[i] = timeList[i - 1];
            quantityList[i] = quantityList[i - 1];
            priceList[i] = priceList[i - 1];
            typeList[i] = typeList[i - 1];
        }
        timeList[0] = null;
        quantityList[0] = null;
        priceList[0] = null;
        typeList[0] = null;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean isUpdated) {
        this.isUpdated = isUpdated;
    }

    /**
     * Returns the array the queue itself writes into, so a later setData or shiftDown also changes
     * what the caller holds.
     */
    public String[] getTimeList() {
        return timeList;
    }

    /**
     * Replacing one array alone is not matched in the other three, while setData and shiftDown
     * write all four at the same index.
     */
    public void setTimeList(String[] timeList) {
        this.timeList = timeList;
    }

    public String[] getQuantityList() {
        return quantityList;
    }

    public void setQuantityList(String[] quantityList) {
        this.quantityList = quantityList;
    }

    public String[] getPriceList() {
        return priceList;
    }

    public void setPriceList(String[] priceList) {
        this.priceList = priceList;
    }

    public String[] getTypeList() {
        return typeList;
    }

    public void setTypeList(String[] typeList) {
        this.typeList = typeList;
    }
}
