/*
 * Stand-in for the market-data HTTP server the app talks to (logon, app settings, and the quote, chart,
 * list, news and trading-product endpoints, handed to the data classes beside it). It serves on loopback, keeps its users, sessions and data link
 * table in memory, and answers in the formats the app's parsers read. The app is pointed at it with
 * the system property marketdata.server=http://127.0.0.1:<port>.
 */
package com.valletro.stubs.marketdata;

import com.sun.net.httpserver.HttpExchange;
import com.valletro.stubs.LoopbackHttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class MarketDataServer extends LoopbackHttpServer
{
	/** A market-data user: password, member id and access level (2 = real-time). */
	static class Member
	{
		final String password, memberId;
		final int accessLevel;
		String sessionId;

		Member(String password, String memberId, int accessLevel)
		{
			this.password = password;
			this.memberId = memberId;
			this.accessLevel = accessLevel;
		}
	}

	private final Map<String, Member> members = new LinkedHashMap<String, Member>();
	private final Map<String, String> dataLinks = new LinkedHashMap<String, String>();
	private int dataLinkVersion = 1;

	public MarketDataServer(int port) throws IOException
	{
		super(port);
		members.put("demo", new Member("demo123", "M0001", 2));
		members.put("delayed", new Member("delayed123", "M0002", 1));
		dataLinks.put("CHART_URL", "http://charts.marketdata.example/servlet/Charts");
		dataLinks.put("STOCK_SEARCH_URL", "http://www.marketdata.example/apps/data/iphone/GetStockSearch.ashx");
		server.createContext("/", this::handle);
	}

	/** The address to give the app as marketdata.server. */
	public String getUrl()
	{
		return "http://127.0.0.1:" + getPort();
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
		Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery(), new LinkedHashMap<String, String>());
		String body;
		synchronized(this)
		{
			body = answer(name, query);
		}
		// An image (the chart renderer's PNG) is held one byte per char and sent as those bytes.
		byte[] bytes = body == null ? new byte[0] : body.getBytes(body.startsWith("\u0089PNG") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		try(OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	/** The reply to a request for the page name with its query, or null for an unknown page. */
	protected String answer(String name, Map<String, String> query)
	{
		switch(name)
		{
			case "logon.ashx":
				return logon(query.get("username"), query.get("password"));
			case "getappsetting.ashx":
				if("GetUrlVersion".equalsIgnoreCase(query.get("request")))
				{
					return String.valueOf(dataLinkVersion);
				}
				StringBuilder sb = new StringBuilder();
				for(Map.Entry<String, String> link : dataLinks.entrySet())
				{
					sb.append(sb.length() == 0 ? "" : "|").append(link.getKey()).append(';').append(link.getValue());
				}
				return sb.toString();
			// quotes and teletext
			case "getdelayquotecdf.ashx":
			case "getsnapshotquote.ashx":
			case "getusquote.ashx":
			case "getsnapshotsh.ashx":
			case "getsnapshotquotesz.ashx":
			case "getstocksearch.ashx":
			case "getspreadinfo.asp":
			case "getspreadtable3stocks.asp":
				return QuoteData.shared().answer(name, query);

			// charts
			case "charts":
				return ChartData.render(query);

			// market lists
			case "getdelaytop20cdf.ashx":
			case "getrttop20cdf.ashx":
			case "getindexconstituentcdf.ashx":
			case "getindustrylist.ashx":
			case "getindconindustrylistcdf.ashx":
			case "getindconstocklistcdf.ashx":
			case "gettopindustry.ashx":
			case "getetftypelistcdf.ashx":
			case "getetflistcdf.ashx":
			case "getindexcdf.ashx":
			case "getforex.ashx":
			case "getmetal.ashx":
			case "get52weekhighlowcdf.ashx":
			case "getdividendhistory.ashx":
			case "profile.aspx":
			case "earnings.aspx":
			case "profitloss.aspx":
			case "balancesheet.aspx":
			case "statistics.aspx":
				return ListData.answer(name, query);

			// news, IPO, live picks, Portfolio Anywhere
			case "getrtnewsheadline.ashx":
			case "getdelaynewsheadline.ashx":
			case "getrtnewscontent.ashx":
			case "getdelaynewscontent.ashx":
			case "getipoevents.ashx":
			case "getailivepickcdf.ashx":
			case "livepickchart.aspx":
			case "getportfoliocdf.ashx":
			case "portfoliodist.aspx":
			case "manageportfolio.ashx":
			case "getsponsorperformance.ashx":
			case "getdevicealert.ashx":
			case "setdevicealert.ashx":
				return InfoData.of(this).answer(name, query);

			// trading
			case "getprodlist.ashx":
				return new TradingData().productList(query.get("companycode"));
			case "accountopening.aspx":
			case "tradingrules.aspx":
				return new TradingData().page(name, query.get("lang"));
			case "getmobilequote":
			case "getquote":
				return QuoteData.shared().answer(name, query);

			default:
				return null;
		}
	}

	private String logon(String userName, String password)
	{
		Member member = userName == null ? null : members.get(userName);
		if(member == null || !member.password.equals(password))
		{
			return "<Logon><ErrorCode>1</ErrorCode></Logon>";
		}
		member.sessionId = UUID.randomUUID().toString();
		return "<Logon><ErrorCode>0</ErrorCode><MemberID>" + member.memberId + "</MemberID><SessionID>" + member.sessionId
			+ "</SessionID><ProductGroup>ENT</ProductGroup><AccessLevel>" + member.accessLevel + "</AccessLevel><USAccessLevel>1</USAccessLevel>"
			+ "<SHAccessLevel>1</SHAccessLevel><SZAccessLevel>1</SZAccessLevel><TenDepth>0</TenDepth><ServerTime>"
			+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "</ServerTime><Email>" + userName
			+ "@example.com</Email><MembershipValid>Y</MembershipValid><AccountNumber>" + member.memberId + "</AccountNumber></Logon>";
	}

	public static void main(String[] args) throws IOException
	{
		MarketDataServer server = new MarketDataServer(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
		server.start();
		System.out.println("Market-data stand-in on " + server.getUrl());
	}
}
