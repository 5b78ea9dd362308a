package com.valletro.trade.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valletro.stubs.broker.Broker;
import com.valletro.stubs.gateway.RFormatGateway;
import com.valletro.trade.ILoginModel;
import com.valletro.trade.IOrderDetailModel;
import com.valletro.trade.IOrderModel;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.TradeRequestHandlerAdaptor;
import com.valletro.trade.http.afe.HttpAFETradingServiceImpl;
import com.valletro.trade.http.ayer.HttpAyerTradingServiceImpl;
import com.valletro.trade.http.iasia.HttpIAsiaTradingServiceImpl;
import com.valletro.trade.http.twogotrade.Http2GoTradeTradingServiceImpl;

import java.io.IOException;
import java.net.MalformedURLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Rules of the shared "R00|…"/"R01|…" format, run against the stand-in gateway through the brokers' services. */
public class RFormatGatewayTest
{
	/**
	 * Shared with the gateway, so the tests can inspect and change orders without going through
	 * the services.
	 */
	private final Broker broker = new Broker();
	private RFormatGateway gateway;

	@Before
	public void start() throws IOException
	{
		gateway = new RFormatGateway(0, broker);
		gateway.start();
	}

	@After
	public void stop()
	{
		gateway.stop();
	}

	/** The service pointed at the gateway under the broker's base context path. */
	public static IHttpTradeService connect(IHttpTradeService service, RFormatGateway gateway, String context) throws MalformedURLException
	{
		service.setHost("http://127.0.0.1:" + gateway.getPort());
		service.setBaseContextPath(context);
		return service;
	}

	/** Sends one request (key, value, key, value, …) and returns the model handed to onCompleted. */
	public static ITradeBaseModel call(IHttpTradeService service, int id, Object... keyValues)
	{
		// call returns right after requestData, so it returns only a result that onCompleted has
		// set by then, and null otherwise. Error replies also arrive here, as models whose isError
		// is true.
		final ITradeBaseModel[] result = new ITradeBaseModel[1];
		ITradeRequest request = service.createRequest(new TradeRequestHandlerAdaptor()
		{
			@Override
			public void onCompleted(ITradeRequest request, Object data)
			{
				result[0] = (ITradeBaseModel) data;
			}
		});
		// Even positions must be Integer keys, and each key needs a following value; an odd count
		// throws ArrayIndexOutOfBoundsException.
		for(int i = 0; i < keyValues.length; i += 2)
		{
			request.setProperty((Integer) keyValues[i], keyValues[i + 1]);
		}
		service.requestData((short) id, request);
		return result[0];
	}

	@Test
	public void wrongPasswordOrSessionIsRefusedWithInvalidLogin() throws Exception
	{
		ITradeBaseModel afe = call(connect(new HttpAFETradingServiceImpl(), gateway, "AFEWebServer"), 500, 0, "demo", 1, "bad");
		ITradeBaseModel ayer = call(connect(new HttpAyerTradingServiceImpl(), gateway, "AyersWebServer"), 500, 0, "demo", 1, "bad");
		ITradeBaseModel iasia = call(connect(new HttpIAsiaTradingServiceImpl(), gateway, "iAsiaWebServer"), 500, 0, "demo", 1, "bad");
		// 2GoTrade is checked with request 504 and a stale session instead of a bad password, and
		// it still gets E001.
		ITradeBaseModel twoGo = call(connect(new Http2GoTradeTradingServiceImpl(), gateway, "2GoTradeWebServer"), 504, 0, "demo", 54, "stale");
		for(ITradeBaseModel m : new ITradeBaseModel[] {afe, ayer, iasia, twoGo})
		{
			assertTrue(m.isError());
			assertEquals("E001", m.getErrorCode());
		}
		assertEquals("Invalid user ID or password", iasia.getErrorMessage());
	}

	@Test
	public void r01RepliesCarryTheBrokersRefusal() throws Exception
	{
		IHttpTradeService afe = connect(new HttpAFETradingServiceImpl(), gateway, "AFEWebServer");
		String session = ((ILoginModel) call(afe, 500, 0, "demo", 1, "demo123")).getSessionID();
		// A buy of 400000 at 62.5, a sell of 1000, and a cancel of unknown order 999 each get
		// their own refusal code.
		assertEquals("E002", call(afe, 501, 0, "demo", 54, session, 151, "5", 150, "B", 101, "62.5", 102, "400000").getErrorCode());
		assertEquals("E004", call(afe, 501, 0, "demo", 54, session, 151, "700", 150, "S", 101, "380", 102, "1000").getErrorCode());
		assertEquals("E003", call(afe, 503, 0, "demo", 54, session, 100, "999").getErrorCode());

		IHttpTradeService iasia = connect(new HttpIAsiaTradingServiceImpl(), gateway, "iAsiaWebServer");
		ITradeBaseModel refused = call(iasia, 501, 0, "demo", 155, "demo123", 151, "5", 150, "B", 101, "62.5", 102, "400000");
		assertEquals("Insufficient cash", refused.getErrorMessage());
		// Neither the AFE refusals above nor this iAsia refusal left an order in the broker's
		// book.
		assertTrue(broker.account("demo").orders.isEmpty());
	}

	@Test
	public void multiRowMixedAndCustomRepliesFollowTheBroker() throws Exception
	{
		IHttpTradeService afe = connect(new HttpAFETradingServiceImpl(), gateway, "AFEWebServer");
		String session = ((ILoginModel) call(afe, 500, 0, "demo", 1, "demo123")).getSessionID();
		String first = ((IOrderModel) call(afe, 501, 0, "demo", 54, session, 151, "5", 150, "B", 101, "62.5", 102, "800")).getOrderID();
		call(afe, 501, 0, "demo", 54, session, 151, "700", 150, "S", 101, "380.2", 102, "100");
		// Request 517 has no rows until the broker records a fill, while 504 lists both open
		// orders.
		assertEquals(0, call(afe, 517, 0, "demo", 54, session).getSize());
		assertEquals(2, call(afe, 504, 0, "demo", 54, session).getSize());
		// Marks half of the 800 as filled directly on the broker's order, and 517 and the detail
		// requests below then report that fill.
		broker.order("demo", first).filled = 400;
		assertEquals(1, call(afe, 517, 0, "demo", 54, session).getSize());

		IOrderDetailModel mixed = (IOrderDetailModel) call(connect(new HttpAyerTradingServiceImpl(), gateway, "AyersWebServer"), 505,
			0, "demo", 1, "demo123", 100, first);
		assertEquals(400, mixed.getExecutedQuantity());
		// The Ayers detail reports the order together with its trade rows: one trade of 400.
		assertEquals(400, mixed.getOrderTrades().getQuantity());
		assertEquals(1, mixed.getOrderTrades().getSize());

		IOrderDetailModel custom = (IOrderDetailModel) call(connect(new Http2GoTradeTradingServiceImpl(), gateway, "2GoTradeWebServer"), 505,
			0, "demo", 155, "demo123", 100, first);
		assertEquals(first, custom.getOrderID());
		assertEquals(400, custom.getExecutedQuantity());
		// The 2GoTrade detail carries the trade price, which equals the order's 62.5.
		assertEquals(62.5f, custom.getOrderTrades().getPrice(), 0);
	}
}
