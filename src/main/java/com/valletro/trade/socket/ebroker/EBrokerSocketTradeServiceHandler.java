/*
 * Turns trade requests into text messages for a socket gateway and turns gateway responses back
 * into cached trade models, which it then hands to the handler of the request that started the
 * exchange. Outgoing requests are keyed by a short request id. encode picks a message format for
 * each id, using getParameterKey and getParameterValue to map request properties onto wire keys
 * and values. processDataRequest sends the message and records the request in m_hActiveRequest.
 * processDataResponse splits the decoded reply into key/value pairs, fills a model frame through a
 * per-id DecodeFunction, and calls boardcastTo, which looks up that recorded request and reports
 * success or failure. Stock info replies add product names and lot sizes to the order, detail and
 * position models, and changeLanguage redoes those names and the error texts for a new locale.
 */
package com.valletro.trade.socket.ebroker;

import com.valletro.lang.Localizable;
import com.valletro.trade.ILoginModel;
import com.valletro.trade.ISpreadModel;
import com.valletro.trade.IStockInfoModel;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.impl.DefaultTradeModelFactory;
import com.valletro.trade.socket.AbstractSocketTradeServiceHandler;
import com.valletro.trade.socket.ISocketTradeService;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.StringUtilities;
import com.valletro.util.UtilitiesFactory;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

final class EBrokerSocketTradeServiceHandler
extends AbstractSocketTradeServiceHandler
implements Localizable {
	/**
	 * Keeps the shared cache that every getModel and contain call reads. The resource bundle is
	 * loaded here, so localized error text works from the first response.
	 */
	EBrokerSocketTradeServiceHandler( EBrokerCache oCache ) {
		this.m_oCache = oCache;
		loadLocalizedResource();
	}
	
	/**
	 * If the bundle is missing, m_resBundle stays null. Error lookups then fall back to the
	 * model's free text, and product names fall back to the traditional Chinese name.
	 */
	private void loadLocalizedResource()
	{
		try
		{
			m_resBundle = ResourceBundle.getBundle("resource.text/eBrokerResource", Locale.TAIWAN);
			
		}	
		catch ( MissingResourceException e )
		{
			e.printStackTrace();		
		}
	}
	
	@Override
	public String getParameterValue(short accountId, int tag, Object value) {
		if (accountId == 501)
			switch (tag) {
			case 152:
				if ("L".equals(value))
					return "0";
				if ("A".equals(value))
					return "512";
				// falls through to the buy/sell mapping
			case 150:
				if ("B".equals(value))
					return "0";
				if ("S".equals(value)) {
					return "1";
				}
			}
		return super.getParameterValue(accountId, tag, value);
	}

	@Override
	public ITradeBaseModel createModel(short accountId) {
		return DefaultTradeModelFactory.getInstance().createModel(accountId);
	}

	/**
	 * Looks up the cached model for a request id. Later code uses the result without a null check.
	 */
	ITradeBaseModel getModel(short accountId) {
		return this.m_oCache.getCache(accountId);
	}

	Iterator<ITradeBaseModel> getModels(short nAccountId) {
		return this.m_oCache.getCaches(nAccountId);
	}

	ITradeBaseModel getModel(short nRefferedAccountId, String strKey) {
		return this.m_oCache.getCache(nRefferedAccountId, strKey);
	}

	/**
	 * Unlike getModel, callers test this result for null to tell whether an entry exists yet. For
	 * example, processDataResponse sends a stock info request only when contain returns null.
	 */
	ITradeBaseModel contain(short nRefferedAccountId, String strKey) {
		return this.m_oCache.contain(nRefferedAccountId, strKey);
	}

	@Override
	public int getRequestSizeInBytes(short accountId, ITradeRequest request) {
		// For ids 501 to 503, property 100000 is set on the request itself, so the size counts its
		// "400|...|" pair. The same pair is sent when processDataRequest encodes this request
		// again. Both methods use the same getBytes call, so the reported size matches what is
		// written.
		if ((accountId == 501) || (accountId == 502) || (accountId == 503)) {
			request.setProperty(100000, "A");
		}

		return encode(accountId, request).toString().getBytes().length;
	}

	@Override
	public byte processDataRequest(ISocketTradeService sender, short accountId,
			ByteBuffer buffer, ITradeRequest request) {
		String strMessage = encode(accountId, request).toString();

		// The request is recorded even when nothing is sent, because boardcastTo for ids 504 and
		// 505 below needs it to find a handler. A later request with the same id replaces it.
		this.m_hActiveRequest.put(Short.valueOf(accountId), request);

		// When there is a message to send, it is written to the buffer. Ids 501 to 503 also get an
		// immediate result: row 0 is set to "" for 501 or "Success" for 502 and 503.
		if (!StringUtilities.isEmpty(strMessage)) {
			buffer.put(strMessage.getBytes());
			ITradeBaseModel model;
			if (accountId == 501) {
				model = getModel(accountId);
				model.setParsedData(0, new Object[] { "" });

				request.setResult(model);
			} else if ((accountId == 502) || (accountId == 503)) {
				model = getModel(accountId);
				model.setParsedData(0, new Object[] { "Success" });

				request.setResult(model);
			}

			return 0;
		}

		// An empty message means nothing goes on the wire. Cached data is pushed straight to the
		// handler instead: all of id 504, or, for 505, the detail model keyed by the symbol in
		// property 100. A null symbol stops early, and every path here returns 1.
		if (accountId == 504) {
			boardcastTo((short) 504, getModel(accountId));
		} else if (accountId == 505) {
			Object symbol = request.getProperty(100);
			if (symbol == null) {
				return 1;
			}
			if (!StringUtilities.isEmpty(symbol.toString())) {
				boardcastTo(accountId,
						getModel(accountId, symbol.toString()));
			}
		}

		return 1;
	}

	CharSequence encode(short accountId, ITradeRequest request) {
		// Ids 504, 505, 508, 510 and 511 produce no outgoing text. The second switch covers ids
		// 525 to 528, and any id in neither switch also yields "".
		switch (accountId) {
		case 500:
			return convertTradeRequestToEncodedMessage("login", accountId,
					request);
		case 501:
			return convertTradeRequestToEncodedMessage("ORD|add", accountId,
					request);
		case 502:
			return convertTradeRequestToEncodedMessage("ORD|change", accountId,
					request);
		case 503:
			return convertTradeRequestToEncodedMessage("ORD|cancel", accountId,
					request);
		case 504:
			return "";
		case 505:
			return "";
		case 506:
			return createSpreadTableEncodedMessage();
		case 507:
			return convertTradeRequestToEncodedMessage("ITS|queryaccount",
					accountId, request);
		case 508:
			return "";
		case 509:
			return convertTradeRequestToEncodedMessage("ITS|position",
					accountId, request);
		case 510:
			return "";
		case 511:
			return "";
		case 512:
			return convertTradeRequestToEncodedMessage("logout", accountId,
					request);
		case 513:
			return convertTradeRequestToEncodedMessage("password", accountId,
					request);
		case 514:
			return createStockInfoEncodedMessage(request);
		}
			switch (accountId) {
			case 525:
				return convertTradeRequestToEncodedMessage("querylogin",
						accountId, request);
			case 526:
				return convertTradeRequestToEncodedMessage("verifytoken",
						accountId, request);
			case 527:
				return convertTradeRequestToEncodedMessage("resendactcode",
						accountId, request);
			case 528:
				return convertTradeRequestToEncodedMessage("resendotp",
						accountId, request);
			}
			return "";
	}

	/**
	 * Builds "option|key|value|...\r\n" in the order the request's keyIterator gives. Properties
	 * whose wire key is empty are left out. For example, id 501 with only property 150 = "B" gives
	 * "ORD|add|11|0|\r\n". An option such as "ORD|add" contributes two fields. A null request or
	 * key iterator gives "".
	 */
	final CharSequence convertTradeRequestToEncodedMessage(String strOption,
			short nAccountId, ITradeRequest oRequest) {
		if (oRequest == null) {
			return "";
		}
		Iterator<Integer> iter = oRequest.keyIterator();
		if (iter == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(strOption).append("|");
		while (iter.hasNext()) {
			int nKey = iter.next().intValue();
			String strAPIKey = getParameterKey(nAccountId, nKey);
			if (!StringUtilities.isEmpty(strAPIKey)) {
				Object objVal = oRequest.getProperty(nKey);
				String strAPIVal = getParameterValue(
						nAccountId, nKey, objVal);

				sb.append(strAPIKey).append("|");
				sb.append(strAPIVal).append("|");
			}
		}
		return sb.append("\r\n").toString();
	}

	/**
	 * Uses the tab-separated gateway format, not the pipe format, with a fixed session string and
	 * a newline at the end.
	 */
	final CharSequence createSpreadTableEncodedMessage() {
		return createGatewayEncodedMessage("645698991",
				"AAHKmarketSpreadTableRequest").append("\n").toString();
	}

	/**
	 * Property 54 must be set, because toString is called on it. It becomes the session field, and
	 * property 151 is appended after the request type.
	 */
	final CharSequence createStockInfoEncodedMessage(ITradeRequest oRequest) {
		return createGatewayEncodedMessage(oRequest.getProperty(54).toString(),
				"AAHKmarketStockInfoRequest").append("\t")
				.append(oRequest.getProperty(151)).append("\n").toString();
	}

	/**
	 * Header layout is session, tab, a 17-digit timestamp down to milliseconds in the default time
	 * zone, tab, request type. Callers append further fields.
	 */
	final StringBuilder createGatewayEncodedMessage(String strSessionID,
			String strRequestType) {
		String strTimestamp = new SimpleDateFormat("yyyyMMddHHmmssSSS")
				.format(Calendar.getInstance().getTime());
		return new StringBuilder().append(strSessionID).append("\t")
				.append(strTimestamp).append("\t").append(strRequestType);
	}

	/**
	 * Reports a timeout as error "445" on the login model (id 500). Its text comes from key
	 * "SSM.err.445", or the model's free text if that key is missing. Nothing is reported if no
	 * login model is cached, and the method returns 0 either way.
	 */
	public byte processTimeout(ISocketTradeService connector) {
		ITradeBaseModel oModel = getModel((short) 500);
		if (oModel != null) {
			oModel.setError("445", getLocalizedErrorMessage(oModel,
					getLocalizedPrefix((short) 500), "445"), null);

			boardcastTo((short) 500, oModel);
		}

		return 0;
	}

	@Override
	public byte processDataResponse(ISocketTradeService sender,
			short nAccountId, ByteBuffer buffer, ByteBuffer decodedBuffer,
			ITradeRequest oRequest) {
		// Stock info replies are keyed by product code, not by request id, so they skip the per-id
		// model and its lock.
		try {
			if (nAccountId == 514)
				return processStockInfoResponse(nAccountId, decodedBuffer);

			ITradeBaseModel oModel;
			oModel = getModel(nAccountId);

			// Locking the model keeps a response's clear, decode and store steps from interleaving
			// with another response for the same model.
			synchronized (oModel) {
				oModel.clearError();
				Object[] parsedData = oModel.createParsedData();
				boolean doPass = true;

				oModel.fillDefaultParsedData(parsedData);

				// Spread table replies are tab-separated pairs rather than pipe pairs, so they
				// return before the pipe decode runs.
				if (nAccountId == 506) {
					return processSpreadTableResponse(nAccountId,
							decodedBuffer, oModel);
				}

				parsedData = decode(oModel, buffer, decodedBuffer,
						getDecoder(nAccountId), parsedData);
				// For id 504, the raw text is checked for "ERRORD" and slot 7 holds the status
				// string that ORDER_STATUS set. A reply without "ERRORD" and without status REJ or
				// IAT clears the error and may update the status. A rejection whose free text
				// carries the OMS-rules text is cleared but blocked. Any other rejection keeps its
				// error and still passes.
				if (nAccountId == 504) {
					String msg = new String(buffer.array(), "UTF-8");
					boolean bCouldBeUpdateStatus;
					if ((!msg.contains("ERRORD"))
							&& (!((String) parsedData[7]).equals("REJ"))
							&& (!((String) parsedData[7]).equals("IAT"))) {
						bCouldBeUpdateStatus = true;
						oModel.clearError();
					} else if (!StringUtilities.isEmpty(oModel.getFreeText())
							&& oModel
									.getFreeText()
									.contains(
											"This order being rejected by OMS because of violation of OMS rules")) {
						bCouldBeUpdateStatus = false;
						oModel.clearError();
					} else {
						bCouldBeUpdateStatus = true;
					}

					// Slot 8 holds the value of wire key 6, which acts as the row key. A matching
					// row is replaced in place; otherwise a new row is appended. setActiveIndex
					// moves with the scan, so it ends on the matched row or on the last row.
					if ((!msg.contains("ERRORD"))
							&& (!StringUtilities.isEmpty((String) parsedData[8]))) {
						boolean addNewOrder = true;

						Object[][] cachedData = oModel.getParsedData();
						if (cachedData != null) {
							for (int i = 0, nLen = cachedData.length; i < nLen; i++) {
								oModel.setActiveIndex(i);
								if ((parsedData[8] != null)
										&& (parsedData[8].equals(oModel
												.getDatum2T(i, 8)))) {
									oModel.setParsedData(i, parsedData);
									addNewOrder = false;

									break;
								}
							}
						}

						if ((addNewOrder) && (!msg.contains("ERRORD"))) {
							oModel.addParsedData(parsedData);
						}

						// The same raw reply is decoded a second time, with ORDER_DETAIL, into the
						// per-order detail model (id 505) under the same key. Its slot 12 then
						// gets the localized OMS error text, and the error flag is cleared so the
						// detail row carries the text instead.
						ITradeBaseModel oDetailModel = getModel(
								(short) 505, parsedData[8].toString());

						Object[] detailParsedData = oDetailModel
								.createParsedData();

						oDetailModel.fillDefaultParsedData(detailParsedData);

						Object[] newParsedData = decode(
								oDetailModel, buffer, decodedBuffer,
								getDecoder((short) 505),
								detailParsedData);

						oDetailModel.setParsedData(0, newParsedData);
						if (nAccountId == 504) {
							newParsedData[12] = getLocalizedErrorMessage(
									oDetailModel,
									getLocalizedPrefix(nAccountId),
									oDetailModel.getErrorCode());

							oDetailModel.clearErrorFlag();
						}

						// If the product in slot 1 has no stock info cached yet, an id 514 request
						// is sent using slot 12 as the session. The names are filled in when that
						// reply arrives. Otherwise they are copied in now, and only the detail
						// model may notify.
						IStockInfoModel stockInfo = (IStockInfoModel) contain(
								(short) 514, parsedData[1].toString());
						if (stockInfo == null) {
							ITradeRequest stockInfoRequest = sender
									.createRequest();

							stockInfoRequest.setProperty(151, parsedData[1]);
							stockInfoRequest.setProperty(54, parsedData[12]);

							sender.requestData((short) 514, stockInfoRequest);
						} else {
							processSingleStockInfoToModel((short) 504,
									"0", 1, 10, 11, stockInfo,
									false);

							processSingleStockInfoToModel((short) 505,
									parsedData[8].toString(), 0, 13, 14,
									stockInfo, bCouldBeUpdateStatus);
						}

					}

					// A status whose session (slot 12, wire key 191) differs from the login
					// session is neither broadcast nor kept as an error.
					ILoginModel loginModel = (ILoginModel) getModel((short) 500);
					if (!loginModel.getSessionID().equalsIgnoreCase(
							parsedData[12].toString())) {
						bCouldBeUpdateStatus = false;
						oModel.clearError();
					}
					doPass = bCouldBeUpdateStatus;
				} else if (nAccountId == 509) {
					if (!oModel.isError()) {
						int nUser = 0;

						int nTotal;
						// the raw buffer carries "current/total"
						try {
							String msg = new String(buffer.array(),
									"UTF-8");

							String[] tokens = msg.split("/");
							if (tokens.length == 2) {
								nUser = StringUtilities
										.parseInteger(tokens[0]);

								nTotal = StringUtilities
										.parseInteger(tokens[1]);
							} else {
								nTotal = nUser = 0;
							}
						} catch (Exception e) {
							e.printStackTrace();
							nTotal = 0;
						}
						oModel.ensureCapacity(nTotal, true);

						doPass = nUser == nTotal;

						oModel.setParsedData(nUser - 1, parsedData);

						ILoginModel loginModel = (ILoginModel) getModel((short) 500);

						// This path takes the session for the stock info request from the login
						// model, because position frames do not keep one the way order status
						// frames do in slot 12.
						IStockInfoModel stockInfo = (IStockInfoModel) contain(
								(short) 514, parsedData[1].toString());
						if (stockInfo == null) {
							ITradeRequest stockInfoRequest = sender
									.createRequest();

							stockInfoRequest.setProperty(151, parsedData[1]);
							stockInfoRequest.setProperty(54,
									loginModel.getSessionID());

							sender.requestData((short) 514, stockInfoRequest);
						} else {
							processSingleStockInfoToModels((short) 509, 1, 2,
									10, stockInfo, doPass);
						}
					}
				} else {
					oModel.setParsedData(0, parsedData);
				}

				// The localized text is set before broadcasting, so handlers see it in onFail.
				if (oModel.isError()) {
					oModel.setLocalizedMessage(getLocalizedErrorMessage(
							oModel, getLocalizedPrefix(nAccountId),
							oModel.getErrorCode()));
				}
				if (doPass)
					boardcastTo(nAccountId, oModel);

				// Logout, and login failures with the codes listed below, return 2 instead of 0. A
				// non-numeric code parses to -999 and is not in the list.
				if (nAccountId == 512) {
					return 2;
				}

				if ((nAccountId == 500) && (oModel.isError())) {
					int errorCode = StringUtilities.parseInteger(oModel.getErrorCode(), -999);

					if ((errorCode == 51) || (errorCode == 50) || (errorCode == 444)
							|| (errorCode == 123) || (errorCode == 112) || (errorCode == -1)) {
						return 2;
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return 1;
		}

		return 0;
	}

	/**
	 * Tokens alternate price and minimum tick size. For example, four tokens give two-entry
	 * arrays. An odd count returns -1 without updating or broadcasting.
	 */
	byte processSpreadTableResponse(short nAccountId, ByteBuffer buffer,
			ITradeBaseModel model) throws UnsupportedEncodingException {
		String msg = new String(buffer.array(), "UTF-8");

		IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(msg, "\t");
		int nToken = tokenizer.countTokens();

		if (nToken % 2 != 0) {
			return -1;
		}

		int nSize = nToken / 2;
		float[] curPriceArr = new float[nSize];
		float[] minTickerSizeArr = new float[nSize];

		for (int i = 0; tokenizer.hasMoreTokens(); i++) {
			curPriceArr[i] = tokenizer.nextToken2F();
			minTickerSizeArr[i] = tokenizer.nextToken2F();
		}

		((ISpreadModel) model).setSpreadTable(curPriceArr, minTickerSizeArr);

		boardcastTo(nAccountId, model);

		return 0;
	}

	/**
	 * The first token is the session, and the next two are skipped. The session decides whether
	 * dependent models are notified. The first of the six stored fields is the product code, which
	 * keys the cached stock info model.
	 */
	byte processStockInfoResponse(short nAccountId, ByteBuffer buffer)
			throws UnsupportedEncodingException {
		String msg = new String(buffer.array(), "UTF-8");

		IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(msg, "\t");

		String strSessionID = tokenizer.nextToken();

		tokenizer.nextToken();
		tokenizer.nextToken();

		boolean doPass = ((ILoginModel) getModel((short) 500))
				.getSessionID().equalsIgnoreCase(strSessionID);

		// The count is taken after the three reads. Six or fewer returns 1, and only the first six
		// of the rest are stored.
		int nToken = tokenizer.countTokens();
		if (nToken <= 6) {
			return 1;
		}

		String[] stockInfoTable = new String[6];
		int nCnt = 0;
		while (tokenizer.hasMoreTokens()) {
			stockInfoTable[(nCnt++)] = tokenizer.nextToken();
			if (nCnt >= stockInfoTable.length) {
				break;
			}
		}

		IStockInfoModel stockInfo = (IStockInfoModel) getModel(
				(short) 514, stockInfoTable[0].toString());

		stockInfo.setParsedData(0, stockInfoTable);
		// The same product is pushed into the order status, position and detail models. Each call
		// names the column holding the product code and the columns that receive the name and the
		// lot size.
		processSingleStockInfoToModels((short) 504, 1, 10, 11, stockInfo, doPass);

		processSingleStockInfoToModels((short) 509, 1, 2, 10, stockInfo, doPass);

		processSingleStockInfoToModels((short) 505, 0, 13, 14, stockInfo, doPass);

		return 0;
	}

	/**
	 * getBestFitLocale returns only one of the three locales tested here, so a name is always
	 * chosen when a bundle is loaded. In every cached model for the id, each row whose reference
	 * column equals the product code gets the name and the lot size as text. The model is
	 * broadcast only if a row changed and notify is true.
	 */
	byte processSingleStockInfoToModels(short nRefAccountId, int nRefIndex,
			int nProductNameIndex, int nLotSizeIndex, IStockInfoModel stockInfo,
			boolean notify) {
		Iterator<ITradeBaseModel> iter = getModels(nRefAccountId);

		String strProductName = "";
		if (this.m_resBundle != null) {
			Locale loc = getBestFitLocale(this.m_resBundle.getLocale());
			if (loc.equals(Locale.TRADITIONAL_CHINESE))
				strProductName = stockInfo.getProductTChiName();
			else if (loc.equals(Locale.SIMPLIFIED_CHINESE))
				strProductName = stockInfo.getProductSChiName();
			else if (loc.equals(Locale.ENGLISH))
				strProductName = stockInfo.getProductName();
		}
		else {
			strProductName = stockInfo.getProductTChiName();
		}

		while (iter.hasNext()) {
			ITradeBaseModel model = iter.next();

			Object[][] parsedData = model.getParsedData();
			int nSize = model.getSize();

			boolean doUpdate = false;
			for (int j = 0; j < nSize; j++) {
				if (((String) model.getDatum2T(j, nRefIndex))
						.equals(stockInfo.getProductCode())) {
					parsedData[j][nProductNameIndex] = strProductName;

					parsedData[j][nLotSizeIndex] = String.valueOf(stockInfo.getLotSize());
					doUpdate = true;
				}

			}

			if ((doUpdate) && (notify)) {
				boardcastTo(nRefAccountId, model);
			}

		}

		return 0;
	}

	/**
	 * Same update as processSingleStockInfoToModels, but for the single cached model under refKey.
	 */
	byte processSingleStockInfoToModel(short nRefAccountId, String refKey,
			int nRefIndex, int nProductNameIndex, int nLotSizeIndex,
			IStockInfoModel stockInfo, boolean notify) {
		ITradeBaseModel model = getModel(nRefAccountId, refKey);

		String strProductName = "";
		if (this.m_resBundle != null) {
			Locale loc = getBestFitLocale(this.m_resBundle.getLocale());
			if (loc.equals(Locale.TRADITIONAL_CHINESE))
				strProductName = stockInfo.getProductTChiName();
			else if (loc.equals(Locale.SIMPLIFIED_CHINESE))
				strProductName = stockInfo.getProductSChiName();
			else if (loc.equals(Locale.ENGLISH))
				strProductName = stockInfo.getProductName();
		}
		else {
			strProductName = stockInfo.getProductTChiName();
		}

		Object[][] parsedData = model.getParsedData();
		int nSize = model.getSize();

		boolean doUpdate = false;
		for (int i = 0; i < nSize; i++) {
			if (((String) model.getDatum2T(i, nRefIndex)).equals(stockInfo.getProductCode())) {
				parsedData[i][nProductNameIndex] = strProductName;

				parsedData[i][nLotSizeIndex] = String.valueOf(stockInfo.getLotSize());
				doUpdate = true;
			}

		}

		if ((doUpdate) && (notify)) {
			boardcastTo(nRefAccountId, model);
		}

		return 0;
	}

	/**
	 * Ids 525 to 528 get a fresh base decoder that handles only the error keys 39, 464 and 25. Ids
	 * 506, 508, 510, 511 and unlisted ids get null, and 506 never reaches decode.
	 */
	DecodeFunction getDecoder(short accountId) {
		switch (accountId) {
		case 500:
			return LOGIN;
		case 512:
			return LOGOUT;
		case 513:
			return PASSWORD;
		case 504:
			return ORDER_STATUS;
		case 505:
		case 501:
		case 502:
		case 503:
			return ORDER_DETAIL;
		case 509:
			return POSITION_INFO;
		case 507:
			return CASH_INFO;
		case 525:
		case 526:
		case 527:
		case 528:
			return new BaseDecodeFunction();
		case 506:
		case 508:
		case 510:
		case 511:
		}
		return null;
	}

	/**
	 * The raw text goes to the decoder unchanged, while the decoded buffer is split on "|" into
	 * key/value pairs. For example, "0|ABC|11|1" applies key 0 = "ABC", then key 11 = "1". An odd
	 * token count or a null frame returns null, and a non-numeric key skips its value.
	 */
	Object[] decode(ITradeBaseModel model, ByteBuffer rawDataBuffer,
			ByteBuffer decodedBuffer, DecodeFunction function,
			Object[] frame)
					throws UnsupportedEncodingException {
		String msg = new String(rawDataBuffer.array(), "UTF-8");

		IStringTokenizer tokenizer = UtilitiesFactory
				.createTokenizer(new String(decodedBuffer.array(), "UTF-8"), "|");

		int nToken = tokenizer.countTokens();
		if (nToken % 2 != 0) {
			return null;
		}
		if (frame == null) {
			return null;
		}
		while (tokenizer.hasMoreTokens()) {
			int nKey = StringUtilities.parseInteger(tokenizer.nextToken(), -1);
			String strVal = tokenizer.nextToken();
			if (nKey == -1) {
				continue;
			}
			function.apply(msg, model, frame, nKey, strVal);
		}

		return frame;
	}

	/**
	 * Sends the model to the last request recorded for this id, calling onFail when the model is
	 * in error and onCompleted otherwise. Without a recorded request nothing happens. For id 504
	 * the error is cleared after dispatch.
	 */
	void boardcastTo(short nAction, ITradeBaseModel model) {
		ITradeRequest request = (ITradeRequest) this.m_hActiveRequest
				.get(Short.valueOf(nAction));

		if (request == null) {
			return;
		}
		request.setResult(model);
		ITradeRequest.Handler handler = request.getHandler();

		if (model.isError()) {
			handler.onFail(request, model);
		}
		else {
			handler.onCompleted(request, model);
		}

		if (nAction == 504)
			model.clearError();
	}

	/**
	 * A positive queue quantity turns "NEW" into "Q". For example, ("200", "NEW") gives "Q", while
	 * "0" or a non-numeric quantity leaves the status as is.
	 */
	static String convertEBrokerQueueQty2APIOrderStatus(String strQueueQty,
			String strParsedStatus) {
		boolean queued = StringUtilities.parseInteger(strQueueQty, 0) > 0;
		if ((queued) && (strParsedStatus.equals("NEW")))
			return "Q";
		return strParsedStatus;
	}

	/**
	 * For status 1, strQueueStatus is the frame's earlier value, so a "Q" set by key 122 before
	 * key 5 is kept. A non-numeric status parses to -999 and gives "UNK".
	 */
	static String convert2APIOrderStatus(String nStatus, String strQueueStatus) {
		int status = StringUtilities.parseInteger(nStatus, -999);
		if (status == 1) {
			if ((!StringUtilities.isEmpty(strQueueStatus)) && (strQueueStatus.equals("Q"))) {
				return "Q";
			}
			return "NEW";
		}if (status == -1)
			return "REJ";
		if (status == 2)
			return "PEX";
		if (status == 3)
			return "FEX";
		if (status == 4)
			return "CAN";
		if (status == 5)
			return "IAT";
		if (status == 6)
			return "CHK";
		if (status == 7) {
			return "CNF";
		}
		return "UNK";
	}

	static String convert2APIBuySellIndicator(String buySellIndicator) {
		if ("0".equals(buySellIndicator))
			return "B";
		if ("1".equals(buySellIndicator))
			return "S";
		return "U";
	}

	/**
	 * Time values in replies carry no date, so decoders prefix them with today's date in this
	 * format.
	 */
	static String getActiveYYYYMMDD() {
		return new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance()
				.getTime());
	}

	/**
	 * Looks up prefix + ".err." + the trimmed code, for example "SSM.err.445". A null bundle or a
	 * missing key falls back to the model's free text.
	 */
	String getLocalizedErrorMessage(ITradeBaseModel model, CharSequence strPrefix, String string)
	{
		if (this.m_resBundle != null)
		{
			try {
				return this.m_resBundle.getString(strPrefix + ".err." + string.trim());

			}	
			catch ( MissingResourceException e ) { }
		}
		return model.getFreeText();
	}

	/**
	 * After clearing, boardcastTo finds no request, so responses update the cache silently until
	 * new requests are recorded.
	 */
	@Override
	public void removeAllWorkingSets() {
		this.m_hActiveRequest.clear();
	}

	/**
	 * Works on the upper-cased locale string. For example, zh_TW gives "ZH_TW", which maps to
	 * traditional Chinese, and zh_CN maps to simplified. Every other locale maps to English.
	 */
	private Locale getBestFitLocale( Locale locale )
	{
		String ret = locale.toString().toUpperCase();
		if (ret.contains("ZH")) {
			if (ret.contains("CN"))
				return Locale.SIMPLIFIED_CHINESE;
			return Locale.TRADITIONAL_CHINESE;
		}
		return Locale.ENGLISH;
	}

	/**
	 * The early return compares Locale references with ==, so an equal but distinct Locale still
	 * reloads. If the new bundle is missing, the exception leaves the old bundle in place.
	 */
	@Override
	public void changeLanguage(ResourceBundle resource)
	{
		if (this.m_resBundle != null) {
			if (resource.getLocale() == this.m_resBundle.getLocale())
				return;
		}
		try
		{
			this.m_resBundle = ResourceBundle.getBundle(
					"resource.text/eBrokerResource", 
					getBestFitLocale(resource.getLocale()));

			// Product names are rewritten without notifying, so handlers see the new language only
			// on the next broadcast.
			Iterator<ITradeBaseModel> iter = getModels((short) 514);
			IStockInfoModel stockInfo;
			while (iter.hasNext()) {
				stockInfo = (IStockInfoModel) iter.next();
				processSingleStockInfoToModels((short) 504, 1, 10, 11, stockInfo, false);

				processSingleStockInfoToModels((short) 509, 1, 2, 10, stockInfo, false);

				processSingleStockInfoToModels((short) 505, 0, 13, 14, stockInfo, false);
			}

			// 501 appears twice in this list, so its models are visited twice.
			short[] arrAccountIDs = { 501, 500, 525, 526, 527, 528, 512,
					513, 501, 502, 503, 504, 505, 507, 509 };

			for (short nAccountID : arrAccountIDs) {
				iter = getModels(nAccountID);
				while (iter.hasNext()) {
					ITradeBaseModel model = iter.next();
					if (model.isError()) {
						String strErrMsg = getLocalizedErrorMessage(model,
								getLocalizedPrefix(nAccountID),
								model.getErrorCode());

						if (StringUtilities.isEmpty(strErrMsg)) {
							strErrMsg = model.getFreeText();
						}
						model.setLocalizedMessage(strErrMsg);
					}
					// Detail models keep their text in row 0, slot 12, so that slot is rewritten
					// even when the model is not flagged as an error.
					if (nAccountID == 505) {
						String strErrMsg = getLocalizedErrorMessage(model,
								getLocalizedPrefix(nAccountID),
								model.getErrorCode());

						if (StringUtilities.isEmpty(strErrMsg)) {
							strErrMsg = model.getFreeText();
						}
						model.getParsedData()[0][12] = strErrMsg;
					}
				}
			}
		}
		catch (MissingResourceException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Groups request ids into the key prefixes that getLocalizedErrorMessage uses. Unlisted ids
	 * get "AA".
	 */
	CharSequence getLocalizedPrefix(short nAccountId) {
		switch (nAccountId) {
		case 500:
		case 512:
		case 513:
		case 525:
		case 526:
		case 527:
		case 528:
			return "SSM";
		case 506:
		case 507:
		case 508:
		case 509:
		case 510:
		case 511:
			return "ITS";
		case 504:
		case 505:
		case 501:
		case 502:
		case 503:
			return "OMS";
		}
		return "AA";
	}

	/**
	 * The shared table is checked first, so for example parameter 100 maps to "6" for every id.
	 * Parameters 0, 1, 29, 54 and 56 depend on the id, as with 54 giving "191" for 500 but "0" for
	 * 512. An empty result means convertTradeRequestToEncodedMessage leaves the parameter out.
	 */
	@Override
	public String getParameterKey(short accountId, int parameter) {
		// keys shared by every request type
		switch (parameter) {
		case 2:
			return "";
		case 3:
			return "20";
		case 20:
			return "";
		case 21:
			return "25";
		case 31:
			return "99";
		case 52:
			return "157";
		case 53:
			return "520";
		case 62:
			return "115";
		case 100:
			return "6";
		case 101:
			return "3";
		case 102:
			return "4";
		case 150:
			return "11";
		case 151:
			return "0";
		case 152:
			return "40";
		case 153:
			return "";
		case 154:
			return "";
		case 200:
			return "";
		case 300:
			return "21";
		case 301:
			return "25";
		case 100000:
			return "400";
		}

		if ((accountId == 507) || (accountId == 509)
				|| (accountId == 501) || (accountId == 502) || (accountId == 503)) {
			switch (parameter) {
			case 54:
				return "191";
			case 0:
				return "10";
			case 1:
				return "510";
			}
			return "";
		}

		if (accountId == 500) {
			switch (parameter) {
			case 54:
				return "191";
			case 0:
				return "13";
			case 1:
				return "21";
			case 29:
				return "120";
			case 56:
				return "22";
			}
			return "";
		}

		if ((accountId == 525) || (accountId == 526) || (accountId == 527) || (accountId == 528)) {
			switch (parameter) {
			case 0:
				return "13";
			case 29:
				return "120";
			case 54:
				return "0";
			case 56:
				return "22";
			case 1:
				return "510";
			}
			return "";
		}

		if (accountId == 512) {
			switch (parameter) {
			case 0:
				return "13";
			case 54:
				return "0";
			case 1:
				return "510";
			}
			return "";
		}

		if (accountId == 513) {
			switch (parameter) {
			case 0:
				return "13";
			case 54:
				return "191";
			case 1:
				return "510";
			}
			return "";
		}

		return "";
	}

	/**
	 * Null when loading failed. Every reader checks for null before use.
	 */
	private ResourceBundle m_resBundle;
	private static final String DELIM = "|";
	private static final String NEWLINE = "\n";
	private static final String TAB = "\t";
	private final EBrokerCache m_oCache;
	/**
	 * Holds one request per id, the latest one sent. boardcastTo reads it, and
	 * removeAllWorkingSets empties it.
	 */
	private final Map<Short, ITradeRequest> m_hActiveRequest = new ConcurrentHashMap();

	/**
	 * Error keys are handled first by the base class, then selected wire keys are copied into
	 * fixed login frame slots.
	 */
	static final DecodeFunction LOGIN = new BaseDecodeFunction() {
		public void apply(String msg, ITradeBaseModel model, Object[] frame,
				int nKey, Object strVal) {
			super.apply(msg, model, frame, nKey, strVal);
			if (nKey == 0)
				frame[6] = strVal;
			else if (nKey == 13)
				frame[0] = strVal;
			else if (nKey == 78)
				frame[13] = strVal;
			else if (nKey == 22)
				frame[14] = strVal;
			else if (nKey == 80)
				frame[15] = strVal;
			else if (nKey == 81)
				frame[16] = strVal;
			else if (nKey == 130)
				frame[17] = strVal;
		}
	};

	/**
	 * Ignores the key and does not call the base class, so error keys are never applied. Every
	 * pair resets the model to a single "Success" row.
	 */
	static final DecodeFunction LOGOUT = new BaseDecodeFunction() {
		public void apply(String msg, ITradeBaseModel model, Object[] frame,
				int nKey, Object strVal) {
			model.setParsedData(new Object[][] { { "Success" } });
		}
	};

	/**
	 * Applies error keys first, then resets the model to a single "Success" row on every pair.
	 */
	static final DecodeFunction PASSWORD = new BaseDecodeFunction() {
		public void apply(String msg, ITradeBaseModel model, Object[] frame,
				int nKey, Object strVal) {
			super.apply(msg, model, frame, nKey, strVal);
			model.setParsedData(new Object[][] { { "Success" } });
		}
	};

	/**
	 * Wire key 34 is parsed as a double and truncated, so "1500.0" becomes "1500". Keys 5 and 122
	 * both write slot 7, and each reads the value the other left there. Slot 8, from key 6, is the
	 * row key used in processDataResponse.
	 */
	static final DecodeFunction ORDER_STATUS = new BaseDecodeFunction() {
		public void apply(String msg, ITradeBaseModel model, Object[] frame, int nKey, Object strVal) {
			super.apply(msg, model, frame, nKey, strVal);

			if (nKey == 0)
				frame[1] = strVal;
			else if (nKey == 11)
				frame[2] = EBrokerSocketTradeServiceHandler.convert2APIBuySellIndicator(strVal.toString());
			else if (nKey == 20)
				frame[3] = strVal;
			else if (nKey == 3)
				frame[4] = strVal;
			else if (nKey == 4)
				frame[5] = strVal;
			else if (nKey == 34)
				frame[6] = String.valueOf(Double.valueOf(strVal.toString()).longValue());
			else if (nKey == 5)
				frame[7] = EBrokerSocketTradeServiceHandler.convert2APIOrderStatus(strVal.toString(), frame[7].toString());
			else if (nKey == 6)
				frame[8] = strVal;
			else if (nKey == 501)
				frame[9] = EBrokerSocketTradeServiceHandler.getActiveYYYYMMDD() + " " + strVal;
			else if (nKey == 191)
				frame[12] = strVal;
			else if (nKey == 122)
				frame[7] = EBrokerSocketTradeServiceHandler.convertEBrokerQueueQty2APIOrderStatus(strVal.toString(), frame[7].toString());
		}
	};

	/**
	 * Key 464 sets slot 12 here and also forces the error code in the base class.
	 */
	static final DecodeFunction ORDER_DETAIL = new BaseDecodeFunction() {
		public void apply(String msg, ITradeBaseModel model, Object[] frame, int nKey, Object strVal) {
			super.apply(msg, model, frame, nKey, strVal);
			if (nKey == 0)
				frame[0] = strVal;//Product code
			else if (nKey == 11)
				frame[1] = EBrokerSocketTradeServiceHandler.convert2APIBuySellIndicator(strVal.toString());//Buy Sell Indicator, 0=buy, 1=sell
			else if (nKey == 3) {
				frame[2] = strVal;//Price
				if (StringUtilities.parseDouble(strVal.toString()) == 0.0D)// Order Price Type, zero price = Auction Order, other value = Limit Order
					frame[10] = "A";
				else
					frame[10] = "L";
			} else if (nKey == 4)
				frame[3] = strVal;
			else if (nKey == 34)
				frame[5] = String.valueOf(Double.valueOf(strVal.toString()).longValue());
			else if (nKey == 42)
				frame[6] = strVal;
			else if (nKey == 5)
				frame[7] = EBrokerSocketTradeServiceHandler.convert2APIOrderStatus(strVal.toString(), frame[7].toString());
			else if (nKey == 6)
				frame[9] = strVal;
			else if (nKey == 501)
				frame[11] = EBrokerSocketTradeServiceHandler.getActiveYYYYMMDD() + " " + strVal;
			else if (nKey == 464)
				frame[12] = strVal;
			else if (nKey == 122)
				frame[7] = EBrokerSocketTradeServiceHandler.convertEBrokerQueueQty2APIOrderStatus(strVal.toString(), frame[7].toString());
		}
	};

	/**
	 * Position frames keep the product code in slot 1, which processSingleStockInfoToModels
	 * matches for id 509.
	 */
	static final DecodeFunction POSITION_INFO = new BaseDecodeFunction() {
		public void apply(String msg, ITradeBaseModel model, Object[] frame,
				int nKey, Object strVal) {
			super.apply(msg, model, frame, nKey, strVal);
			if (nKey == 0)
				frame[1] = strVal;
			else if (nKey == 4)
				frame[3] = strVal;
			else if (nKey == 115)
				frame[4] = strVal;
		}
	};

	static final DecodeFunction CASH_INFO = new BaseDecodeFunction() {
		public void apply(String msg, ITradeBaseModel model, Object[] frame,
				int nKey, Object strVal) {
			super.apply(msg, model, frame, nKey, strVal);
			if (nKey == 155)
				frame[1] = strVal;
			else if (nKey == 156)
				frame[9] = strVal;
		}
	};

	/**
	 * Arguments are the raw message text, the target model, the frame being filled, the numeric
	 * wire key and its value.
	 */
	static abstract interface DecodeFunction {
		public abstract void apply(String paramString, ITradeBaseModel paramITradeBaseModel, Object[] paramArrayOfObject, int paramInt, Object paramObject);
	}

	/**
	 * Key 39 sets the error code only if the model is not already in error, while key 464 always
	 * overwrites it. For example, 39 = "12" followed by 464 = "34" leaves "34". Key 25 stores the
	 * free text used as the fallback message.
	 */
	private static class BaseDecodeFunction implements EBrokerSocketTradeServiceHandler.DecodeFunction {
		public void apply(String msg, ITradeBaseModel model, Object[] frame, int nKey, Object strVal) {
			if (nKey == 39)//errorCode
				applyErrorCode(model, strVal, false);
			else if (nKey == 464)
				applyErrorCode(model, strVal, true);
			else if (nKey == 25)
				applyErrorMessage(model, strVal);
		}

		void applyErrorCode(ITradeBaseModel model, Object strVal, boolean force) {
			if ((!force) && (model.isError()))
				return;
			model.setError(strVal.toString(), model.getErrorMessage(), null);
		}

		void applyErrorMessage(ITradeBaseModel model, Object strVal) {
			model.setFreeText(strVal.toString());
		}
	}
}
