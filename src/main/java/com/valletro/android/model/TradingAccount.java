/*
 * Holds the login and order details of one trading account as plain strings, each read and written
 * through its own accessor with no checks and no state shared between fields. Every field starts
 * as an empty string, so a getter returns "" rather than null until its setter runs.
 */
package com.valletro.android.model;

/**
 * The trading login: account id, passwords, the gateway session (login id) and the account orders are placed for.
 */
public class TradingAccount {
	private String accountId = "";
	private String password = "";
	private String secondPassword = "";
	private String loginId = "";
	private String orderAccount = "";
	private String internalServer = "";
	private String orderServer = "";
	private String quoteServer = "";
	private String notice = "";

	public String getAccountId() {
		return accountId;
	}

	/**
	 * Each setter stores its argument as given, with no trimming or null check, so passing null
	 * makes the matching getter return null.
	 */
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSecondPassword() {
		return secondPassword;
	}

	public void setSecondPassword(String secondPassword) {
		this.secondPassword = secondPassword;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getOrderAccount() {
		return orderAccount;
	}

	public void setOrderAccount(String orderAccount) {
		this.orderAccount = orderAccount;
	}

	public String getInternalServer() {
		return internalServer;
	}

	public void setOrderServer(String orderServer) {
		this.orderServer = orderServer;
	}

	public void setQuoteServer(String quoteServer) {
		this.quoteServer = quoteServer;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}
}
