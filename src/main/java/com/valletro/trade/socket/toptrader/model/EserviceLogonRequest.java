/*
 * Builds an ESERVICELOGON message from a logon ID and build value. ServiceType, Channel and an
 * empty TokenID are fixed in the template. The fields can be filled through getRequestStr or
 * through the setters followed by a direct call to format().
 */
package com.valletro.trade.socket.toptrader.model;

import com.valletro.trade.ITradeRequest;

public class EserviceLogonRequest extends BasicRequest {

    private String session;
    private String logonID;
    private String build;

    public EserviceLogonRequest() {
        // TokenID is written as an empty literal, not a placeholder, so no parameter can fill it.
        this.mReqXml = "<TASK><MESSAGE Type=\"APIReq\" Session=\"{0}\" Reference=\"{1}\" Product=\"2\" >"
                + "<ESERVICELOGON LogonID=\"{2}\" ServiceType=\"A\" TokenID=\"\" Channel=\"6\" Build=\"{3}\"/></MESSAGE>"
                + "</TASK>";
    }

    @Override
    public String[] getRequestParams() {
        // The order is session, reference, logon ID, build, matching {0} to {3}.
        String[] mReqParams = { session, mRefNo, logonID, build };
        return mReqParams;
    }

    public String getSession() {
        return session;
    }

    /**
     * Values set here reach the message only if format() is called directly. getRequestStr
     * overwrites all three fields from the trade request.
     */
    public void setSession(String session) {
        this.session = session;
    }

    public String getLogonID() {
        return logonID;
    }

    public void setLogonID(String logonID) {
        this.logonID = logonID;
    }

    public String getBuild() {
        return build;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    @Override
    public String getRequestStr(ITradeRequest request) {
        session = (String) request.getProperty(54);
        logonID = (String) request.getProperty(0);
        // The build value comes from property 21, and the logon ID from property 0.
        build = (String) request.getProperty(21);
        return format();
    }
}
