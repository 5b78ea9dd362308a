package com.valletro.trade.socket.toptrader.model;

import com.valletro.trade.ITradeRequest;

/**
 * A request model for top trader socket API to get the session ID from the
 * server.
 */
public class GetSessionRequest extends BasicRequest {

    public GetSessionRequest() {
        // Session is written empty, so the reference is the only placeholder and fills {0}.
        mReqXml = "<TASK><MESSAGE Type=\"LogonReq\" Session=\"\" Reference=\"{0}\" Product=\"2\"></MESSAGE></TASK>";
    }

    @Override
    public String[] getRequestParams() {
        // Single entry: index 0 is the reference.
        String[] mReqParams = { mRefNo };
        return mReqParams;
    }

    @Override
    public String getRequestStr(ITradeRequest request) {
        return format();
    }

}
