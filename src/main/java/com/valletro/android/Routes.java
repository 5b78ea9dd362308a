/*
 * Holds the screens the trading menu opens, each as a Class value, the form Util.openActivity
 * takes to start a screen. The fields are static final but not compile-time constants, so a caller
 * reads each one when it runs.
 */
package com.valletro.android;

import com.valletro.dzh.WebPageActivity;
import com.valletro.enterprise.EnterpriseDepositActivity;
import com.valletro.enterprise.EnterpriseEIPOActivity;
import com.valletro.enterprise.EnterpriseEIPOHistoryActivity;
import com.valletro.enterprise.EnterpriseOrderStatusActivity;
import com.valletro.enterprise.EnterprisePortfolioActivity;
import com.valletro.enterprise.EnterpriseTradingActivity;
import com.valletro.enterprise.EnterpriseTradingHistoryActivity;
import com.valletro.enterprise.EnterpriseWithdrawActivity;

/**
 * The screens the trading menu opens.
 */
public class Routes {
	public static final Class<?> ENTERPRISE_TRADING = EnterpriseTradingActivity.class;
	public static final Class<?> ENTERPRISE_ORDER_STATUS = EnterpriseOrderStatusActivity.class;
	public static final Class<?> ENTERPRISE_PORTFOLIO = EnterprisePortfolioActivity.class;
	/**
	 * Deposit and withdrawal have their own screens, separate from the trading and portfolio
	 * screens above.
	 */
	public static final Class<?> DEPOSIT = EnterpriseDepositActivity.class;
	public static final Class<?> WITHDRAW = EnterpriseWithdrawActivity.class;
	public static final Class<?> TRADING_HISTORY = EnterpriseTradingHistoryActivity.class;
	public static final Class<?> EIPO = EnterpriseEIPOActivity.class;
	public static final Class<?> EIPO_HISTORY = EnterpriseEIPOHistoryActivity.class;
	/**
	 * The only target outside the enterprise package: the web page screen from the dzh package.
	 */
	public static final Class<?> WEB_PAGE = WebPageActivity.class;
}
