/*
 * Runs one Ayers session against its own R-format gateway, sending the password rather than a
 * session with each request: login, a sell order, cash, exchange info and a deposit. Values are
 * checked against the broker's account, and the gateway stops in the finally block.
 */
package com.valletro.trade.http.ayer;

import static com.valletro.trade.http.RFormatGatewayTest.call;
import static com.valletro.trade.http.RFormatGatewayTest.connect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valletro.stubs.broker.Broker;
import com.valletro.stubs.gateway.RFormatGateway;
import com.valletro.trade.IActionModel;
import com.valletro.trade.ICashInfoModel;
import com.valletro.trade.IExchangeModels;
import com.valletro.trade.IOrderModel;
import com.valletro.trade.http.IHttpTradeService;

import org.junit.Test;

public class AyerGatewayTest
{
	@Test
	public void encryptedLoginOrderCashAndDeposit() throws Exception
	{
		Broker broker = new Broker();
		RFormatGateway gateway = new RFormatGateway(0, broker);
		gateway.start();
		try
		{
			IHttpTradeService ayer = connect(new HttpAyerTradingServiceImpl(), gateway, "AyersWebServer");
			assertFalse(call(ayer, 500, 0, "demo", 1, "demo123").isError());
			String id = ((IOrderModel) call(ayer, 501, 0, "demo", 1, "demo123", 150, "S", 151, "700", 101, "380.2", 102, "100"))
				.getOrderID();
			assertEquals(100, broker.order("demo", id).qty);
			ICashInfoModel cash = (ICashInfoModel) call(ayer, 507, 0, "demo", 1, "demo123");
			// Compared with the broker's own figure rather than a fixed number, so it holds
			// whatever the account starts with.
			assertEquals(broker.account("demo").available("HKD"), cash.getAvailablePurchasingPower(), 0);
			assertEquals("Securities", ((IExchangeModels) call(ayer, 510, 0, "demo", 1, "demo123")).getExchangeProductName());
			assertTrue(((IActionModel) call(ayer, 600, 0, "demo", 1, "demo123", 601, "USD", 602, "500")).isSuccess());
			// A 500 USD deposit giving 20500 means the demo account held 20000 USD before it.
			assertEquals(20500d, broker.account("demo").cash.get("USD"), 0);
		}
		finally
		{
			gateway.stop();
		}
	}
}
