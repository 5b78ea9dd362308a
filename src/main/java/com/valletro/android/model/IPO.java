package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

/**
 * An IPO event of the IPO calendar: its type (one of C.IPO_CALENDAR_TYPT), the company's description
 * and the event's date (yyyy-MM-dd), filled by its setters.
 * <p>
 * Or a row of an IPO list page (IPOAdapter), read from one ";"-separated record of the page's list; the
 * page id given to the constructor names the record's layout:
 * <ul>
 * <li>35 current IPOs (getcurrentipo) and 36 upcoming IPOs (getupcomingipo):
 * symbol;desp;industry;offeringDate;offeringPrice;lotSize;entryFee;listDate;greyMktPrice, where
 * greyMktPrice is left out on page 35 and offeringPrice is "N/A" until the price is fixed</li>
 * <li>37 listed IPOs (getListedipo):
 * symbol;desp;industry;issuePrice;lastPrice;perChangeOnListDate;change;accPerChange;perChange;overSubRate;oneLotSuccessRate;listedDate,
 * where the four changes are shown as given: a rise starts with "+", a fall with "-", no change with
 * neither (e.g. "+12.50%", "-0.35", "0.00")</li>
 * </ul>
 * A missing field reads "".
 */
public class IPO {
	private String mType;
	private String mDesp;
	private String mDate;

	private String mSymbol, mIndustry, mOfferingDate, mOfferingPrice, mLotSize, mEntryFee, mListDate,
			mGreyMktPrice, mIssuePrice, mLastPrice, mPerChangeOnListDate, mChange, mAccPerChange, mPerChange,
			mOverSubRate, mOneLotSuccessRate, mListedDate;

	public IPO() {
	}

	public IPO(String data, int pageId) {
		IStringTokenizer st = UtilitiesFactory.createTokenizer(data, ";");
		mSymbol = AH.next(st);
		mDesp = AH.next(st);
		mIndustry = AH.next(st);
		if (pageId == 37) {
			mIssuePrice = AH.next(st);
			mLastPrice = AH.next(st);
			mPerChangeOnListDate = AH.next(st);
			mChange = AH.next(st);
			mAccPerChange = AH.next(st);
			mPerChange = AH.next(st);
			mOverSubRate = AH.next(st);
			mOneLotSuccessRate = AH.next(st);
			mListedDate = AH.next(st);
		} else {
			mOfferingDate = AH.next(st);
			mOfferingPrice = AH.next(st);
			mLotSize = AH.next(st);
			mEntryFee = AH.next(st);
			mListDate = AH.next(st);
			mGreyMktPrice = AH.next(st);
		}
	}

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

	public String getSymbol() {
		return mSymbol;
	}

	public String getIndustruy() {
		return mIndustry;
	}

	public String getOfferingDate() {
		return mOfferingDate;
	}

	public String getOfferingPrice() {
		return mOfferingPrice;
	}

	public String getLotSize() {
		return mLotSize;
	}

	public String getEntryFee() {
		return mEntryFee;
	}

	public String getListDate() {
		return mListDate;
	}

	public String getGreyMktPrice() {
		return mGreyMktPrice;
	}

	public String getIssuePrice() {
		return mIssuePrice;
	}

	public String getLastPrice() {
		return mLastPrice;
	}

	public String getPerChangeOnListDate() {
		return mPerChangeOnListDate;
	}

	public String getChange() {
		return mChange;
	}

	public String getAccPerChange() {
		return mAccPerChange;
	}

	public String getPerChange() {
		return mPerChange;
	}

	public String getOverSubRate() {
		return mOverSubRate;
	}

	public String getOneLotSuccessRate() {
		return mOneLotSuccessRate;
	}

	public String getLastedDate() {
		return mListedDate;
	}

	/** The text IPOAdapter's filter matches: the code and the name. */
	@Override
	public String toString() {
		return mSymbol + " " + mDesp;
	}
}
