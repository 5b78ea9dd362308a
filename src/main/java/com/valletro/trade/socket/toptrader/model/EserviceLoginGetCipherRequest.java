/*
 * Builds an ESERVICELOGON_GETCIPHER message, whose only inputs are the session and the reference.
 */
package com.valletro.trade.socket.toptrader.model;

import com.valletro.trade.ITradeRequest;

public class EserviceLoginGetCipherRequest extends BasicRequest {

    private String session;

    public EserviceLoginGetCipherRequest() {
        mReqXml = "<TASK><MESSAGE Type=\"APIReq\" Session=\"{0}\" Reference=\"{1}\" Product=\"2\" >"
                + "<ESERVICELOGON_GETCIPHER/></MESSAGE>" + "</TASK>";
    }

    @Override
    public String[] getRequestParams() {
        // The template has only {0} and {1}, so no further values are needed.
        String[] mReqParams = { session, mRefNo };
        return mReqParams;
    }

    @Override
    public String getRequestStr(ITradeRequest request) {
        // Property 54 supplies the session, as it does in every request here that has one.
        session = (String) request.getProperty(54);
        return format();
    }

}
