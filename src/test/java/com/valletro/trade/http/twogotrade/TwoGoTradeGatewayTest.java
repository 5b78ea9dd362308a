/*
 * Runs one end-to-end pass of the 2GoTrade HTTP service against an RFormatGateway on port 0 backed
 * by a fresh Broker. The login (500) yields a session that the order placement (501), detail read
 * (505) and cancel (503) requests then carry under key 54. The cancel is checked both in its reply
 * and in the Broker's own record.
 */
package com.valletro.trade.http.twogotrade;

import static com.valletro.trade.http.RFormatGatewayTest.call;
import static com.valletro.trade.http.RFormatGatewayTest.connect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valletro.stubs.broker.Broker;
import com.valletro.stubs.gateway.RFormatGateway;
import com.valletro.trade.IActionModel;
import com.valletro.trade.ILoginModel;
import com.valletro.trade.IOrderDetailModel;
import com.valletro.trade.IOrderModel;
import com.valletro.trade.http.IHttpTradeService;

import org.junit.Test;

public class TwoGoTradeGatewayTest
{
	@Test
	public void logsInPlacesReadsAndCancelsAnOrder() throws Exception
	{
		Broker broker = new Broker();
		RFormatGateway gateway = new RFormatGateway(0, broker);
		gateway.start();
		try
		{
			IHttpTradeService twoGo = connect(new Http2GoTradeTradingServiceImpl(), gateway, "2GoTradeWebServer");
			String session = ((ILoginModel) call(twoGo, 500, 0, "demo", 1, "demo123")).getSessionID();
			String id = ((IOrderModel) call(twoGo, 501, 0, "demo", 54, session, 151, "700", 150, "B", 101, "380.2", 102, "200"))
				.getOrderID();
			IOrderDetailModel detail = (IOrderDetailModel) call(twoGo, 505, 0, "demo", 54, session, 100, id);
			assertEquals(id, detail.getOrderID());
			assertEquals("700", detail.getProductCode());
			assertTrue(((IActionModel) call(twoGo, 503, 54, session, 100, id)).isSuccess());
			// The Broker's cancel only succeeds on a "Queued" order, and it sets that order to
			// "Cancelled".
			assertEquals("Cancelled", broker.order("demo", id).status);
		}
		finally
		{
			gateway.stop();
		}
	}
}
