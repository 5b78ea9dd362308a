/*
 * Splits one forex quote record at ";" into six text fields, taken in order, and returns them
 * through getters without parsing any number.
 */
package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

/**
 * A currency pair's quote from the forex list, read from the ";"-separated record
 * desp;lastUpdate;bid;ask;low;high.
 */
public class Forex {
	private String desp;
	private String lastUpdate;
	private String bid;
	private String ask;
	private String low;
	private String high;

	public Forex(String data) {
		// Fields are read strictly by position, so a record with one field left out shifts every
		// later value into the wrong field.
		IStringTokenizer st = UtilitiesFactory.createTokenizer(data, ";");
		desp = st.nextToken();
		lastUpdate = st.nextToken();
		bid = st.nextToken();
		ask = st.nextToken();
		low = st.nextToken();
		high = st.nextToken();
	}

	public String getDesp() {
		return desp;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public String getBid() {
		return bid;
	}

	public String getAsk() {
		return ask;
	}

	public String getLow() {
		return low;
	}

	public String getHigh() {
		return high;
	}
}
