/*
 * Implements every ISocketTradeService.Observer callback as a no-op, so a listener can extend it
 * and override only the notifications it needs.
 */
package com.valletro.trade.socket;

public class SocketTradeServiceObserverAdaptor implements
		ISocketTradeService.Observer {

	@Override
	public void connect(ISocketTradeService oTradeService) {
	}

	@Override
	public void disconnect(ISocketTradeService oTradeService) {
	}

	@Override
	public void maximumConnectionRetriesReached(
			ISocketTradeService oTradeService, int nRetryCount, int errorCode) {
	}

	@Override
	public void timeout(ISocketTradeService oTradeService) {
	}
}
