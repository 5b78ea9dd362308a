package com.valletro.trade.http.sharppoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valletro.stubs.broker.Broker;
import com.valletro.stubs.gateway.SharpPointGateway;
import com.valletro.trade.IActionModel;
import com.valletro.trade.ICurrencyCashInfoModels;
import com.valletro.trade.ILoginModel;
import com.valletro.trade.IOrderModel;
import com.valletro.trade.IOrderStatusModels;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.http.RFormatGatewayTest;
import com.valletro.trade.http.IHttpTradeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SharpPointGatewayTest
{
	private Broker broker;
	private SharpPointGateway gateway;
	private IHttpTradeService service;

	@Before
	public void setUp() throws Exception
	{
		broker = new Broker();
		// The password holds @, + and /, which have meaning in URLs and form bodies, so login
		// succeeds only if they reach the gateway unchanged.
		Broker.Account a = broker.addAccount("SP01", "p@ss+/w");
		a.cash.put("HKD", 100000d);
		a.cash.put("USD", 5000d);
		// Takes the broker first and the port second; port 0 picks a free port.
		gateway = new SharpPointGateway(broker, 0);
		gateway.start();
		service = new HttpSharpPointTradingServiceImpl();
		service.setHost("http://127.0.0.1:" + gateway.getPort());
		service.setBaseContextPath("spwebapi");
	}

	@After
	public void tearDown()
	{
		gateway.stop();
	}

	private ITradeBaseModel send(int id, Object... keyValues)
	{
		return RFormatGatewayTest.call(service, id, keyValues);
	}

	private String login()
	{
		ILoginModel login = (ILoginModel) send(500, 0, "SP01", 1, "p@ss+/w");
		assertFalse(login.getErrorMessage(), login.isError());
		return login.getSessionID();
	}

	private IOrderModel buy(String session, String symbol, String qty, String price)
	{
		return (IOrderModel) send(501, 0, "SP01", 151, symbol, 150, "B", 102, qty, 101, price, 2, "EN", 54, session);
	}

	@Test
	public void loginOrderAmendCancel() throws Exception
	{
		String session = login();
		assertEquals(9, session.length());
		IOrderModel order = buy(session, "00700", "200", "380.2");
		assertFalse(order.getErrorMessage(), order.isError());
		Broker.Order o = broker.order("SP01", order.getOrderID());
		assertEquals("700", o.symbol);
		assertEquals(200, o.qty);

		IOrderStatusModels list = (IOrderStatusModels) send(504, 0, "SP01", 54, session);
		assertEquals(1, list.getSize());
		assertEquals(o.id, list.getOrderID());
		assertEquals("700", list.getProductCode());
		assertEquals(200, list.getQuantity());
		assertEquals(0, list.getExecutedQuantity());
		assertEquals("Queued", list.getStatus());

		assertTrue(((IActionModel) send(502, 0, "SP01", 100, o.id, 101, "380", 102, "100", 2, "EN", 54, session)).isSuccess());
		assertEquals(100, o.qty);
		assertEquals(380, o.price, 0);
		assertTrue(((IActionModel) send(503, 0, "SP01", 100, o.id, 2, "EN", 54, session)).isSuccess());
		assertEquals("Cancelled", o.status);
	}

	@Test
	public void errorRepliesMultiRowsAndSession() throws Exception
	{
		// Wrong password: "###" error reply, no session cookie, so later calls are refused too.
		ITradeBaseModel refused = send(500, 0, "SP01", 1, "wrong");
		assertTrue(refused.isError());
		assertEquals("1", refused.getErrorCode());
		assertEquals("1", send(509, 0, "SP01").getErrorCode());

		// A refused order: status field 29 with the text in the request's language.
		String session = login();
		// 1000 at 380.2 costs 380200, more than the 100000 HKD seeded, so the order is refused
		// with code 2.
		IOrderModel poor = buy(session, "700", "1000", "380.2");
		assertEquals("2", poor.getErrorCode());
		assertEquals("Insufficient cash", poor.getErrorMessage());
		assertEquals("3", send(503, 0, "SP01", 100, "999", 2, "EN", 54, session).getErrorCode());
		// The code for an unknown order stays the same whatever the request's language.
		assertEquals("3", send(503, 0, "SP01", 100, "999", 2, "ZH", 54, session).getErrorCode());

		// Multi-row replies: two orders (one part filled), two currencies.
		Broker.Order first = broker.order("SP01", buy(session, "5", "800", "62.5").getOrderID());
		buy(session, "2800", "500", "18.4");
		// Set on the broker's order directly, so the list shows 400 executed out of 800.
		first.filled = 400;
		IOrderStatusModels list = (IOrderStatusModels) send(504, 0, "SP01", 54, session);
		assertEquals(2, list.getSize());
		list.setActiveIndex(0);
		assertEquals(800, list.getQuantity());
		assertEquals(400, list.getExecutedQuantity());
		list.setActiveIndex(1);
		assertEquals("2800", list.getProductCode());
		assertEquals(500, list.getQuantity());
		ICurrencyCashInfoModels cash = (ICurrencyCashInfoModels) send(508, 0, "SP01", 54, session);
		assertEquals(2, cash.getSize());
		cash.setActiveIndex(0);
		assertEquals("HKD", cash.getCurrencyID());
		// 100000 less 400 × 62.5 = 25000 and less 500 × 18.4 = 9200 gives 65800, so the first
		// order counts 400 of its 800 shares after the fill.
		assertEquals(100000 - 400 * 62.5 - 500 * 18.4, cash.getAvailableCash(), 0.01);
		cash.setActiveIndex(1);
		// USD stays at its seeded 5000.
		assertEquals(5000, cash.getAvailableCash(), 0.01);

		// No positions yet: "No record"; logout ends the cookie session.
		assertEquals("6", send(509, 0, "SP01", 54, session).getErrorCode());
		// Request 512 with no keys ends the session, and the next call with the old session gets
		// code 1, as before login.
		send(512);
		assertEquals("1", send(507, 0, "SP01", 54, session).getErrorCode());
	}
}
