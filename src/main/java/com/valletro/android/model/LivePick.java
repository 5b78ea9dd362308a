package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.io.Serializable;

/**
 * One live pick: a stock whose chart shows the chosen signal, parsed from a "symbol;desp" record of
 * GetAILivePickCDF. The reply's header gives every pick of a reply the same run (its real-time value,
 * the chart's run id), model (its real-time type, the chart's model id) and symbol value.
 */
public class LivePick implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mSymbol;
	private String mDesp;
	private String mSymbolValue;
	private String mRealTimeValue;
	private int mRealTimeType;

	public LivePick(String record) {
		IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(record, ";");
		mSymbol = tokenizer.nextToken();
		mDesp = tokenizer.nextToken();
	}

	public String getSymbol() {
		return mSymbol;
	}

	public String getDesp() {
		return mDesp;
	}

	public void setSymbolValue(String symbolValue) {
		mSymbolValue = symbolValue;
	}

	public void setRealTimeValue(String realTimeValue) {
		mRealTimeValue = realTimeValue;
	}

	public void setRealTimeType(int realTimeType) {
		mRealTimeType = realTimeType;
	}

	/** The chart's model id. */
	public int getChartType() {
		return mRealTimeType;
	}

	/** The chart's run id. */
	public String getChartValue() {
		return mRealTimeValue;
	}
}
