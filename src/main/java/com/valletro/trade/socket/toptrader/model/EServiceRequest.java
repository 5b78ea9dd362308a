package com.valletro.trade.socket.toptrader.model;

import com.valletro.trade.ITradeRequest;

/**
 * A request of the account, fund and eIPO services: one element whose attributes take the
 * request's properties, in the usual APIReq envelope. A missing property is sent empty.
 */
public class EServiceRequest extends BasicRequest {

    private final int[] keys;
    private final String[] params;

    public EServiceRequest(String element, String[] attributes, int[] keys) {
        StringBuilder sb = new StringBuilder("<TASK><MESSAGE Type=\"APIReq\" Session=\"{0}\" Reference=\"{1}\" Product=\"2\"><");
        sb.append(element);
        for (int i = 0; i < attributes.length; i++) {
            sb.append(' ').append(attributes[i]).append("=\"{").append(i + 2).append("}\"");
        }
        mReqXml = sb.append("/></MESSAGE></TASK>").toString();
        this.keys = keys;
        this.params = new String[keys.length + 2];
    }

    @Override
    public String[] getRequestParams() {
        params[1] = mRefNo;
        return params;
    }

    @Override
    public String getRequestStr(ITradeRequest request) {
        params[0] = (String) request.getProperty(54);
        for (int i = 0; i < keys.length; i++) {
            Object value = request.getProperty(keys[i]);
            params[i + 2] = value == null ? "" : String.valueOf(value);
        }
        return format();
    }

}
