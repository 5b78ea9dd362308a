/*
 * Holds one sponsor's performance figures parsed from a ';'-separated record of ten fields, all
 * kept as strings with no numeric conversion. The constructor reads them in a fixed order: sponsor
 * name, count, the raise and drop values, two average changes, then the best and the worst
 * company, each followed by its change. type and lastUpdate are not part of the record and stay
 * null until their setters are called. Unlike the two portfolio classes, this class does not
 * implement Serializable.
 */
package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

public class SponsorPerformance {
	
	private String type;
	private String sponsorName;
	private String iPOCount;
	private String initialRaise;
	private String initialDrop;
	private String averagePercentChange;
	private String averageAccumulatePercentChange;
	
	private String bestPerformanceCompany;
	private String bestPerformanceCompanyPercentChange;
	
	private String worstPerformanceCompany;
	private String worstPerformanceCompanyPercentChange;
	private String lastUpdate;

	/**
	 * Fields are taken by position, so a record with a field missing or out of order shifts every
	 * later value into the wrong field.
	 */
	public SponsorPerformance(String strData) {
		IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(strData, ";");
		// The first field is the sponsor name; the type field is never read from the record.
		sponsorName = tokenizer.nextToken();
		iPOCount = tokenizer.nextToken();
		initialRaise = tokenizer.nextToken();
		initialDrop = tokenizer.nextToken();
		averagePercentChange = tokenizer.nextToken();
		averageAccumulatePercentChange = tokenizer.nextToken();
		// Best and worst each take two positions, company then its change, as fields seven to ten.
		bestPerformanceCompany = tokenizer.nextToken();
		bestPerformanceCompanyPercentChange = tokenizer.nextToken();
		worstPerformanceCompany = tokenizer.nextToken();
		worstPerformanceCompanyPercentChange = tokenizer.nextToken();
	}
	
	public String getSponsorName() {
		return sponsorName;
	}
	public void setSponsorName(String sponsorName) {
		this.sponsorName = sponsorName;
	}
	/**
	 * The accessor name follows the field name as written, with a lowercase i.
	 */
	public String getiPOCount() {
		return iPOCount;
	}
	public void setiPOCount(String iPOCount) {
		this.iPOCount = iPOCount;
	}
	public String getInitialRaise() {
		return initialRaise;
	}
	public void setInitialRaise(String initialRaise) {
		this.initialRaise = initialRaise;
	}
	public String getInitialDrop() {
		return initialDrop;
	}
	public void setInitialDrop(String initialDrop) {
		this.initialDrop = initialDrop;
	}
	public String getAveragePercentChange() {
		return averagePercentChange;
	}
	public void setAveragePercentChange(String averagePercentChange) {
		this.averagePercentChange = averagePercentChange;
	}
	public String getAverageAccumulatePercentChange() {
		return averageAccumulatePercentChange;
	}
	public void setAverageAccumulatePercentChange(
			String averageAccumulatePercentChange) {
		this.averageAccumulatePercentChange = averageAccumulatePercentChange;
	}
	public String getBestPerformanceCompany() {
		return bestPerformanceCompany;
	}
	public void setBestPerformanceCompany(String bestPerformanceCompany) {
		this.bestPerformanceCompany = bestPerformanceCompany;
	}
	public String getBestPerformanceCompanyPercentChange() {
		return bestPerformanceCompanyPercentChange;
	}
	public void setBestPerformanceCompanyPercentChange(
			String bestPerformanceCompanyPercentChange) {
		this.bestPerformanceCompanyPercentChange = bestPerformanceCompanyPercentChange;
	}
	public String getWorstPerformanceCompany() {
		return worstPerformanceCompany;
	}
	public void setWorstPerformanceCompany(String worstPerformanceCompany) {
		this.worstPerformanceCompany = worstPerformanceCompany;
	}
	public String getWorstPerformanceCompanyPercentChange() {
		return worstPerformanceCompanyPercentChange;
	}
	public void setWorstPerformanceCompanyPercentChange(
			String worstPerformanceCompanyPercentChange) {
		this.worstPerformanceCompanyPercentChange = worstPerformanceCompanyPercentChange;
	}

	/**
	 * Null unless set here, since the constructor never assigns it.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Also never assigned by the constructor, so it stays null until this setter is called.
	 */
	public String getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	
}
