/*
 * Drives the eBroker socket service over a real loopback socket to an EBrokerGateway backed by a
 * fresh Broker per test. Each test calls connect first. send then issues a request whose callbacks
 * become text lines on a queue, await reads a queue until a line with the expected part arrives,
 * and login combines both to get the session carried under key 54. Outcomes are checked in those
 * lines and in the Broker's records.
 */
package com.valletro.trade.socket.ebroker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.valletro.data.socket.ClientConnConfigFactory;
import com.valletro.stubs.broker.Broker;
import com.valletro.stubs.gateway.EBrokerGateway;
import com.valletro.trade.ILoginModel;
import com.valletro.trade.IOrderStatusModels;
import com.valletro.trade.IPositionInfoModels;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.TradeRequestHandlerAdaptor;

/** EbrokerSocketTradingServiceImpl against the eBroker stand-in; socket services need the Android runtime, hence Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class EBrokerGatewayTest
{
	private static final ResourceBundle TEXT = ResourceBundle.getBundle("resource.text/eBrokerResource");

	private Broker broker;
	private EBrokerGateway gateway;
	private EbrokerSocketTradingServiceImpl service = new EbrokerSocketTradingServiceImpl();

	@Before
	public void startGateway() throws Exception
	{
		broker = new Broker();
		gateway = new EBrokerGateway(0, broker);
		gateway.start();
	}

	@After
	public void stop()
	{
		service.stop();
		gateway.stop();
	}

	/**
	 * Must run before send: it gives the same timeout to the service's requests and to the direct
	 * connection to the gateway's reported port, then starts the service.
	 */
	private void connect(int timeoutMs)
	{
		service.setTimeoutInterval(timeoutMs);
		service.setClientConnConfig(new ClientConnConfigFactory().createDirectConnection("127.0.0.1", gateway.getPort(), timeoutMs));
		service.start();
	}

	/** Sends a request (key, value, key, value...); its callbacks arrive on the queue as "OK rows" or "FAIL code text". */
	private BlockingQueue<String> send(int id, Object... keyValues)
	{
		// A queue per request, because one handler can be called more than once: the timeout test
		// sees an OK and later a FAIL on one queue.
		BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
		ITradeRequest request = service.createRequest(new TradeRequestHandlerAdaptor()
		{
			@Override
			public void onCompleted(ITradeRequest oTradeRequest, Object oResult)
			{
				replies.add("OK" + rows((ITradeBaseModel) oResult));
			}

			@Override
			public void onFail(ITradeRequest oTradeRequest, Object oResult)
			{
				ITradeBaseModel m = (ITradeBaseModel) oResult;
				replies.add("FAIL " + m.getErrorCode() + " " + m.getLocalizedMessage());
			}
		});
		for(int i = 0; i < keyValues.length; i += 2)
		{
			request.setProperty((Integer) keyValues[i], keyValues[i + 1]);
		}
		service.requestData((short) id, request);
		return replies;
	}

	private static String rows(ITradeBaseModel m)
	{
		StringBuilder sb = new StringBuilder();
		// setActiveIndex moves the model's cursor so the getters read row i; a model of none of
		// the three kinds adds nothing, leaving just "OK".
		for(int i = 0; i < m.getSize(); i++)
		{
			m.setActiveIndex(i);
			if(m instanceof IOrderStatusModels)
			{
				IOrderStatusModels o = (IOrderStatusModels) m;
				sb.append(' ').append(o.getOrderID()).append(':').append(o.getProductCode()).append(':').append(o.getStatus()).append(':')
					.append(o.getQuantity()).append('@').append(o.getPrice());
			}
			else if(m instanceof IPositionInfoModels)
			{
				// The available quantity is the row's own field, which getAvailableQuantity reads for TopTrader (and AFE).
				IPositionInfoModels p = (IPositionInfoModels) m;
				sb.append(' ').append(p.getProductCode()).append(':').append(p.getQuantity()).append('/')
					.append(p.getAvailableQuantity(IPositionInfoModels.COMPANY_ID_TOPTRADER));
			}
			else if(m instanceof ILoginModel)
			{
				sb.append(' ').append(((ILoginModel) m).getSessionID());
			}
		}
		return sb.toString();
	}

	/** The first callback containing part, waiting up to 5 s. */
	private static String await(BlockingQueue<String> replies, String part) throws InterruptedException
	{
		List<String> seen = new ArrayList<String>();
		// Each poll waits its own 5 s, so the total can be longer; lines that do not match are
		// taken off the queue for good, so a later await on the same queue starts after the match.
		for(String r; (r = replies.poll(5, TimeUnit.SECONDS)) != null; seen.add(r))
		{
			if(r.contains(part))
			{
				return r;
			}
		}
		throw new AssertionError("no reply with \"" + part + "\" in " + seen);
	}

	private String login()
	throws InterruptedException
	{
		// A login reply reads "OK <session>", and substring(3) drops the "OK " prefix.
		return await(send(500, 0, "demo", 1, "demo123"), "OK").substring(3);
	}

	@Test
	public void ordersArePlacedAmendedAndCancelledInOrderStatus() throws Exception
	{
		connect(35000);
		String session = login();
		// The 504 request's handler receives the later order updates, even the refusal of the last
		// placement, so every await below reads this queue and the 501–503 sends' queues are
		// ignored.
		BlockingQueue<String> status = send(504);

		send(501, 151, "5", 101, "62.5", 102, "400", 150, "B", 152, "L", 54, session, 0, "demo");
		String id = await(status, ":5:Q:400@62.5").replaceAll(".* (\\S+):5:Q:400@62.5.*", "$1");
		assertEquals("Queued", broker.order("demo", id).status);

		send(502, 100, id, 101, "63", 102, "800", 54, session, 0, "demo");
		// The price is printed as a floating-point number, so the amended 63 shows as 63.0.
		await(status, " " + id + ":5:Q:800@63.0");
		assertEquals(800, broker.order("demo", id).qty);

		send(503, 100, id, 54, session, 0, "demo");
		await(status, " " + id + ":5:CAN:");
		assertEquals("Cancelled", broker.order("demo", id).status);

		send(501, 151, "700", 101, "380", 102, "100000", 150, "B", 152, "L", 54, session, 0, "demo");
		// 100000 shares at 380 cost 38,000,000 HKD against 1,000,000 of demo cash (the cancelled
		// order holds none), so the Broker refuses with NO_CASH, expected here as 402.
		await(status, "FAIL 402 " + TEXT.getString("OMS.err.402"));
	}

	@Test
	public void wrongPasswordIsRefusedWithTheBundleText() throws Exception
	{
		connect(35000);
		// Longer in bytes than in chars: the request buffer must be sized in bytes.
		assertEquals("FAIL 401 " + TEXT.getString("SSM.err.401"), await(send(500, 0, "demo", 1, "密碼錯誤"), "FAIL"));
		// A message id eBroker does not register is refused, not thrown.
		assertEquals(1, service.requestData((short) 515, service.createRequest()));
		// An error with code 11 answers the password change.
		assertEquals(513, service.getTradeMSGID("error|39|11|25|Wrong password|"));
	}

	@Test
	public void positionLinesArrivingInOneBurstAreAllReadWithTheirAvailableQuantity() throws Exception
	{
		connect(35000);
		String session = login();
		// This queued sell holds 400 shares, so "5" shows 4000 held and 3600 available.
		broker.place("demo", "5", 'S', 62.5, 400);
		StringBuilder expected = new StringBuilder("OK");
		// Built from the positions map in insertion order, "5" then "700", giving "OK 5:4000/3600
		// 700:300/300".
		for(Map.Entry<String, Long> p : broker.account("demo").positions.entrySet())
		{
			expected.append(' ').append(p.getKey()).append(':').append(p.getValue()).append('/')
				.append(broker.account("demo").availableShares(p.getKey()));
		}
		assertTrue(expected.toString(), expected.toString().startsWith("OK 5:4000/3600 "));
		assertEquals(expected.toString(), await(send(509, 0, "demo", 54, session), "OK"));
	}

	@Test
	public void silentGatewayTimesOutThePendingLogin() throws Exception
	{
		connect(500);
		// The same login request's handler is expected to complete first and later fail with 445
		// and the bundle's text, each within await's 5 s.
		BlockingQueue<String> login = send(500, 0, "demo", 1, "demo123");
		await(login, "OK");
		assertEquals("FAIL 445 " + TEXT.getString("SSM.err.445"), await(login, "FAIL"));
	}
}
