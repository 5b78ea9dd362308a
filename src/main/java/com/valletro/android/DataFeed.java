/*
 * Builds, as plain strings, the request URLs for the app's quote, chart, news, fundamentals,
 * login, portfolio and device-alert services. Most builders take a language index and either look
 * it up in the C.LANGUAGE table or turn it into a local code, and turn 0/1 style flags into the
 * 1/2 values the servers take. Builders that take an MWinner ask it whether the login is
 * streaming, to choose between real-time and delayed endpoints and data levels, and read its
 * endpoint addresses and logged-in User. Real-time quote, top-20 and watch-list URLs end with the
 * member id, the server time and the first eight characters of Util.sha over those two values with
 * TOKEN. The only shared state is the static address fields; most are public and not final, so
 * every builder reads whatever address they hold when it is called.
 */
package com.valletro.android;

import android.content.Context;

import com.valletro.android.model.ChartSetting;
import com.valletro.android.model.Constituent;
import com.valletro.android.model.User;
import com.valletro.dzh.MWinner;
import com.valletro.sout.R;
import com.valletro.util.UtilitiesFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Declares no constructor or instance fields, and every member shown is static, so callers use the
 * class only through its constants and static builder methods.
 */
public class DataFeed {

	public static final String APP_VERSION_URL = "http://www.marketdata.example/apps/data/iphone/getversion.ashx?platform=android";

	/**
	 * The three BMP quote page constants share one path and differ only in the EN, SC or TC
	 * segment.
	 */
	public static final String DATA_LINK_BMP_EN_URL = "http://www.marketdata.example/EN/LTP/RTQuote.aspx";

	public static final String DATA_LINK_BMP_SC_URL = "http://www.marketdata.example/SC/LTP/RTQuote.aspx";

	public static final String DATA_LINK_BMP_TC_URL = "http://www.marketdata.example/TC/LTP/RTQuote.aspx";

	public static final String DATA_LINK_CHART_URL = "http://charts.marketdata.example/servlet/Charts";

	public static final String DATA_LINK_DELAY_NEWS_CONTENT_URL = "http://www.marketdata.example/apps/data/iphone/GetDelayNewsContent.ashx";

	public static final String DATA_LINK_DELAY_NEWS_HEADLINE_URL = "http://www.marketdata.example/apps/data/iphone/GetDelayNewsHeadline.ashx";

	/**
	 * DATA_LINK_DELAY_QUOTE_URL and DATA_LINK_DELAY_WATCH_LIST_URL hold the same address, so a
	 * single endpoint answers both request shapes.
	 */
	public static final String DATA_LINK_DELAY_QUOTE_URL = "http://www.marketdata.example/apps/data/iphone/GetDelayQuoteCDF.ashx";

	public static final String DATA_LINK_DELAY_TOP20_URL = "http://www.marketdata.example/apps/data/iphone/GetDelayTop20CDF.ashx";

	public static final String DATA_LINK_DELAY_WATCH_LIST_URL = "http://www.marketdata.example/apps/data/iphone/GetDelayQuoteCDF.ashx";

	public static final String DATA_LINK_INDEX_URL = "http://www.marketdata.example/apps/data/iphone/GetDelayIndex.ashx";

	public static final String DATA_LINK_LOGIN_URL = "http://logon.marketdata.example/product/QWMobile/login/login.ashx";

	public static final String DATA_LINK_RT_NEWS_CONTENT_URL = "http://www.marketdata.example/apps/data/iphone/GetRTNewsContent.ashx";

	public static final String DATA_LINK_RT_NEWS_HEADLINE_URL = "http://www.marketdata.example/apps/data/iphone/GetRTNewsHeadline.ashx";

	/**
	 * The real-time quote, top-20 and watch-list constants all hold the same servlet address; the
	 * type parameter added by each builder tells the requests apart.
	 */
	public static final String DATA_LINK_RT_QUOTE_URL = "http://mpdata.marketdata.example/servlet/getMobileQuote";

	public static final String DATA_LINK_RT_TOP20_URL = "http://mpdata.marketdata.example/servlet/getMobileQuote";

	public static final String DATA_LINK_RT_WATCH_LIST_URL = "http://mpdata.marketdata.example/servlet/getMobileQuote";

	public static final String DATA_LINK_SESSION_ID_AND_TS_URL = "http://logon.marketdata.example/product/QWMobile/login/getSessionID.ashx";

	public static final String DATA_LINK_STOCK_SEARCH_URL = "http://www.marketdata.example/apps/data/iphone/GetStockSearch.ashx";

	public static final String DATA_LINK_URL = "http://www.marketdata.example/apps/data/iphone/GetAppSetting.ashx?request=GetUrl&Platform=PROD";

	public static final String DATA_LINK_VERSION_URL = "http://www.marketdata.example/apps/data/iphone/GetAppSetting.ashx?request=GetUrlVersion&Platform=PROD";

	public static final String TAG = "DataFeed";

	/**
	 * Concatenated between the member id and the server time as the input to Util.sha, whose first
	 * eight characters become the d parameter of the real-time quote, top-20 and watch-list URLs,
	 * so changing this value changes every d those methods produce.
	 */
	public static final String TOKEN = "YOUR_AUTH_TOKEN";

	/**
	 * Unlike the final constants above, the m-prefixed address fields from here on are static but
	 * not final, so code can replace an address at runtime and every later call to a builder picks
	 * up the new value.
	 */
	public static String mEnterpriseGetProductiListUrl = "http://logon.marketdata.example/product/qwmobile/login/getProdlist.ashx";

	public static String mEnterpriseLoginUrl = "https://logon.marketdata.example/product/qwmobile/login/logon.ashx";

	public static String mUATLoginUrl = "http://logon-uat.marketdata.example/product/qwmobile/login/logon.ashx";

	public static String mUATSessionIDAndTSUrl = "http://logon-uat.marketdata.example/product/QWmobile/login/getSessionID.ashx";

	public static String mUATSnapshotQuoteUrl = "http://uat2.marketdata.example/apps/data/iphone/getsnapshotquote.ashx";

	public static String mUATSnapshotQuoteUrlSZ = "http://uat2.marketdata.example/apps/data/iphone/GetSnapshotQuoteSZ.ashx";

	public static String mUATTradingPlatformListUrl = "http://uat2.marketdata.example/apps/data/iphone/getmobiletrade.ashx";

	/**
	 * Each of these three-entry arrays is indexed by a language value whose positions follow the
	 * en, sc and tc path segments, so index 0 gives the en page and 2 the tc page; any index
	 * outside 0..2 throws ArrayIndexOutOfBoundsException. The two help-page addresses end with an
	 * empty appid parameter.
	 */
	public static final String[] CAS_HELP_PAGE_URL = new String[] {
			"http://www.marketdata.example/en/stocks/others/cashelp.aspx?platform=android&appid=",
			"http://www.marketdata.example/sc/stocks/others/cashelp.aspx?platform=android&appid=",
			"http://www.marketdata.example/tc/stocks/others/cashelp.aspx?platform=android&appid=" };

	public static final String[] VCM_HELP_PAGE_URL = new String[] {
			"http://www.marketdata.example/en/stocks/others/vcmhelp.aspx?platform=android&appid=",
			"http://www.marketdata.example/sc/stocks/others/vcmhelp.aspx?platform=android&appid=",
			"http://www.marketdata.example/tc/stocks/others/vcmhelp.aspx?platform=android&appid=" };

	public static final String[] FEED_BACK_URL = new String[] {
			"http://www.marketdata.example/en/memberinfo/mobilecomment.aspx?platform=Android",
			"http://www.marketdata.example/sc/memberinfo/mobilecomment.aspx?platform=Android",
			"http://www.marketdata.example/tc/memberinfo/mobilecomment.aspx?platform=Android" };

	public static final String[] REG_URL = new String[] { "http://www.marketdata.example/en/MemberInfo/MobileRegPaidAndroid.aspx",
			"http://www.marketdata.example/sc/MemberInfo/MobileRegPaidAndroid.aspx", "http://www.marketdata.example/tc/MemberInfo/MobileRegPaidAndroid.aspx" };

	public static final String[] FREE_ACCOUNT_URL = new String[] { "http://www.marketdata.example/en/MemberInfo/MobileRegFree.aspx?pagetype=s",
			"http://www.marketdata.example/sc/MemberInfo/MobileRegFree.aspx?pagetype=s", "http://www.marketdata.example/tc/MemberInfo/MobileRegFree.aspx?pagetype=s" };

	/**
	 * Read by getLivePickWebUrl, which picks an entry by language and appends the type query, so
	 * these entries must not carry a query string of their own.
	 */
	public static final String[] LIVE_PICK_WEB_URL = new String[] { "http://www.marketdata.example/en/LTP/RTAI.aspx", "http://www.marketdata.example/sc/LTP/RTAI.aspx",
			"http://www.marketdata.example/tc/LTP/RTAI.aspx" };

	public static String mSnapshotQuoteUrl = "http://www.marketdata.example/apps/data/iphone/getsnapshotquote.ashx";

	public static String mBMPRealTimeQuoteUrl = "http://www.marketdata.example/apps/data/iphone/GetRTQuoteCDF.ashx";

	public static String mBMPRealTimeTop20Url = "http://www.marketdata.example/apps/data/iphone/GetRTTop20CDF.ashx";

	public static String mIndustryTopTenTypeListUrl = "http://www.marketdata.example/apps/data/iphone/GetIndustryList.ashx";
	public static String mIndustryConstituentTypeListUrl = "http://www.marketdata.example/apps/data/iphone/GetIndConIndustryListCDF.ashx";

	public static String mIndustryConstituentListUrl = "http://www.marketdata.example/apps/data/iphone/GetIndConStockListCDF.ashx";

	public static String mIndustryTopTenListUrl = "http://www.marketdata.example/apps/data/iphone/GetTopIndustry.ashx";

	public static String mETFTypeListUrl = "http://www.marketdata.example/apps/data/iphone/GetETFTypeListCDF.ashx";

	public static String mETFListUrl = "http://www.marketdata.example/apps/data/iphone/GetETFListCDF.ashx";

	public static String mIndexConstituentListUrl = "http://www.marketdata.example/apps/data/iphone/GetIndexConstituentCDF.ashx";

	public static String mAHListUrl = "http://www.marketdata.example/apps/data/iphone/GetAH.ashx";

	public static String mADRListUrl = "http://www.marketdata.example/apps/data/iphone/GetADR.ashx";

	public static String mForexListUrl = "http://www.marketdata.example/apps/data/iphone/GetForex.ashx";

	public static String mCommoditiesListUrl = "http://www.marketdata.example/apps/data/iphone/GetMetal.ashx";

	public static String mWeekHighLowListUrl = "http://www.marketdata.example/apps/data/iPhone/get52weekhighlowcdf.ashx";

	public static String mCurrentIPOUrl = "http://www.marketdata.example/apps/data/iphone/getcurrentipo.ashx";

	public static String mUpcomingIPOUrl = "http://www.marketdata.example/apps/data/iphone/getupcomingipo.ashx";

	public static String mListedIPOUrl = "http://www.marketdata.example/apps/data/iphone/getListedipo.ashx";

	public static String mAssociateStockUrl = "http://www.marketdata.example/apps/data/iphone/GetAssociateStockCDF.ashx";

	public static String mRelatedQuoteUrl = "http://www.marketdata.example/apps/data/iphone/GetRelatedQuoteCDF.ashx";

	public static String mLivePickUrl = "http://www.marketdata.example/apps/data/iPhone/GetAILivePickCDF.ashx";

	public static String mLivePickChartUrl = "http://www.marketdata.example/apps/data/iPhone/LivePickChart.aspx";

	public static String mPortfolioAnywhereUrl = "http://www.marketdata.example/apps/data/iPhone/GetPortfolioCDF.ashx";

	public static String mPortfolioAnywhereChartUrl = "http://www.marketdata.example/apps/data/iPhone/PortfolioDist.aspx";

	public static String mPortfolioAnywhereEditPortfolioUrl = "http://www.marketdata.example/apps/data/iPhone/ManagePortfolio.ashx";
	
	public static String mSponsorPerformanceListUrl = "http://www.marketdata.example/apps/data/iphone/GetSponsorPerformance.ashx";

	public static String mUSQuoteUrl = "http://www.marketdata.example/apps/data/iphone/GetUSQuote.ashx";

	public static String mSnapshotQuoteUrlSZ = "http://www.marketdata.example/apps/data/iphone/GetSnapshotQuoteSZ.ashx";

	public static String mLogoutUrl = "http://logon.marketdata.example/product/qwmobile/login/logout.ashx";

	public static String mAboutUs = "http://www.marketdata.example/apps/data/iPhone/Aboutus.aspx";

	public static String mTradingPlatformListUrl = "http://www.marketdata.example/apps/data/iphone/getmobiletrade.ashx";

	public static String mFinancialArticleListUrl = "http://www.marketdata.example/apps/data/iphone/GetFinArticleCDF.ashx";

	public static String mFinancialArticleContentUrl = "http://www.marketdata.example/apps/data/iphone/finarticle/facontent.aspx";

	public static String mIndicesCsiUrl = "http://www.marketdata.example/apps/data/iphone/indices/csi.aspx";

	public static String mIndicesUrl = "http://wdata.marketdata.example/web/indices.aspx";

	public static String mUATIndicesUrl = "http://wdata-uat.marketdata.example/web/indices.aspx";

	public static String mIndicesDataUrl = "http://www.marketdata.example/apps/data/iphone/GetIndexCDF.ashx";

	public static String mSpreadDataUrl = "http://data1.marketdata.example/dataservice/getSpreadInfo.asp";

	public static String mSpecialSpreadUrl = "http://data1.marketdata.example/dataservice/getSpreadTable3Stocks.asp";

	public static String mDividendHistoryUrl = "http://www.marketdata.example/apps/data/iphone/GetDividendHistory.ashx";

	public static String mNewsRedirectUrl = "http://www.marketdata.example/pkages/redirect.asp";

	public static String mBasicFundamentalsProfile = "http://www.marketdata.example/apps/data/iPhone/Fundamental/profile.aspx";
	public static String mBasicFundamentalsEarnings = "http://www.marketdata.example/apps/data/iPhone/Fundamental/earnings.aspx";
	public static String mBasicFundamentalsProfitLoss = "http://www.marketdata.example/apps/data/iPhone/Fundamental/profitloss.aspx";
	public static String mBasicFundamentalsBalanceSheet = "http://www.marketdata.example/apps/data/iPhone/Fundamental/balanceSheet.aspx";
	public static String mBasicFundamentalsStatistics = "http://www.marketdata.example/apps/data/iPhone/Fundamental/statistics.aspx";

	/**
	 * These chart fragments begin with '&' because they are appended after a query that already
	 * exists; each fills five indpara slots, and blank slots are sent as empty values rather than
	 * dropped.
	 */
	public static String mChartUrlSMA = "&Indicator=1&indpara1=10&indpara2=20&indpara3=50&indpara4=1&indpara5=150";

	public static String mChartUrlEMA = "&Indicator=3&indpara1=10&indpara2=20&indpara3=50&indpara4=1&indpara5=150";

	public static String mChartUrlBollinger = "&Indicator=9&indpara1=20&indpara2=2&indpara3=&indpara4=&indpara5=";

	/**
	 * The first getStockChartUrl picks between mChartUrl1 and mChartUrl2 by styleID: mChartUrl1
	 * sets one sub chart, while mChartUrl2 sets three sub charts plus the main indicator.
	 */
	public static String mChartUrl1 = "&subChart1=1&ref1para1=0&ref1para2=0&ref1para3=0&Indicator=1&indpara1=10&indpara2=20&indpara3=100&indpara4=&indpara5=";

	public static String mChartUrl2 = "&subChart1=1&ref1para1=0&ref1para2=0&ref1para3=0&subChart2=2&ref2para1=14&ref2para2=0&ref2para3=0&subChart3=3&ref3para1=5&ref3para2=26&ref3para3=9&Indicator=1&indpara1=10&indpara2=20&indpara3=50&indpara4=1&indpara5=150";

	public static String mCcorporateEventUrl = "http://www.marketdata.example/apps/data/iphone/GetCorpEventsCDF.ashx";

	public static String mIPOCalendarUrl = "http://www.marketdata.example/apps/data/iphone/GetIPOEvents.ashx";

	private static String mBreakingNews = "http://www.marketdata.example/apps/data/iphone/getdbnewsheadline.ashx";

	private static String mAccountActivationUrl = "https://logon.marketdata.example/product/qwmobile/login/requestactivation.ashx";

	private static String mSetDeviceAlertUrl = "http://www.marketdata.example/apps/data/iphone/SetDeviceAlert.ashx";

	private static String mGetDeviceAlertUrl = "http://www.marketdata.example/apps/data/iphone/GetDeviceAlert.ashx";

	private static String mSnapshotQuoteShUrl = "http://www.marketdata.example/apps/data/iphone/getsnapshotquoteSH.ashx";

	private static String mUATSnapshotQuoteShUrl = "http://uat2.marketdata.example/apps/data/iphone/getsnapshotquoteSH.ashx";

	private static String mSnapshotQuoteShUrlNew = "http://www.marketdata.example/apps/data/iphone/getsnapshotSH.ashx";

	private static String mUATSnapshotQuoteShUrlNew = "http://uat2.marketdata.example/apps/data/iphone/getsnapshotSH.ashx";

	/**
	 * The [language] placeholder in the host name is replaced with a, s or t by the new-quote
	 * builders, so the language selects the host and not a query parameter.
	 */
	private static String mNewQuoteUrl = "http://fc[language]data.marketdata.example/g2ce/Quote/getQuote";

	private static String mServerTimeUrl = "http://www.marketdata.example/apps/data/iphone/getserverdatetime.ashx";

	/**
	 * Indexed directly by the type argument of getBrokerInfoDataUrl; the three file names end in
	 * Eng, Gb and Chi.
	 */
	public static final String[] BROKER_INFO_DATA_URL = new String[] { "http://data1.marketdata.example/bkrIDEng.htm",
			"http://data1.marketdata.example/bkrIDGb.htm", "http://data1.marketdata.example/bkrIDChi.htm" };

	/**
	 * The same token is sent as both devicetoken and deviceID, and DeviceVersion is the Android OS
	 * release string. The five int alert flags go out unchanged, hkexevent is fixed at 1, and
	 * language must be a valid index into C.LANGUAGE.
	 */
	public static String getSetDeviceAlertUrl(String token, String version, int language, int startTime, int ipoAnnouncement,
			int ipoListing, int breakingNews, int dividend) {
		return mSetDeviceAlertUrl + "?alertChannel=3" + "&devicetoken=" + token + "&deviceID=" + token + "&AppVersion=" + version + "&DeviceVersion="
				+ android.os.Build.VERSION.RELEASE + "&IPOAnnounceAlert=" + ipoAnnouncement + "&IPOAppStartAlert=" + startTime + "&IPOListingAlert="
				+ ipoListing + "&hkexevent=1" + "&breakingnewsalert=" + breakingNews + "&dividendAlert=" + dividend + "&language=" + C.LANGUAGE[language];
	}

	/**
	 * Reads the stored alert settings for a device; unlike the set and update calls it sends no
	 * language or deviceID.
	 */
	public static String getGetDeviceAlertUrl(String token, String version) {
		return mGetDeviceAlertUrl + "?alertChannel=3" + "&devicetoken=" + token + "&AppVersion=" + version + "&DeviceVersion="
				+ android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Calls the same endpoint as getSetDeviceAlertUrl but sends the member id and DataType=2
	 * instead of the alert flags, so it attaches the push token to a member without changing the
	 * alert choices.
	 */
	public static String getUpdateDeviceTokenUrl(String pushToken, String version, int language, String memberId) {
		return mSetDeviceAlertUrl + "?alertChannel=3" + "&devicetoken=" + pushToken + "&deviceID=" + pushToken + "&memberid=" + memberId
				+ "&AppVersion=" + version + "&DeviceVersion=" + android.os.Build.VERSION.RELEASE + "&DataType=2" + "&language=" + C.LANGUAGE[language];
	}

	/**
	 * The zone id is C.OPENX_ID_CRAZY[id], so id must be a valid index into that array.
	 */
	public static String getCrazyAdUrl(int id) {
		String url = "http://" + "hkg1.marketdata.example" + "/ad/delivery/ajs_html.php?zoneid=";
		url += C.OPENX_ID_CRAZY[id];
		return url;
	}

	/**
	 * Turns the 0/1 flags into the 1/2 values the page takes and passes any other value through
	 * unchanged; for example style 0 and chgstyle 1 give style=1&chgstyle=2.
	 */
	public static String getBasicFundamentalsProfile(String symbol, int language, int style, int chgstyle) {
		if (style == 0) {
			style = 1;
		} else if (style == 1) {
			style = 2;
		}
		if (chgstyle == 0) {
			chgstyle = 1;
		} else if (chgstyle == 1) {
			chgstyle = 2;
		}

		return mBasicFundamentalsProfile + "?symbol=" + symbol + "&language=" + C.LANGUAGE[language] + "&style=" + style + "&chgstyle=" + chgstyle;
	}

	/**
	 * Uses the same style and chgstyle mapping as the profile page, but yeartype has its own: 0
	 * becomes 4 and 1 becomes 2. For example yeartype 0, style 1 and chgstyle 0 give yeartype=4,
	 * style=2 and chgstyle=1.
	 */
	public static String getBasicFundamentalsEarnings(String symbol, int yeartype, int language, int style, int chgstyle) {
		if (style == 0) {
			style = 1;
		} else if (style == 1) {
			style = 2;
		}

		if (yeartype == 0) {
			yeartype = 4;
		} else if (yeartype == 1) {
			yeartype = 2;
		}

		if (chgstyle == 0) {
			chgstyle = 1;
		} else if (chgstyle == 1) {
			chgstyle = 2;
		}

		return mBasicFundamentalsEarnings + "?symbol=" + symbol + "&yeartype=" + yeartype + "&language=" + C.LANGUAGE[language] + "&style=" + style
				+ "&chgstyle=" + chgstyle;

	}

	/**
	 * Here year 0 becomes 1 and year 1 becomes 2 (unlike the earnings mapping), and it is sent
	 * under the name yeartype; style and chgstyle map 0 to 1 and 1 to 2.
	 */
	public static String getBasicFundamentalsProfitLoss(String symbol, int year, int language, int style, int chgstyle) {
		if (style == 0) {
			style = 1;
		} else if (style == 1) {
			style = 2;
		}
		if (year == 0) {
			year = 1;
		} else if (year == 1) {
			year = 2;
		}
		if (chgstyle == 0) {
			chgstyle = 1;
		} else if (chgstyle == 1) {
			chgstyle = 2;
		}

		return mBasicFundamentalsProfitLoss + "?symbol=" + symbol + "&yeartype=" + year + "&language=" + C.LANGUAGE[language] + "&style=" + style
				+ "&chgstyle=" + chgstyle;
	}

	/**
	 * Same mappings as the profit-and-loss builder: year, style and chgstyle each turn 0 into 1
	 * and 1 into 2, and year is sent as yeartype.
	 */
	public static String getBasicFundamentalsBalanceSheet(String symbol, int year, int language, int style, int chgstyle) {
		if (style == 0) {
			style = 1;
		} else if (style == 1) {
			style = 2;
		}
		if (year == 0) {
			year = 1;
		} else if (year == 1) {
			year = 2;
		}
		if (chgstyle == 0) {
			chgstyle = 1;
		} else if (chgstyle == 1) {
			chgstyle = 2;
		}
		return mBasicFundamentalsBalanceSheet + "?symbol=" + symbol + "&yeartype=" + year + "&language=" + C.LANGUAGE[language] + "&style=" + style
				+ "&chgstyle=" + chgstyle;
	}

	/**
	 * Maps style and chgstyle from 0/1 to 1/2 and sends no year parameter.
	 */
	public static String getBasicFundamentalsStatistics(String symbol, int language, int style, int chgstyle) {
		if (style == 0) {
			style = 1;
		} else if (style == 1) {
			style = 2;
		}
		if (chgstyle == 0) {
			chgstyle = 1;
		} else if (chgstyle == 1) {
			chgstyle = 2;
		}
		return mBasicFundamentalsStatistics + "?symbol=" + symbol + "&language=" + C.LANGUAGE[language] + "&style=" + style + "&chgstyle=" + chgstyle;
	}

	public static String getSpreadDataUrl() {

		return mSpreadDataUrl;
	}

	public static String getSpecialSpreadUrl() {

		return mSpecialSpreadUrl;
	}

	/**
	 * type must be 0, 1 or 2 to index BROKER_INFO_DATA_URL; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getBrokerInfoDataUrl(int type) {
		return BROKER_INFO_DATA_URL[type];
	}

	public static String getRegUrl(int language) {
		return REG_URL[language];
	}

	public static String getFeedbackUrl(int language) {
		return FEED_BACK_URL[language];
	}

	public static String getFreeAccountUrl(int language) {
		return FREE_ACCOUNT_URL[language];
	}

	/**
	 * Mode 5 sends type=1 and every other mode sends type=2.
	 */
	public static String getLivePickWebUrl(int language, int mode) {
		return LIVE_PICK_WEB_URL[language] + "?type=" + ((mode == 5) ? 1 : 2);
	}

	/**
	 * Builds a chart URL from a fixed subStyle fragment instead of a ChartSetting; styleID 0 picks
	 * mChartUrl1, 1 picks mChartUrl2, and any other value throws ArrayIndexOutOfBoundsException.
	 */
	public static String getStockChartUrl(MWinner winner, String stockId, int period, int width, int height, int language, int maStyle, int styleID) {
		String[] subStyle = new String[] { mChartUrl1, mChartUrl2 };

		// delayed users get the delayed counterpart of the period type
		if (!winner.isStreamingLogin()) {
			// Searches C.PERIOD_TYPE for the period and swaps in the C.PERIOD_TYPE_DELAY value at
			// the same [i][j]. The break leaves only the inner loop, so later rows are still
			// compared against the period after it has been swapped.
			for (int i = 0; i < C.PERIOD_TYPE.length; i++) {
				for (int j = 0; j < C.PERIOD_TYPE[i].length; j++) {
					if (period == C.PERIOD_TYPE[i][j]) {
						period = C.PERIOD_TYPE_DELAY[i][j];
						break;
					}
				}
			}
		}
		
		// vol is fixed at 0 and type is the raw maStyle; the chosen subStyle fragment comes last,
		// after every fixed parameter.
		return winner.getChartUrl() + "?com=100" + "&fontsize=12" + "&15MinDelay=T" + "&titlestyle=7" + "&vol=0" + "&stockid=" + stockId + "&period="
				+ period + "&lang=" + C.CHART_LANGUAGE[language] + "&scheme=3" + "&chartwidth=" + width + "&chartheight=" + height + "&type=" + maStyle
				+ subStyle[styleID];
	}

	/**
	 * Same as the full overload with both isUS and isSH false, so the unsuffixed ChartSetting
	 * values are used.
	 */
	public static String getStockChartUrl(MWinner winner, int width, int height, int language, String stockId, ChartSetting chartSetting) {

		return getStockChartUrl(winner, width, height, language, stockId, chartSetting, false);

	}

	/**
	 * Same as the full overload with isSH false.
	 */
	public static String getStockChartUrl(MWinner winner, int width, int height, int language, String stockId, ChartSetting chartSetting, boolean isUS) {
		return getStockChartUrl(winner, width, height, language, stockId, chartSetting, isUS, false);
	}
	
	/**
	 * Builds the landscape chart URL from the ChartSetting values of one market; isSH takes
	 * priority, so when both flags are true the Sh getters are used. The URL is made of the main
	 * indicator, three sub charts, the period, the volume flag and the chart type. A period that
	 * has a delayed counterpart is swapped for it when the login is not streaming.
	 */
	public static String getStockChartUrl(MWinner winner, int width, int height, int language, String stockId, ChartSetting chartSetting, boolean isUS, boolean isSH) {
		// Starts with five empty strings, so any parameter a setting does not supply is sent as an
		// empty value such as indpara4= instead of the text null.
		String[] mainChartPara = { "", "", "", "", "" };
		String mainChart = null;
		if(isSH) {
			// Util.getMainChartPosition maps the selected type to a row of the parameter table; a
			// null row leaves every slot blank, and a row longer than five entries throws
			// ArrayIndexOutOfBoundsException.
			int position = Util.getMainChartPosition(chartSetting.getMainChartSelectedTypeSh());
			if (chartSetting.getMainChartParaSh()[position] != null) {
				for (int i = 0; i < chartSetting.getMainChartParaSh()[position].length; i++) {
					mainChartPara[i] = chartSetting.getMainChartParaSh()[position][i];
				}
			}
			// For example, if the selected type were 9 and its row were {"20","2"}, this gives
			// &Indicator=9&indpara1=20&indpara2=2&indpara3=&indpara4=&indpara5=.
			mainChart = String.format("&Indicator=%s&indpara1=%s&indpara2=%s&indpara3=%s&indpara4=%s&indpara5=%s", chartSetting.getMainChartSelectedTypeSh(), mainChartPara[0], mainChartPara[1], mainChartPara[2], mainChartPara[3], mainChartPara[4]);
		} else if (isUS) {
			int position = Util.getMainChartPosition(chartSetting.getMainChartSelectedTypeUs());
			if (chartSetting.getMainChartParaUs()[position] != null) {
				for (int i = 0; i < chartSetting.getMainChartParaUs()[position].length; i++) {
					mainChartPara[i] = chartSetting.getMainChartParaUs()[position][i];
				}
			}
			mainChart = String.format("&Indicator=%s&indpara1=%s&indpara2=%s&indpara3=%s&indpara4=%s&indpara5=%s", chartSetting.getMainChartSelectedTypeUs(), mainChartPara[0], mainChartPara[1], mainChartPara[2], mainChartPara[3], mainChartPara[4]);
		} else {
			int position = Util.getMainChartPosition(chartSetting.getMainChartSelectedType());
			if (chartSetting.getMainChartPara()[position] != null) {
				for (int i = 0; i < chartSetting.getMainChartPara()[position].length; i++) {
					mainChartPara[i] = chartSetting.getMainChartPara()[position][i];
				}
			}
			mainChart = String.format("&Indicator=%s&indpara1=%s&indpara2=%s&indpara3=%s&indpara4=%s&indpara5=%s", chartSetting.getMainChartSelectedType(), mainChartPara[0], mainChartPara[1], mainChartPara[2], mainChartPara[3], mainChartPara[4]);
		}

		// Each sub chart uses three parameter slots, starting blank; a row longer than three
		// entries would overflow them.
		String[] subChart1Para = { "", "", "" };
		String subChart1 = null;
		if(isSH) {
			int position = Util.getSubChartPosition(chartSetting.getSubChart1SelectedTypeSh());
			if (chartSetting.getSubChart1ParaSh()[position] != null) {
				for (int i = 0; i < chartSetting.getSubChart1ParaSh()[position].length; i++) {
					subChart1Para[i] = chartSetting.getSubChart1ParaSh()[position][i];
				}
			}
			// The number in the parameter names matches the sub chart: subChart1 goes with
			// ref1para1..3, subChart2 with ref2para1..3, and so on.
			subChart1 = String.format("&subChart1=%s&ref1para1=%s&ref1para2=%s&ref1para3=%s", chartSetting.getSubChart1SelectedTypeSh(), subChart1Para[0], subChart1Para[1], subChart1Para[2]);
		} else if(isUS) {
			int position = Util.getSubChartPosition(chartSetting.getSubChart1SelectedTypeUs());
			if (chartSetting.getSubChart1ParaUs()[position] != null) {
				for (int i = 0; i < chartSetting.getSubChart1ParaUs()[position].length; i++) {
					subChart1Para[i] = chartSetting.getSubChart1ParaUs()[position][i];
				}
			}
			subChart1 = String.format("&subChart1=%s&ref1para1=%s&ref1para2=%s&ref1para3=%s", chartSetting.getSubChart1SelectedTypeUs(), subChart1Para[0], subChart1Para[1], subChart1Para[2]);
		} else {
			int position = Util.getSubChartPosition(chartSetting.getSubChart1SelectedType());
			if (chartSetting.getSubChart1Para()[position] != null) {
				for (int i = 0; i < chartSetting.getSubChart1Para()[position].length; i++) {
					subChart1Para[i] = chartSetting.getSubChart1Para()[position][i];
				}
			}
			subChart1 = String.format("&subChart1=%s&ref1para1=%s&ref1para2=%s&ref1para3=%s", chartSetting.getSubChart1SelectedType(), subChart1Para[0], subChart1Para[1], subChart1Para[2]);
		}

		// Follows the same steps as sub chart 1, but uses the subChart2 getters and the ref2
		// parameter names.
		String[] subChart2Para = { "", "", "" };
		String subChart2 = null;
		if(isSH) {
			int position = Util.getSubChartPosition(chartSetting.getSubChart2SelectedTypeSh());
			if (chartSetting.getSubChart2ParaSh()[position] != null) {
				for (int i = 0; i < chartSetting.getSubChart2ParaSh()[position].length; i++) {
					subChart2Para[i] = chartSetting.getSubChart2ParaSh()[position][i];
				}
			}
			subChart2 = String.format("&subChart2=%s&ref2para1=%s&ref2para2=%s&ref2para3=%s", chartSetting.getSubChart2SelectedTypeSh(), subChart2Para[0], subChart2Para[1], subChart2Para[2]);
		} else if (isUS) {
			int position = Util.getSubChartPosition(chartSetting.getSubChart2SelectedTypeUs());
			if (chartSetting.getSubChart2ParaUs()[position] != null) {
				for (int i = 0; i < chartSetting.getSubChart2ParaUs()[position].length; i++) {
					subChart2Para[i] = chartSetting.getSubChart2ParaUs()[position][i];
				}
			}
			subChart2 = String.format("&subChart2=%s&ref2para1=%s&ref2para2=%s&ref2para3=%s", chartSetting.getSubChart2SelectedTypeUs(), subChart2Para[0], subChart2Para[1], subChart2Para[2]);
		} else {
			int position = Util.getSubChartPosition(chartSetting.getSubChart2SelectedType());
			if (chartSetting.getSubChart2Para()[position] != null) {
				for (int i = 0; i < chartSetting.getSubChart2Para()[position].length; i++) {
					subChart2Para[i] = chartSetting.getSubChart2Para()[position][i];
				}
			}
			subChart2 = String.format("&subChart2=%s&ref2para1=%s&ref2para2=%s&ref2para3=%s", chartSetting.getSubChart2SelectedType(), subChart2Para[0], subChart2Para[1], subChart2Para[2]);
		}

		// Follows the same steps as sub chart 1, but uses the subChart3 getters and the ref3
		// parameter names.
		String[] subChart3Para = { "", "", "" };
		String subChart3 = null;
		if(isSH) {
			int position = Util.getSubChartPosition(chartSetting.getSubChart3SelectedTypeSh());
			if (chartSetting.getSubChart3ParaSh()[position] != null) {
				for (int i = 0; i < chartSetting.getSubChart3ParaSh()[position].length; i++) {
					subChart3Para[i] = chartSetting.getSubChart3ParaSh()[position][i];
				}
			}				
			subChart3 = String.format("&subChart3=%s&ref3para1=%s&ref3para2=%s&ref3para3=%s", chartSetting.getSubChart3SelectedTypeSh(), subChart3Para[0], subChart3Para[1], subChart3Para[2]);
		} else if (isUS) {
			int position = Util.getSubChartPosition(chartSetting.getSubChart3SelectedTypeUs());
			if (chartSetting.getSubChart3ParaUs()[position] != null) {
				for (int i = 0; i < chartSetting.getSubChart3ParaUs()[position].length; i++) {
					subChart3Para[i] = chartSetting.getSubChart3ParaUs()[position][i];
				}
			}
			subChart3 = String.format("&subChart3=%s&ref3para1=%s&ref3para2=%s&ref3para3=%s", chartSetting.getSubChart3SelectedTypeUs(), subChart3Para[0], subChart3Para[1], subChart3Para[2]);
		} else {
			int position = Util.getSubChartPosition(chartSetting.getSubChart3SelectedType());
			if (chartSetting.getSubChart3Para()[position] != null) {
				for (int i = 0; i < chartSetting.getSubChart3Para()[position].length; i++) {
					subChart3Para[i] = chartSetting.getSubChart3Para()[position][i];
				}
			}
			subChart3 = String.format("&subChart3=%s&ref3para1=%s&ref3para2=%s&ref3para3=%s", chartSetting.getSubChart3SelectedType(), subChart3Para[0], subChart3Para[1], subChart3Para[2]);
		}

		// The period is read for the same market as the indicators, so all parts of one URL come
		// from the same market's settings.
		int periodType = 0;
		if(isSH) {
			periodType = chartSetting.getLandscapeSelectedPeriodTypeSh();
		} else if (isUS) {
			periodType = chartSetting.getLandscapeSelectedPeriodTypeUs();
		} else {
			periodType = chartSetting.getLandscapeSelectedPeriodType();
		}

		// This is the same delayed-period swap as the first overload, and likewise breaks only out
		// of the inner loop.
		if (!winner.isStreamingLogin()) {
			for (int i = 0; i < C.PERIOD_TYPE.length; i++) {
				for (int j = 0; j < C.PERIOD_TYPE[i].length; j++) {
					if (periodType == C.PERIOD_TYPE[i][j]) {
						periodType = C.PERIOD_TYPE_DELAY[i][j];
						break;
					}
				}
			}
		}

		// The landscape volume flag becomes "1" or "0", and type is the market's landscape chart
		// type.
		String vol = null;
		int type = 0;
		if(isSH) {
			vol = chartSetting.isLandscapeVolumeSh() ? "1" : "0";
			type = chartSetting.getLandscapeSelectedTypeSh();
		} else if (isUS) {
			vol = chartSetting.isLandscapeVolumeUs() ? "1" : "0";
			type = chartSetting.getLandscapeSelectedTypeUs();
		} else {
			vol = chartSetting.isLandscapeVolume() ? "1" : "0";
			type = chartSetting.getLandscapeSelectedType();
		}
		
		// Fragment order is base query, volume, stock, period, language, size, type, then the main
		// indicator and the three sub charts; each fragment starts with its own '&', so they join
		// without separators.
		return winner.getChartUrl()
				+ "?com=100" + "&fontsize=12" + "&15MinDelay=T" + "&titlestyle=7" + "&vol=" + vol + "&stockid=" + stockId + "&period=" + periodType
				+ "&lang=" + C.CHART_LANGUAGE[language] + "&scheme=3" + "&chartwidth=" + width + "&chartheight=" + height
				+ "&type=" + type + mainChart
				// ind1
				+ subChart1
				// ind2
				+ subChart2
				// ind3
				+ subChart3;
	}

	/**
	 * Requires a logged-in User, because a null getLoginUser result throws NullPointerException
	 * here; the member id and product group are sent as MemberID and PG.
	 */
	public static String getSessionIDAndTSUrl(MWinner winner) {
		User user = winner.getLoginUser();
		String mobileUrl = winner.getSessionIDAndTSUrl() + "?MemberID=" + user.getMemberId() + "&PG=" + user.getProductGroup();
		return mobileUrl;
	}

	/**
	 * The news source becomes HK6 only for sourceId "AAFN" and AA for any other id; a null
	 * sourceId throws NullPointerException.
	 */
	public static String getNewsRedirectUrl(MWinner winner, String sourceId, String newsId, int language) {
		String news = sourceId.equals("AAFN") ? "HK6" : "AA";
		String lang = "Eng";

		// Any language outside 0..2 keeps the Eng default set above.
		if (language == 0) { // English
			lang = "Eng";
		} else if (language == 1) { // Simplified Chinese
			lang = "Chn";
		} else if (language == 2) { // Traditional Chinese
			lang = "Chi";
		}

		return mNewsRedirectUrl + "?item=newsheadline" + "&newssource=" + news + "&newsid=" + newsId + "&lang=" + lang;

	}

	/**
	 * The two index symbols and datatype=0 are fixed; only the language varies.
	 */
	public static String getIndicesDataUrl(MWinner winner, int language) {
		return mIndicesDataUrl + "?symbol=110000.HK,110010.HK" + "&language=" + C.LANGUAGE[language] + "&datatype=0";
	}

	public static String getLivePickUrl(int language, int rate, int modelId) {

		return mLivePickUrl + "?language=" + C.LANGUAGE[language] + "&rating=" + rate + "&model_id=" + modelId;

	}

	/**
	 * chartStyle 0 becomes 1 and 1 becomes 2 before it is sent as chgstyle; rate and modelId are
	 * sent as given.
	 */
	public static String getLivePickChartUrl(int language, int chartStyle, String runId, int rate, int modelId, String symbol) {

		if (chartStyle == 0) {
			chartStyle = 1;
		} else if (chartStyle == 1) {
			chartStyle = 2;
		}

		return mLivePickChartUrl + "?language=" + C.LANGUAGE[language] + "&chgstyle=" + chartStyle + "&rating=" + rate + "&model_id=" + modelId + "&run_id="
				+ runId + "&symbol=" + symbol;

	}

	/**
	 * The page size is fixed at 5 and datatype at 2; categoryType is sent as typeId.
	 */
	public static String getFinancialArticleListUrl(int language, int categoryType) {
		return mFinancialArticleListUrl + "?languageId=" + C.LANGUAGE[language] + "&datatype=2" + "&typeId=" + categoryType + "&pageSize=5";
	}

	public static String getFinancialArticleContentUrl(int language, String artId) {

		return mFinancialArticleContentUrl + "?language=" + C.LANGUAGE[language] + "&artid=" + artId;
	}

	public static String getTradingPlatformListUrl(int language) {
		return mTradingPlatformListUrl + "?platform=android&language=" + C.LANGUAGE[language];
	}

	public static String getAboutUsUrl(int language) {
		return mAboutUs + "?language=" + C.LANGUAGE[language];
	}

	public static String getAHListUrl(int language) {
		return mAHListUrl + "?platform=android&Language=" + C.LANGUAGE[language] + "&productcode=ENT&companymodule=eastharbor";
	}

	public static String getADRListUrl(int language) {
		return mADRListUrl + "?Language=" + C.LANGUAGE[language];
	}

	public static String getForexListUrl(int language, String against) {
		return mForexListUrl + "?Language=" + C.LANGUAGE[language] + "&against=" + against;
	}

	public static String getCommoditiesListUrl(int language) {
		return mCommoditiesListUrl + "?Language=" + C.LANGUAGE[language];
	}

	public static String getWeekHLListUrl(int language, String typeId, String newLowHigh, int pageSize, int page, String orderBy) {
		return mWeekHighLowListUrl + "?Language=" + C.LANGUAGE[language] + "&market_id=" + typeId + "&categoryID=" + newLowHigh + "&Pagesize=" + pageSize
				+ "&Pageno=" + page + "&DataType=" + orderBy;
	}

	public static String getCurrentIPOUrl(int language) {

		return mCurrentIPOUrl + "?Language=" + C.LANGUAGE[language];
	}

	public static String getUpcomingIPOUrl(int language) {

		return mUpcomingIPOUrl + "?Language=" + C.LANGUAGE[language];
	}

	public static String getListedIPOUrl(int language) {

		return mListedIPOUrl + "?Language=" + C.LANGUAGE[language];
	}

	public static String getSponsorPerformanceListUrl(int language) {
		return mSponsorPerformanceListUrl + "?Language=" + C.LANGUAGE[language];
	}

	public static String getUSQuoteUrl(int language, String stock) {
		return mUSQuoteUrl + "?Language=" + C.LANGUAGE[language] + "&Symbol=" + stock;
	}

	/**
	 * The user name and password go through encodeQueryValue, so a value such as a b&c is sent as
	 * a+b%26c and cannot break the query. The device, app and multimarket parameters are fixed.
	 */
	public static String getLoginUrl(MWinner winner, String user, String password) {
		String url = mEnterpriseLoginUrl + "?username=" + encodeQueryValue(user) + "&password=" + encodeQueryValue(password);

		url += "&device=AndroidPhone";

		url += "&app=eastharbor";
		url += "&companymodule=eastharbor";
		url += "&multimarket=1";

		return url;
	}

	public static String getProductList(int language, String username) {

		// A local table indexed by language gives eng, sch or tch; an index outside 0..2 throws
		// ArrayIndexOutOfBoundsException. The username is sent unencoded as companycode.
		String[] lang = { "eng", "sch", "tch" };

		return mEnterpriseGetProductiListUrl + "?Lang=" + lang[language] + "&companycode=" + username;

	}

	public static String getLogoutUrl(String memberId) {

		String url = mLogoutUrl + "?MemberID=" + memberId;

		return url;
	}

	/**
	 * The real-time content endpoint is used when the login is streaming or flag is 888; otherwise
	 * the delayed endpoint is used. Both send the same three parameters.
	 */
	public static String getNewsContentUrl(MWinner winner, String sourceId, String newsId, int language, int flag) {

		if (winner.isStreamingLogin() || flag == 888)
		{
			return winner.getRtNewsContentUrl() + "?" + "SourceID=" + sourceId + "&newsid=" + newsId + "&Language=" + C.LANGUAGE[language];
		} else {
			return winner.getDelayNewsContentUrl() + "?" + "SourceID=" + sourceId + "&newsid=" + newsId + "&Language=" + C.LANGUAGE[language];
		}

	}

	/**
	 * The headline endpoint follows the streaming login. A non-empty symbol string is URL-encoded
	 * with UTF-8 and appended as Symbol. If encoding throws, the exception is swallowed and the
	 * raw string is appended.
	 */
	public static String getNewsHeadlineUrl(MWinner winner, String sourceId, int categoryId, int pageNo, int pageSize, int language, String string,
			int type) {

		String url;
		if (winner.isStreamingLogin()) {
			url = winner.getRtNewsHeadlineUrl() + "?" + "SourceID=" + sourceId + "&CategoryID=" + categoryId + "&PageNo=" + pageNo + "&PageSize=" + pageSize
					+ "&Language=" + C.LANGUAGE[language];

		} else {
			url = winner.getDelayNewsHeadlineUrl() + "?" + "SourceID=" + sourceId + "&CategoryID=" + categoryId + "&PageNo=" + pageNo + "&PageSize="
					+ pageSize + "&Language=" + C.LANGUAGE[language];

		}

		if (string != null && !string.equals("")) {

			try {
				string = Util.encodeUrl(string, "UTF-8");
			} catch (Exception e) {

			}

			url += "&Symbol=" + string;

		}

		return url;

	}

	/**
	 * The page size is fixed at 20, and the symbol filter is added only when symbol is neither
	 * null nor empty.
	 */
	public static String getDividendHistoryUrl(MWinner winner, int pageNo, int language, String symbol) {

		String url;

		url = mDividendHistoryUrl + "?PageNo=" + pageNo + "&PageSize=20" + "&Language=" + C.LANGUAGE[language];

		if (symbol != null && !symbol.equals("")) {
			url += "&symbol=" + symbol;
		}

		return url;

	}

	/**
	 * Requires a logged-in User. The d value is the first eight characters of Util.sha over member
	 * id + TOKEN + server time, and it is built from the same server time that is sent as t.
	 */
	public static String getRealTimeTop20Url(MWinner winner, String symbol, String categoryId, int language) {
		User user = winner.getLoginUser();
		return winner.getRtTop20Url() + "?type=23" + "&stockid=" + symbol + "&category=" + categoryId + "&lang=" + C.LANGUAGE[language] + "&top=20"
				+ "&ls=1" + "&a=1" + "&u=" + user.getMemberId() + "&t=" + user.getServerTime()
				+ "&d="
				+ Util.sha(user.getMemberId() + TOKEN + user.getServerTime()).substring(0, 8);
	}

	/**
	 * Delayed top-20 uses the winner's endpoint and the same market, category and language
	 * parameters as the BMP version below.
	 */
	public static String getDelayTop20Url(MWinner winner, String marketId, String categoryId, int language) {

		return winner.getDelayTop20Url() + "?market_id=" + marketId + "&categoryID=" + categoryId + "&Language=" + C.LANGUAGE[language];

	}

	public static String getBMPRealTimeTop20Url(MWinner winner, String marketId, String categoryId, int language) {

		return mBMPRealTimeTop20Url + "?market_id=" + marketId + "&categoryID=" + categoryId + "&Language=" + C.LANGUAGE[language];

	}

	/**
	 * Order 0 is sent as 2 and 1 as 1, and other values pass through. The language argument is
	 * sent raw as type, while countryId indexes C.LANGUAGE for the Language parameter.
	 */
	public static String getIndicesUrl(int language, int countryId, int order) {

		switch (order) {
		case 0:
			order = 2;
			break;
		case 1:
			order = 1;
			break;
		}

		return mIndicesUrl + "?productcode=ENT" + "&type=" + language + "&Language=" + C.LANGUAGE[countryId] + "&pn=" + order
				+ "&companymodule=eastharbor";

	}

	/**
	 * Here order 0 becomes 1 and 1 becomes 2 (the opposite of getIndicesUrl), and the result is
	 * sent as style; chgStyle maps 0 to 1 and 1 to 2.
	 */
	public static String getIndicesCsiUrl(int language, int order, int chgStyle) {

		switch (order) {
		case 0:
			order = 1;
			break;
		case 1:
			order = 2;
			break;
		}

		switch (chgStyle) {
		case 0:
			chgStyle = 1;
			break;
		case 1:
			chgStyle = 2;
			break;
		}

		return mIndicesCsiUrl + "?Language=" + C.LANGUAGE[language] + "&style=" + order + "&chgstyle=" + chgStyle;

	}

	/**
	 * Makes one Constituent per entry of the symbol resource array, paired by position with the
	 * name array. The name array must be at least as long as the symbol array, or
	 * ArrayIndexOutOfBoundsException is thrown. The list returned is a Vector.
	 */
	public static List<Constituent> getIndexConstituentTypeListUrl(Context context) {

		String[] symbolTag = context.getResources().getStringArray(R.array.type_index_constituent_symbol);

		String[] nameTag = context.getResources().getStringArray(R.array.type_index_constituent_name);

		List<Constituent> tempObj = new Vector<Constituent>();

		for (int i = 0; i < symbolTag.length; i++) {
			tempObj.add(new Constituent(symbolTag[i], nameTag[i]));

		}

		return tempObj;

	}

	public static String getIndexConstituentListUrl(MWinner winner, int language, String symbol) {

		int level = 1;

		// A streaming login asks for datatype 1 and any other for 2; note that the
		// associate-stock, ETF and industry builders use 0 for the non-streaming case.
		level = winner.isStreamingLogin() ? 1 : 2;

		return mIndexConstituentListUrl + "?language=" + C.LANGUAGE[language] + "&symbol=" + symbol + "&datatype=" + level;

	}

	public static String getAssociateStockUrl(MWinner winner, int language, String symbol) {

		int level = 1;

		// A streaming login sends datatype 1, and any other login sends 0.
		level = winner.isStreamingLogin() ? 1 : 0;

		return mAssociateStockUrl + "?language=" + C.LANGUAGE[language] + "&symbol=" + symbol + "&datatype=" + level;

	}

	public static String getRelatedQuoteUrl(String symbol) {

		return mRelatedQuoteUrl + "?symbol=" + symbol;

	}

	public static String getETFTypeListUrl(int language) {

		return mETFTypeListUrl + "?language=" + C.LANGUAGE[language];

	}

	/**
	 * A streaming login sends datatype 1, and any other login sends 0.
	 */
	public static String getETFListUrl(MWinner winner, int language, String id) {
		int level = winner.isStreamingLogin() ? 1 : 0;
		return mETFListUrl + "?language=" + C.LANGUAGE[language] + "&typeid=" + id + "&datatype=" + level;

	}

	public static String getIndustryTopTenTypeListUrl(int language) {

		return mIndustryTopTenTypeListUrl + "?language=" + C.LANGUAGE[language];

	}

	public static String getIndustryConstituentTypeListUrl(int language) {

		return mIndustryConstituentTypeListUrl + "?language=" + C.LANGUAGE[language];

	}

	/**
	 * A streaming login sends datatype 1, and any other login sends 0.
	 */
	public static String getIndustryConstituentListUrl(MWinner winner, int language, String indcode) {

		int level = winner.isStreamingLogin() ? 1 : 0;

		return mIndustryConstituentListUrl + "?language=" + C.LANGUAGE[language] + "&indcode=" + indcode + "&datatype=" + level;

	}

	public static String getIndustryTopTenListUrl(MWinner winner, int language, String indcode) {

		return mIndustryTopTenListUrl + "?language=" + C.LANGUAGE[language] + "&indcode=" + indcode;

	}

	/**
	 * The keyword is URL-encoded with UTF-8; if that throws, the raw symbol is sent. The search
	 * always asks for the first page of ten results.
	 */
	public static String getStockSearchUrl(MWinner winner, String symbol, int language) {

		try {
			symbol = Util.encodeUrl(symbol, "UTF-8");
		} catch (Exception e) {

		}

		return winner.getStockSearchUrl() + "?Keyword=" + symbol + "&Language=" + C.LANGUAGE[language] + "&PageNo=1" + "&PageSize=10";

	}

	/**
	 * A null user, or any access level other than 1, falls back to the winner's delayed quote
	 * endpoint. showcasvcm=1 and DataType=1 are always appended.
	 */
	public static String getDelayQuoteUrl(MWinner winner, String symbol, int language) {

		User user = winner.getLoginUser();
		String url;
		if (user != null && user.getAccessLevel() == 1) // access level 1 uses the snapshot quote
		{
			url = mSnapshotQuoteUrl;
		} else {
			url = winner.getDelayQuoteUrl();
		}

		url += "?ls=1";
		url += "&Symbol=" + symbol;
		url += "&DataType=1";

		url += "&Language=" + C.LANGUAGE[language];

		url += "&showcasvcm=1";

		return url;

	}

	/**
	 * Requires a logged-in User. It uses type=21 and the same u, t and d parameters as the
	 * real-time top-20 URL.
	 */
	public static String getRealTimeQuoteUrl(MWinner winner, String symbol, int language) {

		User user = winner.getLoginUser();

		return winner.getRtQuoteUrl() + "?type=21" + "&stockid=" + symbol + "&lang=" + C.LANGUAGE[language] + "&ls=1" + "&a=1" + "&u=" + user.getMemberId()
				+ "&t=" + user.getServerTime() + "&d="
				+ Util.sha(user.getMemberId() + TOKEN + user.getServerTime()).substring(0, 8);

	}

	/**
	 * Returns null for a null list. Otherwise it joins the ids with commas, so [5, 700] gives
	 * stockidList=5,700 and an empty list gives an empty value. extended switches type from 24 to
	 * 27.
	 */
	public static String getRealTimeWatchListUrl(MWinner winner, List<Integer> list, int language, boolean extended) {
		if (list == null) {
			return null;
		}

		int type = 24;

		if (extended) {
			type = 27;
		}

		User user = winner.getLoginUser();

		StringBuffer stockList = new StringBuffer();

		for (int i = 0; i < list.size(); i++) {
			stockList.append(list.get(i));
			// Adds a comma after every id except the last, so the list has no trailing separator.
			if (i + 1 != list.size()) {
				stockList.append(",");
			}
		}

		return winner.getRtWatchListUrl() + "?type=" + type + "&stockidList=" + stockList.toString() + "&lang=" + C.LANGUAGE[language] + "&ls=1"
				+ "&a=1" + "&u=" + user.getMemberId() + "&t=" + user.getServerTime() + "&d="
				+ Util.sha(user.getMemberId() + TOKEN + user.getServerTime()).substring(0, 8);

	}

	/**
	 * Joins the ids the same way as the real-time watch list, but has no null check, so a null
	 * list throws NullPointerException; the request goes to mBMPRealTimeQuoteUrl with DataType=2.
	 */
	public static String getBMPRealTimeWatchListUrl(List<Integer> list, int language) {

		StringBuffer stockList = new StringBuffer();

		for (int i = 0; i < list.size(); i++) {
			stockList.append(list.get(i));
			if (i + 1 != list.size()) {
				stockList.append(",");
			}
		}

		return mBMPRealTimeQuoteUrl + "?Symbol=" + stockList.toString() + "&DataType=2" + "&Language=" + C.LANGUAGE[language] + "&ls=1";

	}

	/**
	 * The delayed watch list uses the same comma-joined symbols and parameters as the BMP version,
	 * but sends them to the winner's delayed endpoint.
	 */
	public static String getDelayWatchListUrl(MWinner winner, List<Integer> list, int language) {

		StringBuffer stockList = new StringBuffer();

		for (int i = 0; i < list.size(); i++) {
			stockList.append(list.get(i));
			if (i + 1 != list.size()) {
				stockList.append(",");
			}
		}

		return winner.getDelayWatchListUrl() + "?Symbol=" + stockList.toString() + "&DataType=2" + "&Language=" + C.LANGUAGE[language] + "&ls=1";

	}

	/**
	 * onDay selects period 0, and otherwise 20. This chart server uses its own language codes, 3,
	 * 2 and 1, for the app's 0, 1 and 2.
	 */
	public static String getBaseChartUrl(MWinner winner, String stockId, boolean onDay, int language, int chartStyle, int width, int height) {

		int type = onDay ? 0 : 20;
		switch (language) {
		case 0: // English
			language = 3;
			break;
		case 1: // Simplified Chinese
			language = 2;
			break;
		case 2: // Traditional Chinese
			language = 1;
			break;
		}

		switch (chartStyle) {
		case 0:
			chartStyle = 1;
			break;
		case 1:
			chartStyle = 2;
			break;
		}

		// stockId must be a decimal integer; it is zero-padded to five digits and given .HK, so
		// "5" becomes 00005.HK. A non-numeric id makes Integer.parseInt throw
		// NumberFormatException.
		return winner.getChartUrl()
				+ "?com=50001" + "&stockid=" + String.format("%05d", Integer.parseInt(stockId)) + ".HK" + "&period=" + type + "&lang=" + language + "&scheme=" + chartStyle + "&width=" + width
				+ "&height=" + height;
	}

	/**
	 * Uses the same period, language and scheme mapping as getBaseChartUrl, but adds a mainland
	 * exchange suffix in place of .HK padding.
	 */
	public static String getBaseAChartUrl(MWinner winner, String stockId, boolean onDay, int language, int chartStyle, int width, int height) {

		int type = onDay ? 0 : 20;
		switch (language) {
		case 0: // English
			language = 3;
			break;
		case 1: // Simplified Chinese
			language = 2;
			break;
		case 2: // Traditional Chinese
			language = 1;
			break;
		}

		switch (chartStyle) {
		case 0:
			chartStyle = 1;
			break;
		case 1:
			chartStyle = 2;
			break;
		}

		// codes from 600000 up are Shanghai, the rest Shenzhen
		if (!stockId.contains(".")) {
			// An id that already contains a dot is left as is. For example "600519" becomes
			// 600519.SH, and "000001" parses to 1 and becomes 000001.SZ.
			try {
				if (Integer.parseInt(stockId) >= 600000) {
					stockId += ".SH";
				} else {
					stockId += ".SZ";
				}
			} catch (Exception e) {
				// An id that cannot be parsed as an int gets .SH rather than failing.
				stockId += ".SH";
			}
		}

		return winner.getChartUrl()
				+ "?com=50001" + "&stockid=" + stockId + "&period=" + type + "&lang=" + language + "&scheme=" + chartStyle + "&width=" + width
				+ "&height=" + height;
	}

	/**
	 * Always appends .US and period=0; it uses the same language and scheme mapping as the other
	 * base chart builders, plus a fixed type, font size and GIF flag.
	 */
	public static String getBaseUSChartUrl(MWinner winner, String stockId, int language, int chartStyle, int width, int height) {

		switch (language) {
		case 0: // English
			language = 3;
			break;
		case 1: // Simplified Chinese
			language = 2;
			break;
		case 2: // Traditional Chinese
			language = 1;
			break;
		}

		switch (chartStyle) {
		case 0:
			chartStyle = 1;
			break;
		case 1:
			chartStyle = 2;
			break;
		}

		return winner.getChartUrl() + "?com=100" + "&stockid=" + stockId + ".US" + "&period=0" + "&lang=" + language + "&scheme=" + chartStyle
				+ "&chartwidth=" + width + "&chartheight=" + height + "&type=5" + "&fontsize=12" + "&15MinDelay=T" + "&isGifType=T" + "&vol=0"
				+ "&titlestyle=3";
	}

	/**
	 * An empty date sends the symbol filter instead; a non-empty date has its hyphens removed, so
	 * a yyyy-MM-dd date becomes yyyyMMdd. A null date throws NullPointerException. The built URL
	 * is also printed to standard output.
	 */
	public static String getCorporateEventListUrl(int language, String date, int dataType, String symbol) {
		String url;
		if (date.equals("")) {
			url = mCcorporateEventUrl + "?language=" + C.LANGUAGE[language] + "&symbol=" + symbol + "&datatype=" + dataType;
		} else {
			url = mCcorporateEventUrl + "?language=" + C.LANGUAGE[language] + "&date=" + date.replace("-", "") + "&datatype=" + dataType;
		}

		System.out.println("url = " + url);
		return url;
	}

	/**
	 * year and month are sent exactly as given, with no range check.
	 */
	public static String getIPOCalendarListUrl(int language, int year, int month) {
		String url = mIPOCalendarUrl + "?language=" + C.LANGUAGE[language] + "&year=" + year + "&month=" + month;
		return url;
	}

	/**
	 * A null user is sent as member id "0" instead of throwing; every portfolio builder that takes
	 * a User follows this rule.
	 */
	public static String getPortfolioAnywhereSummaryUrl(int language, User user, String portfolioId) {

		String memId = user != null ? user.getMemberId() : "0";

		return mPortfolioAnywhereUrl + "?language=" + C.LANGUAGE[language] + "&memberid=" + memId + "&pid=" + portfolioId + "&datatype=3";
	}

	public static String getPortfolioAnywhereNameUrl(int language, User user) {

		String memId = user != null ? user.getMemberId() : "0";

		return mPortfolioAnywhereUrl + "?language=" + C.LANGUAGE[language] + "&memberid=" + memId + "&datatype=1";

	}

	/**
	 * style 0 becomes 1 and 1 becomes 2; other values pass through.
	 */
	public static String getPortfolioAnywhereChartUrl(String memberId, String portfolioId, int language, int style) {

		switch (style) {
		case 0:
			style = 1;
			break;
		case 1:
			style = 2;
			break;
		}

		return mPortfolioAnywhereChartUrl + "?language=" + C.LANGUAGE[language] + "&style=" + style + "&memberid=" + memberId + "&pid=" + portfolioId;
	}

	/**
	 * real is "1" on the first page or when autoUpdate is set; for example pageNo 2 with
	 * autoUpdate false sends real=0. The page size is fixed at 20.
	 */
	public static String getPortfolioAnywhereDetailListUrl(String memberId, String portfolioId, int language, int pageNo, boolean autoUpdate) {

		String isAutoUpdate = pageNo == 1 || autoUpdate ? "1" : "0";

		return mPortfolioAnywhereUrl + "?language=" + C.LANGUAGE[language] + "&datatype=2" + "&memberid=" + memberId + "&pid=" + portfolioId + "&pagesize=20"
				+ "&real=" + isAutoUpdate + "&pageno=" + pageNo;

	}

	/**
	 * The news list uses the same portfolio endpoint with datatype=4 and a fixed page size of 20.
	 */
	public static String getPortfolioAnywhereNewsListUrl(String memberId, String portfolioId, int language, int pageNo) {

		return mPortfolioAnywhereUrl + "?language=" + C.LANGUAGE[language] + "&datatype=4" + "&memberid=" + memberId + "&pid=" + portfolioId
				+ "&pagesize=20&pageno=" + pageNo;
	}

	/**
	 * Only the portfolio name is encoded through encodeQueryValue; combine=0 is fixed.
	 */
	public static String getPortfolioAnywhereAddPortfolioUrl(User user, String portfolioName) {
		String memId = user != null ? user.getMemberId() : "0";
		return mPortfolioAnywhereEditPortfolioUrl + "?pname=" + encodeQueryValue(portfolioName) + "&memberid=" + memId + "&combine=0&action=1";
	}

	public static String getPortfolioAnywhereDeletePortfolioUrl(User user, String portfolioId) {
		String memId = user != null ? user.getMemberId() : "0";
		return mPortfolioAnywhereEditPortfolioUrl + "?pid=" + portfolioId + "&memberid=" + memId + "&action=3";
	}

	/**
	 * pos is 1 for a buy and 0 otherwise; price and quantity are sent as text exactly as given.
	 */
	public static String getPortfolioAnywhereAddPortfolioStockUrl(User user, String portfolioId, String symbol, String price, String quantity, boolean isBuy) {
		String memId = user != null ? user.getMemberId() : "0";
		return mPortfolioAnywhereEditPortfolioUrl + "?pid=" + portfolioId + "&memberid=" + memId + "&symbol=" + symbol + "&entry=" + price + "&shares="
				+ quantity + "&pos=" + (isBuy ? 1 : 0) + "&action=7";
	}

	/**
	 * Same parameters as the add-stock request, plus seq_id, which picks the stored entry to
	 * change.
	 */
	public static String getPortfolioAnywhereEditPortfolioStockUrl(User user, String portfolioId, String symbol, String price, String quantity, boolean isBuy,
			String seqId) {
		String memId = user != null ? user.getMemberId() : "0";
		return mPortfolioAnywhereEditPortfolioUrl + "?pid=" + portfolioId + "&memberid=" + memId + "&symbol=" + symbol + "&entry=" + price + "&shares="
				+ quantity + "&pos=" + (isBuy ? 1 : 0) + "&seq_id=" + seqId + "&action=8";
	}

	/**
	 * Sends only the portfolio, member, symbol and seq_id; no price, quantity or position.
	 */
	public static String getPortfolioAnywhereDeletePortfolioStockUrl(User user, String portfolioId, String symbol, String seqId) {
		String memId = user != null ? user.getMemberId() : "0";
		return mPortfolioAnywhereEditPortfolioUrl + "?pid=" + portfolioId + "&memberid=" + memId + "&symbol=" + symbol + "&seq_id=" + seqId + "&action=9";
	}

	public static String getBreakingNews() {
		return mBreakingNews;
	}

	/**
	 * The server uses eng, chn or chi, and any other language keeps eng. The user name, password
	 * and email are each passed through encodeQueryValue.
	 */
	public static String getAccountActivationUrl(String username, String sc, String email, int language) {
		String lang = "eng";

		if (language == 0) // English
		{
			lang = "eng";
		} else if (language == 1) // Simplified Chinese
		{
			lang = "chn";
		} else if (language == 2) // Traditional Chinese
		{
			lang = "chi";
		}

		return mAccountActivationUrl + "?username=" + encodeQueryValue(username) + "&password=" + encodeQueryValue(sc) + "&email="
				+ encodeQueryValue(email) + "&lang=" + lang;
	}

	/**
	 * URL-encodes a value with UTF-8, so a space becomes + and & becomes %26. A null value is
	 * returned unchanged, and string concatenation then writes the text null into the URL.
	 */
	private static String encodeQueryValue(String value) {
		if (value == null) {
			return value;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Requires non-null user and symbol. The symbol is replaced by the tokenizer's first token for
	 * "." when it contains a dot; language outside 0..2 leaves lang empty, and real=1 is always
	 * sent.
	 */
	public static String getSnapshotQuoteShUrl(User user, int language, String symbol) {
		String url = mSnapshotQuoteShUrlNew;

		String lang = "";
		switch (language) {
		case 0:
			lang = "en";
			break;
		case 1:
			lang = "sc";
			break;
		case 2:
			lang = "tc";
			break;
		}

		symbol = symbol.contains(".") ? UtilitiesFactory.createTokenizer(symbol, ".").nextToken() : symbol;
		user.getSHAccessLevel();
		return url + "?symbol=" + symbol + "&language=" + lang + "&com=eastharbor" + "&real=1";
	}

	// new quote

	// wraps a single symbol into a list
	public static String getNewUsQuoteUrl(User user, int language, String stocks) {
		// Sends the same request as the list overload, with a list that holds only this symbol.
		ArrayList<String> newList = new ArrayList<String>();
		newList.add(stocks);
		return getNewUsQuoteUrl(user, language, newList);
	}
	
	/**
	 * Upper-cases each symbol, adds .US when it is missing, and sends the comma-joined list as
	 * grp0 to the language-specific quote host. For example ["aapl", "MSFT.US"] gives
	 * AAPL.US,MSFT.US before encoding.
	 */
	public static String getNewUsQuoteUrl(User user, int language, ArrayList<String> list) {
		StringBuilder strBuilder = new StringBuilder();
		String symbols = "";
		for (int i = 0; i < list.size(); i++) {
			String token = list.get(i);
			// The .US check runs on the token as given, before it is upper-cased.
			if (token.contains(".US"))
				symbols += ((String) token).toUpperCase();
			else
				symbols += ((String) token).toUpperCase() + ".US";
			if (i != list.size()-1) {
				symbols += ",";
			}
		}
		// 0 selects a and 1 selects s; every other value, including out-of-range ones, selects t.
		String lang = "";
		switch (language) {
		case 0:
			lang = "a";
			break;
		case 1:
			lang = "s";
			break;
		default:
			lang = "t";
		}
		String strUrl = strBuilder.append(mNewQuoteUrl.replace("[language]",
				lang)).toString();
		// If encoding or the authentication step throws, the exception is swallowed and the URL
		// built so far is returned; for example a null user fails at getMemberId after grp0 has
		// already been appended.
		try {
			strUrl += "?grp0=" + URLEncoder.encode(symbols + "|32,16,-1", "UTF-8") + "&format=text";

			// add authentication string
			strUrl = strUrl + Util.getAuthenticationString(user.getMemberId());
		} catch (Exception e) {

		}

		return strUrl;
	}

	/**
	 * Builds two field groups for the same symbol list: grp0 with field fx and grp1 with fx - 21.
	 * English sends 36 and 15, Simplified Chinese 35 and 14, and any other language 34 and 13.
	 * user must be non-null for the authentication step.
	 */
	public static String getDelayAQuoteUrl(User user, int language,
			ArrayList<Integer> list, boolean isSH) {
		StringBuilder strBuilder = new StringBuilder();
		int fx = 34;
		switch (language) {
		case 0:
			fx = 36;
			break;
		case 1:
			fx = 35;
			break;
		}
		String symbols = "";
		// Shanghai ids are used as they are; for example [600000, 600036] gives
		// 600000.SH,600036.SH.
		if (isSH) {
			for (int i = 0; i < list.size(); i++) {
				symbols += String.valueOf(list.get(i)) + ".SH";
				if (i != list.size()-1) {
					symbols += ",";
				}
			}
		} else {
			for (int i = 0; i < list.size(); i++) {
				String symbol = list.get(i).toString();
				// pad Shenzhen codes to six digits
				if (symbol.length() != 6) {
					// Adds as many leading zeros as are missing, so 1 becomes 000001.SZ. An id
					// longer than six digits gives a negative count and is left as is.
					int needAdding = 6 - symbol.length();
					for (int k = 0; k < needAdding; k++) {
						symbol = "0" + symbol;
					}
				}
				symbols += symbol + ".SZ";
				if (i != list.size()-1) {
					symbols += ",";
				}
			}
		}
		// The two parts start empty so that, if encoding ever failed, the URL would still be
		// built, just without its groups.
		String strUrl1 = "";
		String strUrl2 = "";
		try {
			// URLEncoder turns | into %7C and , into %2C, so the whole symbol-and-field text goes
			// out as one query value. An empty list sends only the field part, such as |36,-1,3,0.
			strUrl1 = "?grp0=" + URLEncoder.encode(symbols + "|" + fx + ",-1,3,0", "UTF-8");
			strUrl2 = "&grp1=" + URLEncoder.encode(symbols + "|3," + (fx - 21) + ",-1", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String lang = "";
		switch (language) {
		case 0:
			lang = "a";
			break;
		case 1:
			lang = "s";
			break;
		default:
			lang = "t";
		}
		// Uses the same a, s or t host choice as getNewUsQuoteUrl; grp0 and grp1 come before
		// format=text, and the authentication string is added last.
		String strUrl = strBuilder.append(mNewQuoteUrl.replace("[language]",
				lang)).append(strUrl1).append(strUrl2).append("&format=text").toString();
		// add authentication string
		strUrl += Util.getAuthenticationString(user.getMemberId());

		return strUrl;
	}

	public static String getServerTimeUrl() {
		return mServerTimeUrl;
	}

	/**
	 * Requires non-null user and symbol. Like the Shanghai builder it sends the symbol's first
	 * dot-separated token and en, sc or tc, but here real depends on the user's SZ access level.
	 */
	public static String getSnapshotQuoteSZUrl(User user, int language, String symbol) {
		String url;

		url = mSnapshotQuoteUrlSZ;

		String lang = "";
		switch (language) {
		case 0:
			lang = "en";
			break;
		case 1:
			lang = "sc";
			break;
		case 2:
			lang = "tc";
			break;
		}

		symbol = symbol.contains(".") ? UtilitiesFactory.createTokenizer(symbol, ".").nextToken() : symbol;
		String response = url + "?symbol=" + symbol + "&language=" + lang;
		
		//add data access param for SZ
		String realParam =  (user.getSZAccessLevel() >= 1 ? "1" : "0");
		// Any SZ access level of 1 or above sends real=1, and lower levels send real=0.
		response += "&real="+realParam;

		return response;
	}

	/**
	 * Returns the same address as APP_VERSION_URL.
	 */
	public static String getAppVersionUrl() {
		return "http://www.marketdata.example/apps/data/iphone/getversion.ashx?platform=android";
	}

	/**
	 * Returns the same address as DATA_LINK_URL.
	 */
	public static String getDataLinkUrl() {
		return "http://www.marketdata.example/apps/data/iphone/GetAppSetting.ashx?request=GetUrl&Platform=PROD";
	}

	/**
	 * Returns the same address as DATA_LINK_VERSION_URL.
	 */
	public static String getDataLinkVersionUrl() {
		return "http://www.marketdata.example/apps/data/iphone/GetAppSetting.ashx?request=GetUrlVersion&Platform=PROD";
	}

}
