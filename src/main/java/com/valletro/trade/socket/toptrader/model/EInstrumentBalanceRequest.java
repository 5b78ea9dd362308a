/*
 * Builds an E_INSTRUMENT_BALANCE query for one account. It has the same three inputs and the same
 * template layout as the cash balance query, and only the element name differs.
 */
package com.valletro.trade.socket.toptrader.model;

import com.valletro.trade.ITradeRequest;

public class EInstrumentBalanceRequest extends BasicRequest {

    private String session;
    private String accountID;
    private String accountType;

    public EInstrumentBalanceRequest() {
        mReqXml = "<TASK><MESSAGE Type=\"APIReq\" Session=\"{0}\" Reference=\"{1}\" Product=\"2\"><E_INSTRUMENT_BALANCE AccountID=\"{2}\" "
                + " AccountType=\"{3}\"/></MESSAGE>" + "</TASK>";
    }

    @Override
    public String[] getRequestParams() {
        // Array positions map straight to the numbered placeholders: session, reference, account
        // ID, account type.
        String[] mReqParams = { session, mRefNo, accountID, accountType };
        return mReqParams;
    }

    @Override
    public String getRequestStr(ITradeRequest request) {
        session = (String) request.getProperty(54);
        // Reads the same property keys 0 and 56 as the other balance requests.
        accountID = (String) request.getProperty(0);
        accountType = (String) request.getProperty(56);
        return format();
    }

}
