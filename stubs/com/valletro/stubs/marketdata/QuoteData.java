/*
 * Stand-in data behind the market-data stand-in's quote, watch-list and search endpoints, the new
 * quote service (getQuote) and the streaming feed stand-in: HK, US and A-share stocks (and the
 * Shanghai and Shenzhen indices, symbol 0 on the A-share pages) with their live figures, order queues,
 * latest trades and broker queues, and the spread pages: the HKEX spread table (the Broker's) and the
 * stocks traded off it. tick() trades a stock one price step up or down, which the feed pushes as
 * its changes. Records use the layouts of the app's Stock and OrderQueue (fields ";", blocks "#",
 * rows "|"); "1" means no data.
 */
package com.valletro.stubs.marketdata;

import com.valletro.stubs.broker.Broker;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

public class QuoteData
{
	private static final QuoteData SHARED = new QuoteData();

	/** Broker numbers the broker queues are drawn from. */
	private static final String[] BROKERS = { "1234", "2345", "3456", "4567", "5678", "6789", "7890", "8901" };

	/** A stock: what stays the same and its figures of the day. */
	static class Quote
	{
		final String market, code, type, currency, warrant, freeText;
		final String[] names;
		final int lotSize;
		final double step, prevClose;
		double last, high, low, turnover;
		long volume;
		int ticks;
		final LinkedList<String> trades = new LinkedList<String>();

		Quote(String market, String code, String[] names, String type, String currency, int lotSize, double step,
			double prevClose, String warrant, String freeText)
		{
			this.market = market;
			this.code = code;
			this.names = names;
			this.type = type;
			this.currency = currency;
			this.lotSize = lotSize;
			this.step = step;
			this.prevClose = prevClose;
			this.warrant = warrant;
			this.freeText = freeText;
			last = high = low = prevClose;
		}

		String price(double value)
		{
			return String.format(Locale.ROOT, step < 0.01 ? "%.3f" : "%.2f", value);
		}

		/** The symbol as the app shows it: HK codes have five digits. */
		String symbol()
		{
			return market.equals("HK") ? String.format("%05d", Integer.parseInt(code)) : code;
		}

		boolean suspended()
		{
			return freeText.length() > 0;
		}
	}

	private final Map<String, Quote> quotes = new LinkedHashMap<String, Quote>();

	public QuoteData()
	{
		add(new Quote("HK", "5", new String[] { "HSBC HOLDINGS", "\u6c47\u4e30\u63a7\u80a1", "\u6ed9\u8c50\u63a7\u80a1" }, "S",
			"HKD", 400, 0.05, 64.50, null, ""));
		add(new Quote("HK", "700", new String[] { "TENCENT", "\u817e\u8baf\u63a7\u80a1", "\u9a30\u8a0a\u63a7\u80a1" }, "S", "HKD",
			100, 0.20, 320.00, null, ""));
		add(new Quote("HK", "388", new String[] { "HKEX", "\u9999\u6e2f\u4ea4\u6613\u6240", "\u9999\u6e2f\u4ea4\u6613\u6240" }, "S",
			"HKD", 100, 0.20, 262.00, null, ""));
		add(new Quote("HK", "941", new String[] { "CHINA MOBILE", "\u4e2d\u56fd\u79fb\u52a8", "\u4e2d\u570b\u79fb\u52d5" }, "S",
			"HKD", 500, 0.05, 70.00, null, "TRADING SUSPENDED"));
		add(new Quote("HK", "16888", new String[] { "TENCENT CALL WT", "\u817e\u8baf\u8ba4\u8d2d\u8bc1", "\u9a30\u8a0a\u8a8d\u8cfc\u8b49" },
			"W", "HKD", 5000, 0.001, 0.215, "00700;350.000;15.2%;5.1;14.9;31.5%;0.34;;;10;8.6%OTM;120;20260619", ""));
		add(new Quote("US", "IBM", new String[] { "IBM", "IBM", "IBM" }, "S", "USD", 1, 0.01, 182.30, null, ""));
		add(new Quote("US", "AAPL", new String[] { "APPLE", "\u82f9\u679c", "\u860b\u679c" }, "S", "USD", 1, 0.01, 190.10, null, ""));
		add(new Quote("SH", "600000", new String[] { "SPD BANK", "\u6d66\u53d1\u94f6\u884c", "\u6d66\u767c\u9280\u884c" }, "S", "CNY",
			100, 0.01, 7.20, null, ""));
		add(new Quote("SZ", "000001", new String[] { "PING AN BANK", "\u5e73\u5b89\u94f6\u884c", "\u5e73\u5b89\u9280\u884c" }, "S",
			"CNY", 100, 0.01, 11.30, null, ""));
		add(new Quote("SH", "000000", new String[] { "SSE COMPOSITE", "\u4e0a\u8bc1\u6307\u6570", "\u4e0a\u8b49\u6307\u6578" }, "I",
			"CNY", 1, 0.01, 3050.00, null, ""));
		add(new Quote("SZ", "000000", new String[] { "SZSE COMPONENT", "\u6df1\u8bc1\u6210\u6307", "\u6df1\u8b49\u6210\u6307" }, "I",
			"CNY", 1, 0.01, 9800.00, null, ""));
	}

	/** The data the market-data stand-in answers from and the feed stand-in's main pushes. */
	public static QuoteData shared()
	{
		return SHARED;
	}

	private void add(Quote quote)
	{
		quotes.put(quote.market + ":" + quote.code, quote);
	}

	/** The stock of a market by symbol as the app sends it ("5", "00005", "600000.SH", "ibm"), or null. */
	private Quote find(String market, String symbol)
	{
		if(symbol == null)
		{
			return null;
		}
		String code = symbol.trim().toUpperCase();
		if(code.indexOf('.') > 0)
		{
			code = code.substring(0, code.indexOf('.'));
		}
		try
		{
			if(market.equals("HK"))
			{
				code = String.valueOf(Integer.parseInt(code));
			}
			else if(!market.equals("US"))
			{
				code = String.format("%06d", Integer.parseInt(code));
			}
		}
		catch(NumberFormatException e)
		{
			return null;
		}
		return quotes.get(market + ":" + code);
	}

	/** The reply of a quote, watch-list or search page. */
	public synchronized String answer(String name, Map<String, String> query)
	{
		String language = param(query, "language");
		int lang = "sc".equals(language) ? 1 : "tc".equals(language) ? 2 : 0;
		String symbol = param(query, "symbol");
		switch(name)
		{
			case "getdelayquotecdf.ashx":
				if("2".equals(param(query, "datatype")))
				{
					return list(symbol, lang);
				}
				return quote(find("HK", symbol), lang);
			case "getsnapshotquote.ashx":
				return quote(find("HK", symbol), lang);
			case "getusquote.ashx":
				return quote(find("US", symbol), lang);
			case "getsnapshotsh.ashx":
				return quote(find("SH", symbol), lang);
			case "getsnapshotquotesz.ashx":
				return quote(find("SZ", symbol), lang);
			case "getmobilequote":
				return list(param(query, "stockidList"), "sc".equals(param(query, "lang")) ? 1 : "tc".equals(param(query, "lang")) ? 2 : 0);
			case "getquote":
				return newQuotes(query);
			case "getspreadinfo.asp":
				return Broker.spreadTable(";", "|");
			case "getspreadtable3stocks.asp":
				return specialSpreadStocks();
			default:
				return search(param(query, "keyword"), lang, Integer.parseInt(param(query, "pagesize")));
		}
	}

	private static String param(Map<String, String> query, String key)
	{
		for(Map.Entry<String, String> e : query.entrySet())
		{
			if(e.getKey().equalsIgnoreCase(key))
			{
				return e.getValue();
			}
		}
		return null;
	}

	/** A quote's snapshot: stock info#live data#bid queue#ask queue#free text#warrant data. */
	private String quote(Quote q, int lang)
	{
		if(q == null)
		{
			return "1";
		}
		double eps = q.prevClose / 12.5;
		String info = q.symbol() + ";" + q.names[lang] + ";" + q.type + ";" + q.currency + ";" + q.lotSize + ";"
			+ (q.market.equals("HK") && q.type.equals("S") ? "Y;Y" : "X;X") + ";" + q.price(eps) + ";" + q.price(eps * 0.5)
			+ ";50%;1000000000;" + q.price(q.prevClose * 1.25) + ";" + q.price(q.prevClose * 0.75);
		return info + "#" + live(q) + "#" + queue(q, -1) + "#" + queue(q, 1) + "#" + q.freeText + "#"
			+ (q.warrant == null ? "" : q.warrant);
	}

	private String live(Quote q)
	{
		double change = q.last - q.prevClose;
		String sign = change > 0.0000001 ? "+" : change < -0.0000001 ? "-" : "";
		return "N;" + q.price(q.last) + ";" + sign + ";" + q.price(Math.abs(change)) + ";"
			+ String.format(Locale.ROOT, "%.2f", Math.abs(change) * 100 / q.prevClose) + ";" + q.price(q.prevClose) + ";"
			+ q.price(q.high) + ";" + q.price(q.low) + ";" + q.price(q.prevClose) + ";"
			+ q.price(q.volume == 0 ? q.last : q.turnover / q.volume) + ";" + q.volume + ";"
			+ String.format(Locale.ROOT, "%.0f", q.turnover) + ";-;-;" + String.format(Locale.ROOT, "%.2f", q.last / (q.prevClose / 12.5))
			+ ";4.00;" + String.format(Locale.ROOT, "%.0f", q.last * 1e9);
	}

	/** An order queue: price, then shares and orders of ten levels away from the last price. */
	private String queue(Quote q, int side)
	{
		StringBuilder sb = new StringBuilder(q.price(Math.max(q.step, q.last + side * q.step)));
		for(int i = 0; i < 10; i++)
		{
			sb.append(';').append(q.lotSize * (i + 1) * (3 + (q.ticks + i) % 5)).append(';').append(1 + (q.ticks + i) % 7);
		}
		return sb.toString();
	}

	/** Watch-list rows of the symbols "a,b,c" that are known. */
	private String list(String symbols, int lang)
	{
		StringBuilder sb = new StringBuilder();
		for(String symbol : (symbols == null ? "" : symbols).split(","))
		{
			Quote q = find("HK", symbol);
			if(q != null)
			{
				sb.append(sb.length() == 0 ? "" : "|").append(row(q, lang));
			}
		}
		return sb.length() == 0 ? "1" : sb.toString();
	}

	/** A list row: symbol;desp;last;changeSymbol;change;pctChange;bid;ask;volume;turnover;updateTime. */
	private String row(Quote q, int lang)
	{
		String[] live = live(q).split(";", -1);
		return q.symbol() + ";" + q.names[lang] + ";" + live[1] + ";" + live[2] + ";" + live[3] + ";" + live[4] + ";"
			+ q.price(Math.max(q.step, q.last - q.step)) + ";" + q.price(q.last + q.step) + ";" + live[10] + ";" + live[11] + ";"
			+ new SimpleDateFormat("HH:mm").format(new Date());
	}

	/**
	 * The new quote service: groups grp0, grp1, ... each "SYM.US,SYM.SH,...|field set codes". The reply
	 * holds a segment per group (FS-separated), in it a quote per known symbol (GS), each one record
	 * (RS-ended) of units (US-separated), in the US or the A-share layout by the symbol's market. US
	 * quotes are in English, A-share ones in the language of the group's field set (36 or 15 English,
	 * 35 or 14 simplified, 34 or 13 traditional Chinese), and a reply with A-share quotes goes out
	 * Base64-encoded (UTF-8). No known symbol gives an empty reply.
	 */
	private String newQuotes(Map<String, String> query)
	{
		StringBuilder sb = new StringBuilder();
		boolean known = false, aShares = false;
		for(int g = 0; param(query, "grp" + g) != null; g++)
		{
			String[] group = param(query, "grp" + g).split("\\|");
			String codes = "," + (group.length > 1 ? group[1] : "") + ",";
			int lang = codes.contains(",35,") || codes.contains(",14,") ? 1 : codes.contains(",34,") || codes.contains(",13,") ? 2 : 0;
			StringBuilder segment = new StringBuilder();
			for(String code : group[0].split(","))
			{
				String market = code.substring(code.indexOf('.') + 1).toUpperCase();
				Quote q = find(market, code);
				if(q != null)
				{
					known = true;
					aShares |= !market.equals("US");
					segment.append(segment.length() == 0 ? "" : "\u001D").append(market.equals("US") ? usUnits(code, q) : aUnits(code, q, lang))
						.append('\u001E');
				}
			}
			sb.append(g == 0 ? "" : "\u001C").append(segment);
		}
		if(!known)
		{
			return "";
		}
		return aShares ? Base64.getEncoder().encodeToString(sb.toString().getBytes(StandardCharsets.UTF_8)) : sb.toString();
	}

	/**
	 * A US quote: quoteCode, symbol, name, updateDate, changeValue, avgVolume, last, preMarketPrice,
	 * preMarketChange, afterHoursPrice, afterHoursChange, yearHigh, yearLow, beta, marketCap, spread,
	 * prevClose, dayRange, eps, sharesOutstanding, exchange, netChange, netChangePercent.
	 */
	private String usUnits(String code, Quote q)
	{
		String change = q.price(q.last - q.prevClose);
		return String.join("\u001F", code, code, q.names[0], new SimpleDateFormat("yyyy-MM-dd").format(new Date()), change,
			String.valueOf(q.volume), q.price(q.last), q.price(q.last), change, q.price(q.last), "0.00", q.price(q.prevClose * 1.25),
			q.price(q.prevClose * 0.75), "1.00", String.format(Locale.ROOT, "%.0f", q.last * 1e9), q.price(q.step), q.price(q.prevClose),
			q.price(q.low) + "-" + q.price(q.high), q.price(q.prevClose / 12.5), "1000000000", q.market, change,
			String.format(Locale.ROOT, "%.2f", (q.last - q.prevClose) * 100 / q.prevClose));
	}

	/**
	 * An A-share quote: quoteCode, symbol, name, updateDate, updateTime, open, high, low, volume,
	 * turnover, last, bid, ask, bidVolume, askVolume, two empty units, lotSize, yearHigh, yearLow, an
	 * empty unit, dividend, marketCap, spread, prevClose, dayRange, eps, sharesOutstanding, priceUnit,
	 * exchange.
	 */
	private String aUnits(String code, Quote q, int lang)
	{
		Date now = new Date();
		return String.join("\u001F", code, code, q.names[lang], new SimpleDateFormat("yyyy-MM-dd").format(now),
			new SimpleDateFormat("HH:mm").format(now), q.price(q.prevClose), q.price(q.high), q.price(q.low), String.valueOf(q.volume),
			String.format(Locale.ROOT, "%.0f", q.turnover), q.price(q.last), q.price(Math.max(q.step, q.last - q.step)),
			q.price(q.last + q.step), String.valueOf(q.lotSize * 3), String.valueOf(q.lotSize * 4), "", "", String.valueOf(q.lotSize),
			q.price(q.prevClose * 1.25), q.price(q.prevClose * 0.75), "", q.price(q.prevClose / 25), String.format(Locale.ROOT, "%.0f",
			q.last * 1e9), q.price(q.step), q.price(q.prevClose), q.price(q.low) + "-" + q.price(q.high), q.price(q.prevClose / 12.5),
			"1000000000", q.price(q.step), q.market);
	}

	/** The HK stocks traded at a step other than the tick of their price's band: "symbol;symbol;...;". */
	private String specialSpreadStocks()
	{
		StringBuilder sb = new StringBuilder();
		for(Quote q : quotes.values())
		{
			double tick = 0;
			for(double[] band : Broker.SPREADS)
			{
				tick = q.prevClose >= band[0] ? band[1] : tick;
			}
			if(q.market.equals("HK") && Math.abs(q.step - tick) > 0.0000001)
			{
				sb.append(q.symbol()).append(';');
			}
		}
		return sb.toString();
	}

	/** HK stocks whose code starts with the keyword's digits or whose name holds the keyword. */
	private String search(String keyword, int lang, int pageSize)
	{
		String key = keyword == null ? "" : keyword.trim().toUpperCase();
		StringBuilder sb = new StringBuilder();
		int found = 0;
		for(Quote q : quotes.values())
		{
			boolean match = key.length() > 0 && q.market.equals("HK") && (key.matches("\\d+")
				? q.code.startsWith(String.valueOf(Integer.parseInt(key))) : (q.names[0] + q.names[1] + q.names[2]).toUpperCase().contains(key));
			if(match && found++ < pageSize)
			{
				sb.append(sb.length() == 0 ? "" : "|").append(row(q, lang));
			}
		}
		return sb.length() == 0 ? "1" : sb.toString();
	}

	// the streaming feed: symbols are HK codes as the app subscribes them, and each record starts
	// with "Q#<type>#<symbol>"; feed languages are E, G (GB) and C (Big5)

	/** The full snapshot record of a stock, or null for an unknown one. */
	public synchronized String snapshot(String symbol, String feedLanguage)
	{
		Quote q = find("HK", symbol);
		if(q == null)
		{
			return null;
		}
		int lang = "G".equals(feedLanguage) ? 1 : "C".equals(feedLanguage) ? 2 : 0;
		String record = quote(q, lang);
		// the description goes out as GB or Big5 bytes, one char each
		Charset charset = lang == 1 ? Charset.forName("GBK") : lang == 2 ? Charset.forName("Big5") : StandardCharsets.ISO_8859_1;
		record = record.replace(q.names[lang], new String(q.names[lang].getBytes(charset), StandardCharsets.ISO_8859_1));
		return "Q#X#" + symbol + "#" + record;
	}

	/** Trades the stock once, one price step up twice, then down twice; a suspended stock does not trade. */
	public synchronized boolean tick(String symbol)
	{
		Quote q = find("HK", symbol);
		if(q == null || q.suspended())
		{
			return false;
		}
		q.ticks++;
		q.last = Math.max(q.step, q.last + (q.ticks % 4 < 2 ? q.step : -q.step));
		q.high = Math.max(q.high, q.last);
		q.low = Math.min(q.low, q.last);
		long quantity = (long) q.lotSize * (1 + q.ticks % 5);
		q.volume += quantity;
		q.turnover += quantity * q.last;
		q.trades.addFirst(new SimpleDateFormat("HHmmss").format(new Date()) + ";" + quantity + ";" + q.price(q.last) + ";A");
		if(q.trades.size() > 4)
		{
			q.trades.removeLast();
		}
		return true;
	}

	/** The records of a stock's last trade: live data, bid queue, ask queue. */
	public synchronized String[] changes(String symbol)
	{
		Quote q = find("HK", symbol);
		return new String[] { "Q#L#" + symbol + "#" + live(q), "Q#Q#" + symbol + "#" + queue(q, -1),
			"Q#P#" + symbol + "#" + queue(q, 1) };
	}

	/** All trades of the day's last ones (Z), or only the newest (T); null when there are none. */
	public synchronized String trades(String symbol, boolean all)
	{
		Quote q = find("HK", symbol);
		if(q == null || q.trades.isEmpty())
		{
			return null;
		}
		return all ? "Q#Z#" + symbol + "#" + String.join("|", q.trades) : "Q#T#" + symbol + "#" + q.trades.getFirst();
	}

	/** Both broker queues: brokers at the best price, then "-n"/"+n" before those n steps away. */
	public synchronized String brokers(String symbol)
	{
		Quote q = find("HK", symbol);
		if(q == null)
		{
			return null;
		}
		String[] b = new String[BROKERS.length];
		for(int i = 0; i < b.length; i++)
		{
			b[i] = BROKERS[(i + q.ticks) % BROKERS.length];
		}
		return "Q#Y#" + symbol + "#" + b[0] + ";" + b[1] + ";" + b[2] + ";-1;" + b[3] + ";-2;" + b[4] + "#" + b[5] + ";"
			+ b[6] + ";+1;" + b[7] + ";+2;" + b[0];
	}

	/** The indices line: the Hang Seng Index and its spot-month future, each "symbol;monthId;last". */
	public synchronized String indices()
	{
		Quote hsbc = quotes.get("HK:5");
		double index = 25000 + (hsbc.last - hsbc.prevClose) * 100;
		return "A#I#F#110000;0;" + String.format(Locale.ROOT, "%.2f", index) + "#221000;1;"
			+ String.format(Locale.ROOT, "%.2f", index + 12);
	}
}
