/*
 * Holds one eIPO application as plain text (stock code and name, shares and amount applied, loan
 * ratio and amount, status, apply date and remark), filled by setters and read by getters with no
 * parsing or checks. Every field starts as "", so an unset field reads empty rather than null; a
 * setter stores whatever it is given, null included.
 */
package com.valletro.android.model;

/**
 * One eIPO application.
 */
public class EipoHistoryItem {
	private String code = "";
	private String name = "";
	/**
	 * Share counts and money amounts are kept as text in the form they were set, so any arithmetic
	 * on them needs the caller to parse them first.
	 */
	private String appliedShares = "";
	private String appliedAmount = "";
	private String loanRatio = "";
	private String loanAmount = "";
	private String status = "";
	private String applyDate = "";
	private String remark = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAppliedShares() {
		return appliedShares;
	}

	public void setAppliedShares(String appliedShares) {
		this.appliedShares = appliedShares;
	}

	public String getAppliedAmount() {
		return appliedAmount;
	}

	public void setAppliedAmount(String appliedAmount) {
		this.appliedAmount = appliedAmount;
	}

	public String getLoanRatio() {
		return loanRatio;
	}

	public void setLoanRatio(String loanRatio) {
		this.loanRatio = loanRatio;
	}

	public String getLoanAmount() {
		return loanAmount;
	}

	public void setLoanAmount(String loanAmount) {
		this.loanAmount = loanAmount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
