/*
 * Holds user preferences and screen state as plain fields with getters and setters, plus two
 * helpers that keep integer id lists with the most recent first. addLatestSearch moves or inserts
 * an id at the front and drops the oldest entry beyond 50, while addMyPortfolio refuses any add
 * once 50 ids are held. Neither list is created in this class, so setLatestSearch and
 * setMyPortfolio must supply them before the helpers run. The getters return the stored lists and
 * maps themselves, so a caller that edits them changes this object's state.
 */
package com.valletro.android.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Setting {

	private int mDataLinkVersion;
	private long mLastUpdateTime;
	private long mStaticDataUpdateTime;
	private int mLanguage;
	private int mTheme;
	private boolean mPowerSavingMode;
	private int mUpDownColor;

	private int mDataUpdateMode;
	/**
	 * auto flip or not
	 */
	private int mIndicesAutoFlip;
	/**
	 * selected tab in home page to display main page
	 */
	private int mHomeSelectedTab;
	// maintain only 50 symbols
	private ArrayList<Integer> mLatestSearch;
	// maintain only 50 symbols
	private ArrayList<Integer> mMyPortfolio;
	/**
	 * text size for news screen
	 */
	private int mNewsFontSize;
	/**
	 * symbol for dual quote screen
	 */
	private int mLatestDualQuote;
	/**
	 * selected tab in home page to display teletext page
	 */
	private int mTeletextSelectedTab;
	/**
	 * spread map for financial page
	 */
	private HashMap<String, String> mSpreadMap;
	/**
	 * special symbol list for financial page
	 */
	private List<String> mSpecialSpreadList;

	private boolean mShowBrokerName;

	private boolean mShowBrokerInterchangeTip;

	private boolean mShowBrokerScrollTip;

	private int mDataStorageVersion;

	private int mMyPortfolioMenuTipCount;

	private int mDevice;

	private int mFinancialArticleScale;

	private int mSelectedEtfPosition;

	private int mSelectedIndustryConstituentsPosition;

	private int mSelectedIndexConstituentsPosition;

	private int mSelectedIndustryTopTenPosition;

	private int mLivePickRating;

	private int mLivePickBullModel;

	private int mLivePickBearModel;
	
	private String mMyPortfolioName;
	
	private String mUSQuotePreviousSearch;
	
	private String mAQuoteLastSearch;
	
	private String mSZAQuoteLastSearch;
	
	private boolean mTCAgreement;
	
	private int mVersionCode;
	
	/**
	 * Moves id to the front, or inserts it there if absent, so each id appears at most once and
	 * the newest search sits at index 0. It always returns true.
	 */
	public boolean addLatestSearch(int id) {

		// id is boxed for indexOf, so the lookup matches by value.
		int index = mLatestSearch.indexOf(id);
		if (index != -1) {
			// index is an int, so the position-based remove(int) is the overload used here.
			mLatestSearch.remove(index);
		}
		// Example: [5, 3, 7] with id 3 becomes [3, 5, 7]; with id 9 it becomes [9, 5, 3, 7].
		mLatestSearch.add(0, id);
		// One entry is dropped per call, so a full list of 50 that takes a new id grows to 51 and
		// loses its last, oldest entry.
		if (mLatestSearch.size() > 50)
			mLatestSearch.remove(mLatestSearch.size() - 1);
		return true;
	}

	/**
	 * Unlike addLatestSearch, this refuses instead of evicting. With 50 or more ids it returns
	 * false and leaves the list unchanged, even when id is already present and would only move.
	 */
	public boolean addMyPortfolio(int id) {
		if (mMyPortfolio.size() >= 50) {
			return false;
		} else {
			int index = mMyPortfolio.indexOf(id);
			if (index != -1) {
				mMyPortfolio.remove(index);
			}
			// Example: [4, 8] with id 8 becomes [8, 4] and the call returns true.
			mMyPortfolio.add(0, id);
			return true;
		}
	}
	
	public int getDataLinkVersion() {
		return mDataLinkVersion;
	}

	public void setDataLinkVersion(int dataVersion) {
		mDataLinkVersion = dataVersion;
	}

	public int getLanguage() {
		return mLanguage;
	}

	/**
	 * Stored as given; no value is checked here, and the same holds for the other plain setters.
	 */
	public void setLanguage(int language) {
		mLanguage = language;
	}

	public int getTheme() {
		return mTheme;
	}

	public void setTheme(int theme) {
		mTheme = theme;
	}

	public int getUpDownColor() {
		return mUpDownColor;
	}

	public void setUpDownColor(int color) {
		mUpDownColor = color;
	}

	public int getDataUpdateMode() {
		return mDataUpdateMode;
	}

	public void setDataUpdateMode(int dataUpdateMode) {
		mDataUpdateMode = dataUpdateMode;
	}

	public int getIndicesAutoFlip() {
		return mIndicesAutoFlip;
	}

	public void setIndicesAutoFlip(int indicesAutoFlip) {
		mIndicesAutoFlip = indicesAutoFlip;
	}

	public int getHomeSelectedTab() {
		return mHomeSelectedTab;
	}

	public void setHomeSelectedTab(int homeSelectedTab) {
		mHomeSelectedTab = homeSelectedTab;
	}

	/**
	 * The live list is returned, so changes made through it skip the helpers' duplicate removal
	 * and size limit.
	 */
	public ArrayList<Integer> getLatestSearch() {
		return mLatestSearch;
	}

	/**
	 * The given list is stored as is and becomes the list that addLatestSearch edits, so it must
	 * be set before that method is called.
	 */
	public void setLatestSearch(ArrayList<Integer> latestSearch) {
		mLatestSearch = latestSearch;
	}

	public ArrayList<Integer> getMyPortfolio() {
		return mMyPortfolio;
	}

	/**
	 * The given list becomes the one that addMyPortfolio edits and must be set before that method
	 * is called.
	 */
	public void setMyPortfolio(ArrayList<Integer> myPortfolio) {
		mMyPortfolio = myPortfolio;
	}

	public int getNewsFontSize() {
		return mNewsFontSize;
	}

	public void setNewsFontSize(int newsFontSize) {
		mNewsFontSize = newsFontSize;
	}

	public int getLatestDualQuote() {
		return mLatestDualQuote;
	}

	public void setLatestDualQuote(int latestDualQuote) {
		mLatestDualQuote = latestDualQuote;
	}

	public int getTeletextSelectedTab() {
		return mTeletextSelectedTab;
	}

	public void setTeletextSelectedTab(int teletextSelectedTab) {
		mTeletextSelectedTab = teletextSelectedTab;
	}

	/**
	 * The map is stored and returned by reference, not copied.
	 */
	public HashMap<String, String> getSpreadMap() {
		return mSpreadMap;
	}

	public void setSpreadMap(HashMap<String, String> map) {
		this.mSpreadMap = map;
	}

	public List<String> getSpecialSpreadList() {
		return mSpecialSpreadList;
	}

	/**
	 * The list is stored by reference, like the spread map.
	 */
	public void setSpecialSpreadList(List<String> list) {
		this.mSpecialSpreadList = list;
	}
	
	public long getStaticDataUpdateTime() {
		return mStaticDataUpdateTime;
	}

	public void setStaticDataUpdateTime(long staticDataUpdateTime) {
		mStaticDataUpdateTime = staticDataUpdateTime;
	}

	public boolean isShowBrokerName() {
		return mShowBrokerName;
	}

	public void setShowBrokerName(boolean showBrokerName) {
		this.mShowBrokerName = showBrokerName;
	}

	public boolean isShowBrokerInterchangeTip() {
		return mShowBrokerInterchangeTip;
	}

	public void setShowBrokerInterchangeTip(boolean showBrokerInterchangeTip) {
		this.mShowBrokerInterchangeTip = showBrokerInterchangeTip;
	}
	
	public boolean isShowBrokerScrollTip() {
		return mShowBrokerScrollTip;
	}

	public void setShowBrokerScrollTip(boolean showBrokerScrollTip) {
		this.mShowBrokerScrollTip = showBrokerScrollTip;
	}

	public int getDevice() {
		return mDevice;
	}

	public void setDevice(int device) {
		this.mDevice = device;
	}

	public int getDataStorageVersion() {
		return mDataStorageVersion;
	}

	public void setDataStorageVersion(int dataStorageVersion) {
		this.mDataStorageVersion = dataStorageVersion;
	}

	public int getMyPortfolioMenuTipCount() {
		return mMyPortfolioMenuTipCount;
	}

	public void setMyPortfolioMenuTipCount(int myPortfolioMenuTipCount) {
		this.mMyPortfolioMenuTipCount = myPortfolioMenuTipCount;
	}

	public int getFinancialArticleScale() {
		return mFinancialArticleScale;
	}

	public void setFinancialArticleScale(int financialArticleScale) {
		this.mFinancialArticleScale = financialArticleScale;
	}

	public int getSelectedEtfPosition() {
		return mSelectedEtfPosition;
	}

	public void setSelectedEtfPosition(int selectedEtfPosition) {
		this.mSelectedEtfPosition = selectedEtfPosition;
	}

	public int getSelectedIndustryConstituentsPosition() {
		return mSelectedIndustryConstituentsPosition;
	}

	public void setSelectedIndustryConstituentsPosition(
			int selectedIndustryConstituentsId) {
		this.mSelectedIndustryConstituentsPosition = selectedIndustryConstituentsId;
	}

	public int getSelectedIndexConstituentsPosition() {
		return mSelectedIndexConstituentsPosition;
	}

	public void setSelectedIndexConstituentsPosition(
			int selectedIndexConstituentsPosition) {
		this.mSelectedIndexConstituentsPosition = selectedIndexConstituentsPosition;
	}

	public int getSelectedIndustryTopTenPosition() {
		return mSelectedIndustryTopTenPosition;
	}

	public void setSelectedIndustryTopTenPosition(
			int selectedIndustryTopTenPosition) {
		this.mSelectedIndustryTopTenPosition = selectedIndustryTopTenPosition;
	}

	public int getLivePickRating() {
		return mLivePickRating;
	}

	public void setLivePickRating(int livePickRating) {
		this.mLivePickRating = livePickRating;
	}

	public int getLivePickBullModel() {
		return mLivePickBullModel;
	}

	public void setLivePickBullModel(int livePickBullModel) {
		this.mLivePickBullModel = livePickBullModel;
	}

	public int getLivePickBearModel() {
		return mLivePickBearModel;
	}

	public void setLivePickBearModel(int livePickBearModel) {
		this.mLivePickBearModel = livePickBearModel;
	}

	public boolean isPowerSavingMode() {
		return mPowerSavingMode;
	}

	public void setPowerSavingMode(boolean powerSavingMode) {
		this.mPowerSavingMode = powerSavingMode;
	}
	
	public String getMyPortfolioName() {
		return mMyPortfolioName;
	}

	public void setMyPortfolioName(String myPortfolioName) {
		this.mMyPortfolioName = myPortfolioName;
	}

	public String getUSQuotePreviousSearch() {
		return mUSQuotePreviousSearch;
	}

	public void setUSQuotePreviousSearch(String uSQuotePreviousSearch) {
		this.mUSQuotePreviousSearch = uSQuotePreviousSearch;
	}

	public String getAQuoteLastSearch() {
		return mAQuoteLastSearch;
	}

	public void setAQuoteLastSearch(String aQuoteLastSearch) {
		this.mAQuoteLastSearch = aQuoteLastSearch;
	}

	public String getSZAQuoteLastSearch() {
		return mSZAQuoteLastSearch;
	}

	public void setSZAQuoteLastSearch(String sZAQuoteLastSearch) {
		this.mSZAQuoteLastSearch = sZAQuoteLastSearch;
	}

	public boolean isTCAgreement() {
		return mTCAgreement;
	}

	public void setTCAgreement(boolean tCAgreement) {
		this.mTCAgreement = tCAgreement;
	}

	public int getVersionCode() {
		return mVersionCode;
	}

	public void setVersionCode(int versionCode) {
		this.mVersionCode = versionCode;
	}

	public long getLastUpdateTime() {
		return mLastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.mLastUpdateTime = lastUpdateTime;
	}

}
