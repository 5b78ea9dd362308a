package com.valletro.trade.http;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.util.Blowfish;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.StringUtilities;
import com.valletro.util.UtilitiesFactory;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * AbstractHttpTradeServiceHandler
 * 
 * 
 */
public abstract class AbstractHttpTradeServiceHandler implements IHttpTradeServiceHandler {

	private final String m_sConextPath;
	private final String m_sMethod;
	private final int m_iResponseType;
	private static final int RES_DATA_TYPE_SINGLE_RECORD = 0;
	private static final int RES_DATA_TYPE_MULTIPLE_RECORD = 1;
	private static final int RES_DATA_TYPE_MIX_RECORD = 2;
	private static final int RES_DATA_TYPE_CUSTOMIZED_RECORD = 3;
	private int [] m_aiPosition = null;
	private final int m_iFillData = -1; // position value that is filled with an empty string
	/* The first element is key and the second one is date format */
	private String [] m_asDate = null;
	/* The element points a position which to convert from Quantity to a Integer */
	private int [] m_aiQuantityPos = null;
	/* Handle status FromOrderE, Change Order Status from E Def to A1P Def */
	private boolean m_IsConvertStatus = false;

	private String m_Method = null;
	private Map<String, Object> m_oKeyMap = new HashMap<String, Object>();

	/**
	 * Create an AbstractHttpTradeServiceHandler<br/>
	 * 
	 * @param sContextPath
	 *            the context path of this message
	 * @param sMethod
	 *            the HTTP request method
	 * @param iResponseType
	 *            the HTTP response type
	 */
	protected AbstractHttpTradeServiceHandler(String sContextPath, String sMethod, int iResponseType) {
		m_sConextPath = sContextPath;
		m_sMethod = sMethod;
		m_iResponseType = iResponseType;
	}	
	
	/**
	 * Create an AbstractHttpTradeServiceHandler<br/>
	 * 
	 * @param sContextPath
	 *            the context path of this message
	 * @param sMethod
	 *            the HTTP request method
	 * @param iResponseType
	 *            the HTTP response type
	 * @param aiPos
	 *            the data array position
	 * @param asDate
	 * 			  the date position and the source date format
	 * @param iPosQuantity 
	 * 		    the decimal quantity position to integer 
	 * @param bConvertStatus
	 * 			handle status FromOrderE, 
	 * 			Change Order Status from E Def to A1P Def           
	 */
	protected AbstractHttpTradeServiceHandler(String sContextPath, String sMethod, int iResponseType, int[] aiPos,
			String[] asDate, int[] iPosQuantity, boolean bConvertStatus) {
		m_sConextPath = sContextPath;
		m_sMethod = sMethod;
		m_iResponseType = iResponseType;
		m_aiPosition = aiPos;
		m_asDate = asDate;
		m_aiQuantityPos = iPosQuantity;
		m_IsConvertStatus = bConvertStatus;
	}	

	@Override
	public String getContextPath() {
		return m_sConextPath;
	}

	@Override
	public String getMethod() {
		return m_sMethod;
	}

	@Override
	public int[] getDataPosition() {
		return m_aiPosition;
	}

	/**
	 * Convert getProperty value from the ITradeRequest to String format<br/>
	 * 
	 * 
	 * @param oDefaultValue
	 *            the default value is an Object
	 */
	@Override
	public String getParameterValue(Object oDefaultValue) {
		if (oDefaultValue == null) {
			return "";
		}
		return oDefaultValue.toString();
	}

	public String getParameterValue(int key, int iDefaultKey, Object oDefaultValue) {
		return getParameterValue(oDefaultValue);
	}

	/**
	 * Get the size in bytes of a request<br/>
	 * 
	 * It will convert the trade request (map) to a encoded URL (String)<br/>
	 * then convert the encoded URL (String) to the encrypted bytes<br/>
	 * 
	 * @param iMsgCode
	 *            the code of the trade request
	 * @param request
	 *            the trade request
	 * @return request size
	 */
	@Override
	public int getRequestSizeInBytes(short iMsgCode, ITradeRequest request) {
		int iSize = 0;
		if (isGetMethod()) {
			iSize = 0;
		} else if (isPostMethod()) {

			String sEncodedURL = null;
			try {
				// Get the encoded URL (String) from the trade request (map)
				sEncodedURL = convertTradeRequestToEncodedURL(iMsgCode, request);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			if (sEncodedURL != null) {
				// Get the encrypted bytes from the encoded URL (String)
				// Get request size of the encrypted bytes
				String sEncrypted = encryptEncodingUrl(sEncodedURL);
				if (sEncrypted != null) {
					iSize = sEncrypted.length();
				}
			}
		}
		return iSize;
	}

	public String encryptEncodingUrl(String sEncodedURL) {
		String sEnMethod = encryptMethod();
		String sEncryptionKey = (String) attr("encryptionKey");
		byte[] abEdata = null;
		try {
			if ("BlowFishECB".equals(sEnMethod)) {
				// BlowFish Encrypting
				abEdata = Blowfish.encryptBytes(sEncryptionKey.getBytes("UTF-8"), sEncodedURL.getBytes("UTF-8"));
				return "edata=" + Blowfish.bytes2HexString(abEdata);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return sEncodedURL;
	}

	public String decryptResponseData(String sEdata) {
		String sEnMethod = encryptMethod();
		String sEncryptionKey = (String) attr("encryptionKey");
		byte[] abDdata = null;
		try {
			if ("BlowFishECB".equals(sEnMethod)) {
				// String2bytes
				abDdata = Blowfish.HexString2Bytes(sEdata);
				// BlowFish Decrypting
				abDdata = Blowfish.decryptBytes(sEncryptionKey.getBytes("UTF-8"), abDdata);
				return new String(abDdata, "UTF-8").trim();// Remove the surrounding
															// whitespace and padding
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sEdata;
	}

	public void encryptMethod(String sMethod) {
		m_Method = sMethod;
	}

	public String encryptMethod() {
		return m_Method;
	}

	public void attr(String sName, Object oValue) {
		m_oKeyMap.put(sName, oValue);
	}

	public Object attr(String sName) {
		return m_oKeyMap.get(sName);
	}

	/**
	 * Process a request<br/>
	 * 
	 * It will convert the trade request (map) to a encoded URL (String)<br/>
	 * 
	 * @param iMsgCode
	 *            the code of the trade request
	 * @param request
	 *            the trade request
	 * @return 1 on success, -1 on an encoding error
	 */
	@Override
	public byte processDataRequest(IHttpTradeService service, short iMsgCode, ByteBuffer buffer,
			IHttpTradeRequest request) {
		String sCompleteContextPath = service.getBasePath() + getContextPath();
		request.setURL(sCompleteContextPath);
		try {
			// Get the encoded URL (String) from the trade request (map)
			String sEncodedURL = convertTradeRequestToEncodedURL(iMsgCode, request);
			if ("GET".equals(getMethod())) {
				sCompleteContextPath = sCompleteContextPath + "?" + sEncodedURL;
				request.setURL(sCompleteContextPath);
			} else if ("POST".equals(getMethod())) {
				if (sEncodedURL != null) {
					// Get bytes from the encoded URL (String)
					String sEncrypted = encryptEncodingUrl(sEncodedURL);
					if (sEncrypted == null) {
						return -1;
					}
					buffer.put(sEncrypted.getBytes());
				}
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return -1;
		}
		return 1;
	}

	/**
	 * Process a response<br/>
	 * 
	 * It will convert the bytes to text<br/>
	 * Compare the different of the text from with fail and OK<br/>
	 * If the response is OK<br/>
	 * It will compare the different of the text from with Response type<br/>
	 * 
	 * @param service
	 *            the trade service
	 * @param iMsgCode
	 *            the msg code of a response
	 * @param buffer
	 *            the response buffer
	 * @param request
	 *            the handler request because it include the handler name
	 * @return -1 if the response is an error, otherwise 0
	 */
	@Override
	public byte processDataResponse(IHttpTradeService service, short iMsgCode, ByteBuffer buffer,
			IHttpTradeRequest request) {
		byte[] abData = buffer.array();
		if (abData == null) {
			abData = new byte[buffer.remaining()];
			buffer.get(abData);
		}
		// Create an ITradeBaseModel from the factory createModel(iMsgCode)
		// The ITradeBaseModel is base on the different iMsgCode
		ITradeBaseModel model = createModel(iMsgCode);
		request.setResult(model);
		
		String sResponse = null;
		try {
			// for Http Trade we always use UTF-8
			sResponse = new String(abData, "UTF-8");
			sResponse = decryptResponseData(sResponse);
		} catch (UnsupportedEncodingException e) {
			model.setError("Err.EncodingError", e.getMessage(), e);
		}
		/*
		 * Response R00|... -> Ok (Complete)
		 * R01|errCode|errMsg|hostMsg -> Not Ok
		 */

		if (sResponse.length() == 0) {
			model.setError("Err.EmptyResponse", "Empty Response", null);
			return -1;
		}
		if (sResponse.charAt(0) != 'R') {
			model.setError("Err.InvalidHeader", "Response Header invalid", null);
			return -1;
		}
		if ((sResponse.charAt(1) == '0') && (sResponse.charAt(2) == '1')) {
			IStringTokenizer mStk = UtilitiesFactory.createTokenizer(sResponse.substring(4), "|");
			// Response is not OK
			String sErrCode = null;
			String sErrMsg = null;
			if (mStk.hasMoreTokens()) {
				// Error Code is Rx|Error Code
				sErrCode = mStk.nextToken();
			}
			if (mStk.hasMoreTokens()) {
				// Error Message is Rx|Error Code|Error Message
				sErrMsg = mStk.nextToken();
			}
			if (mStk.hasMoreTokens()) {
				// Host Message is Rx|Error Code|Error Message|HostMessage
				model.setHostMessage(mStk.nextToken());
			}
			model.setRawData(sResponse);
			model.setError(sErrCode, sErrMsg, null);
			return -1;
		}
		if ((sResponse.charAt(1) == '0') && (sResponse.charAt(2) == '0')) {
			String sTemp = sResponse.substring(4);
			model.setRawData(sResponse);
			try {
				if (m_iResponseType == RES_DATA_TYPE_SINGLE_RECORD) {
					/*
					 * Format: a|b|c|... and store at Array ArrayObject column is variable if contain method
					 * resortRecord() need to handle data location if contain method convertDate() need to convert the date format
					 * 
					 * Output : Object [1][x]
					 * x=> 0~n 				  
					 */
					model.setParsedData(convertDataFormat(convertDateFormat(resortRecord(parseSingleRecord(sTemp, "|")))));
				} else if (m_iResponseType == RES_DATA_TYPE_MULTIPLE_RECORD) {
					/*
					 * Format: n|a;b;c;...
					 * if contain sub string is ;
					 * 	 and split the sub string return Array 
					 * 	 else get 1 record and split the get return Array 
					 * if result are many row and col are fix
					 * 
					 * Put those to Object [n][x]
					 * n=> 0~n (row)
					 * x=> 0~n (col)
					 */
					model.setParsedData(convertDataFormat(convertDateFormat(convert2APIOrderStatus(resortRecord(parseMultipleRecord(sTemp, "|")), iMsgCode))));
				} else if (m_iResponseType == RES_DATA_TYPE_MIX_RECORD) {
					/*
					 * Format: a|n!b;c|... (mix format)
					 * Store at Obect[][]
					 * Will split Obect[][] if "!" is insode
					 */
					model.setParsedData(parseMixedRecord(sTemp));
				} else if (m_iResponseType == RES_DATA_TYPE_CUSTOMIZED_RECORD) {
					/*
					 * Format: sdsdsd|ssssss|dsdsdsd!xxx!ssss
					 * Customized format define at each handler
					 */
					Object[][] oRecords = customParsing(sTemp);
					model.setParsedData(oRecords);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (sResponse.contains("NoRecord")) {
					model.setError(null, "NoRecord", e);
				} else {
					model.setError(null, "Unknown Error", e);
				}
				return -1;
			}
		}
		return 0;
	}

	/**
	 * Convert single row raw data to APS order.<br/>
	 * Fix row position with APS default order.
	 * 
	 * @param oData
	 *            Object[][] the new data record 
	 * 
	 * @return resort row data array
	 * 
	 */
	private Object[][] resortRecord(Object[][] oData) {
		
		if (m_aiPosition == null) {
			return oData;
		}
		
		int iSize = m_aiPosition.length;
		Object[][] oResult = new Object[oData.length][];
		for (int j = 0; j < oData.length; j++) {
			oResult[j] = new Object[iSize];
			for (int i = 0; i < iSize; i++) {
				if (m_aiPosition[i] == m_iFillData) {
					oResult[j][i] = "";
				} else if (oData[j].length > m_aiPosition[i]) {
					oResult[j][i] = oData[j][m_aiPosition[i]];
				} else {
					oResult[j][i] = "";
				}
			}
		}
		return oResult;
	}
	
	/**
	 * Convert E definition status to APS A1P definition status <br/>
	 * 
	 * Check condition if get active order, to handle status
	 * 
	 * @param oData
	 *            Object[][] the new data record
	 * @param iMsgCode
	 *            the msg code of a response  
	 *                  
	 * @return handle status data array
	 * 
	 */
	private Object[][] convert2APIOrderStatus(Object[][] oData, short iMsgCode) {
		if (!m_IsConvertStatus) {
			return oData;
		}
		if ((iMsgCode != 0x01f8) && (iMsgCode != 0x01f9)) {
			return oData;
		}
		for (int j = 0; j < oData.length; j++) {
			if (oData[j].length > 7) {
				if ("In Market".equals(oData[j][7])) {
					oData[j][7] = "Q";
				} else if ("Waiting".equals(oData[j][7])) {
					oData[j][7] = "WA";
				} else if ("Approving".equals(oData[j][7])) {
					oData[j][7] = "IAT";
				} else if ("Approval Rejected".equals(oData[j][7])) {
					oData[j][7] = "REJ";
				} else if ("Filled".equals(oData[j][7])) {
					oData[j][7] = "FEX";
				} else if ("Partially Filled".equals(oData[j][7])) {
					oData[j][7] = "PEX";
				} else {
					oData[j][7] = "UNK";
				}
			}
		}
		return oData;
	}
	
	
	/**
	 * parse only one row msg, and separate to columns<br/>
	 *
	 * @param sContent
	 *            the response content
	 * 
	 * @param sDelimiter
	 *            the split delimiter character (not used, "|" is always used)
	 * 
	 * @return parsed data
	 * */
	private Object[][] parseSingleRecord(String sContent, String sDelimiter) {
		IStringTokenizer mStk = UtilitiesFactory.createTokenizer(sContent, "|"); // same delimiter
		Object[][] oData = (Object[][]) Array.newInstance(Object.class, new int[] { 1, 0 });
		oData[0] = new Object[mStk.countTokens()];
		int iCounter = 0;
		// Format: a|b|c|...
		while (mStk.hasMoreTokens()) {
			oData[0][iCounter] = mStk.nextToken();
			iCounter++;
		}
		return oData;
	}

	/**
	 * parse many row msg, and separate to rows,<br/>
	 * and each row determine contain amount of the columns<br/>
	 *
	 * @param sContent
	 *            the response content
	 * 
	 * @param sDelimiter
	 *            the split delimiter character     
	 * 
	 * @return parsed data
	 * */
	private Object[][] parseMultipleRecord(String sContent, String sDelimiter) {
		IStringTokenizer mStk = UtilitiesFactory.createTokenizer(sContent, sDelimiter);
		// Format: n!a;b;c;... n!...
		Object[][] oData = new Object[mStk.hasMoreTokens() ? Integer.parseInt(mStk.nextToken()) : 0][];
		int iRow = 0;
		while (mStk.hasMoreTokens()) {
			String sTemp = mStk.nextToken();
			IStringTokenizer mStkSub;

			if (sTemp.indexOf(";") != -1) {
				// The token itself is the record
				mStkSub = UtilitiesFactory.createTokenizer(sTemp, ";");
			} else {
				// The record is the following token
				mStkSub = UtilitiesFactory.createTokenizer(mStk.nextToken(), ";");
			}
			oData[iRow] = new Object[mStkSub.countTokens()];
			int j = 0;
			while (mStkSub.hasMoreTokens()) {
				oData[iRow][j] = mStkSub.nextToken();
				j++;
			}
			iRow++;
		}
		return oData;
	}

	/**
	 * parse mix row msg, and separate to columns<br/>
	 * only store result to one dimension array<br/>
	 * sub parse will separate and return array<br/>
	 *
	 * @param sContent
	 *            the response content
	 * 
	 * @return parsed data
	 * */
	private Object[][] parseMixedRecord(String sContent) {
		IStringTokenizer mStk = UtilitiesFactory.createTokenizer(sContent, "|"); // same delimiter
		Object[][] oData = (Object[][]) Array.newInstance(Object.class, new int[] { 1, 0 });
		oData[0] = new Object[mStk.countTokens()];
		int iCounter = 0;
		// Format: a|b|c|...
		while (mStk.hasMoreTokens()) {
			String sTemp = mStk.nextToken();
			if (!"".equals(sTemp) && sTemp.length() >= 2 && sTemp.indexOf('!') != -1 && sTemp.indexOf('!') < 10) {
				// If this data is not empty and contains ! near its start then it is
				// treated as a nested multiple record
				Object[][] oSubData = parseMultipleRecord(sTemp, "!");
				oData[0][iCounter] = oSubData;
			} else {
				oData[0][iCounter] = sTemp;
			}
			iCounter++;
		}
		return oData;
	}
	
	/**
	 * Customized msg format, divide at each Handler.<br/>
	 * 
	 * @param sContent
	 *            the response content
	 * 
	 * @return parsed data
	 * */
	protected Object[][] customParsing(String sContent) {
		return (Object[][]) null;
	}

	/**
	 * Get the key value from the ITradeRequest and convert it to String format<br/>
	 * It will return an empty string if there is no request or no key
	 * 
	 * @param mRequest
	 *            the trade request which contain the key value pairs
	 * @return the encoded URL (String) with the format
	 *         "param1=value1&param2=value2&..."
	 * @throws UnsupportedEncodingException
	 */
	protected String convertTradeRequestToEncodedURL(short iMsgCode, ITradeRequest mRequest)
			throws UnsupportedEncodingException {
		if (mRequest == null) {
			return "";
		}
		Iterator<Integer> it = mRequest.keyIterator();
		if (it == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		while (it.hasNext()) {
			int i = it.next();
			String sKey = getParameterKey(iMsgCode, i);
			if (StringUtilities.isEmpty(sKey) == false) {
				String sValue = getParameterValue(iMsgCode, i, mRequest.getProperty(i));
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(sKey);
				sb.append('=');
				// Using UTF-8 to do the URL encoding
				sb.append(URLEncoder.encode(sValue, "UTF-8"));
			}
		}
		return sb.toString();
	}

	/**
	 * Converting date format in a msg.<br/>
	 * 
	 * @param oData
	 *            the parsed records
	 * 
	 * @return parsed data 
	 * */
	protected Object[][] convertDateFormat(Object[][] oData) {
		// convertFormat[0]: Date Position (int).
		// convertFormat[1]: Origin DateFormat (String).

		// No need to convert
		if (m_asDate == null) {
			return oData;
		}
		
		// Format: Specific Position
		int iPosition = Integer.parseInt(m_asDate[0]);
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat(m_asDate[1]);
		for (int i = 0; i < oData.length; i++) {
			try {
				Date date = sdf2.parse(oData[i][iPosition].toString());
				oData[i][iPosition] = sdf1.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return oData;
	}

	/**
	 * Convert decimals point(.) to integer<br/>
	 * 
	 * @param oData
	 *            the parsed records
	 * 
	 * @return parsed data 
	 * */
	protected Object[][] convertDataFormat(Object[][] oData) {
		// m_aiQuantityPos[x]: Quantity Position (int).

		// No need to convert
		if (m_aiQuantityPos == null) {
			return oData;
		}

		// Format: Specific Position
		for (int i = 0; i < m_aiQuantityPos.length; i++) {
			int iPos = m_aiQuantityPos[i];
			for (int j = 0; j < oData.length; j++) {
				String sTemp = oData[j][iPos].toString();
				if (sTemp.indexOf(".") != -1) {
					sTemp = sTemp.substring(0, sTemp.indexOf("."));
					oData[j][iPos] = sTemp;
				}
			}
		}
		return oData;
	}

	private final boolean isGetMethod() {
		return "GET".equals(getMethod());
	}

	private final boolean isPostMethod() {
		return "POST".equals(getMethod());
	}

}
