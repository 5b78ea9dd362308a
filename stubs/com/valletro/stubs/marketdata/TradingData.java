/*
 * Stand-in data for the trading login's broker product list (getProdlist.ashx): the products a company's users trade
 * through, each with its gateway address. The TopTrader product points at the TopTrader gateway stand-in, at the
 * address in the system property toptrader.gateway (host:port), by default 127.0.0.1:9510.
 * Also the product's own web pages that the trading menu links to (AccountOpening.aspx, TradingRules.aspx), as plain
 * pages made from the products and the broker's spread table.
 */
package com.valletro.stubs.marketdata;

import com.valletro.stubs.broker.Broker;
import com.valletro.stubs.gateway.TopTraderGateway;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TradingData
{
	private final List<String[]> products = new ArrayList<String[]>();

	public TradingData()
	{
		products.add(new String[] {"1", "TOPTRADER", "TopTrader"});
	}

	/** "id;code;name;host:port" per product, separated by "|"; "1" without a company code. */
	public String productList(String companyCode)
	{
		if(companyCode == null || companyCode.isEmpty())
		{
			return "1";
		}
		String address = System.getProperty("toptrader.gateway", "127.0.0.1:" + TopTraderGateway.DEFAULT_PORT);
		StringBuilder sb = new StringBuilder();
		for(String[] p : products)
		{
			sb.append(sb.length() == 0 ? "" : "|").append(p[0]).append(';').append(p[1]).append(';').append(p[2]).append(';').append(address);
		}
		return sb.toString();
	}

	/** The page name (accountopening.aspx or tradingrules.aspx) in the language lang (en, sc or tc; else en). */
	public String page(String name, String lang)
	{
		int language = Math.max(0, Arrays.asList("en", "sc", "tc").indexOf(lang));
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>");
		if(name.equals("accountopening.aspx"))
		{
			sb.append(new String[] {"Account Opening", "开户", "開戶"}[language]).append("</h3><ul>");
			for(String[] p : products)
			{
				sb.append("<li>").append(p[2]).append("</li>");
			}
			sb.append("</ul>");
		}
		else
		{
			sb.append(new String[] {"Trading Rules", "交易规则", "交易規則"}[language]).append("</h3><table>");
			for(int i = 0; i < Broker.SPREADS.length; i++)
			{
				double to = i + 1 < Broker.SPREADS.length ? Broker.SPREADS[i + 1][0] : Broker.MAX_PRICE;
				sb.append("<tr><td>").append(Broker.SPREADS[i][0]).append(" - ").append(to).append("</td><td>")
					.append(Broker.SPREADS[i][1]).append("</td></tr>");
			}
			sb.append("</table>");
		}
		return sb.append("</body></html>").toString();
	}
}
