/*
 * Default ITradeRequest. It keeps properties in a map, and the message id, result and cancel flag
 * in plain fields; a final Handler is fixed at construction. The property map may start null and
 * is created as a LinkedHashMap on the first setProperty. Until then, getProperty and keyIterator
 * return null.
 */
package com.valletro.trade;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TradeRequest implements ITradeRequest {

    private short m_bTradeMSGID;
    private final Handler m_oHandler;
    private Map<Integer, Object> m_hProp;
    private ITradeBaseModel m_oResult;
    private boolean m_bIsCancelled = false;

    /**
     * hData is stored as given, not copied, so later changes by the caller show through, and
     * setProperty writes into the caller's map.
     */
    public TradeRequest(Map<Integer, Object> hData, Handler oHandler) {
        if (oHandler == null) {
            // Failing here, at construction, means getHandler and toString never meet a null
            // handler.
            throw new NullPointerException("Missing 'oHandler' in the arguments");
        }
        m_oHandler = oHandler;
        m_hProp = hData;
    }

    @Override
    public Handler getHandler() {
        return m_oHandler;
    }

    @Override
    public void setProperty(int nKeyId, Object oData) {
        if (m_hProp == null) {
            // LinkedHashMap keeps insertion order, so keyIterator walks the keys in the order they
            // were first set.
            m_hProp = new LinkedHashMap<Integer, Object>();
        }

        m_hProp.put(nKeyId, oData);
    }

    @Override
    public Object getProperty(int nKeyId) {
        if (m_hProp == null) {
            return null;
        }

        return m_hProp.get(nKeyId);
    }

    @Override
    public void setMSGID(short nMSGID) {
        m_bTradeMSGID = nMSGID;
    }

    @Override
    public short getMSGID() {
        return m_bTradeMSGID;
    }

    @Override
    public Iterator<Integer> keyIterator() {
        // Returns null rather than an empty iterator when no property was ever set and null was
        // passed at construction, so callers must check for it.
        if (m_hProp == null) {
            return null;
        }

        return m_hProp.keySet().iterator();
    }

    @Override
    public String toString() {
        return "TradeRequest@" + hashCode() + "[" + "Callback:" + m_oHandler.toString() + "Props:"
                + String.valueOf(m_hProp);
    }

    @Override
    public void setResult(ITradeBaseModel oResult) {
        m_oResult = oResult;
    }

    @Override
    public ITradeBaseModel getResult() {
        return m_oResult;
    }

    @Override
    public void setCancel(boolean bIsCancelled) {
        m_bIsCancelled = bIsCancelled;
    }

    @Override
    public boolean isCancelled() {
        return m_bIsCancelled;
    }

}
