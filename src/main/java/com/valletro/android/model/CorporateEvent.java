/*
 * Parses a semicolon-separated event record into fields, reading five common tokens and then a
 * further set chosen by the message type token. "CR", "RA", "DA" and "SSSM" each read their own
 * extra tokens, and any other type reads only the common five. The no-argument constructor and the
 * setters let callers fill fields by hand; eventType, consolidation and dataType are set only that
 * way.
 */
package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

public class CorporateEvent {

    private String messageType;
    private String eventType;
    private String title;
    private String eventDate;
    private String symbol;
    private String desp;
    private String method;
    private String offerPrice;
    private String rightIssue;
    private String split;
    private String consolidation;
    private String particular;
    private String exDate;
    private String bookCloseDate;
    private String payableDate;

    /**
     * Filled only by RA records.
     */
    private String content;
    private String dataType;

    public CorporateEvent() {
    }

    public CorporateEvent(String eventString) {
        IStringTokenizer stokenizer = UtilitiesFactory.createTokenizer(eventString, ";");
        // Loops while tokens remain, so a string holding several records back to back parses each
        // in turn. Fields a later record does not assign keep their earlier values: a CR record
        // followed by an RA record leaves the CR offerPrice in place beside the RA content.
        while (stokenizer.hasMoreElements()) {
            messageType = stokenizer.nextToken();
            title = stokenizer.nextToken();
            eventDate = stokenizer.nextToken();
            // Appends ".HK" to the raw symbol token, so "0005" becomes "0005.HK".
            symbol = stokenizer.nextToken().concat(".HK");
            desp = stokenizer.nextToken();

            // Matching is exact and case-sensitive through equals, so "cr" takes no branch and
            // reads no extra tokens.
            if (messageType.equals("CR")) {
                offerPrice = stokenizer.nextToken();
                rightIssue = stokenizer.nextToken();
                method = stokenizer.nextToken();
                // The two trailing CR tokens are read and discarded so that the position ends
                // after the whole record, which the loop needs in order to start the next record
                // on its message type.
                stokenizer.nextToken();//skip unused field
                stokenizer.nextToken();//skip unused field
            } else if (messageType.equals("RA")) {
                content = stokenizer.nextToken();
            } else if (messageType.equals("DA")) {
                // The DA token after desp is discarded, and the next four are taken in order as ex
                // date, particular, payable date and book close date.
                stokenizer.nextToken(); //skip unused field
                exDate = stokenizer.nextToken();
                particular = stokenizer.nextToken();
                payableDate = stokenizer.nextToken();
                bookCloseDate = stokenizer.nextToken();
            } else if (messageType.equals("SSSM")) {
                split = stokenizer.nextToken();
                // The prefix is checked once, but replace swaps every occurrence, so "C:1 C:2"
                // becomes "Consolidation:1 Consolidation:2".
                if (split.startsWith("C:")) {
                    split = split.replace("C:", "Consolidation:");
                } else if (split.startsWith("S:")) {
                    split = split.replace("S:", "Split:");
                }
            }
        }
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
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

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getOfferPrice() {
        return offerPrice;
    }

    public void setOfferPrice(String offerPrice) {
        this.offerPrice = offerPrice;
    }

    public String getRightIssue() {
        return rightIssue;
    }

    public void setRightIssue(String rightIssue) {
        this.rightIssue = rightIssue;
    }

    public String getSplit() {
        return split;
    }

    public void setSplit(String split) {
        this.split = split;
    }

    public String getConsolidation() {
        return consolidation;
    }

    public void setConsolidation(String consolidation) {
        this.consolidation = consolidation;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

}
