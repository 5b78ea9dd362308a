/*
 * Stand-in data of the market-data server's information pages: news headlines and contents, IPO
 * calendar events, live picks and their chart pages, the members' Portfolio Anywhere portfolios
 * (details, news, asset allocation; stocks added, changed and deleted), sponsor performance and
 * the devices' push-alert settings. One set per server, kept in memory; every reply is made from
 * that state, in the formats the app's parsers read ("1" = no data).
 */
package com.valletro.stubs.marketdata;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class InfoData
{
	static class NewsItem
	{
		final String id, source, symbol, dateTime, headline, content;
		final int category;

		NewsItem(String id, String source, int category, String symbol, String dateTime, String headline, String content)
		{
			this.id = id;
			this.source = source;
			this.category = category;
			this.symbol = symbol;
			this.dateTime = dateTime;
			this.headline = headline;
			this.content = content;
		}
	}

	static class Holding
	{
		final int seqId;
		String symbol;
		boolean buy;
		double shares, entry;

		Holding(int seqId, String symbol, boolean buy, double shares, double entry)
		{
			this.seqId = seqId;
			this.symbol = symbol;
			this.buy = buy;
			this.shares = shares;
			this.entry = entry;
		}
	}

	static class Portfolio
	{
		final String id, name, memberId;
		final List<Holding> holdings = new ArrayList<Holding>();

		Portfolio(String id, String name, String memberId)
		{
			this.id = id;
			this.name = name;
			this.memberId = memberId;
		}
	}

	/** The news categories: all (61) and the ones an item is filed under. */
	static final int ALL_CATEGORIES = 61;
	static final int[] CATEGORIES = { 65, 64, 66, 67, 68, 71 };
	static final String[] CATEGORY_NAMES = { "Hong Kong stocks", "China stocks", "Global markets", "Economy", "Commodities and forex", "IPO" };
	static final int PAGE_SIZE_PORTFOLIO = 20;

	/** Stocks: symbol, name, industry, last price, change. */
	static final String[][] STOCKS = {
		{ "00001", "Harbour Holdings", "Conglomerates", "52.30", "0.45" },
		{ "00002", "Kowloon Power", "Utilities", "61.10", "-0.20" },
		{ "00003", "City Gas", "Utilities", "7.02", "0.00" },
		{ "00005", "Peak Bank", "Banks", "65.85", "1.05" },
		{ "00011", "Victoria Bank", "Banks", "104.20", "-1.30" },
		{ "00016", "Island Properties", "Properties", "78.55", "0.35" },
		{ "00027", "Lantau Leisure", "Consumer", "35.40", "-0.60" },
		{ "00066", "Metro Rail", "Transport", "27.15", "0.10" },
		{ "00101", "Bay Land", "Properties", "11.62", "-0.08" },
		{ "00175", "Delta Motors", "Autos", "13.96", "0.42" },
		{ "00267", "Pacific Trust", "Conglomerates", "7.88", "0.02" },
		{ "00288", "Northern Foods", "Consumer", "5.31", "-0.04" },
		{ "00386", "Eastern Petroleum", "Energy", "4.52", "0.06" },
		{ "00388", "Exchange Group", "Financials", "301.40", "3.20" },
		{ "00669", "Toolmakers Intl", "Industrials", "98.25", "-2.15" },
		{ "00700", "Dragon Net", "Technology", "378.60", "4.80" },
		{ "00762", "Orient Telecom", "Telecom", "5.12", "0.03" },
		{ "00823", "Harbour REIT", "Properties", "47.35", "-0.25" },
		{ "00857", "Western Oil", "Energy", "7.21", "0.11" },
		{ "00883", "Offshore Energy", "Energy", "17.94", "-0.18" },
		{ "00939", "Construction Bank", "Banks", "5.02", "0.01" },
		{ "00941", "Mobile Telecom", "Telecom", "66.70", "0.55" },
		{ "01038", "Infra Holdings", "Utilities", "44.15", "-0.35" },
		{ "01299", "Asia Life", "Insurance", "56.90", "0.80" },
		{ "01398", "Commerce Bank", "Banks", "4.33", "-0.02" },
		{ "01810", "Smart Devices", "Technology", "15.48", "0.26" },
		{ "02318", "Safe Insurance", "Insurance", "41.25", "-0.45" },
		{ "02388", "Peak Bank Asia", "Banks", "25.60", "0.15" },
		{ "03690", "Food Delivery", "Technology", "118.30", "-1.90" },
		{ "09988", "Market Place", "Technology", "79.45", "1.15" },
	};

	private static final Map<MarketDataServer, InfoData> DATA = new WeakHashMap<MarketDataServer, InfoData>();

	/** The data of a server: a new server starts from the initial data. */
	public static synchronized InfoData of(MarketDataServer server)
	{
		InfoData data = DATA.get(server);
		if(data == null)
		{
			data = new InfoData();
			DATA.put(server, data);
		}
		return data;
	}

	private final List<NewsItem> news = new ArrayList<NewsItem>();
	/** IPO events: date (yyyy-MM-dd), type, company. */
	private final List<String[]> ipoEvents = new ArrayList<String[]>();
	/** Live picks by "rating;model": run date, run id, then symbols. */
	private final Map<String, List<String>> livePicks = new LinkedHashMap<String, List<String>>();
	private final Map<String, Portfolio> portfolios = new LinkedHashMap<String, Portfolio>();
	private final String[][] sponsors = {
		{ "Harbour Capital", "12", "8", "3", "6.52%", "14.20%", "Dragon Net", "38.50%", "Bay Land", "-12.40%" },
		{ "Peak Securities", "9", "5", "4", "-1.35%", "2.10%", "Smart Devices", "21.00%", "Northern Foods", "-18.75%" },
		{ "Victoria Partners", "7", "4", "2", "0.00%", "-3.80%", "Asia Life", "9.30%", "Delta Motors", "-7.90%" },
		{ "Island Finance", "5", "3", "2", "3.10%", "5.45%", "Metro Rail", "11.20%", "City Gas", "-4.60%" },
	};
	private final String sponsorMethod = "D";
	/** Push-alert settings by device token: the query parameters of its last SetDeviceAlert. */
	private final Map<String, Map<String, String>> deviceAlerts = new LinkedHashMap<String, Map<String, String>>();
	private int nextSeqId = 1;
	private final String lastUpdate;

	InfoData()
	{
		Calendar now = Calendar.getInstance();
		lastUpdate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now.getTime());
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// 60 financial news, 10 of each category, every third of a stock; then 5 commentaries.
		Calendar at = (Calendar) now.clone();
		for(int i = 0; i < 60; i++)
		{
			at.add(Calendar.MINUTE, -37);
			String[] stock = STOCKS[i % STOCKS.length];
			String symbol = i % 3 == 0 ? stock[0] : null;
			int category = CATEGORIES[i % CATEGORIES.length];
			String headline = symbol != null ? stock[1] + " (" + stock[0] + ") reports update no. " + (i + 1)
				: CATEGORY_NAMES[i % CATEGORIES.length] + " news no. " + (i + 1);
			news.add(new NewsItem(String.valueOf(1000 + i), "AAFN", category, symbol, time.format(at.getTime()), headline,
				"<p>" + headline + ".</p><p>Filed under " + CATEGORY_NAMES[i % CATEGORIES.length] + ".</p>"));
		}
		for(int i = 0; i < 5; i++)
		{
			at.add(Calendar.MINUTE, -53);
			String[] stock = STOCKS[i * 3];
			String headline = "Commentary: " + stock[1] + " (" + stock[0] + ")";
			news.add(new NewsItem(String.valueOf(2000 + i), "AAMM", 86, stock[0], time.format(at.getTime()), headline,
				"<p>" + headline + ".</p>"));
		}
		// IPO events: today, then on the 3rd, 10th and 17th of this month and of the three months around it.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		ipoEvents.add(new String[] { day.format(now.getTime()), "listing", "Today Listing Co" });
		for(int m = -3; m <= 3; m++)
		{
			Calendar month = (Calendar) now.clone();
			month.set(Calendar.DAY_OF_MONTH, 1);
			month.add(Calendar.MONTH, m);
			String[] types = { "start", "end", "fixed", "listing", "offer", "result" };
			for(int d = 0; d < 3; d++)
			{
				month.set(Calendar.DAY_OF_MONTH, 3 + 7 * d);
				String date = day.format(month.getTime());
				for(int k = 0; k <= d % 2; k++)
				{
					ipoEvents.add(new String[] { date, types[(m + 3 + d + k) % types.length], "New Issue " + date.substring(5) + "-" + k });
				}
			}
		}
		// Live picks of the last run: bullish (rating 5) and bearish (rating 1), head and shoulders (model 5) and cross (model 8).
		String runDate = day.format(now.getTime());
		int[][] runs = { { 5, 5 }, { 5, 8 }, { 1, 5 }, { 1, 8 } };
		for(int r = 0; r < runs.length; r++)
		{
			List<String> run = new ArrayList<String>();
			run.add(runDate);
			run.add("R" + (100 + r));
			for(int i = 0; i < 4 + r; i++)
			{
				run.add(STOCKS[(r * 7 + i * 2) % STOCKS.length][0]);
			}
			livePicks.put(runs[r][0] + ";" + runs[r][1], run);
		}
		// Portfolios of the real-time member: one over two pages, one small, one empty.
		Portfolio growth = new Portfolio("P1", "Growth", "M0001");
		for(int i = 0; i < 25; i++)
		{
			String[] stock = STOCKS[i];
			growth.holdings.add(new Holding(nextSeqId++, stock[0], i % 5 != 4, 1000 * (1 + i % 4), Double.parseDouble(stock[3]) * (i % 2 == 0 ? 0.9 : 1.1)));
		}
		Portfolio income = new Portfolio("P2", "Income", "M0001");
		for(int i = 25; i < 28; i++)
		{
			income.holdings.add(new Holding(nextSeqId++, STOCKS[i][0], true, 2000, Double.parseDouble(STOCKS[i][3])));
		}
		for(Portfolio p : new Portfolio[] { growth, income, new Portfolio("P3", "Watch", "M0001") })
		{
			portfolios.put(p.id, p);
		}
	}

	/** The reply to a request of this data, or null for an unknown page. */
	String answer(String name, Map<String, String> query)
	{
		switch(name)
		{
			case "getrtnewsheadline.ashx":
			case "getdelaynewsheadline.ashx":
				return headlines(query.get("SourceID"), parseInt(query.get("CategoryID")), query.get("Symbol"),
					parseInt(query.get("PageNo")), parseInt(query.get("PageSize")));
			case "getrtnewscontent.ashx":
			case "getdelaynewscontent.ashx":
				return newsContent(query.get("newsid"));
			case "getipoevents.ashx":
				return ipoEvents(parseInt(query.get("year")), parseInt(query.get("month")));
			case "getailivepickcdf.ashx":
				return livePicks(query.get("rating") + ";" + query.get("model_id"));
			case "livepickchart.aspx":
				return livePickChart(query.get("rating") + ";" + query.get("model_id"), query.get("run_id"), query.get("symbol"));
			case "getportfoliocdf.ashx":
				return portfolio(query);
			case "portfoliodist.aspx":
				return allocation(portfolioOf(query));
			case "manageportfolio.ashx":
				return managePortfolio(query);
			case "getsponsorperformance.ashx":
				return sponsorPerformance();
			case "getdevicealert.ashx":
				return deviceAlert(query.get("devicetoken"));
			case "setdevicealert.ashx":
				deviceAlerts.put(query.get("devicetoken"), query);
				return "1";
			default:
				return null;
		}
	}

	/** The device's alert settings, null if it never set them. */
	public Map<String, String> getDeviceAlert(String token)
	{
		return deviceAlerts.get(token);
	}

	private String headlines(String source, int category, String symbol, int pageNo, int pageSize)
	{
		List<NewsItem> found = new ArrayList<NewsItem>();
		for(NewsItem item : news)
		{
			if(item.source.equals(source) && (category == ALL_CATEGORIES || category == item.category)
				&& (symbol == null || symbol.length() == 0 || sameSymbol(symbol, item.symbol)))
			{
				found.add(item);
			}
		}
		int from = (pageNo - 1) * pageSize;
		if(pageSize <= 0 || from < 0 || from >= found.size())
		{
			return "1";
		}
		StringBuilder sb = new StringBuilder().append((found.size() + pageSize - 1) / pageSize).append('#');
		for(int i = from; i < Math.min(from + pageSize, found.size()); i++)
		{
			NewsItem item = found.get(i);
			sb.append(i == from ? "" : "|").append(item.id).append(';').append(item.dateTime).append(';').append(item.headline);
		}
		return sb.toString();
	}

	private String newsContent(String id)
	{
		for(NewsItem item : news)
		{
			if(item.id.equals(id))
			{
				return item.id + "|" + item.dateTime + "|" + item.headline + "|" + item.content;
			}
		}
		return "1";
	}

	private String ipoEvents(int year, int month)
	{
		String prefix = String.format(Locale.ROOT, "%04d-%02d-", year, month);
		StringBuilder sb = new StringBuilder();
		for(String[] event : ipoEvents)
		{
			if(event[0].startsWith(prefix))
			{
				sb.append(sb.length() == 0 ? "" : "|").append(event[1]).append(';').append(event[2]).append(';').append(event[0]);
			}
		}
		return sb.length() == 0 ? "1" : sb.append('#').append(lastUpdate).toString();
	}

	private String livePicks(String key)
	{
		List<String> run = livePicks.get(key);
		if(run == null)
		{
			return "1";
		}
		StringBuilder sb = new StringBuilder(run.get(0)).append('#').append(run.get(1)).append(';').append(key.substring(key.indexOf(';') + 1));
		for(String symbol : run.subList(2, run.size()))
		{
			sb.append('|').append(symbol).append(';').append(stock(symbol)[1]);
		}
		return sb.toString();
	}

	/** The chart page of a pick of a run: a plain page naming it over a placeholder chart. */
	private String livePickChart(String key, String runId, String symbol)
	{
		List<String> run = livePicks.get(key);
		if(run == null || !run.get(1).equals(runId) || !run.subList(2, run.size()).contains(symbol))
		{
			return null;
		}
		return "<html><body><h3>" + stock(symbol)[1] + " (" + symbol + ")</h3><p>Run " + runId + " of " + run.get(0)
			+ "</p><div style=\"width:100%;height:200px;background:#ccc\">chart</div></body></html>";
	}

	private Portfolio portfolioOf(Map<String, String> query)
	{
		Portfolio portfolio = portfolios.get(query.get("pid"));
		return portfolio != null && portfolio.memberId.equals(query.get("memberid")) ? portfolio : null;
	}

	/** datatype 2: a page of the stocks; datatype 4: a page of the stocks' news. */
	private String portfolio(Map<String, String> query)
	{
		Portfolio portfolio = portfolioOf(query);
		String type = query.get("datatype");
		if(portfolio == null || !("2".equals(type) || "4".equals(type)))
		{
			return "1";
		}
		double marketCap = 0, principal = 0, profit = 0;
		for(Holding h : portfolio.holdings)
		{
			marketCap += h.shares * last(h);
			principal += h.shares * h.entry;
			profit += profit(h);
		}
		StringBuilder sb = new StringBuilder(portfolio.id).append(';').append(portfolio.name).append('#')
			.append(money(marketCap)).append(';').append(money(profit)).append(';').append(percent(profit, principal)).append(';')
			.append(money(principal)).append(';').append(lastUpdate);
		if(portfolio.holdings.isEmpty())
		{
			return sb.toString();
		}
		int pageSize = query.containsKey("pagesize") ? parseInt(query.get("pagesize")) : PAGE_SIZE_PORTFOLIO;
		int pages = (portfolio.holdings.size() + pageSize - 1) / pageSize;
		int pageNo = Math.max(1, Math.min(pages, parseInt(query.get("pageno"))));
		sb.append('#').append(pageNo).append(';').append(pages);
		for(Holding h : portfolio.holdings.subList((pageNo - 1) * pageSize, Math.min(pageNo * pageSize, portfolio.holdings.size())))
		{
			String[] stock = stock(h.symbol);
			sb.append('|');
			if("2".equals(type))
			{
				double change = Double.parseDouble(stock[4]);
				sb.append(h.seqId).append(';').append(h.symbol).append(';').append(stock[1]).append(';').append(h.buy ? "1" : "0").append(';')
					.append(String.format(Locale.ROOT, "%.0f", h.shares)).append(';').append(price(h.entry)).append(';').append(money(h.shares * h.entry)).append(';')
					.append(stock[3]).append(';').append(stock[4]).append(';').append(percent(change, last(h) - change)).append(';')
					.append(money(h.shares * last(h))).append(';').append(stock[2]).append(';').append(money(profit(h))).append(';')
					.append(percent(profit(h), h.shares * h.entry));
			}
			else
			{
				List<NewsItem> items = new ArrayList<NewsItem>();
				for(NewsItem item : news)
				{
					if(sameSymbol(h.symbol, item.symbol))
					{
						items.add(item);
					}
				}
				sb.append(h.symbol).append(';').append(stock[1]).append(';').append(items.size());
				for(NewsItem item : items)
				{
					sb.append(';').append(item.id).append(';').append(item.headline);
				}
			}
		}
		return sb.toString();
	}

	/** The asset allocation page: each industry's share of the market value. */
	private String allocation(Portfolio portfolio)
	{
		if(portfolio == null)
		{
			return null;
		}
		Map<String, Double> byIndustry = new LinkedHashMap<String, Double>();
		double total = 0;
		for(Holding h : portfolio.holdings)
		{
			double value = h.shares * last(h);
			String industry = stock(h.symbol)[2];
			byIndustry.put(industry, (byIndustry.containsKey(industry) ? byIndustry.get(industry) : 0) + value);
			total += value;
		}
		StringBuilder sb = new StringBuilder("<html><body><h3>").append(portfolio.name).append("</h3><table>");
		for(Map.Entry<String, Double> e : byIndustry.entrySet())
		{
			sb.append("<tr><td>").append(e.getKey()).append("</td><td>").append(percent(e.getValue(), total)).append("%</td></tr>");
		}
		return sb.append("</table></body></html>").toString();
	}

	/** action 7 adds a stock, 8 changes one, 9 deletes one; the reply is the number of stocks saved or deleted. */
	private String managePortfolio(Map<String, String> query)
	{
		Portfolio portfolio = portfolioOf(query);
		String symbol = query.get("symbol");
		if(portfolio == null || symbol == null || stock(symbol) == null)
		{
			return "0";
		}
		String action = query.get("action");
		if("7".equals(action))
		{
			portfolio.holdings.add(new Holding(nextSeqId++, stock(symbol)[0], "1".equals(query.get("pos")), parseDouble(query.get("shares")),
				parseDouble(query.get("entry"))));
			return "1";
		}
		for(Holding h : portfolio.holdings)
		{
			if(String.valueOf(h.seqId).equals(query.get("seq_id")) && sameSymbol(h.symbol, symbol))
			{
				if("9".equals(action))
				{
					portfolio.holdings.remove(h);
					return "1";
				}
				if("8".equals(action))
				{
					h.buy = "1".equals(query.get("pos"));
					h.shares = parseDouble(query.get("shares"));
					h.entry = parseDouble(query.get("entry"));
					return "1";
				}
			}
		}
		return "0";
	}

	private String sponsorPerformance()
	{
		StringBuilder sb = new StringBuilder(sponsorMethod).append('#').append(lastUpdate);
		for(String[] sponsor : sponsors)
		{
			sb.append('|').append(String.join(";", sponsor));
		}
		return sb.toString();
	}

	/** token#alertChannel;listId;startAlert;announceAlert;listingAlert;hkexEvent;breakingNewsAlert, or "1" for an unknown device. */
	private String deviceAlert(String token)
	{
		Map<String, String> alert = deviceAlerts.get(token);
		if(alert == null)
		{
			return "1";
		}
		return token + "#3;1;" + alert.get("IPOAppStartAlert") + ";" + alert.get("IPOAnnounceAlert") + ";" + alert.get("IPOListingAlert") + ";"
			+ alert.get("hkexevent") + ";" + alert.get("breakingnewsalert");
	}

	private static String[] stock(String symbol)
	{
		for(String[] stock : STOCKS)
		{
			if(sameSymbol(stock[0], symbol))
			{
				return stock;
			}
		}
		return null;
	}

	private static double last(Holding h)
	{
		return Double.parseDouble(stock(h.symbol)[3]);
	}

	private static double profit(Holding h)
	{
		return (last(h) - h.entry) * h.shares * (h.buy ? 1 : -1);
	}

	/** Symbols compared as numbers: "00005" is "5". */
	private static boolean sameSymbol(String a, String b)
	{
		return a != null && b != null && a.replaceFirst("^0+", "").equals(b.replaceFirst("^0+", ""));
	}

	private static String money(double value)
	{
		return String.format(Locale.ROOT, "%,.2f", value);
	}

	private static String price(double value)
	{
		return String.format(Locale.ROOT, "%.3f", value);
	}

	private static String percent(double part, double whole)
	{
		return String.format(Locale.ROOT, "%.2f", whole == 0 ? 0 : 100 * part / whole);
	}

	private static int parseInt(String value)
	{
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch(Exception e)
		{
			return 0;
		}
	}

	private static double parseDouble(String value)
	{
		try
		{
			return Double.parseDouble(value.trim());
		}
		catch(Exception e)
		{
			return 0;
		}
	}
}
