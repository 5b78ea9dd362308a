package com.valletro.trade.http.etrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valletro.stubs.broker.Broker;
import com.valletro.stubs.gateway.ETradeGateway;
import com.valletro.trade.IActionModel;
import com.valletro.trade.ICurrencyCashInfoModels;
import com.valletro.trade.ILoginModel;
import com.valletro.trade.IOrderModel;
import com.valletro.trade.IOrderStatusModels;
import com.valletro.trade.IPositionInfoModels;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.http.RFormatGatewayTest;
import com.valletro.trade.http.IHttpTradeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ETradeGatewayTest
{
	private Broker broker;
	private ETradeGateway gateway;
	private IHttpTradeService service;

	@Before
	public void setUp() throws Exception
	{
		broker = new Broker();
		Broker.Account a = broker.addAccount("ET01", "secret");
		a.cash.put("HKD", 100000d);
		a.cash.put("USD", 5000d);
		a.positions.put("5", 1200L);
		a.positions.put("941", 500L);
		// This gateway takes the broker first and the port second, the reverse of RFormatGateway;
		// port 0 picks a free port.
		gateway = new ETradeGateway(broker, 0);
		gateway.start();
		service = new HttpETradeTradingServiceImpl();
		service.setHost("http://127.0.0.1:" + gateway.getPort());
		// The base path ends in a slash, unlike the R-format services' context names.
		service.setBaseContextPath("ETradeWSJTesting/ETradeWS.svc/");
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
		ILoginModel login = (ILoginModel) send(500, 0, "ET01", 1, "secret", 22, "127.0.0.1");
		assertFalse(login.getErrorMessage(), login.isError());
		return login.getSessionID();
	}

	@Test
	public void loginOrderAmendCancel() throws Exception
	{
		String token = login();
		IOrderModel order = (IOrderModel) send(501, 0, "ET01", 54, token, 151, "00700", 150, "B", 101, "380.2", 102, "200", 152, "L");
		assertFalse(order.getErrorMessage(), order.isError());
		Broker.Order o = broker.order("ET01", order.getOrderID());
		// The leading zeros of "00700" are gone by the time the broker stores the symbol.
		assertEquals("700", o.symbol);
		assertEquals('B', o.side);
		assertEquals(200, o.qty);

		IOrderStatusModels list = (IOrderStatusModels) send(504, 0, "ET01", 54, token);
		assertEquals(1, list.getSize());
		assertEquals(o.id, list.getOrderID());
		assertEquals(200, list.getQuantity());
		assertEquals('B', list.getBuySellIndicator());

		assertTrue(((IActionModel) send(502, 0, "ET01", 54, token, 100, o.id, 101, "381", 102, "100")).isSuccess());
		// Amend and cancel change this same Order object, so reading o shows their effect.
		assertEquals(100, o.qty);
		assertEquals(381, o.price, 0);
		assertTrue(((IActionModel) send(503, 0, "ET01", 54, token, 100, o.id)).isSuccess());
		assertEquals("Cancelled", o.status);
	}

	@Test
	public void errorRepliesMultiRowsAndSession()
	{
		assertEquals("Err.LoginError", send(500, 0, "ET01", 1, "wrong").getErrorCode());

		// Refused order and amend: "-code" / non-"0" replies.
		String token = login();
		// A buy of 1000 at 380.2 costs 380200, more than the 100000 HKD seeded, so it is refused
		// with -2; amending unknown order 999 gets -3.
		assertEquals("-2", send(501, 0, "ET01", 54, token, 151, "700", 150, "B", 101, "380.2", 102, "1000").getErrorCode());
		assertEquals("-3", send(502, 0, "ET01", 54, token, 100, "999", 101, "1", 102, "100").getErrorCode());

		// Multi-row replies: one row per currency after the summary, one per holding.
		send(501, 0, "ET01", 54, token, 151, "5", 150, "S", 101, "62.5", 102, "400");
		ICurrencyCashInfoModels cash = (ICurrencyCashInfoModels) send(508, 0, "ET01", 54, token);
		assertEquals(2, cash.getSize());
		cash.setActiveIndex(1);
		assertEquals("USD", cash.getCurrencyID());
		assertEquals(5000, cash.getTotalCash(), 0.01);
		IPositionInfoModels positions = (IPositionInfoModels) send(509, 0, "ET01", 54, token);
		assertEquals(2, positions.getSize());
		positions.setActiveIndex(0);
		assertEquals("5", positions.getProductCode());
		assertEquals(1200, positions.getQuantity());
		// Column 4 of the first holding reads 800: the 1200 shares of 5 less the 400 just offered
		// for sale.
		assertEquals("800", positions.getDatum2T(0, 4));

		// A second login replaces the token: the old one gets the double-login reply.
		String newer = login();
		assertEquals("Err.DoubleLogin", send(504, 0, "ET01", 54, token).getErrorCode());
		assertFalse(send(504, 0, "ET01", 54, newer).isError());
	}
}
