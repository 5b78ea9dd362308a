/*
 * Builds an ESERVICELOGONV2VERIFY message that carries an e2Rnd value from the trade request,
 * together with the session.
 */
package com.valletro.trade.socket.toptrader.model;

import com.valletro.trade.ITradeRequest;

public class EServerLogonVerifyRequest extends BasicRequest {

    private String session;
    private String e2Rnd;

    public EServerLogonVerifyRequest() {
        mReqXml = "<TASK><MESSAGE Type=\"APIReq\" Session=\"{0}\" Reference=\"{1}\" Product=\"2\" >"
                + "<ESERVICELOGONV2VERIFY e2Rnd=\"{2}\" /></MESSAGE>" + "</TASK>";
    }

    @Override
    public String[] getRequestParams() {
        String[] mReqParams = { session, mRefNo, e2Rnd };
        // Three placeholders: session, reference and e2Rnd.
        return mReqParams;
    }

    @Override
    public String getRequestStr(ITradeRequest request) {
        session = (String) request.getProperty(54);
        // The e2Rnd value is sent as given. Beyond the XML escaping in format(), nothing is done
        // to it here.
        e2Rnd = (String) request.getProperty(55);
        return format();
    }

}
