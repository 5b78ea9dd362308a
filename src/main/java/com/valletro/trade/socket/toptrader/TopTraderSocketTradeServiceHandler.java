/*
 * Turns trade requests into XML frames for the socket and parses the XML replies into shared
 * cached models. A request is encoded by message id, framed and written to the buffer. It is then
 * remembered in m_hActiveRequest under its id. When the reply for that id arrives,
 * processDataResponse fills the cached model for the id and boardcastTo hands it to the remembered
 * request's handler. Order, order-detail and position requests also keep the last request in
 * mRequest, so their reply can choose the stock-name attribute by the language that request asked
 * for. Account, fund and eIPO services are driven by the E_SERVICES table rather than by per-id
 * code.
 */
package com.valletro.trade.socket.toptrader;

import com.valletro.android.XmlPack;
import com.valletro.lang.Localizable;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.impl.DefaultTradeModelFactory;
import com.valletro.trade.socket.AbstractSocketTradeServiceHandler;
import com.valletro.trade.socket.ISocketTradeService;
import com.valletro.trade.socket.toptrader.model.BasicRequest;
import com.valletro.trade.socket.toptrader.model.CancelOrderRequest;
import com.valletro.trade.socket.toptrader.model.EAccountBalanceSummaryRequest;
import com.valletro.trade.socket.toptrader.model.ECashBalanceRequest;
import com.valletro.trade.socket.toptrader.model.EInstrumentBalanceRequest;
import com.valletro.trade.socket.toptrader.model.EServerLogonVerifyRequest;
import com.valletro.trade.socket.toptrader.model.EServiceRequest;
import com.valletro.trade.socket.toptrader.model.EserviceLoginGetCipherRequest;
import com.valletro.trade.socket.toptrader.model.EserviceLogonRequest;
import com.valletro.trade.socket.toptrader.model.GetOrderDetailRequest;
import com.valletro.trade.socket.toptrader.model.GetSessionRequest;
import com.valletro.trade.socket.toptrader.model.HeartBeatRequest;
import com.valletro.trade.socket.toptrader.model.ListOrderRequest;
import com.valletro.trade.socket.toptrader.model.ModifyOrderRequest;
import com.valletro.trade.socket.toptrader.model.PlaceOrderRequest;
import com.valletro.trade.socket.toptrader.model.SecondPasswordRequest;
import com.valletro.util.StringUtilities;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

final class TopTraderSocketTradeServiceHandler extends AbstractSocketTradeServiceHandler implements Localizable
{
	/**
	 * The latest request sent for each message id; a newer request with the same id replaces the
	 * older one, so only the newest one receives the reply.
	 */
	private final Map<Short, ITradeRequest>	m_hActiveRequest	= new ConcurrentHashMap<Short, ITradeRequest>();
	/**
	 * Holds the models that replies are parsed into; processDataResponse synchronizes on them
	 * because one model is reused for every reply with the same id.
	 */
	private final TopTraderCache			m_oCache;

	/**
	 * Error texts by error code; stays null if no bundle could be loaded, and then every localized
	 * message is null.
	 */
	private ResourceBundle	m_resBundle;
	/**
	 * Last order-list, order-detail or position request, read back when its reply is parsed; one
	 * field serves all three ids, so it always holds the latest of them.
	 */
	private ITradeRequest	mRequest;

	/**
	 * The account, fund and eIPO services: message id, request element (also the reply's API),
	 * its attributes, the request keys that fill them, and the reply's attributes (rows when the
	 * last entry is true; no attributes: the reply only says the request went through).
	 */
	static final Object[][] E_SERVICES = {
			{ (short) 506, "E_SPREAD_TABLE", new String[] {}, new int[] {}, new String[] { "Price", "Spread" }, true },
			{ (short) 513, "E_CHANGE_PASSWORD", new String[] { "OldPassword", "NewPassword" }, new int[] { 26, 27 }, null, false },
			{ (short) 600, "E_CASH_DEPOSIT", new String[] { "AccountID", "Currency", "Amount", "Remark" }, new int[] { 0, 601, 602, 603 }, null, false },
			{ (short) 601, "E_CASH_WITHDRAW", new String[] { "AccountID", "Currency", "Amount", "Remark", "BankCode", "BankAccount" },
					new int[] { 0, 601, 602, 603, 604, 605 }, null, false },
			{ (short) 602, "E_CASH_HISTORY", new String[] { "AccountID" }, new int[] { 0 },
					new String[] { "ID", "Currency", "Amount", "Status", "CreateTime", "CreateUser", "ApproveTime", "ApproveUser", "Type", "Remark" }, true },
			{ (short) 603, "E_BCAN", new String[] { "AccountID" }, new int[] { 0 }, new String[] { "AccountID", "BCAN" }, false },
			{ (short) 605, "E_IPO_LIST", new String[] { "Date", "Lang" }, new int[] { 608, 2 },
					new String[] { "Name", "Code", "OfferPrice", "LotSize", "EntryFee", "StartDate", "EndDate", "AllotmentDate", "ListingDate",
							"RefundDate", "Sponsor", "Industry", "MarketCap", "PE", "OfferShares", "Status", "MinAmount", "MaxAmount", "Currency",
							"Remarks", "ShareTable", "LoanRatios", "MaxLoanRatio", "MarginDisabled", "InterestRate", "InterestDays", "Charge",
							"LoanFee" }, true },
			{ (short) 606, "E_IPO_APPLY", new String[] { "Symbol", "Qty", "LoanRatio" }, new int[] { 151, 102, 609 }, null, false },
			{ (short) 607, "E_IPO_HISTORY", new String[] {}, new int[] {},
					new String[] { "Code", "Name", "Qty", "Amount", "LoanRatio", "LoanAmount", "Status", "ApplyDate", "Remark" }, true },
			{ (short) 608, "E_IPO_CANCEL", new String[] { "Symbol" }, new int[] { 151 }, null, false } };

	/**
	 * Linear scan of E_SERVICES that returns the first row whose id matches, or null when the id
	 * is not a table service; the boxed Short is unboxed before the == comparison, so values are
	 * compared.
	 */
	static Object[] getEService(short a_hMsgID)
	{
		for (Object[] oService : E_SERVICES)
		{
			if ((Short) oService[0] == a_hMsgID)
			{
				return oService;
			}
		}
		return null;
	}

	/** The message id of an account, fund or eIPO service reply, else -1. */
	static short getEServiceMSGID(String a_sApi)
	{
		for (Object[] oService : E_SERVICES)
		{
			if (oService[1].equals(a_sApi))
			{
				return (Short) oService[0];
			}
		}
		return -1;
	}

	/**
	 * The cache is owned by the caller, which shares it with this handler.
	 */
	TopTraderSocketTradeServiceHandler(TopTraderCache a_oCache)
	{
		m_oCache = a_oCache;
		loadLocalizedResource();
	}

	/**
	 * The first bundle is always the Taiwan-locale one; changeLanguage later swaps it out.
	 */
	private void loadLocalizedResource()
	{
		try
		{
			m_resBundle = ResourceBundle.getBundle("resource.text/topTraderResource", Locale.TAIWAN);
		}
		catch (MissingResourceException mre)
		{
			// On a missing bundle the handler still works, but getLocalizedErrorMessage returns
			// null for every code.
			mre.printStackTrace();
		}
	}

	@Override
	public ITradeBaseModel createModel(short a_hMsdID)
	{
		// Builds a fresh model from the factory and does not use the shared cached instance that
		// replies are parsed into.
		return DefaultTradeModelFactory.getInstance().createModel(a_hMsdID);
	}

	ITradeBaseModel getModel(short a_hMsdID)
	{
		return m_oCache.getCache(a_hMsdID);
	}

	Iterator<ITradeBaseModel> getModels(short a_hMsdID)
	{
		return m_oCache.getCaches(a_hMsdID);
	}

	ITradeBaseModel getModel(short a_hMsdID, String a_sKey)
	{
		return m_oCache.getCache(a_hMsdID, a_sKey);
	}

	ITradeBaseModel contain(short a_hMsdID, String a_sKey)
	{
		return m_oCache.contain(a_hMsdID, a_sKey);
	}

	@Override
	public int getRequestSizeInBytes(short a_hMsgID, ITradeRequest a_oRequest)
	{
		// 11 frame bytes (STX, two 4-byte lengths, flag, ETX) plus the UTF-8 payload, matching
		// getUnCompressXmlByte; e.g. a 50-byte payload gives 61.
		return 1 + 4 + 1 + 4 + 1 + encode(a_hMsgID, a_oRequest).toString().getBytes(StandardCharsets.UTF_8).length;
	}

	@Override
	public String getParameterKey(short a_hMsgID, int i)
	{
		return "";
	}

	@Override
	public byte processDataRequest(ISocketTradeService a_oSTS, short a_hMsgID, ByteBuffer a_oBB, ITradeRequest a_oRequest)
	{
		// Ids with no encoder, and null requests, give "" here, so the method returns 1 and
		// nothing is written.
		String sRequest = encode(a_hMsgID, a_oRequest).toString();

		// The request is registered before the emptiness check, so it stays registered even when 1
		// is returned.
		m_hActiveRequest.put(a_hMsgID, a_oRequest);

		if (!StringUtilities.isEmpty(sRequest))
		{
			a_oBB.put(getUnCompressXmlByte(sRequest));

			// A place-order request gets its result model at send time, with an empty first value,
			// before any reply has come.
			if (a_hMsgID == 501)
			{
				getModel(a_hMsgID).setParsedData(0, new Object[]
						{ "" });
				a_oRequest.setResult(getModel(a_hMsgID));
			}
			else if (a_hMsgID == 505 || a_hMsgID == 504 || a_hMsgID == 509)
			{
				// Kept so processDataResponse can read the request's language property (index 2)
				// when the reply is parsed.
				mRequest = a_oRequest;
			}
			return 0;
		}
		return 1;
	}

	// Frame: STX(0x01), length, flag '0' (uncompressed), length, payload, ETX(0x02)
	private byte[] getUnCompressXmlByte(String sValue)
	{
		try
		{
			byte[] payload = sValue.getBytes(StandardCharsets.UTF_8);
			int length = payload.length;
			byte[] values = new byte[1 + 4 + 1 + 4 + 1 + length];
			byte[] lengthInt = getDataLengthInByte(length);
			values[0] = 0x01;
			System.arraycopy(lengthInt, 0, values, 1, 4);
			values[5] = 0x30;
			System.arraycopy(lengthInt, 0, values, 6, 4);
			System.arraycopy(payload, 0, values, 10, length);
			values[values.length - 1] = 0x02;
			return values;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Little-endian 4-byte length, least significant byte first, the same order that toInt reads;
	 * e.g. 0x12C becomes {0x2C, 0x01, 0x00, 0x00}.
	 */
	public static byte[] getDataLengthInByte(int length)
	{
		byte[] ret = new byte[4];
		ret[3] = (byte) ((length >> 24) & 0xFF);
		ret[2] = (byte) ((length >> 16) & 0xFF);
		ret[1] = (byte) ((length >> 8) & 0xFF);
		ret[0] = (byte) (length & 0xFF);
		return ret;
	}

	/**
	 * Maps each id to its request kind; an unknown id that is not in E_SERVICES yields "".
	 */
	CharSequence encode(short a_hMsgID, ITradeRequest a_oRequest)
	{
		switch (a_hMsgID)
		{
			case 500:
			{
				return convertTradeRequestToEncodedMessage("login", a_hMsgID, a_oRequest);
			}
			case 1000:
			{
				return convertTradeRequestToEncodedMessage("keepAlive", a_hMsgID, a_oRequest);
			}
			case 501:
			{
				return convertTradeRequestToEncodedMessage("placeOrder", a_hMsgID, a_oRequest);
			}
			case 502:
			{
				return convertTradeRequestToEncodedMessage("updateOrder", a_hMsgID, a_oRequest);
			}
			case 503:
			{
				return convertTradeRequestToEncodedMessage("cancelOrder", a_hMsgID, a_oRequest);
			}
			case 504:
			{
				return convertTradeRequestToEncodedMessage("orderStatus", a_hMsgID, a_oRequest);
			}
			case 505:
			{
				return convertTradeRequestToEncodedMessage("orderdetail", a_hMsgID, a_oRequest);
			}
			case 515:
			{
				return convertTradeRequestToEncodedMessage("getsession", a_hMsgID, a_oRequest);
			}
			case 516:
			{
				return convertTradeRequestToEncodedMessage("eslogin", a_hMsgID, a_oRequest);
			}
			case 507:
			{
				return convertTradeRequestToEncodedMessage("cashInfo", a_hMsgID, a_oRequest);
			}
			case 508:
			{
				return convertTradeRequestToEncodedMessage("currentCashInfo", a_hMsgID, a_oRequest);
			}
			case 509:
			{
				return convertTradeRequestToEncodedMessage("positionInfo", a_hMsgID, a_oRequest);
			}
			case 523:
			{
				return convertTradeRequestToEncodedMessage("getCipher", a_hMsgID, a_oRequest);
			}
			case 524:
			{
				return convertTradeRequestToEncodedMessage("secondPassword", a_hMsgID, a_oRequest);
			}
			default:
				if (getEService(a_hMsgID) != null)
				{
					return convertTradeRequestToEncodedMessage("eService", a_hMsgID, a_oRequest);
				}
				break;
		}
		return "";
	}

	/**
	 * Picks the request model class by id and lets it serialize the trade request; a null request
	 * yields "".
	 */
	final CharSequence convertTradeRequestToEncodedMessage(String a_sKey, short a_hMsgID, ITradeRequest a_oRequest)
	{
		if (a_oRequest == null)
		{
			return "";
		}

		BasicRequest oBasicRequest = null;
		StringBuilder sb = new StringBuilder();
		switch (a_hMsgID)
		{
			case 500:
				oBasicRequest = new EServerLogonVerifyRequest();
				break;
			case 1000:
				oBasicRequest = new HeartBeatRequest();
				break;
			case 501:
				oBasicRequest = new PlaceOrderRequest();
				break;
			case 502:
				oBasicRequest = new ModifyOrderRequest();
				break;
			case 503:
				oBasicRequest = new CancelOrderRequest();
				break;
			case 504:
				oBasicRequest = new ListOrderRequest();
				break;
			case 505:
				oBasicRequest = new GetOrderDetailRequest();
				break;
			case 515:
				oBasicRequest = new GetSessionRequest();
				break;
			case 516:
				oBasicRequest = new EserviceLogonRequest();
				break;
			case 507:
				oBasicRequest = new EAccountBalanceSummaryRequest();
				break;
			case 508:
				oBasicRequest = new ECashBalanceRequest();
				break;
			case 509:
				oBasicRequest = new EInstrumentBalanceRequest();
				break;
			case 523:
				oBasicRequest = new EserviceLoginGetCipherRequest();
				break;
			case 524:
				oBasicRequest = new SecondPasswordRequest();
				break;
			default:
				Object[] oService = getEService(a_hMsgID);
				// Generic table service: the row supplies the element name, the attribute names
				// and the request property indexes that fill them.
				oBasicRequest = new EServiceRequest((String) oService[1], (String[]) oService[2], (int[]) oService[3]);
				break;
		}
		sb.append(oBasicRequest.getRequestStr(a_oRequest));
		return sb.toString();

	}

	/**
	 * Called on connection timeout. It marks the cached logon model with error 10000 and delivers
	 * it to whoever is waiting on the logon id.
	 */
	public byte processTimeout(ISocketTradeService a_oSTS)
	{
		ITradeBaseModel oModel = getModel((short) 500);
		if (oModel != null)
		{
			oModel.setError("10000", getLocalizedErrorMessage("10000"), null);
			boardcastTo((short) 500, oModel);
		}
		return 0;
	}

	@Override
	public byte processDataResponse(ISocketTradeService a_oSTS, short a_hMsgID, ByteBuffer a_oBB, ByteBuffer a_oSBB, ITradeRequest a_oRequest)
	{
		try
		{
			// Decodes the whole backing array of the payload buffer as UTF-8.
			String sXmls = new String(a_oSBB.array(), "UTF-8");
			XmlPack oTT_XmlPack = new XmlPack();
			ITradeBaseModel oModel = getModel(a_hMsgID);

			// Locks the shared cached model so that a second reply with the same id cannot
			// interleave with this parse and dispatch.
			synchronized (oModel)
			{
				// Clears the previous error and resets the parsed data, so values from an earlier
				// reply cannot leak into this one.
				oModel.clearError();
				oModel.fillDefaultParsedData(oModel.createParsedData());

				// Errors are found by substring; the ErrNo attribute becomes the code, and its
				// localized text, or null, becomes the message.
				if (sXmls.contains("ERROR API") || sXmls.contains("ERRORS API"))
				{
					oModel.setError(oTT_XmlPack.parserXMLAttr(sXmls, "ErrNo"), 
							getLocalizedErrorMessage(oTT_XmlPack.parserXMLAttr(sXmls, "ErrNo")), null);
				}

				// A kick-out or forced log-off replaces any ErrNo error with fixed code 10001 or
				// 10002.
				if (sXmls.contains("PUSH_MON_KICKOUT"))
				{
					oModel.setError("10001", getLocalizedErrorMessage("10001"), null);
				}
				else if (sXmls.contains("PUSH_MON_FORCELOGOFF"))
				{
					oModel.setError("10002", getLocalizedErrorMessage("10002"), null);
				}
				String stockNameAttr = "SName";				

				// Only these three replies carry a language-dependent stock name; the others use
				// "SName".
				if (a_hMsgID == 505 || a_hMsgID == 504 || a_hMsgID == 509)
				{
					stockNameAttr = getStockNameAttrByLang(mRequest.getProperty(2));				
				}

				if (a_hMsgID == 515)
					oModel.setParsedData(0, parserXMLData(sXmls, new String[]
							{ "Session" }));
				else if (a_hMsgID == 516)
					oModel.setParsedData(0, parserXMLData(sXmls, new String[]
							{ "eRND","eSESS"}));
				else if (a_hMsgID == 500)
					oModel.setParsedData(0, parserXMLData(sXmls, new String[]
							{ "AccountID", null, null, null,  "QuoteID", "QuotePIN", "Session", "AccountType", null, "TokenID" }));
				else if (a_hMsgID == 523)
					oModel.setParsedData(0, parserXMLData(sXmls, new String[]
							{ "eRND","eSESS" }));
				else if (a_hMsgID == 524)
					oModel.setParsedData(0, parserXMLData(sXmls, new String[]
							{ "AccountID", null, null, null,  "QuoteID", "QuotePIN", "Session", "AccountTypeList" }));
				else if (a_hMsgID == 501)
					oModel.setParsedData(0, parserXMLData(sXmls, new String[]
							{ "OrderNo" }));
				else if (a_hMsgID == 504)
					oModel.setParsedData(processMultiData(a_hMsgID,
							oTT_XmlPack.parserMultiXMLAttr(sXmls, new String[]
									{ "Symbol", "Side", "Exchange", "Price", "OrderQty", "CumQty", "Status", "OrderNo", "InputDateTime", stockNameAttr, null, "OrdType", "SName" })));

				else if (a_hMsgID == 505)			
					oModel.setParsedData(0, processSingleData(a_hMsgID, sXmls, new String[]
							{ "Symbol", "Side", "Price", "OrderQty", "LeaveQty", "CumQty", "AvgFilledPrice","Status",null, "OrderNo" , "OrdType", "InputDateTime", "RejectReason", stockNameAttr, null, null, null, "SName"}));					
				else if (a_hMsgID == 509)
					oModel.setParsedData(processMultiData(a_hMsgID,
							oTT_XmlPack.parserMultiXMLAttr(sXmls, new String[]
									{ "Symbol", stockNameAttr, "OnHand", "Ledger", null, null, null, null, "Exchange" })));
				else if (a_hMsgID == 507)
					oModel.setParsedData(0, processSingleData(a_hMsgID, sXmls, new String[]
							{ null, null, null, null, null, "Currency", null, null, null, "BuyingPower" }));
				else if (a_hMsgID == 508)
					oModel.setParsedData(processMultiData(a_hMsgID,
							oTT_XmlPack.parserMultiXMLAttr(sXmls, new String[]
									{ "Currency", null, "MaxWithdrawal","Ledger",null })));
				else if (a_hMsgID == 503)
					oModel.setParsedData(0, new Object[]
							{ "Success" });
				else if (a_hMsgID == 502)
					oModel.setParsedData(0, new Object[]
							{ "Success" });
				else if (a_hMsgID == 506)
				{
					// One record of "price\tspread" tiers
					List<String[]> oRows = oTT_XmlPack.parserMultiXMLAttr(sXmls, new String[] { "Price", "Spread" });
					// Each returned row becomes one tab-joined string, and all tiers together form
					// a single record.
					Object[] oTiers = new Object[oRows.size()];
					for (int i = 0; i < oTiers.length; ++i)
					{
						oTiers[i] = oRows.get(i)[1] + "\t" + oRows.get(i)[2];
					}
					oModel.setParsedData(new Object[][] { oTiers });
				}
				else if (getEService(a_hMsgID) != null)
				{
					// Table service reply: no reply attributes means "Success", the row flag
					// selects a multi-row parse, and otherwise one row is read.
					Object[] oService = getEService(a_hMsgID);
					String[] asReply = (String[]) oService[4];
					if (asReply == null)
						oModel.setParsedData(0, new Object[]
								{ "Success" });
					else if ((Boolean) oService[5])
						oModel.setParsedData(processMultiData(a_hMsgID, oTT_XmlPack.parserMultiXMLAttr(sXmls, asReply)));
					else
						oModel.setParsedData(0, parserXMLData(sXmls, asReply));
				}
				// Dispatches while still holding the model lock, so handlers see this reply's data
				// before another reply can overwrite it.
				boardcastTo(a_hMsgID, oModel);
			}
			return 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure while parsing or dispatching, including a bad date, ends with 1 and no
			// handler is called.
			return 1;
		}
	}

	/**
	 * Null keys keep their slot null, so each value stays at the column index the model expects.
	 */
	private String[] parserXMLData(String a_sData, final String[] KEY)
	{
		XmlPack oTT_XmlPack = new XmlPack();
		String[] values = new String[KEY.length];
		for (int i = 0; i < values.length; ++i)
		{
			if (KEY[i] == null)
			{
				values[i] = null;
			}
			else
			{
				values[i] = oTT_XmlPack.parserXMLAttr(a_sData, KEY[i]);
			}
		}
		return values;
	}

	/**
	 * Each attribute passes through quantity truncation first, then date reformatting, both keyed
	 * by column index.
	 */
	private String[] processSingleData(short a_hMsgID, String a_sData, final String[] KEY) throws ParseException
	{
		XmlPack oTT_XmlPack = new XmlPack();
		String[] values = new String[KEY.length];
		for (int i = 0; i < KEY.length; ++i)
		{
			values[i] = convert2APIDate(a_hMsgID, convert2APIQuantity(a_hMsgID, oTT_XmlPack.parserXMLAttr(a_sData, KEY[i]), i), i);
		}
		return values;
	}

	/**
	 * Returns null for an empty list; otherwise each row is sized to the model's default column
	 * count, and columns the reply does not fill stay null.
	 */
	private String[][] processMultiData(short a_hMsgID, List<String[]> a_sDataList) throws ParseException
	{
		String value[][] = null;
		int size = a_sDataList.size();
		if (size != 0)
		{
			value = new String[size][getModel(a_hMsgID).getDefaultParsedDataSize()];
			for (int j = 0; j < value.length; ++j)
			{
				for (int i = 0, size2 = a_sDataList.get(j).length; i < size2; ++i)
				{
					value[j][i] = convert2APIDate(a_hMsgID, convert2APIQuantity(a_hMsgID, a_sDataList.get(j)[i], i), i);
				}
			}
		}
		return value;
	}

	// Drops the fractional part of quantity columns
	private String convert2APIQuantity(short a_hMsgID, String sValue, int i)
	{
		switch (a_hMsgID)
		{
			case 504:
			{
				if (i == 5 || i == 6)
				{
					return getSubString(sValue);
				}
				break;
			}
			case 505:
			{
				if (i == 3 || i == 4 || i == 5 )
				{
					return getSubString(sValue);
				}
				break;
			}
			case 509:
			{
				if (i == 3 || i == 4 || i == 5 )
				{
					sValue = getSubString(sValue);
				}
				break;
			}
			case 508:
			{
				if(i==4||i==5)
				{
					return getSubString(sValue);
				}
				break;
			}
		}		
		return sValue;		
	}

	/**
	 * Reformats the timestamp column (index 9 for 504, 11 for 505) from compact
	 * "yyyyMMddHHmmssSSS" to "yyyy-MM-dd HH:mm:ss", dropping milliseconds; a value that will not
	 * parse throws ParseException.
	 */
	private String convert2APIDate(short a_hMsgID, String sValue, int i) throws ParseException
	{
		SimpleDateFormat logInputTimeFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		SimpleDateFormat showInputTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		switch (a_hMsgID)
		{
			case 504:
			{
				if (i == 9)
				{
					sValue = showInputTimeFormat.format(logInputTimeFormat.parse(sValue));
				}
				break;
			}
			case 505:
			{
				if (i == 11)
				{
					sValue = showInputTimeFormat.format(logInputTimeFormat.parse(sValue));
				}
				break;
			}
		}
		return sValue;
	}

	private String getSubString(String sValue)
	{
		if (sValue != null)
		{
			if (sValue.indexOf(".") != -1)
			{
				return sValue.substring(0, sValue.indexOf("."));
			}
		}
		return sValue;
	}

	/**
	 * Sets the result model on the last registered request for the id, then calls onFail or
	 * onCompleted depending on the model's error flag; the call is skipped if no request is
	 * registered.
	 */
	void boardcastTo(short a_hMsgID, ITradeBaseModel a_oModel)
	{
		ITradeRequest oRequest = m_hActiveRequest.get(a_hMsgID);
		if (oRequest == null)
			return;

		oRequest.setResult(a_oModel);

		ITradeRequest.Handler oHandler = oRequest.getHandler();
		if (a_oModel.isError())
		{
			oHandler.onFail(oRequest, a_oModel);
		}
		else
		{
			oHandler.onCompleted(oRequest, a_oModel);
		}

		if (a_hMsgID == 504)
		{
			// For the order list only, the error is cleared after the handlers have been told.
			a_oModel.clearError();
		}
	}

	/**
	 * Codes are trimmed before lookup; a missing key or a missing bundle gives null.
	 */
	private String getLocalizedErrorMessage(String a_sErrorCode)
	{
		if (m_resBundle != null)
		{
			try
			{
				String sErrorMessage = m_resBundle.getString(a_sErrorCode.trim());
				return sErrorMessage;
			}
			catch (MissingResourceException mre)
			{
				return null;
			}
		}
		return null;
	}

	@Override
	public void removeAllWorkingSets()
	{
		// The observer in TopTraderSocketTradingServiceImpl calls this on connect, so replies to
		// requests from before the connect find no request to deliver to.
		m_hActiveRequest.clear();
	}

	/**
	 * Matches on the upper-cased locale string: "zh_CN" gives Simplified Chinese, other zh locales
	 * such as "zh_TW" give Traditional, and everything else gives English.
	 */
	private Locale getBestFitLocale(Locale a_oLocale)
	{
		String s = a_oLocale.toString().toUpperCase();
		if (s.contains("ZH"))
		{
			if (s.contains("CN"))
			{
				return Locale.SIMPLIFIED_CHINESE;
			}
			return Locale.TRADITIONAL_CHINESE;
		}
		return Locale.ENGLISH;
	}

	@Override
	public void changeLanguage(ResourceBundle a_oResourceBundle)
	{
		// Locales are compared by reference, so the bundle is reloaded whenever the instances
		// differ.
		if (m_resBundle != null)
		{
			if (a_oResourceBundle.getLocale() == m_resBundle.getLocale())
			{
				return;
			}
		}
		m_resBundle = ResourceBundle.getBundle("resource.text/topTraderResource", getBestFitLocale(a_oResourceBundle.getLocale()));
	}

	// Language as the other services give it ("EN", "SC", "TC") or as the index 0, 1, 2; absent means "EN"
	private String getStockNameAttrByLang(Object a_oLang)
	{
		// "1"/"SC" map to "SName2" and "2"/"TC" to "SName1"; any other value, including null
		// (which becomes "NULL"), keeps "SName".
		String stockNameAttr = "SName";
		switch (String.valueOf(a_oLang).toUpperCase())
		{
			case "0":
			case "EN":
				stockNameAttr = "SName";
				break;
			case "1":
			case "SC":
				stockNameAttr = "SName2";
				break;
			case "2":
			case "TC":
				stockNameAttr = "SName1";
				break;
			default:
				break;
		}
		return stockNameAttr;
	}
}
