/*
 * Runs the TopTrader socket service against a TopTraderGateway backed by a fresh Broker per test,
 * with the connection set up in setUp and the service started by login. call sends one request and
 * blocks for its reply. login performs the three-step challenge logon and stores the session that
 * the tests pass under key 54, and orderStatus picks one order from a listing. The tests cover
 * trading, refusals, multi-row replies, byte-by-byte frames and the heartbeat timeout.
 */
package com.valletro.trade.socket.toptrader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valletro.android.GenerateE2Rnd;
import com.valletro.data.socket.ClientConnConfigFactory;
import com.valletro.stubs.broker.Broker;
import com.valletro.stubs.gateway.TopTraderGateway;
import com.valletro.trade.IActionModel;
import com.valletro.trade.IESLogonModel;
import com.valletro.trade.IGetSessionModel;
import com.valletro.trade.ILoginModel;
import com.valletro.trade.IOrderModel;
import com.valletro.trade.IOrderStatusModels;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.TradeRequestHandlerAdaptor;
import com.valletro.trade.socket.ISocketTradeService;
import com.valletro.trade.socket.SocketTradeServiceObserverAdaptor;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopTraderGatewayTest
{
	private Broker broker;
	private TopTraderGateway gateway;
	private TopTraderSocketTradingServiceImpl service;
	/**
	 * Set by each login and reused by the later requests under key 54; a second login replaces it.
	 */
	private String session;

	@Before
	public void setUp() throws Exception
	{
		broker = new Broker();
		gateway = new TopTraderGateway(0, broker);
		gateway.start();
		service = new TopTraderSocketTradingServiceImpl();
		service.setClientConnConfig(new ClientConnConfigFactory().createDirectConnection("127.0.0.1", gateway.getPort(), 5000));
		service.setReconnectInterval(100);
	}

	@After
	public void tearDown()
	{
		service.stop();
		gateway.stop();
	}

	/**
	 * Sends one request (key, value, key, value...) and waits for the callback carrying the reply (onCompleted or
	 * onFail); an order (501) also completes once at once after sending.
	 */
	private ITradeBaseModel call(int msgId, Object... kv) throws Exception
	{
		final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
		ITradeRequest request = service.createRequest(new TradeRequestHandlerAdaptor()
		{
			@Override
			public void onCompleted(ITradeRequest r, Object result)
			{
				results.add(result);
			}

			@Override
			public void onFail(ITradeRequest r, Object result)
			{
				results.add(result);
			}
		});
		for(int i = 0; i < kv.length; i += 2)
		{
			request.setProperty((Integer) kv[i], kv[i + 1]);
		}
		// 0 means the request was accepted; an id the service does not register returns 1.
		assertEquals(0, service.requestData((short) msgId, request));
		Object result = null;
		// An order gets two callbacks, so the loop polls twice and returns the second. onFail
		// results land on the same queue, so callers read isError or the error code.
		for(int i = msgId == 501 ? 2 : 1; i > 0; i--)
		{
			result = results.poll(5, TimeUnit.SECONDS);
			assertNotNull("no reply to " + msgId, result);
		}
		return (ITradeBaseModel) result;
	}

	/** The challenge login: LogonReq, ESERVICELOGON (eRND, eSESS), then ESERVICELOGONV2VERIFY with the e2Rnd. */
	private ILoginModel login(String user, String password) throws Exception
	{
		service.start();
		session = ((IGetSessionModel) call(515)).getSessionID();
		// The challenge request carries the session, the logon id and a fixed timestamp under key
		// 21; its reply holds the eRND and eSESS values.
		IESLogonModel challenge = (IESLogonModel) call(516, 54, session, 0, user, 21, "20240102100000");
		// The password only goes into Generate_e2Rnd with the challenge values; the logon itself
		// carries the session and that result under key 55.
		return (ILoginModel) call(500, 54, session, 55, GenerateE2Rnd.Generate_e2Rnd(password, challenge.getERND(), challenge.getESESS(), 2));
	}

	private IOrderStatusModels orderStatus(String orderId, Object... kv) throws Exception
	{
		IOrderStatusModels status = (IOrderStatusModels) call(504, kv);
		// Returns with the active index left on the matching row, so the caller's getters read
		// that order.
		for(int i = 0; i < status.getSize(); i++)
		{
			status.setActiveIndex(i);
			if(orderId.equals(status.getOrderID()))
			{
				return status;
			}
		}
		throw new AssertionError("order " + orderId + " not listed");
	}

	@Test
	public void loginPlaceAmendAndCancelAnOrder() throws Exception
	{
		ILoginModel login = login("demo", "demo123");
		assertFalse(login.isError());
		assertEquals("demo", login.getAccountID());
		assertEquals(session, login.getSessionID());

		// Broker.product("00700") would find nothing, since products are keyed "700"; the order is
		// still accepted and listed below as "700".
		IOrderModel order = (IOrderModel) call(501, 54, session, 0, "demo", 56, "C", 151, "00700", 150, "B", 102, "100", 101, "380.2", 152, "L");
		Broker.Order placed = broker.order("demo", order.getOrderID());
		assertEquals(100, placed.qty);

		IOrderStatusModels status = orderStatus(placed.id, 54, session, 0, "demo");
		assertEquals("700", status.getProductCode());
		assertEquals('B', status.getBuySellIndicator());
		assertEquals(100, status.getQuantity());
		assertEquals("Q", status.getStatus());
		assertEquals("TENCENT", status.getProductName());

		assertTrue(((IActionModel) call(502, 54, session, 100, placed.id, 102, "200", 101, "380")).isSuccess());
		assertEquals(200, broker.order("demo", placed.id).qty);

		assertTrue(((IActionModel) call(503, 54, session, 100, placed.id)).isSuccess());
		assertEquals("Cancelled", broker.order("demo", placed.id).status);
		assertEquals("CAN", orderStatus(placed.id, 54, session, 0, "demo").getStatus());
	}

	@Test
	public void refusalsComeWithTheBundleTexts() throws Exception
	{
		// A non-ASCII logon id: the request buffer is sized in bytes.
		broker.addAccount("陳大文", "pw8").cash.put("HKD", 1000d);
		// With the wrong password the Broker refuses with INVALID_LOGIN, which comes back as error
		// code "1" with the Broker's message.
		ILoginModel refused = login("陳大文", "wrong");
		assertEquals("1", refused.getErrorCode());
		assertEquals("Invalid user ID or password", refused.getErrorMessage());
		assertEquals("陳大文", login("陳大文", "pw8").getAccountID());

		// 400 shares at 62.5 cost 25,000 HKD against this account's 1,000 of cash, so the Broker
		// refuses with NO_CASH, code "2".
		ITradeBaseModel noCash = call(501, 54, session, 0, "陳大文", 56, "C", 151, "5", 150, "B", 102, "400", 101, "62.5", 152, "L");
		assertEquals("2", noCash.getErrorCode());
		assertEquals("Insufficient cash", noCash.getErrorMessage());
		// No order "999" exists, so NO_ORDER comes back as code "3"; the expected text has no id,
		// though the Broker's message ends with ": 999".
		ITradeBaseModel noOrder = call(503, 54, session, 100, "999");
		assertEquals("3", noOrder.getErrorCode());
		assertEquals("Order not found", noOrder.getErrorMessage());

		// An id the service does not register reports onException instead of throwing.
		final CountDownLatch failed = new CountDownLatch(1);
		ITradeRequest unregistered = service.createRequest(new TradeRequestHandlerAdaptor()
		{
			@Override
			public void onException(ITradeRequest r, Exception e)
			{
				failed.countDown();
			}
		});
		assertEquals(1, service.requestData((short) 510, unregistered));
		// Checked without waiting, so onException must already have run inside requestData.
		assertEquals(0, failed.getCount());
	}

	@Test
	public void manyOrdersComeInOneLzoFrameWithTheAskedLanguage() throws Exception
	{
		login("demo", "demo123");
		for(String symbol : new String[] {"5", "941", "2800"})
		{
			// 2000 shares is a whole number of lots for each (400 for "5", 500 for the others),
			// and 10 × 2000 = 20,000 HKD each fits the demo cash.
			assertFalse(call(501, 54, session, 0, "demo", 56, "C", 151, symbol, 150, "B", 102, "2000", 101, "10", 152, "L").isError());
		}
		// Language given as the HTTP services give it (a String), not an Integer.
		IOrderStatusModels status = (IOrderStatusModels) call(504, 54, session, 0, "demo", 2, "TC");
		// A fresh Broker gives demo no orders, so exactly the three just placed are listed, in the
		// order of the account's list.
		assertEquals(3, status.getSize());
		for(int i = 0; i < 3; i++)
		{
			status.setActiveIndex(i);
			Broker.Order o = broker.account("demo").orders.get(i);
			assertEquals(o.id, status.getOrderID());
			assertEquals(o.symbol, status.getProductCode());
			assertEquals(broker.product(o.symbol).name, status.getProductName());
		}
	}

	@Test
	public void aFrameThatArrivesAByteAtATimeIsReadWhole() throws Exception
	{
		byte[] frame = { 1, 4, 0, 0, 0, '0', 4, 0, 0, 0, '<', 'r', '/', '>', 2 };
		InputStream trickle = new FilterInputStream(new ByteArrayInputStream(frame))
		{
			@Override
			public int read(byte[] b, int off, int len) throws IOException
			{
				// Each read call returns at most one byte, so readImpl has to keep reading until
				// the whole frame is in.
				return super.read(b, off, Math.min(len, 1));
			}
		};
		assertEquals("<r/>", new TopTraderSocketTradingServiceImpl().readImpl(trickle));
	}

	@Test
	public void heartbeatsKeepTheSessionAndSilenceTimesOut() throws Exception
	{
		final CountDownLatch timedOut = new CountDownLatch(1);
		service.addObserver(new SocketTradeServiceObserverAdaptor()
		{
			@Override
			public void timeout(ISocketTradeService sts)
			{
				timedOut.countDown();
			}
		});
		service.setTimeoutInterval(800);
		ILoginModel login = login("demo", "demo123");
		// Six heartbeats 300 ms apart span 1.8 s, more than twice the 800 ms timeout, yet the
		// observer must not have fired.
		for(int i = 0; i < 6; i++)
		{
			ITradeRequest heartbeat = service.createRequest();
			heartbeat.setProperty(54, session);
			assertEquals(0, service.requestData((short) 1000, heartbeat));
			Thread.sleep(300);
		}
		assertEquals(1, timedOut.getCount());

		// Once heartbeats stop, the timeout must fire within 3 s, and it writes its error into the
		// login model returned earlier.
		assertTrue(timedOut.await(3, TimeUnit.SECONDS));
		assertEquals("10000", login.getErrorCode());
		assertEquals("The request timed out", login.getErrorMessage());
	}
}
