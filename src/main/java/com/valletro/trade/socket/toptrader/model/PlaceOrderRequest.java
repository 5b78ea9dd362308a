/*
 * Builds an E_ORDERS_NEW message that places an order. The account, symbol, side, quantity, price
 * and order type come from the trade request, and the remaining attributes are set to constants in
 * getRequestStr before the template is filled.
 */
package com.valletro.trade.socket.toptrader.model;

import com.valletro.trade.ITradeRequest;

public class PlaceOrderRequest extends BasicRequest {

    // session, reference
    private String session;

    // account
    private String accountID;
    private String accountType;

    // trade
    private String exchange;
    private String symbol;
    private String buySell;
    private String qty;
    private String price;

    // others
    private String channel;
    private String triggerPx;
    private String triggerCondition;
    private String triggerPxSession;
    private String timeInForce;
    private String expiry;
    private String orderType;
    private String isHeld;
    private String remark;

    public PlaceOrderRequest() {
        // The template has placeholders {0} to {16}. Remark is a fixed empty literal.
        mReqXml = "<TASK><MESSAGE Type=\"APIReq\" Session=\"{0}\" Reference=\"{1}\" Product=\"2\" >"
                + "<E_ORDERS_NEW  AccountID=\"{2}\" AccountType=\"{3}\" Exchange=\"{4}\" Symbol=\"{5}\" BuySell=\"{6}\" Qty=\"{7}\" Price=\"{8}\" "
                + "Channel=\"{9}\" TriggerPx=\"{10}\" TriggerCondition=\"{11}\" TriggerPxSession=\"{12}\" TimeInForce=\"{13}\" Expiry=\"{14}\" OrderType=\"{15}\" IsHeld=\"{16}\" Remark=\"\" />"
                + "</MESSAGE>" + "</TASK>";
    }

    @Override
    public String[] getRequestParams() {
        // Position i fills {i}: for example session is 0, mRefNo 1, accountID 2, price 8, channel
        // 9, orderType 15, isHeld 16.
        String[] mReqParams = { session, mRefNo, accountID, accountType, exchange, symbol, buySell, qty, price,
                channel, triggerPx, triggerCondition, triggerPxSession, timeInForce, expiry, orderType, isHeld, remark };
        return mReqParams;
    }

    @Override
    public String getRequestStr(ITradeRequest request) {
        session = (String) request.getProperty(54);

        accountID = (String) request.getProperty(0);
        accountType = (String) request.getProperty(56);

        // the exchange is always hard coded to "HKG"
        exchange = "HKG";

        // The symbol comes from property 151 and the buy/sell side from 150. The quantity (102)
        // and price (101) use the same keys as the modify request.
        symbol = (String) request.getProperty(151);
        buySell = (String) request.getProperty(150);
        qty = (String) request.getProperty(102);
        price = (String) request.getProperty(101);

        // As in the modify request, a missing price becomes "0". Other missing values are written
        // as the text null.
        if (price == null) {
            price = "0";
        }

        // These options never come from the request: Channel 6, an empty TriggerPx,
        // TriggerCondition 0, TriggerPxSession N, TimeInForce DAY, an empty Expiry and IsHeld N.
        channel = "6";
        triggerPx = "";
        triggerCondition = "0";
        triggerPxSession = "N";
        timeInForce = "DAY";
        expiry = "";
        // The order type is the only option taken from the request, from property 152.
        orderType = (String) request.getProperty(152);
        isHeld = "N";
        remark = "";

        return format();
    }

}
