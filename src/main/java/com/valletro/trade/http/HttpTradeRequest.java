/*
 * Adds a mutable URL to a trade request; processDataRequest sets it to the base path plus context
 * path, adding the encoded parameters after '?' for GET.
 */
package com.valletro.trade.http;

import com.valletro.trade.ITradeRequest;
import com.valletro.trade.TradeRequest;

import java.util.Map;

class HttpTradeRequest extends TradeRequest implements IHttpTradeRequest {

	/**
	 * Null until setURL is first called.
	 */
	private CharSequence m_sURL;

	HttpTradeRequest(Map<Integer, Object> mProperties, ITradeRequest.Handler mHandler) {
		super(mProperties, mHandler);
	}

	@Override
	public CharSequence getURL() {
		return m_sURL;
	}

	@Override
	public void setURL(CharSequence sURL) {
		m_sURL = sURL;
	}

}
