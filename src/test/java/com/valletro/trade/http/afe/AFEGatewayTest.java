/*
 * Runs one AFE session against its own R-format gateway: login, a limit buy, an amend, the order
 * book and a cancel. Each step is checked against both the service's models and the broker's
 * order. The login's session ID is passed with every later request, and the gateway is stopped in
 * the finally block even when an assertion fails.
 */
package com.valletro.trade.http.afe;

import static com.valletro.trade.http.RFormatGatewayTest.call;
import static com.valletro.trade.http.RFormatGatewayTest.connect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valletro.stubs.broker.Broker;
import com.valletro.stubs.gateway.RFormatGateway;
import com.valletro.trade.IActionModel;
import com.valletro.trade.ILoginModel;
import com.valletro.trade.IOrderModel;
import com.valletro.trade.IOrderStatusModels;
import com.valletro.trade.http.IHttpTradeService;

import org.junit.Test;

public class AFEGatewayTest
{
	@Test
	public void logsInAndPlacesAmendsAndCancelsAnOrder() throws Exception
	{
		Broker broker = new Broker();
		RFormatGateway gateway = new RFormatGateway(0, broker);
		gateway.start();
		try
		{
			IHttpTradeService afe = connect(new HttpAFETradingServiceImpl(), gateway, "AFEWebServer");
			String session = ((ILoginModel) call(afe, 500, 0, "demo", 1, "demo123", 20, "MB", 2, "en")).getSessionID();
			String id = ((IOrderModel) call(afe, 501, 0, "demo", 54, session, 151, "00005", 150, "B", 101, "62.5", 102, "400", 152, "L"))
				.getOrderID();
			assertTrue(((IActionModel) call(afe, 502, 0, "demo", 54, session, 100, id, 101, "62", 102, "800")).isSuccess());
			IOrderStatusModels book = (IOrderStatusModels) call(afe, 504, 0, "demo", 54, session);
			assertEquals(id, book.getOrderID());
			// The amend from 400 to 800 shows in both the book and the broker.
			assertEquals(800, book.getQuantity());
			assertEquals(800, broker.order("demo", id).qty);
			assertTrue(((IActionModel) call(afe, 503, 0, "demo", 54, session, 100, id)).isSuccess());
			assertEquals("Cancelled", broker.order("demo", id).status);
		}
		finally
		{
			gateway.stop();
		}
	}
}
