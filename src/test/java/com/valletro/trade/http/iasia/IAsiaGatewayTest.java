/*
 * Runs one iAsia session against its own R-format gateway: login, then a sell order sent with both
 * password and session. The order list and positions are then compared with the broker's records.
 * The gateway stops in the finally block.
 */
package com.valletro.trade.http.iasia;

import static com.valletro.trade.http.RFormatGatewayTest.call;
import static com.valletro.trade.http.RFormatGatewayTest.connect;
import static org.junit.Assert.assertEquals;

import com.valletro.stubs.broker.Broker;
import com.valletro.stubs.gateway.RFormatGateway;
import com.valletro.trade.ILoginModel;
import com.valletro.trade.IOrderModel;
import com.valletro.trade.IOrderStatusModels;
import com.valletro.trade.IPositionInfoModels;
import com.valletro.trade.http.IHttpTradeService;

import org.junit.Test;

public class IAsiaGatewayTest
{
	@Test
	public void logsInPlacesAnOrderAndReadsOrdersAndPositions() throws Exception
	{
		Broker broker = new Broker();
		RFormatGateway gateway = new RFormatGateway(0, broker);
		gateway.start();
		try
		{
			IHttpTradeService iasia = connect(new HttpIAsiaTradingServiceImpl(), gateway, "iAsiaWebServer");
			String session = ((ILoginModel) call(iasia, 500, 0, "demo", 1, "demo123")).getSessionID();
			String id = ((IOrderModel) call(iasia, 501, 0, "demo", 155, "demo123", 151, "00005", 150, "S", 101, "62.5", 102, "400",
				152, "L", 54, session)).getOrderID();
			IOrderStatusModels orders = (IOrderStatusModels) call(iasia, 504, 0, "demo", 54, session);
			assertEquals(id, orders.getOrderID());
			assertEquals('S', orders.getBuySellIndicator());
			// Column 9 of the first order row must equal the broker's own time text for that
			// order.
			assertEquals(broker.order("demo", id).timeText(), orders.getDatum2T(0, 9));
			IPositionInfoModels positions = (IPositionInfoModels) call(iasia, 509, 0, "demo", 54, session);
			// The broker must hold a position in 5 for demo, or longValue on a null throws.
			assertEquals(broker.account("demo").positions.get("5").longValue(), positions.getQuantity());
		}
		finally
		{
			gateway.stop();
		}
	}
}
