package com.valletro.android;

import com.valletro.dzh.WebPageActivity;
import com.valletro.enterprise.EnterpriseOrderStatusActivity;
import com.valletro.enterprise.EnterpriseTradingActivity;
import com.valletro.enterprise.EnterpriseTradingHistoryActivity;

/**
 * The screens the trading menu opens.
 */
public class Routes {
	public static final Class<?> ENTERPRISE_TRADING = EnterpriseTradingActivity.class;
	public static final Class<?> ENTERPRISE_ORDER_STATUS = EnterpriseOrderStatusActivity.class;
	public static final Class<?> ENTERPRISE_PORTFOLIO = screen("EnterprisePortfolioActivity");
	public static final Class<?> DEPOSIT = screen("EnterpriseDepositActivity");
	public static final Class<?> WITHDRAW = screen("EnterpriseWithdrawActivity");
	public static final Class<?> TRADING_HISTORY = EnterpriseTradingHistoryActivity.class;
	public static final Class<?> EIPO = screen("EnterpriseEIPOActivity");
	public static final Class<?> EIPO_HISTORY = screen("EnterpriseEIPOHistoryActivity");
	public static final Class<?> WEB_PAGE = WebPageActivity.class;

	/** A trading screen that is not yet in the build is null, so its menu item opens nothing. */
	private static Class<?> screen(String name) {
		try {
			return Class.forName("com.valletro.enterprise." + name);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
