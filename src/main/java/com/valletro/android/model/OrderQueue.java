package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

/**
 * One side (bid or ask) of a stock's order queue, from a queue block
 * "price;shares1;orders1;shares2;orders2;..." for up to ten price levels, best first. Levels not in
 * the block read "". Each parse raises the update flag, which the panels clear once drawn.
 */
public class OrderQueue {
	public static final int MAX_DEPTH = 10;

	private String mPrice = "";
	private final String[] mShareList = new String[MAX_DEPTH];
	private final String[] mOrderList = new String[MAX_DEPTH];
	private boolean mUpdated;

	public OrderQueue(String data) {
		setData(data);
	}

	public void setData(String data) {
		IStringTokenizer st = UtilitiesFactory.createTokenizer(data == null ? "" : data, ";");
		String price = st.nextToken();
		mPrice = price == null ? "" : price;
		for (int i = 0; i < MAX_DEPTH; i++) {
			String shares = st.nextToken();
			String orders = st.nextToken();
			mShareList[i] = shares == null ? "" : shares;
			mOrderList[i] = orders == null ? "" : orders;
		}
		mUpdated = true;
	}

	public String getPrice() {
		return mPrice;
	}

	public String[] getShareList() {
		return mShareList;
	}

	public String[] getOrderList() {
		return mOrderList;
	}

	public boolean isUpdated() {
		return mUpdated;
	}

	public void setUpdated(boolean updated) {
		mUpdated = updated;
	}
}
