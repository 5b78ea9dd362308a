/*
 * Implements every ITradeRequest.Handler callback with an empty body. A subclass therefore
 * overrides only the events it needs, and the rest are ignored. Because the class is concrete, it
 * can also be passed as is wherever TradeRequest requires a non-null handler.
 */
package com.valletro.trade;

public class TradeRequestHandlerAdaptor implements ITradeRequest.Handler {

    @Override
    public void onRequested(ITradeRequest oTradeRequest) {
    }

    @Override
    public void onInit(ITradeRequest oTradeRequest) {
    }

    @Override
    public void onCompleted(ITradeRequest oTradeRequest, Object oResult) {
    }

    @Override
    public void onFail(ITradeRequest oTradeRequest, Object oResult) {
    }

    @Override
    public void onException(ITradeRequest oTradeRequest, Exception e) {
    }

    @Override
    public void onTimeout(ITradeRequest oTradeRequest, Exception e) {
    }

    @Override
    public void onCancel() {
    }
}
