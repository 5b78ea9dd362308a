package com.valletro.trade.http.afe;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.trade.http.AbstractHttpTradeService;
import com.valletro.trade.http.AbstractHttpTradeServiceHandler;
import com.valletro.trade.impl.DefaultTradeModelFactory;
import com.valletro.util.StringUtilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * A class that connect to AFE trading web server.
 * 
 */
public final class HttpAFETradingServiceImpl extends AbstractHttpTradeService {
	public static final String[] LANGUAGE = new String[] { "en", "sc", "tc" };
	public static final String[] AFE_LANGUAGE = new String[] { "EN", "CN", "TW" };

	/**
	 * The static class to build the Http Trade Service Handler.
	 *
	 */

	private static final class AFEHttpTradeServiceHandler extends AbstractHttpTradeServiceHandler {

		/**
		 * Create an AFEHTTPTradeServiceHandler with method name, http method,
		 * property size, property keys, property values and property static
		 * index map.
		 * 
		 * @param method
		 *            the method name
		 * @param propertiesSize
		 *            the property size
		 * @param propertyKeys
		 *            the property keys
		 * @param propertyValuesTo
		 *            the property values
		 * @param propertyStaticIndexTo
		 *            the property static index map
		 * @param addTime
		 *            determine whether add time parameter to url or not
		 */
		protected AFEHttpTradeServiceHandler(final String method, final int propertiesSize, final int[] propertyKeys,
				final String[] propertyValuesTo, final int[] propertyStaticIndexTo, final boolean addTime) {
			this(method, "POST", propertiesSize, propertyKeys, propertyValuesTo, propertyStaticIndexTo,
					addTime);
		}

		/**
		 * Create an AFEHTTPTradeServiceHandler with method name, http method,
		 * property size, property keys, property values and property static
		 * index map.
		 * 
		 * @param method
		 *            the method name.
		 * @param httpMethod
		 *            the http method.
		 * @param propertiesSize
		 *            the property size.
		 * @param propertyKeys
		 *            the property Keys.
		 * @param addTime
		 *            determine whether add time parameter to url or not
		 */
		protected AFEHttpTradeServiceHandler(final String method, final String httpMethod, final int propertiesSize,
				final int[] propertyKeys, final String[] propertyValuesTo, final int[] propertyStaticIndexTo,
				final boolean addTime) {
			super(method, httpMethod, propertiesSize, propertyKeys, propertyValuesTo, propertyStaticIndexTo,
					addTime);
		}

		@Override
		public ITradeBaseModel createModel(final short command) {
			return DefaultTradeModelFactory.getInstance().createModel(command);
		}
		
		@Override
		protected String convertTradeRequestToEncodedURL(final short command, final ITradeRequest request)
				throws UnsupportedEncodingException {
			if (request == null) {
				return "";
			}

			Iterator<Integer> keyIt = request.keyIterator();
			if (keyIt == null) {
				return "";
			}

			StringBuilder sb = new StringBuilder();
			int key;
			String keyStr;

			while (keyIt.hasNext()) {
				key = keyIt.next();

				keyStr = getParameterKey(command, key);
				if (!StringUtilities.isEmpty(keyStr)) {
					Object valueObj = request.getProperty(key);

					String value = getParameterValue(valueObj);

					// map the language code to the one used by AFE
					if (key == 2) {
						for (int i = 0; i < LANGUAGE.length; i++) {
							if (value.equalsIgnoreCase(LANGUAGE[i])) {
								value = AFE_LANGUAGE[i];
								break;
							}
						}
					}

					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(keyStr);
					sb.append('=');
					sb.append(URLEncoder.encode(value, "UTF-8"));
				}
			}
			return sb.toString();
		}
		
		@Override
		public String getParameterKey(int index) {
			return null;
		}	

		@Override
		public String getParameterKey(final short command, final int index) {
			switch (index) {
			case 2:
				return "lang";
			case 0:
				if (command == 500) {
					return "login_id";
				} else {
					return "client_id";
				}
			case 1:
				if (command == 500) {
					return "password";
				}
				return null;
			case 54:
				return "session_key";
			case 20:
				return "channel";
			case 60:
				return "OTPCode";
			case 100:
				return "orderNo";
			case 101:
				return "price";
			case 102:
				return "quantity";
			case 150:
				return "bid_ask_type";
			case 152:
				return "orderType";
			case 151:
				return "instrument_no";
			case 25:
				if (command != 500) {
					return "login_id";
				}
				return null;
			default:
				return null;
			}
		}
	}

	/**
	 * Create Http Trading Service Implementation.
	 */
	public HttpAFETradingServiceImpl() {
		register((short) 506,
				new AFEHttpTradeServiceHandler("getSpreadTable", 0, null, null, null, false));

		register((short) 500,
				new AFEHttpTradeServiceHandler("userLogin", 0, new int[] { 0, -1, 3, -1, 1, -1, 2 }, null, null,
						false));

		register((short) 501,
				new AFEHttpTradeServiceHandler("PlaceOrder", 0, null, null, null, false));

		register((short) 504,
				new AFEHttpTradeServiceHandler("orderBookInquiry", 1,
						new int[] { -1, 4, 3, 1, 5, 6, 7, 8, 0, 9, -1, -1, 2 }, null, null, false));

		register((short) 517,
				new AFEHttpTradeServiceHandler("orderExeInquiry", 1, null, null, null, false));

		register((short) 502,
				new AFEHttpTradeServiceHandler("UpdateOrder", 0, null, null, null, false));

		register((short) 503,
				new AFEHttpTradeServiceHandler("CancelOrder", 0, null, null, null, false));

		register((short) 509, new AFEHttpTradeServiceHandler("stockBalanceInquiry",
				1, new int[] { -1, 2, 3, 5, 4, -1, -1, -1, -1, -1, -1, 5, -1 }, null, null, false));

		register((short) 507,
				new AFEHttpTradeServiceHandler("cashInfo", 0, new int[] { -1, -1, -1, 2, -1,
						-1, -1, -1, -1, 0, -1, -1, -1, -1, -1, -1, -1, 1 }, null,
						null, false));

		register((short) 508, new AFEHttpTradeServiceHandler(
				"currencyCashInfoInquiry", 1,
				new int[] { -1, 1, 8, 2, 3, 5, -1, -1, -1, -1, -1, 9, 4, 6, 7 },
				null, null, false));

		register((short) 518,
				new AFEHttpTradeServiceHandler("clientInfoInquiry", 0, null, null, null, false));
	}

	@Override
	public Iterator<ITradeService.ServiceHandler> getServiceHandlers() {
		return null;
	}
}
