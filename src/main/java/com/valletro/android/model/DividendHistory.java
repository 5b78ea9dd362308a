/*
 * Parses one semicolon-separated dividend record into string fields in a fixed order, with the
 * last field, payableDate, optional. The class is Serializable. isMore and totalPageCount are not
 * parsed; they keep their defaults of false and 0 until their setters are called.
 */
package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.io.Serializable;

public class DividendHistory implements Serializable {

    /**
     * This fixed version id lets serialized instances load again as long as the field layout stays
     * compatible, and it should change when fields change incompatibly.
     */
    private static final long serialVersionUID = 1489532247390007549L;

    private String symbol;
    private String desp;
    private String announcedDate;
    private String event;
    private String yearEnd;
    private String type;
    private String particular;
    private String exDate;
    private String bookCloseDate;
    private String payableDate;
    /**
     * Not filled by parsing; it and totalPageCount are set only through their setters.
     */
    private boolean isMore = false;
    private int totalPageCount;

    public DividendHistory() {
    }

    /**
     * The first nine tokens are read with no presence check, so the input must carry at least nine
     * fields, and only the tenth is optional.
     */
    public DividendHistory(String data) {
        IStringTokenizer st = UtilitiesFactory.createTokenizer(data, ";");
        symbol = st.nextToken();
        desp = st.nextToken();
        announcedDate = st.nextToken();
        event = st.nextToken();
        yearEnd = st.nextToken();
        type = st.nextToken();
        particular = st.nextToken();
        exDate = st.nextToken();
        bookCloseDate = st.nextToken();

        // A record of exactly nine tokens sets payableDate to "" rather than null, so readers need
        // no null check. Any tokens after the tenth are ignored.
        if (st.hasMoreTokens()) {
            payableDate = st.nextToken();
        } else {
            payableDate = "";
        }
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getDesp() {
        return desp;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public String getAnnouncedDate() {
        return announcedDate;
    }

    public void setAnnouncedDate(String announcedDate) {
        this.announcedDate = announcedDate;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getYearEnd() {
        return yearEnd;
    }

    public void setYearEnd(String yearEnd) {
        this.yearEnd = yearEnd;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParticular() {
        return particular;
    }

    public void setParticular(String particular) {
        this.particular = particular;
    }

    public String getExDate() {
        return exDate;
    }

    public void setExDate(String exDate) {
        this.exDate = exDate;
    }

    public String getBookCloseDate() {
        return bookCloseDate;
    }

    public void setBookCloseDate(String bookCloseDate) {
        this.bookCloseDate = bookCloseDate;
    }

    public String getPayableDate() {
        return payableDate;
    }

    public void setPayableDate(String payableDate) {
        this.payableDate = payableDate;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean isMore) {
        this.isMore = isMore;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

}
