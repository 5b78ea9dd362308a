/*
 * Builds an E_ORDERS_LISTBYACCOUNTID query that lists the orders of the account read from property
 * 0, using the session from property 54.
 */
package com.valletro.trade.socket.toptrader.model;

import com.valletro.trade.ITradeRequest;

public class ListOrderRequest extends BasicRequest {

    private String session;
    private String accountID;

    public ListOrderRequest() {
        mReqXml = "<TASK><MESSAGE Type=\"APIReq\" Session=\"{0}\" Reference=\"{1}\" Product=\"2\"><E_ORDERS_LISTBYACCOUNTID AccountID=\"{2}\"/></MESSAGE></TASK>";
    }

    @Override
    public String[] getRequestParams() {
        // The account ID fills {2}. The session and reference take the first two slots.
        String[] mReqParams = { session, mRefNo, accountID };
        return mReqParams;
    }

    @Override
    public String getRequestStr(ITradeRequest request) {
        session = (String) request.getProperty(54);
        accountID = (String) request.getProperty(0);
        // format() escapes the account ID before it is placed in the attribute.
        return format();
    }

}
