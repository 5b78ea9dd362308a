/*
 * Builds an E_ORDERS_LISTSINGLE query for one order number, using the session and the order number
 * from the trade request.
 */
package com.valletro.trade.socket.toptrader.model;

import com.valletro.trade.ITradeRequest;

public class GetOrderDetailRequest extends BasicRequest {

    // session, reference
    private String session;
    private String orderNo;

    public GetOrderDetailRequest() {
        mReqXml = "<TASK><MESSAGE Type=\"APIReq\" Session=\"{0}\" Reference=\"{1}\" Product=\"2\"><E_ORDERS_LISTSINGLE OrderNo=\"{2}\" /></MESSAGE></TASK>";
    }

    @Override
    public String[] getRequestParams() {
        // {2} takes the order number, read from property 100, the same key the cancel and modify
        // requests use.
        String[] mReqParams = { session, mRefNo, orderNo };
        return mReqParams;
    }

    @Override
    public String getRequestStr(ITradeRequest request) {
        session = (String) request.getProperty(54);
        // An absent order number is written as the text null in the OrderNo attribute.
        orderNo = (String) request.getProperty(100);
        return format();
    }

}
