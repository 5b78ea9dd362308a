/*
 * Supplies a default getParameterValue: null yields an empty string, any other parameter its
 * toString().
 */
package com.valletro.trade.socket;

abstract public class AbstractSocketTradeServiceHandler implements ISocketTradeServiceHandler {

	@Override
	public String getParameterValue(short nMsgId, int nIndex,
			Object oSubmitParam) {
		if (oSubmitParam == null) {
			return "";
		}

		return oSubmitParam.toString();
	}
}
