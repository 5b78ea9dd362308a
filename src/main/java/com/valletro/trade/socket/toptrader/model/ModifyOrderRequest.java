/*
 * Builds an ORDERS_REQUEST_MODIFY message that changes the quantity and price of one order.
 * Channel is fixed at 6, and the values come from the trade request.
 */
package com.valletro.trade.socket.toptrader.model;

import com.valletro.trade.ITradeRequest;

public class ModifyOrderRequest extends BasicRequest {

    // session, reference
    private String session;
    // modify vars
    private String qty;
    private String orderNo;
    private String price;

    public ModifyOrderRequest() {
        mReqXml = "<TASK><MESSAGE Type=\"APIReq\" Session=\"{0}\" Reference=\"{1}\" Product=\"2\">"
                + "<ORDERS_REQUEST_MODIFY Qty=\"{2}\" Channel=\"6\" OrderNo=\"{3}\" Price=\"{4}\" />"
                + "</MESSAGE></TASK>";
    }

    @Override
    public String[] getRequestParams() {
        // The array order differs from the field order: qty is {2}, orderNo {3} and price {4},
        // matching the attribute order in the template.
        String[] mReqParams = { session, mRefNo, qty, orderNo, price };
        return mReqParams;
    }

    @Override
    public String getRequestStr(ITradeRequest request) {
        session = (String) request.getProperty(54);
        qty = (String) request.getProperty(102);
        orderNo = (String) request.getProperty(100);
        price = (String) request.getProperty(101);

        // A missing price is sent as Price="0". Quantity and order number get no such default, so
        // when absent they are written as the text null.
        if (price == null) {
            price = "0";
        }

        return format();
    }
}
