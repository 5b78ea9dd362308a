/*
 * Stateless singleton that creates TradeRequest objects, either with no properties yet or around a
 * map the caller supplies. Both methods throw NullPointerException when the handler is null.
 */
package com.valletro.trade;

import java.util.Map;

public class TradeRequestFactory {

    private static final TradeRequestFactory g_uniqueInstance = new TradeRequestFactory();

    public static TradeRequestFactory getInstance() {
        return g_uniqueInstance;
    }

    public ITradeRequest createRequest(ITradeRequest.Handler oHandler) {
        return new TradeRequest(null, oHandler);
    }

    public ITradeRequest createRequest(Map<Integer, Object> hData, ITradeRequest.Handler oHandler) {
        return new TradeRequest(hData, oHandler);
    }
}
