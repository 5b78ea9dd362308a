/*
 * Stand-in data for the trading login's broker product list (getProdlist.ashx): the products a company's users trade
 * through, each with its gateway address. The TopTrader product points at the TopTrader gateway stand-in, at the
 * address in the system property toptrader.gateway (host:port), by default 127.0.0.1:9510.
 */
package com.valletro.stubs.marketdata;

import com.valletro.stubs.gateway.TopTraderGateway;

import java.util.ArrayList;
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
}
