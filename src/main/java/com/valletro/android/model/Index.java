package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

/**
 * An index (or index future) from the feed's "A#I" lines: "[symbol;][monthId;]last;change;pctChange".
 * The symbol leads the record when no code comes with it; the month id (1 for the spot month of a
 * future) is there in the feed's records.
 */
public class Index {
	private String mSymbol;
	private String mMonthId = "";
	private String mLast;
	/** A future's premium (+) or discount (-) to its index, once linked by setPreDis. */
	private String mPreDis = "";

	public Index(String data, boolean withMonthId, String code) {
		IStringTokenizer st = UtilitiesFactory.createTokenizer(data, ";");
		mSymbol = code == null ? st.nextToken() : code;
		if (withMonthId) {
			mMonthId = st.nextToken();
		}
		mLast = st.nextToken();
	}

	/** Links this future to its index: the premium or discount is this last less the index's. */
	public void setPreDis(Index index) {
		try {
			mPreDis = String.format("%+.2f", Double.parseDouble(mLast) - Double.parseDouble(index.mLast));
		} catch (Exception e) {
			mPreDis = "";
		}
	}

	public String getSymbol() {
		return mSymbol;
	}

	public String getMonthId() {
		return mMonthId;
	}
}
