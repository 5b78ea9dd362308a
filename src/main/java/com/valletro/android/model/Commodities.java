package com.valletro.android.model;

/**
 * A commodity's (metal's) quote from the commodities list, in the forex list's record layout
 * desp;lastUpdate;bid;ask;low;high.
 */
public class Commodities extends Forex {
	public Commodities(String data) {
		super(data);
	}
}
