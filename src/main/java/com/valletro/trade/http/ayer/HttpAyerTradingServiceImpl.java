/*
 * Maps numeric trade commands to Ayer web server method names and numeric request properties to
 * HTTP parameter names. The constructor registers one AyerHttpTradeServiceHandler for each command
 * through register. Each handler builds its result models from the shared DefaultTradeModelFactory
 * and names its parameters through the single-argument getParameterKey, so a property has the same
 * name whatever the command. Before the superclass encrypts an encoded URL, the handler sets
 * Blowfish ECB as the method and stores the encryption key attribute.
 */
package com.valletro.trade.http.ayer;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeService;
import com.valletro.trade.http.AbstractHttpTradeService;
import com.valletro.trade.http.AbstractHttpTradeServiceHandler;
import com.valletro.trade.impl.DefaultTradeModelFactory;

import java.util.Iterator;

/**
 * HTTP Trading Service Implementation for Ayer
 */

public final class HttpAyerTradingServiceImpl extends AbstractHttpTradeService {

	/**
	 * Add HttpTradeServiceHandler for all the service.
	 */
	private static final class AyerHttpTradeServiceHandler extends AbstractHttpTradeServiceHandler {

		/**
		 * Construct the AyerHttpTradeService.
		 * 
		 * @param method
		 *            the service method.
		 * @param propertySize
		 *            the property size.
		 */
		protected AyerHttpTradeServiceHandler(final String method, final int propertySize) {
			// The HTTP method defaults to POST, and every handler registered in this class is
			// built through this form.
			this(method, "POST", propertySize);
		}

		/**
		 * Construct the AyerHttpTradeService.
		 * 
		 * @param method
		 *            the service method.
		 * @param httpMethod
		 *            the http method.
		 * @param propertySize
		 *            the property size.
		 */
		protected AyerHttpTradeServiceHandler(final String method, final String httpMethod, final int propertySize) {
			super(method, httpMethod, propertySize);
		}

		@Override
		public ITradeBaseModel createModel(final short command) {
			// The factory singleton picks the model type from the command number alone.
			return DefaultTradeModelFactory.getInstance().createModel(command);
		}

		@Override
		public String getParameterKey(final short command, final int index) {
			// The command is ignored here, so index 100 gives order_no for 502 and 503 alike.
			return getParameterKey(index);
		}

		@Override
		public void encryptMethod(final String encryptionMethod) {
			// This only forwards to the superclass and is called again by encryptEncodingUrl on
			// each encryption.
			super.encryptMethod(encryptionMethod);
		}

		@Override
		public void attr(final String key, final Object value) {
			super.attr(key, value);
		}

		@Override
		public String encryptEncodingUrl(final String encodingUrl) {
			// The method and key are set on every call, just before super.encryptEncodingUrl, so
			// that encryption runs with these two values whatever was set on the handler earlier.
			encryptMethod("BlowFishECB");
			attr("encryptionKey", "<ENCRYPTION_KEY>");
			return super.encryptEncodingUrl(encodingUrl);
		}

		@Override
		public String getParameterKey(final int index) {
			// Any index not listed returns null, for example 601 gives ccy while 4 gives null.
			switch (index) {
			case 0:
				return "client_acc_code";
			case 1:
				return "password";
			case 2:
				return "lang";
			case 3:
				return "exchange_code";
			case 100:
				return "order_no";
			case 101:
				return "price";
			case 102:
				return "qty";
			case 150:
				return "bs_flag";
			case 151:
				return "product_code";
			case 152:
				return "order_type";
			case 200:
				return "order_status";
			case 27:
				return "new_pwd";
			case 26:
				return "old_pwd";
			case 50:
				return "log_login";
			case 51:
				return "log_login_remark";
			case 54:
				return "session_id";
			case 601:
				return "ccy";
			case 602:
				return "amount";
			case 603:
				return "remark";
			case 604:
				return "bank_code";
			case 605:
				return "bank_acc";
			case 29:
				return "token";
			case 20:
				return "input_channel";
			case 61:
				return "aa_compatible_version";
			case 153:
				return "condition_code";
			case 154:
				return "trigger_price";
			case 606:
				return "fromDate";
			case 607:
				return "toDate";
			case 162:
				return "enableApprovalWarning";
			default:
				return null;
			}
		}
	}

	@Override
	public Iterator<ITradeService.ServiceHandler> getServiceHandlers() {
		return null;
	}

	/**
	 * Create AyerHttpTradingService Implementation.
	 */
	public HttpAyerTradingServiceImpl() {
		// The second argument is passed to the superclass as propertySize: 505 uses 2, commands
		// 504, 508, 509, 510, 511 and 602 use 1, and the others use 0.
		register((short) 506, new AyerHttpTradeServiceHandler("getSpreadTable", 0));

		register((short) 500, new AyerHttpTradeServiceHandler("loginAuthen", 0));

		register((short) 524, new AyerHttpTradeServiceHandler("secLoginAuthen", 0));

		register((short) 501, new AyerHttpTradeServiceHandler("PlaceOrder", 0));

		register((short) 502, new AyerHttpTradeServiceHandler("UpdateOrder", 0));

		register((short) 503, new AyerHttpTradeServiceHandler("CancelOrder", 0));

		register((short) 505, new AyerHttpTradeServiceHandler("getSingleOrder", 2));

		register((short) 504, new AyerHttpTradeServiceHandler("getTodayOrder", 1));

		register((short) 507, new AyerHttpTradeServiceHandler("getCashInfo", 0));

		register((short) 508,
				new AyerHttpTradeServiceHandler("getCashInfoByCurrency", 1));

		register((short) 509, new AyerHttpTradeServiceHandler("getPosition", 1));

		register((short) 510, new AyerHttpTradeServiceHandler("ExchangeEnq", 1));

		register((short) 511,
				new AyerHttpTradeServiceHandler("getCurrencyRateEnq", 1));

		register((short) 513, new AyerHttpTradeServiceHandler("changePassword", 0));

		register((short) 515, new AyerHttpTradeServiceHandler("sessionCheck", 0));

		register((short) 600, new AyerHttpTradeServiceHandler("cashIn", 0));

		register((short) 601, new AyerHttpTradeServiceHandler("cashOut", 0));

		register((short) 602,
				new AyerHttpTradeServiceHandler("cashIo", 1));
	}
}
