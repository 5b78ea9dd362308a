/*
 * Records one fund movement: its transaction type, status, currency, amount and creation time,
 * each stored as set.
 */
package com.valletro.android.model;

/**
 * One deposit or withdrawal.
 */
public class EnterpriseFundHistory {
	private String tranType = "";
	private String status = "";
	private String currency = "";
	/**
	 * A boxed Double starting at 0, so an unset amount reads 0. Passing null to setAmount makes
	 * getAmount return null, which throws if a caller unboxes it.
	 */
	private Double amount = 0d;
	private String createTime = "";

	public String getTranType() {
		return tranType;
	}

	public void setTranType(String tranType) {
		this.tranType = tranType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
