/*
 * Stand-in for the brokers' back office behind the trade gateways: one in-memory broker (accounts with passwords,
 * cash by currency, positions, orders, fund movements, BCANs, eIPO offers and applications) that every gateway
 * stand-in in stubs/ answers from.
 */
package com.valletro.stubs.broker;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class Broker
{
	/** A refused request; code is one of the constants below, which each gateway maps to its own error code. */
	public static class BrokerException extends Exception
	{
		public final String code;

		public BrokerException(String code, String message)
		{
			super(message);
			this.code = code;
		}
	}

	public static final String INVALID_LOGIN = "INVALID_LOGIN";
	public static final String NO_CASH = "NO_CASH";
	public static final String NO_SHARES = "NO_SHARES";
	public static final String NO_ORDER = "NO_ORDER";
	public static final String NO_PRODUCT = "NO_PRODUCT";
	public static final String NO_RECORD = "NO_RECORD";
	public static final String INVALID_ORDER = "INVALID_ORDER";
	public static final String APPLIED = "APPLIED";

	/** The HKEX spread table: from each price up to the next row's (the last one's up to MAX_PRICE), the tick. */
	public static final double[][] SPREADS = {{0.01, 0.001}, {0.25, 0.005}, {0.5, 0.01}, {10, 0.02}, {20, 0.05}, {100, 0.1}, {200, 0.2},
		{500, 0.5}, {1000, 1}, {2000, 2}, {5000, 5}};
	public static final double MAX_PRICE = 9995;

	/** The spread table as rows of the price each band reaches and its tick: "price" field "tick" row "price"... */
	public static String spreadTable(String field, String row)
	{
		StringJoiner rows = new StringJoiner(row);
		for(int i = 0; i < SPREADS.length; i++)
		{
			rows.add(BigDecimal.valueOf(i + 1 < SPREADS.length ? SPREADS[i + 1][0] : MAX_PRICE).stripTrailingZeros().toPlainString() + field
				+ BigDecimal.valueOf(SPREADS[i][1]).stripTrailingZeros().toPlainString());
		}
		return rows.toString();
	}

	/** An eIPO offer: amounts by share count, loans up to maxLoanRatio percent at interestRate percent a year. */
	public static class Ipo
	{
		public final String code, name, startDate, endDate, listingDate;
		public final double price, interestRate, charge, loanFee;
		public final int lot, maxLoanRatio, interestDays;
		public final boolean marginDisabled;

		Ipo(String code, String name, double price, int lot, int maxLoanRatio, boolean marginDisabled, String startDate, String endDate,
			String listingDate)
		{
			this.code = code;
			this.name = name;
			this.price = price;
			this.lot = lot;
			this.maxLoanRatio = maxLoanRatio;
			this.marginDisabled = marginDisabled;
			this.startDate = startDate;
			this.endDate = endDate;
			this.listingDate = listingDate;
			this.interestRate = 3.5;
			this.interestDays = 7;
			this.charge = 100;
			this.loanFee = marginDisabled ? 0 : 50;
		}

		/** What applying for the shares costs, 1% brokerage and levies included, in cents. */
		public double amount(long shares)
		{
			return Math.round(shares * price * 101) / 100.0;
		}
	}

	public static class IpoApplication
	{
		public final Ipo ipo;
		public final long shares;
		public final double amount, loanRatio, loanAmount, paid;
		public String status = "P";
		public final Date time = new Date();

		IpoApplication(Ipo ipo, long shares, double loanRatio, double paid)
		{
			this.ipo = ipo;
			this.shares = shares;
			this.amount = ipo.amount(shares);
			this.loanRatio = loanRatio;
			this.loanAmount = Math.round(amount * loanRatio) / 100.0;
			this.paid = paid;
		}
	}

	public static class Product
	{
		public final String code, name, exchange, currency;
		public final int lot;
		public final double price;

		Product(String code, String name, int lot, double price)
		{
			this.code = code;
			this.name = name;
			this.lot = lot;
			this.price = price;
			this.exchange = "HKEX";
			this.currency = "HKD";
		}
	}

	public static class Order
	{
		public final String id, account, symbol, currency;
		public final char side;
		public double price;
		public long qty, filled;
		public String status = "Queued";
		public final Date time = new Date();

		Order(String id, String account, String symbol, String currency, char side, double price, long qty)
		{
			this.id = id;
			this.account = account;
			this.symbol = symbol;
			this.currency = currency;
			this.side = side;
			this.price = price;
			this.qty = qty;
		}

		public String timeText()
		{
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
		}
	}

	public static class Fund
	{
		public final String id, currency, type, remark;
		public final double amount;
		public final Date time = new Date();

		Fund(String id, String currency, double amount, String type, String remark)
		{
			this.id = id;
			this.currency = currency;
			this.amount = amount;
			this.type = type;
			this.remark = remark;
		}
	}

	public static class Account
	{
		public final String id;
		public String password;
		public final Map<String, Double> cash = new LinkedHashMap<String, Double>();
		public final Map<String, Long> positions = new LinkedHashMap<String, Long>();
		public final List<Order> orders = new ArrayList<Order>();
		public final List<Fund> funds = new ArrayList<Fund>();
		public final List<IpoApplication> ipoApplications = new ArrayList<IpoApplication>();
		public String secondPassword, bcan;

		Account(String id, String password)
		{
			this.id = id;
			this.password = password;
			this.secondPassword = password;
		}

		/** Cash of the currency less what queued buy orders in that currency hold. */
		public double available(String currency)
		{
			double held = 0;
			for(Order o : orders)
			{
				if(o.side == 'B' && "Queued".equals(o.status) && o.currency.equals(currency))
				{
					held += o.price * (o.qty - o.filled);
				}
			}
			return cash.getOrDefault(currency, 0d) - held;
		}

		/** Shares held less what queued sell orders hold. */
		public long availableShares(String symbol)
		{
			long held = 0;
			for(Order o : orders)
			{
				if(o.side == 'S' && o.symbol.equals(symbol) && "Queued".equals(o.status))
				{
					held += o.qty - o.filled;
				}
			}
			return positions.getOrDefault(symbol, 0L) - held;
		}
	}

	private static final Broker INSTANCE = new Broker();

	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Product> products = new LinkedHashMap<String, Product>();
	private final Map<String, Ipo> ipos = new LinkedHashMap<String, Ipo>();
	private int nextId = 1;

	public static Broker get()
	{
		return INSTANCE;
	}

	public Broker()
	{
		for(Product p : new Product[] {new Product("5", "HSBC HOLDINGS", 400, 62.5), new Product("700", "TENCENT", 100, 380.2),
			new Product("941", "CHINA MOBILE", 500, 70.1), new Product("2800", "TRACKER FUND", 500, 18.4)})
		{
			products.put(p.code, p);
		}
		Account a = addAccount("demo", "demo123");
		a.cash.put("HKD", 1000000d);
		a.cash.put("USD", 20000d);
		a.positions.put("5", 4000L);
		a.positions.put("700", 300L);
		a.secondPassword = "654321";
		for(Ipo ipo : new Ipo[] {new Ipo("9988", "NEW DRAGON TECH", 12.5, 500, 90, false, "2000-01-01", "2999-12-31", "2999-12-31"),
			new Ipo("6618", "HARBOUR REIT", 4.2, 1000, 0, true, "2000-01-01", "2999-12-31", "2999-12-31")})
		{
			ipos.put(ipo.code, ipo);
		}
	}

	public synchronized Account addAccount(String id, String password)
	{
		Account a = new Account(id, password);
		a.bcan = String.valueOf(1000000001L + accounts.size());
		accounts.put(id, a);
		return a;
	}

	public synchronized Account login(String id, String password) throws BrokerException
	{
		Account a = accounts.get(id);
		if(a == null || !a.password.equals(password))
		{
			throw new BrokerException(INVALID_LOGIN, "Invalid user ID or password");
		}
		return a;
	}

	public synchronized Account account(String id) throws BrokerException
	{
		Account a = accounts.get(id);
		if(a == null)
		{
			throw new BrokerException(INVALID_LOGIN, "Account not found");
		}
		return a;
	}

	public synchronized void changePassword(String id, String oldPassword, String newPassword) throws BrokerException
	{
		login(id, oldPassword).password = newPassword;
	}

	public synchronized Product product(String code) throws BrokerException
	{
		Product p = products.get(code);
		if(p == null)
		{
			throw new BrokerException(NO_PRODUCT, "Product not found: " + code);
		}
		return p;
	}

	public synchronized Order place(String accountId, String symbol, char side, double price, long qty) throws BrokerException
	{
		Account a = account(accountId);
		Product p = product(symbol);
		if(qty <= 0 || qty % p.lot != 0 || price <= 0)
		{
			throw new BrokerException(INVALID_ORDER, "Invalid price or quantity");
		}
		if(side == 'B' && a.available(p.currency) < price * qty)
		{
			throw new BrokerException(NO_CASH, "Insufficient cash");
		}
		if(side == 'S' && a.availableShares(symbol) < qty)
		{
			throw new BrokerException(NO_SHARES, "Insufficient shares");
		}
		Order o = new Order(String.valueOf(nextId++), accountId, symbol, p.currency, side, price, qty);
		a.orders.add(o);
		return o;
	}

	public synchronized Order order(String accountId, String orderId) throws BrokerException
	{
		for(Order o : account(accountId).orders)
		{
			if(o.id.equals(orderId))
			{
				return o;
			}
		}
		throw new BrokerException(NO_ORDER, "Order not found: " + orderId);
	}

	public synchronized Order amend(String accountId, String orderId, double price, long qty) throws BrokerException
	{
		Order o = queued(accountId, orderId);
		o.price = price;
		o.qty = qty;
		return o;
	}

	public synchronized Order cancel(String accountId, String orderId) throws BrokerException
	{
		Order o = queued(accountId, orderId);
		o.status = "Cancelled";
		return o;
	}

	private Order queued(String accountId, String orderId) throws BrokerException
	{
		Order o = order(accountId, orderId);
		if(!"Queued".equals(o.status))
		{
			throw new BrokerException(NO_ORDER, "Order " + orderId + " is " + o.status);
		}
		return o;
	}

	/** Records a deposit (positive) or withdrawal (negative) and changes the cash. */
	public synchronized Fund fund(String accountId, String currency, double amount, String remark) throws BrokerException
	{
		Account a = account(accountId);
		if(amount < 0 && a.available(currency) < -amount)
		{
			throw new BrokerException(NO_CASH, "Insufficient cash");
		}
		a.cash.put(currency, a.cash.getOrDefault(currency, 0d) + amount);
		Fund f = new Fund(String.valueOf(nextId++), currency, Math.abs(amount), amount < 0 ? "Withdraw" : "Deposit", remark);
		a.funds.add(f);
		return f;
	}

	/** The offers open on the day ("yyyy-MM-dd"). */
	public synchronized List<Ipo> ipos(String day)
	{
		List<Ipo> open = new ArrayList<Ipo>();
		for(Ipo ipo : ipos.values())
		{
			if(ipo.startDate.compareTo(day) <= 0 && ipo.endDate.compareTo(day) >= 0)
			{
				open.add(ipo);
			}
		}
		return open;
	}

	/** Applies for whole lots of an offer; the amount less the loan, with the charge and loan fee, comes out of HKD cash. */
	public synchronized IpoApplication applyIpo(String accountId, String code, long shares, double loanRatio) throws BrokerException
	{
		Account a = account(accountId);
		Ipo ipo = ipos.get(code);
		if(ipo == null)
		{
			throw new BrokerException(NO_PRODUCT, "No eIPO offer: " + code);
		}
		if(shares <= 0 || shares % ipo.lot != 0 || loanRatio < 0 || loanRatio > (ipo.marginDisabled ? 0 : ipo.maxLoanRatio))
		{
			throw new BrokerException(INVALID_ORDER, "Invalid shares or loan ratio");
		}
		for(IpoApplication app : a.ipoApplications)
		{
			if(app.ipo == ipo && "P".equals(app.status))
			{
				throw new BrokerException(APPLIED, "Already applied for " + code);
			}
		}
		double loan = Math.round(ipo.amount(shares) * loanRatio) / 100.0;
		double paid = ipo.amount(shares) - loan + ipo.charge + (loan > 0 ? ipo.loanFee : 0);
		if(a.available("HKD") < paid)
		{
			throw new BrokerException(NO_CASH, "Insufficient cash");
		}
		a.cash.put("HKD", a.cash.get("HKD") - paid);
		IpoApplication app = new IpoApplication(ipo, shares, loanRatio, paid);
		a.ipoApplications.add(app);
		return app;
	}

	/** Cancels the pending application for an offer and pays back what it took. */
	public synchronized IpoApplication cancelIpo(String accountId, String code) throws BrokerException
	{
		Account a = account(accountId);
		for(IpoApplication app : a.ipoApplications)
		{
			if(app.ipo.code.equals(code) && "P".equals(app.status))
			{
				app.status = "C";
				a.cash.put("HKD", a.cash.get("HKD") + app.paid);
				return app;
			}
		}
		throw new BrokerException(NO_RECORD, "No pending application for " + code);
	}
}
