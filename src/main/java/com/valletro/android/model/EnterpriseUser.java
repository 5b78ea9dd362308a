/*
 * Holds the trading login kept on the device: the user id, the password and whether to remember
 * them. The strings start as "" and the remember flag as false.
 */
package com.valletro.android.model;

/**
 * The trading user kept on the device.
 */
public class EnterpriseUser {
	private String tradeUserId = "";
	private String tradePassword = "";
	private boolean tradeRemember;

	public String getTradeUserId() {
		return tradeUserId;
	}

	public void setTradeUserId(String tradeUserId) {
		this.tradeUserId = tradeUserId;
	}

	public void setTradePassword(String tradePassword) {
		this.tradePassword = tradePassword;
	}

	public boolean isTradeRemember() {
		return tradeRemember;
	}

	public void setTradeRemember(boolean tradeRemember) {
		this.tradeRemember = tradeRemember;
	}
}
