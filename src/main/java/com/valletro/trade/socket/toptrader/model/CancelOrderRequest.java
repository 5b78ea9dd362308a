/*
 * Builds an ORDERS_REQUEST_CANCEL message for one order number, with Channel fixed at 6 and the
 * session and order number taken from the trade request.
 */
package com.valletro.trade.socket.toptrader.model;

import com.valletro.trade.ITradeRequest;

public class CancelOrderRequest extends BasicRequest {

    // session, reference
    private String session;
    private String orderNo;

    public CancelOrderRequest() {
        mReqXml = "<TASK><MESSAGE Type=\"APIReq\" Session=\"{0}\" Reference=\"{1}\" Product=\"2\"><ORDERS_REQUEST_CANCEL Channel=\"6\" OrderNo=\"{2}\" /></MESSAGE></TASK>";
    }

    @Override
    public String[] getRequestParams() {
        String[] mReqParams = { session, mRefNo, orderNo };
        return mReqParams;
    }

    @Override
    public String getRequestStr(ITradeRequest request) {
        // Each call overwrites both fields, but the Reference stays the instance's single mRefNo.
        session = (String) request.getProperty(54);
        orderNo = (String) request.getProperty(100);
        return format();
    }

}
