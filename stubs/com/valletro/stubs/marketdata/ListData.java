/*
 * Stand-in for the market-data server's list endpoints: HK top 20, index and industry constituents,
 * ETFs, indices, forex, commodities, 52-week high/low, industry top 10, dividend
 * history and the basic-fundamentals pages. It keeps a table of stocks (with their industry, ETF type
 * and index memberships), indices, exchange rates and metal prices, and computes each reply from it:
 * changes, turnover, market capitalisation, P/E, rankings, pages, cross rates, and dividends from
 * earnings. MarketDataServer.answer hands these pages here. Replies use the app's list formats:
 * "1" for no data, "|" between records, ";" between fields, "totalPages#" before a paged list.
 */
package com.valletro.stubs.marketdata;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class ListData
{
	/** A listed stock: the day's prices, the 52-week range, the close ten days ago, volume, shares (millions) and EPS. */
	static class ListedStock
	{
		final String symbol, name, industry, etfType, indices;
		final double last, prevClose, high, low, high52, low52, close10, volume, shares, eps;

		ListedStock(String row)
		{
			String[] f = row.split(";", -1);
			symbol = f[0];
			name = f[1];
			industry = f[2];
			etfType = f[3];
			indices = "," + f[4] + ",";
			last = Double.parseDouble(f[5]);
			prevClose = Double.parseDouble(f[6]);
			high = Double.parseDouble(f[7]);
			low = Double.parseDouble(f[8]);
			high52 = Double.parseDouble(f[9]);
			low52 = Double.parseDouble(f[10]);
			close10 = Double.parseDouble(f[11]);
			volume = Double.parseDouble(f[12]);
			shares = Double.parseDouble(f[13]);
			eps = Double.parseDouble(f[14]);
		}

		double change()
		{
			return last - prevClose;
		}

		double pctChange()
		{
			return change() / prevClose * 100;
		}

		double turnover()
		{
			return volume * (high + low) / 2;
		}

		double marketCap()
		{
			return last * shares * 1e6;
		}

		/** symbol;desp;last;change;pctChange;high;low;volume;turnover;marketCap;peRatio;pctChange10, the day's or the 52-week range. */
		String record(boolean yearRange)
		{
			return symbol + ";" + name + ";" + num(last) + ";" + num(change()) + ";" + num(pctChange()) + ";"
				+ num(yearRange ? high52 : high) + ";" + num(yearRange ? low52 : low) + ";" + units(volume) + ";" + units(turnover())
				+ ";" + (shares > 0 ? units(marketCap()) : "-") + ";" + (eps > 0 ? num(last / eps) : "-") + ";"
				+ String.format(Locale.US, "%+.2f%%", (last - close10) / close10 * 100);
		}
	}

	/** symbol;name;industry;ETF type;indices;last;prev close;high;low;52-week high;52-week low;close 10 days ago;volume;shares (M);EPS */
	private static final String[] STOCKS = {
		"00001;CK Hutchison;CONS;;HSI;42.10;41.85;42.40;41.60;48.90;36.20;40.80;5120000;3830;6.20",
		"00002;CLP Holdings;UTIL;;HSI;63.55;63.80;64.10;63.20;68.00;57.15;62.90;2350000;2526;3.90",
		"00003;HK and China Gas;UTIL;;HSI;6.02;5.98;6.05;5.95;7.10;5.40;5.90;12400000;18660;0.31",
		"00005;HSBC Holdings;FIN;;HSI;66.80;65.90;67.10;65.80;68.20;55.10;63.40;21500000;18800;7.40",
		"00006;Power Assets;UTIL;;HSI;45.60;45.90;46.00;45.30;50.50;40.10;46.20;1880000;2134;2.85",
		"00011;Hang Seng Bank;FIN;;HSI;98.30;99.10;99.50;97.80;121.00;88.20;101.40;1630000;1912;7.80",
		"00012;Henderson Land;PROP;;HSI;23.45;23.10;23.60;23.00;29.90;20.05;22.10;3420000;4841;2.00",
		"00016;SHK Properties;PROP;;HSI;78.95;77.60;79.20;77.30;95.70;65.30;74.80;4870000;2898;7.70",
		"00017;New World Development;PROP;;HSI;8.12;8.35;8.40;8.05;16.80;7.95;9.10;24300000;2516;-0.40",
		"00027;Galaxy Entertainment;CONS;;HSI;35.40;34.50;35.80;34.40;56.10;31.05;33.20;9870000;4370;1.60",
		"00066;MTR Corporation;CONS;;HSI;26.95;27.05;27.20;26.80;31.50;24.40;27.40;3110000;6220;1.20",
		"00386;Sinopec Corp;ENGY;;HSI,HSCEI;4.58;4.52;4.60;4.50;5.20;3.70;4.40;88200000;25513;0.45",
		"00388;HK Exchanges;FIN;;HSI;265.40;258.00;266.80;257.60;330.00;212.00;248.20;7600000;1268;8.80",
		"00700;Tencent Holdings;IT;;HSI;378.20;372.40;380.00;370.60;398.00;260.20;360.00;19800000;9450;16.90",
		"00762;China Unicom;TEL;;HSI,HSCCI;5.62;5.55;5.66;5.51;6.10;4.30;5.40;31500000;30598;0.62",
		"00857;PetroChina;ENGY;;HSI,HSCEI;6.73;6.80;6.85;6.66;7.50;4.88;6.50;121000000;21099;0.87",
		"00883;CNOOC;ENGY;;HSI,HSCCI;19.76;19.30;19.90;19.25;21.30;11.50;18.20;48600000;47567;2.60",
		"00939;CCB;FIN;;HSI,HSCEI;5.48;5.45;5.52;5.42;5.80;4.30;5.30;245000000;240417;1.30",
		"00941;China Mobile;TEL;;HSI,HSCCI;73.40;73.95;74.20;73.00;76.00;61.20;72.10;14200000;21388;6.40",
		"01299;AIA Group;FIN;;HSI;53.25;54.40;54.60;53.00;85.00;50.35;57.80;39800000;11357;3.30",
		"01398;ICBC;FIN;;HSI,HSCEI;4.31;4.28;4.34;4.26;4.60;3.30;4.20;312000000;86794;0.95",
		"02318;Ping An;FIN;;HSI,HSCEI;36.80;35.90;37.10;35.70;50.70;29.95;34.10;47200000;7448;4.80",
		"03690;Meituan;IT;;HSI,HSCEI;108.60;105.20;109.50;104.80;172.00;80.90;101.30;36700000;6218;1.40",
		"09988;Alibaba Group;IT;;HSI,HSCEI;79.45;80.30;80.90;79.00;99.00;64.60;82.10;57600000;20356;4.10",
		"02800;Tracker Fund of HK;ETF;1;;18.12;17.98;18.20;17.95;19.80;15.30;17.60;98500000;0;0",
		"02828;HS China Enterprises ETF;ETF;1;;62.30;61.75;62.60;61.60;68.40;52.10;60.40;8900000;0;0",
		"03081;Value Gold ETF;ETF;2;;32.10;31.80;32.30;31.70;33.00;24.50;31.20;210000;0;0",
		"02821;ABF Pan Asia Bond;ETF;3;;101.20;101.30;101.40;101.10;103.00;97.60;101.00;3500;0;0" };

	private static final String INDUSTRIES = "FIN;Financials|PROP;Properties|UTIL;Utilities|IT;Information Technology"
		+ "|CONS;Consumer|ENGY;Energy|TEL;Telecommunications";
	private static final String ETF_TYPES = "1;Equity ETFs|2;Commodity ETFs|3;Bond ETFs";

	/** code;name;last;prev close;high;low */
	private static final String[] INDICES = {
		"110000;Hang Seng Index;17718.61;17651.15;17800.20;17600.40",
		"110010;HS China Enterprises Index;6282.52;6290.11;6310.00;6240.80",
		"110020;HS China-Affiliated Corp Index;3650.20;3633.75;3662.10;3628.40" };

	/** currency;units per US dollar;day low;day high (units per US dollar) */
	private static final String[] RATES = {
		"USD;1;1;1", "HKD;7.8120;7.8085;7.8150", "CNY;7.2640;7.2580;7.2710", "JPY;157.80;157.20;158.30",
		"EUR;0.9335;0.9310;0.9360", "GBP;0.7905;0.7880;0.7930", "AUD;1.4980;1.4930;1.5030" };
	/** The half spread of a quoted rate. */
	private static final double SPREAD = 0.0003;

	/** metal;bid;ask;low;high (US dollars an ounce) */
	private static final String[] METALS = {
		"Gold;2326.40;2327.10;2301.50;2335.80", "Silver;29.12;29.16;28.70;29.45",
		"Platinum;995.30;998.30;981.00;1002.40", "Palladium;968.00;975.00;950.20;980.60" };

	private static final List<ListedStock> stocks = new ArrayList<ListedStock>();
	/** Dividend records, newest announcement first. */
	private static final List<String> dividends = new ArrayList<String>();

	static
	{
		for(String row : STOCKS)
		{
			stocks.add(new ListedStock(row));
		}
		// A final and an interim cash dividend from each company's earnings; every fourth offers scrip.
		List<String[]> made = new ArrayList<String[]>();
		for(int i = 0; i < stocks.size(); i++)
		{
			ListedStock s = stocks.get(i);
			if(s.eps <= 0)
			{
				continue;
			}
			int day = 1 + i % 27;
			String scrip = i % 4 == 0 ? " with a scrip option (new shares in lieu of cash at the average closing price less 5%)" : "";
			made.add(new String[] { String.format(Locale.US, "2024/03/%02d", day), s.symbol, "Final", "2023/12", scrip.isEmpty() ? "Cash" : "Cash or Scrip",
				String.format(Locale.US, "Final dividend HKD %.3f per share", s.eps * 0.3) + scrip,
				String.format(Locale.US, "2024/05/%02d", day), String.format(Locale.US, "2024/05/%02d", day + 1), String.format(Locale.US, "2024/06/%02d", day) });
			made.add(new String[] { String.format(Locale.US, "2024/08/%02d", day), s.symbol, "Interim", "2024/12", "Cash",
				String.format(Locale.US, "Interim dividend HKD %.3f per share", s.eps * 0.15),
				String.format(Locale.US, "2024/09/%02d", day), String.format(Locale.US, "2024/09/%02d", day + 1), String.format(Locale.US, "2024/10/%02d", day) });
		}
		made.sort(Comparator.comparing((String[] d) -> d[0]).reversed().thenComparing(d -> d[1]));
		for(String[] d : made)
		{
			dividends.add(d[1] + ";" + find(d[1]).name + ";" + d[0] + ";" + d[2] + ";" + d[3] + ";" + d[4] + ";" + d[5] + ";" + d[6] + ";" + d[7] + ";" + d[8]);
		}
	}

	/** The reply to a list page, or null if the page is not a list's. */
	static String answer(String name, Map<String, String> query)
	{
		switch(name)
		{
			case "getdelaytop20cdf.ashx":
			case "getrttop20cdf.ashx":
				return top20(query.get("categoryID"));
			case "getindexconstituentcdf.ashx":
				return join(select(s -> s.indices.contains("," + query.get("symbol") + ",")), false);
			case "getindustrylist.ashx":
			case "getindconindustrylistcdf.ashx":
				return INDUSTRIES;
			case "getindconstocklistcdf.ashx":
				return join(select(s -> s.industry.equals(query.get("indcode"))), false);
			case "gettopindustry.ashx":
				List<ListedStock> industry = select(s -> s.industry.equals(query.get("indcode")));
				industry.sort(Comparator.comparingDouble(ListedStock::marketCap).reversed());
				return join(industry.subList(0, Math.min(10, industry.size())), false);
			case "getetftypelistcdf.ashx":
				return ETF_TYPES;
			case "getetflistcdf.ashx":
				return join(select(s -> s.etfType.equals(query.get("typeid"))), false);
			case "getindexcdf.ashx":
				return indices(query.get("symbol"));
			case "getforex.ashx":
				return forex(query.get("against"));
			case "getmetal.ashx":
				StringBuilder sb = new StringBuilder();
				for(String metal : METALS)
				{
					String[] f = metal.split(";");
					sb.append(sb.length() == 0 ? "" : "|").append(f[0]).append(';').append(now()).append(';').append(f[1]).append(';')
						.append(f[2]).append(';').append(f[3]).append(';').append(f[4]);
				}
				return sb.toString();
			case "get52weekhighlowcdf.ashx":
				return weekHighLow(query.get("categoryID"), intOf(query.get("Pageno")), intOf(query.get("Pagesize")));
			case "getdividendhistory.ashx":
				return dividendHistory(query.get("symbol"), intOf(query.get("PageNo")), intOf(query.get("PageSize")));
			case "profile.aspx":
			case "earnings.aspx":
			case "profitloss.aspx":
			case "balancesheet.aspx":
			case "statistics.aspx":
				return fundamentals(name, query.get("symbol"));
			default:
				return null;
		}
	}

	/** Category 2 ranks by rise, 3 by volume, any other by turnover. */
	private static String top20(String category)
	{
		List<ListedStock> ranked = new ArrayList<ListedStock>(stocks);
		Comparator<ListedStock> order = "2".equals(category) ? Comparator.comparingDouble(ListedStock::pctChange)
			: "3".equals(category) ? Comparator.comparingDouble((ListedStock s) -> s.volume) : Comparator.comparingDouble(ListedStock::turnover);
		ranked.sort(order.reversed());
		return join(ranked.subList(0, 20), false);
	}

	private static String indices(String symbols)
	{
		StringBuilder sb = new StringBuilder();
		for(String symbol : symbols.split(","))
		{
			for(String index : INDICES)
			{
				String[] f = index.split(";");
				if(symbol.replace(".HK", "").equals(f[0]))
				{
					double last = Double.parseDouble(f[2]), prevClose = Double.parseDouble(f[3]);
					sb.append(sb.length() == 0 ? "" : "|").append(f[0]).append(';').append(f[1]).append(';').append(num(last)).append(';')
						.append(num(last - prevClose)).append(';').append(num((last - prevClose) / prevClose * 100)).append(';').append(f[4])
						.append(';').append(f[5]).append(";;;;;");
				}
			}
		}
		return sb.length() == 0 ? "1" : sb.toString();
	}

	/** Each currency quoted in the currency against: its rate, with the spread, and the day's range crossed through the US dollar. */
	private static String forex(String against)
	{
		String[] x = null;
		for(String rate : RATES)
		{
			if(rate.startsWith(against + ";"))
			{
				x = rate.split(";");
			}
		}
		if(x == null)
		{
			return "1";
		}
		StringBuilder sb = new StringBuilder();
		for(String rate : RATES)
		{
			String[] c = rate.split(";");
			if(c[0].equals(against))
			{
				continue;
			}
			double mid = Double.parseDouble(x[1]) / Double.parseDouble(c[1]);
			double low = Double.parseDouble(x[2]) / Double.parseDouble(c[3]), high = Double.parseDouble(x[3]) / Double.parseDouble(c[2]);
			sb.append(sb.length() == 0 ? "" : "|").append(c[0]).append('/').append(against).append(';').append(now()).append(';')
				.append(String.format(Locale.US, "%.4f;%.4f;%.4f;%.4f", mid * (1 - SPREAD), mid * (1 + SPREAD), low, high));
		}
		return sb.toString();
	}

	/** Category 2: nearest the 52-week low first; else nearest the 52-week high first. */
	private static String weekHighLow(String category, int pageNo, int pageSize)
	{
		List<ListedStock> ranked = new ArrayList<ListedStock>(stocks);
		ranked.sort("2".equals(category) ? Comparator.comparingDouble((ListedStock s) -> s.last / s.low52)
			: Comparator.comparingDouble((ListedStock s) -> s.last / s.high52).reversed());
		List<ListedStock> page = page(ranked, pageNo, pageSize);
		return page.isEmpty() ? "1" : pages(ranked.size(), pageSize) + "#" + join(page, true);
	}

	/** All dividends, or those of one company (its code with or without the leading zeros), a page at a time. */
	private static String dividendHistory(String symbol, int pageNo, int pageSize)
	{
		List<String> selected = new ArrayList<String>();
		for(String d : dividends)
		{
			if(symbol == null || symbol.matches("\\d{1,5}") && Integer.parseInt(symbol) == Integer.parseInt(d.substring(0, d.indexOf(';'))))
			{
				selected.add(d);
			}
		}
		List<String> page = page(selected, pageNo, pageSize);
		return page.isEmpty() ? "1" : pages(selected.size(), pageSize) + "#" + String.join("|", page);
	}

	/** A small page of a stock's figures; the page name picks the figures. */
	private static String fundamentals(String page, String symbol)
	{
		ListedStock s = symbol != null && symbol.matches("\\d{1,5}") ? find(String.format("%05d", Integer.parseInt(symbol))) : null;
		if(s == null || !s.etfType.isEmpty())
		{
			return "1";
		}
		Map<String, String> rows = new LinkedHashMap<String, String>();
		switch(page)
		{
			case "profile.aspx":
				for(String industry : INDUSTRIES.split("\\|"))
				{
					if(industry.startsWith(s.industry + ";"))
					{
						rows.put("Industry", industry.substring(industry.indexOf(';') + 1));
					}
				}
				rows.put("Shares issued", units(s.shares * 1e6));
				rows.put("Index constituent of", s.indices.substring(1, s.indices.length() - 1));
				break;
			case "earnings.aspx":
				rows.put("EPS (HKD)", num(s.eps));
				rows.put("P/E", s.eps > 0 ? num(s.last / s.eps) : "-");
				rows.put("Dividends per share (HKD)", s.eps > 0 ? String.format(Locale.US, "%.3f", s.eps * 0.45) : "-");
				break;
			case "profitloss.aspx":
				rows.put("Net profit (HKD)", units(s.eps * s.shares * 1e6));
				rows.put("EPS (HKD)", num(s.eps));
				break;
			case "balancesheet.aspx":
				rows.put("Market capitalisation (HKD)", units(s.marketCap()));
				rows.put("Shares issued", units(s.shares * 1e6));
				break;
			default:
				rows.put("Last", num(s.last));
				rows.put("Change", num(s.change()) + " (" + num(s.pctChange()) + "%)");
				rows.put("52-week range", num(s.low52) + " - " + num(s.high52));
				rows.put("Volume", units(s.volume));
				rows.put("Turnover (HKD)", units(s.turnover()));
				break;
		}
		StringBuilder html = new StringBuilder("<html><body><h3>" + s.name + " (" + s.symbol + ")</h3><table>");
		for(Map.Entry<String, String> row : rows.entrySet())
		{
			html.append("<tr><td>").append(row.getKey()).append("</td><td>").append(row.getValue()).append("</td></tr>");
		}
		return html.append("</table></body></html>").toString();
	}

	private static ListedStock find(String symbol)
	{
		for(ListedStock s : stocks)
		{
			if(s.symbol.equals(symbol))
			{
				return s;
			}
		}
		return null;
	}

	private static List<ListedStock> select(java.util.function.Predicate<ListedStock> test)
	{
		List<ListedStock> selected = new ArrayList<ListedStock>();
		for(ListedStock s : stocks)
		{
			if(test.test(s))
			{
				selected.add(s);
			}
		}
		return selected;
	}

	/** Page pageNo (from 1) of pageSize items; empty past the last page. */
	private static <T> List<T> page(List<T> items, int pageNo, int pageSize)
	{
		int from = (pageNo - 1) * pageSize;
		return pageNo < 1 || pageSize < 1 || from >= items.size() ? new ArrayList<T>() : items.subList(from, Math.min(items.size(), from + pageSize));
	}

	private static int pages(int count, int pageSize)
	{
		return (count + pageSize - 1) / pageSize;
	}

	private static String join(List<ListedStock> list, boolean yearRange)
	{
		if(list.isEmpty())
		{
			return "1";
		}
		StringBuilder sb = new StringBuilder();
		for(ListedStock s : list)
		{
			sb.append(sb.length() == 0 ? "" : "|").append(s.record(yearRange));
		}
		return sb.toString();
	}

	private static int intOf(String value)
	{
		try
		{
			return Integer.parseInt(value);
		}
		catch(NumberFormatException e)
		{
			return 0;
		}
	}

	private static String num(double value)
	{
		return String.format(Locale.US, "%.2f", value);
	}

	/** 12345678 gives "12.35M". */
	private static String units(double value)
	{
		return Math.abs(value) >= 1e9 ? String.format(Locale.US, "%.2fB", value / 1e9)
			: Math.abs(value) >= 1e6 ? String.format(Locale.US, "%.2fM", value / 1e6)
			: Math.abs(value) >= 1e3 ? String.format(Locale.US, "%.2fK", value / 1e3) : String.format(Locale.US, "%.0f", value);
	}

	private static String now()
	{
		return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date());
	}
}
