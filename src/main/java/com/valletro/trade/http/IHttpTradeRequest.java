/*
 * Extends the trade request contract with a settable URL for the HTTP call.
 */
package com.valletro.trade.http;

import com.valletro.trade.ITradeRequest;

/**
 * IHttpTradeRequest
 * 
 * 
 */
public interface IHttpTradeRequest extends ITradeRequest {

	public CharSequence getURL();

	public void setURL(CharSequence sURL);

}
