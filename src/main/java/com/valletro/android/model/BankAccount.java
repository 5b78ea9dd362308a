/*
 * Holds one deposit account with fixed fields: bank code, account number and currency code as
 * text, plus string resource ids for the bank and currency names, which a caller resolves against
 * resources.
 */
package com.valletro.android.model;

/**
 * A bank account the broker takes deposits in.
 */
public class BankAccount {
	private final String bankCode;
	/**
	 * Kept as resource ids rather than text, so the names resolve in whatever locale the resources
	 * are configured with.
	 */
	private final int bankNameResId;
	private final int currencyNameResId;
	private final String currencyCode;
	private final String accountNumber;

	public BankAccount(String bankCode, int bankNameResId, int currencyNameResId, String currencyCode, String accountNumber) {
		this.bankCode = bankCode;
		this.bankNameResId = bankNameResId;
		this.currencyNameResId = currencyNameResId;
		this.currencyCode = currencyCode;
		this.accountNumber = accountNumber;
	}

	public String getBankCode() {
		return bankCode;
	}

	public int getBankNameResId() {
		return bankNameResId;
	}

	public int getCurrencyNameResId() {
		return currencyNameResId;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public String getAccountNumber() {
		return accountNumber;
	}
}
