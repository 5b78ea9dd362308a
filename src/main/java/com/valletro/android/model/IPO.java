package com.valletro.android.model;

/**
 * An IPO event of the IPO calendar: its type (one of C.IPO_CALENDAR_TYPT), the company's description
 * and the event's date (yyyy-MM-dd).
 */
public class IPO {
	private String mType;
	private String mDesp;
	private String mDate;

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public String getDesp() {
		return mDesp;
	}

	public void setDesp(String desp) {
		mDesp = desp;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		mDate = date;
	}
}
