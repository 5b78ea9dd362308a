/*
 * Base for trade request callbacks: init, request, cancel and completion do nothing, while
 * timeout, exception and failure are routed into the one abstract onError, so a subclass only has
 * to supply error handling.
 */
package com.valletro.android;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;

public abstract class TradeServiceRequestHandler implements ITradeRequest.Handler {

	@Override
	public void onInit(ITradeRequest request) {
		
	}

	@Override
	public void onRequested(ITradeRequest request) {
		
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onCompleted(ITradeRequest request, Object result) {
        if (result instanceof ITradeBaseModel) {
		}
	}

	@Override
	public void onTimeout(ITradeRequest request, Exception e) {
        onError(request, e);
	}

	@Override
	public void onException(ITradeRequest request, Exception e){
	    onError(request,e);
	    
	}
	
	@Override
    public void onFail(ITradeRequest request, Object result) {
        // The failure result is not passed on; onError sees only a generic exception with a fixed
        // message.
        onError(request, new Exception("Operation Fail"));
    }
	
	public abstract void onError(ITradeRequest request, Exception e);
}
