/*
 * Builds a HEARTBEAT message that carries only the session and this instance's reference.
 */
package com.valletro.trade.socket.toptrader.model;

import com.valletro.trade.ITradeRequest;

public class HeartBeatRequest extends BasicRequest {

    // session, reference
    private String session;

    public HeartBeatRequest() {
        mReqXml = "<TASK><MESSAGE Type=\"APIReq\" Session=\"{0}\" Reference=\"{1}\" Product=\"2\"><HEARTBEAT /></MESSAGE></TASK>";
    }

    @Override
    public String[] getRequestParams() {
        // Only two values: the session for {0} and mRefNo for {1}.
        String[] mReqParams = { session, mRefNo };
        return mReqParams;
    }

    @Override
    public String getRequestStr(ITradeRequest request) {
        session = (String) request.getProperty(54);
        // A new instance gives a new Reference each time. Reusing one object repeats the same
        // reference.
        return format();
    }

}
