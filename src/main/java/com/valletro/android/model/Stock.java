package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

/**
 * A stock's quote. Fields are ";"-separated; a missing field reads "". The int given to the
 * constructor names the record's layout and is kept as the format type:
 * <ul>
 * <li>0, a quote filled by its setters (the new quote service's US and A-share quotes)</li>
 * <li>1, a list row (watch list, search):
 * symbol;desp;last;changeSymbol;change;pctChange;bid;ask;volume;turnover;updateTime</li>
 * <li>2, a market-list row (top 20, indices, industry top 10):
 * symbol;desp;last;change;pctChange;high;low;volume;turnover;marketCap;peRatio;pctChange10, where a fall
 * carries its "-" in change and pctChange and the change symbol is "+" for a rise, else ""; pctChange10
 * is shown as given (e.g. "+3.20%")</li>
 * <li>4, the stock-info block of a quote snapshot:
 * symbol;desp;quoteType;currency;lotSize;casEligible;vcmEligible;eps;dividend;divPayout;sharesIssued;weekHigh52W;weekLow52W</li>
 * </ul>
 * The rest of a snapshot comes in blocks of its own, each raising the update flag the panels clear
 * once they have drawn it:
 * <ul>
 * <li>live data: nominalType;last;changeSymbol;change;pctChange;open;high;low;prevClose;avgPrice;volume;turnover;iep;iev;peRatio;yield;marketCap</li>
 * <li>warrant data: underlying;strike;premium;effGearing;gearing;impVol;delta;spotVsCallLevel;callLevel;convRatio;moneyness;remainingDays;lastTradingDate</li>
 * <li>CAS data: "Y" while the stock is in the closing auction session; VCM data: the volatility
 * control text.</li>
 * </ul>
 * Otherwise the change symbol is "+", "-" or "" and the change and its percentage carry no sign. Quote type
 * is "S" (stock), "W" (warrant) or "C" (callable bull/bear contract); nominal type "C" means the
 * last price is the closing price; CAS and VCM eligibility are "Y" or "X".
 */
public class Stock {
	private final int mFormatType;

	private String mSymbol, mDesp, mQuoteType, mCurrency, mLotSize, mIsCASEligible, mIsVCMEligible, mEps,
			mDividend, mDivPayout, mSharesIssued, mWeekHigh52W, mWeekLow52W;

	private String mNominalType = "", mLast = "", mChangeSymbol = "", mChange = "", mPctChange = "", mOpen = "",
			mHigh = "", mLow = "", mPrevClose = "", mAvgPrice = "", mVolume = "", mTurnover = "", mIep = "",
			mIev = "", mPeRatio = "", mYield = "", mMarketCap = "", mBid = "", mAsk = "", mPctChange10 = "";

	private String mUnderlyingStock = "", mStrike = "", mPremium = "", mEffGearing = "", mGearing = "",
			mImpVol = "", mDelta = "", mPctSpotPriceCallLevel = "", mCallLevel = "", mConvRatio = "",
			mMoneyness = "", mRemainingDay = "", mLastTradingDate = "";

	private boolean mInCAS, mSuspended;

	/** True for a stock that a panel has still to draw in full (init) rather than update. */
	private boolean mInit = true;
	private boolean mLiveDataUpdated, mWarrantDataUpdated, mCASUpdated;

	public Stock(String data, int formatType) {
		mFormatType = formatType;
		if (formatType == 1) {
			String[] f = fields(data, 11);
			mSymbol = f[0];
			mDesp = f[1];
			mLast = f[2];
			mChangeSymbol = f[3];
			mChange = f[4];
			mPctChange = f[5];
			mBid = f[6];
			mAsk = f[7];
			mVolume = f[8];
			mTurnover = f[9];
			mUpdateTime = f[10];
		} else if (formatType == 2) {
			String[] f = fields(data, 12);
			mSymbol = f[0];
			mDesp = f[1];
			mLast = f[2];
			mChange = f[3];
			mPctChange = f[4];
			mHigh = f[5];
			mLow = f[6];
			mVolume = f[7];
			mTurnover = f[8];
			mMarketCap = f[9];
			mPeRatio = f[10];
			mPctChange10 = f[11];
			mChangeSymbol = getChangeValue() > 0 ? "+" : "";
		} else {
			String[] f = fields(data, 13);
			mSymbol = f[0];
			mDesp = f[1];
			mQuoteType = f[2];
			mCurrency = f[3];
			mLotSize = f[4];
			mIsCASEligible = f[5];
			mIsVCMEligible = f[6];
			mEps = f[7];
			mDividend = f[8];
			mDivPayout = f[9];
			mSharesIssued = f[10];
			mWeekHigh52W = f[11];
			mWeekLow52W = f[12];
		}
	}

	private static String[] fields(String data, int count) {
		String[] fields = new String[count];
		IStringTokenizer st = UtilitiesFactory.createTokenizer(data == null ? "" : data, ";");
		for (int i = 0; i < count; i++) {
			String field = st.nextToken();
			fields[i] = field == null ? "" : field;
		}
		return fields;
	}

	public void setLiveStockData(String data) {
		String[] f = fields(data, 17);
		mNominalType = f[0];
		mLast = f[1];
		mChangeSymbol = f[2];
		mChange = f[3];
		mPctChange = f[4];
		mOpen = f[5];
		mHigh = f[6];
		mLow = f[7];
		mPrevClose = f[8];
		mAvgPrice = f[9];
		mVolume = f[10];
		mTurnover = f[11];
		mIep = f[12];
		mIev = f[13];
		mPeRatio = f[14];
		mYield = f[15];
		mMarketCap = f[16];
		mLiveDataUpdated = true;
	}

	public void setWarrantData(String data) {
		String[] f = fields(data, 13);
		mUnderlyingStock = f[0];
		mStrike = f[1];
		mPremium = f[2];
		mEffGearing = f[3];
		mGearing = f[4];
		mImpVol = f[5];
		mDelta = f[6];
		mPctSpotPriceCallLevel = f[7];
		mCallLevel = f[8];
		mConvRatio = f[9];
		mMoneyness = f[10];
		mRemainingDay = f[11];
		mLastTradingDate = f[12];
		mWarrantDataUpdated = true;
	}

	public void setCASData(String data) {
		mInCAS = "Y".equals(data == null ? null : data.trim());
		mCASUpdated = true;
	}

	/** The volatility control text is not shown; its arrival refreshes the status like CAS data. */
	public void setVCMData(String data) {
		mCASUpdated = true;
	}

	/** The change as a signed number, 0 when there is none. */
	public float getChangeValue() {
		try {
			float change = Float.parseFloat(mChange);
			return "-".equals(mChangeSymbol) ? -change : change;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public int getFormatType() {
		return mFormatType;
	}

	public String getSymbol() {
		return mSymbol;
	}

	public void setSymbol(String symbol) {
		mSymbol = symbol;
	}

	public String getDesp() {
		return mDesp;
	}

	public void setDesp(String desp) {
		mDesp = desp;
	}

	public String getQuoteType() {
		return mQuoteType;
	}

	public String getCurrency() {
		return mCurrency;
	}

	public String getLotSize() {
		return mLotSize;
	}

	public String getIsCASEligible() {
		return mIsCASEligible;
	}

	public String getIsVCMEligible() {
		return mIsVCMEligible;
	}

	public String getEps() {
		return mEps;
	}

	public String getDividend() {
		return mDividend;
	}

	public String getDivPayout() {
		return mDivPayout;
	}

	public String getSharesIssued() {
		return mSharesIssued;
	}

	public String getWeekHigh52W() {
		return mWeekHigh52W;
	}

	public String getWeekLow52W() {
		return mWeekLow52W;
	}

	public String getNominalType() {
		return mNominalType;
	}

	public String getLast() {
		return mLast;
	}

	public String getChangeSymbol() {
		return mChangeSymbol;
	}

	public String getChange() {
		return mChange;
	}

	public String getPctChange() {
		return mPctChange;
	}

	public String getOpen() {
		return mOpen;
	}

	public String getHigh() {
		return mHigh;
	}

	public String getLow() {
		return mLow;
	}

	public String getPrevClose() {
		return mPrevClose;
	}

	public String getAvgPrice() {
		return mAvgPrice;
	}

	public String getVolume() {
		return mVolume;
	}

	public String getTurnover() {
		return mTurnover;
	}

	public String getIep() {
		return mIep;
	}

	public String getIev() {
		return mIev;
	}

	public String getPeRatio() {
		return mPeRatio;
	}

	public String getYield() {
		return mYield;
	}

	public String getMarketCap() {
		return mMarketCap;
	}

	public String getBid() {
		return mBid;
	}

	public String getAsk() {
		return mAsk;
	}

	public String getUnderlyingStock() {
		return mUnderlyingStock;
	}

	public String getStrike() {
		return mStrike;
	}

	public String getPremium() {
		return mPremium;
	}

	public String getEffGearing() {
		return mEffGearing;
	}

	public String getGearing() {
		return mGearing;
	}

	public String getImpVol() {
		return mImpVol;
	}

	public String getDelta() {
		return mDelta;
	}

	public String getPctSpotPriceCallLevel() {
		return mPctSpotPriceCallLevel;
	}

	public String getCallLevel() {
		return mCallLevel;
	}

	public String getConvRatio() {
		return mConvRatio;
	}

	public String getMoneyness() {
		return mMoneyness;
	}

	public String getRemainingDay() {
		return mRemainingDay;
	}

	public String getLastTradingDate() {
		return mLastTradingDate;
	}

	public boolean isInCAS() {
		return mInCAS;
	}

	public boolean isSuspended() {
		return mSuspended;
	}

	public void setSuspended(boolean suspended) {
		mSuspended = suspended;
	}

	public boolean isInit() {
		return mInit;
	}

	public void setInit(boolean init) {
		mInit = init;
	}

	public boolean isLiveDataUpdated() {
		return mLiveDataUpdated;
	}

	public void setLiveDataUpdated(boolean updated) {
		mLiveDataUpdated = updated;
	}

	public boolean isWarrantDataUpdated() {
		return mWarrantDataUpdated;
	}

	public void setWarrantDataUpdated(boolean updated) {
		mWarrantDataUpdated = updated;
	}

	public boolean isCASUpdated() {
		return mCASUpdated;
	}

	public void setCASUpdated(boolean updated) {
		mCASUpdated = updated;
	}

	public String getPctChange10() {
		return mPctChange10;
	}

	public float getChange10Value() {
		try {
			return Float.parseFloat(mPctChange10.replace("%", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// the new quote service's quotes (format type 0), read field by field; its figures that no
	// screen shows are kept as read
	private String mUpdateTime = "", mUpdateDate, mQuoteCode, mBidVolume, mAskVolume, mSpread, mDayRange,
			mPriceUnit, mExchange, mChangeValue, mAverageVolume, mPreMarketPrice, mPreMarketChange,
			mAfterHoursPrice, mAfterHoursChange, mBeta, mMarket;
	private float mChangeAmount;

	public Stock() {
		this("", 0);
	}

	/** 1 for a quote with a last price, else 0. */
	public int getQuoteStatus() {
		return mLast.length() > 0 ? 1 : 0;
	}

	public String getUpdateTime() {
		return mUpdateTime;
	}

	public void setOpen(String open) {
		mOpen = open;
	}

	public void setHigh(String high) {
		mHigh = high;
	}

	public void setLow(String low) {
		mLow = low;
	}

	public void setVolume(String volume) {
		mVolume = volume;
	}

	public void setTurnover(String turnover) {
		mTurnover = turnover;
	}

	public void setLast(String last) {
		mLast = last;
	}

	public void setBid(String bid) {
		mBid = bid;
	}

	public void setAsk(String ask) {
		mAsk = ask;
	}

	public void setLotSize(String lotSize) {
		mLotSize = lotSize;
	}

	public void setWeekHigh52W(String weekHigh52W) {
		mWeekHigh52W = weekHigh52W;
	}

	public void setWeekLow52W(String weekLow52W) {
		mWeekLow52W = weekLow52W;
	}

	public void setDividend(String dividend) {
		mDividend = dividend;
	}

	public void setMarketCap(String marketCap) {
		mMarketCap = marketCap;
	}

	public void setPrevClose(String prevClose) {
		mPrevClose = prevClose;
	}

	public void setEps(String eps) {
		mEps = eps;
	}

	public void setSharesIssued(String sharesIssued) {
		mSharesIssued = sharesIssued;
	}

	public void setChangeSymbol(String changeSymbol) {
		mChangeSymbol = changeSymbol;
	}

	public void setChange(String change) {
		mChange = change;
	}

	public void setPctChange(String pctChange) {
		mPctChange = pctChange;
	}

	public void setPeRatio(String peRatio) {
		mPeRatio = peRatio;
	}

	public void setYield(String yield) {
		mYield = yield;
	}

	public void setUpdateTime(String updateTime) {
		mUpdateTime = updateTime;
	}

	public void setUpdateDate(String updateDate) {
		mUpdateDate = updateDate;
	}

	public void setQuoteCode(String quoteCode) {
		mQuoteCode = quoteCode;
	}

	public void setBidVolume(String bidVolume) {
		mBidVolume = bidVolume;
	}

	public void setAskVolume(String askVolume) {
		mAskVolume = askVolume;
	}

	public void setSpread(String spread) {
		mSpread = spread;
	}

	public void setDayRange(String dayRange) {
		mDayRange = dayRange;
	}

	public void setPriceUnit(String priceUnit) {
		mPriceUnit = priceUnit;
	}

	public void setExchange(String exchange) {
		mExchange = exchange;
	}

	public void setChangeValue(String changeValue) {
		mChangeValue = changeValue;
	}

	public void setAverageVolume(String averageVolume) {
		mAverageVolume = averageVolume;
	}

	public void setPreMarketPrice(String preMarketPrice) {
		mPreMarketPrice = preMarketPrice;
	}

	public void setPreMarketChange(String preMarketChange) {
		mPreMarketChange = preMarketChange;
	}

	public void setAfterHoursPrice(String afterHoursPrice) {
		mAfterHoursPrice = afterHoursPrice;
	}

	public void setAfterHoursChange(String afterHoursChange) {
		mAfterHoursChange = afterHoursChange;
	}

	public void setBeta(String beta) {
		mBeta = beta;
	}

	public void setMarket(String market) {
		mMarket = market;
	}

	public void setChangeAmount(float changeAmount) {
		mChangeAmount = changeAmount;
	}
}
