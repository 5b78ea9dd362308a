/*
 * Builds the Ayer HTTP trade service, points it at a host and base context path, then sends a
 * fixed sequence of commands: spread table, login, place order, order book, single order, cash,
 * cash by currency, position, exchange enquiry, currency rate and change password. Each request is
 * made by createRequest with a callback whose onCompleted prints what comes back, and its numbered
 * properties are set before requestData sends it. The property numbers become parameter names
 * through HttpAyerTradingServiceImpl's getParameterKey, for example 0 becomes client_acc_code. The
 * two order callbacks share the one-element orderId array.
 */
package com.valletro.trade.http.ayer;

import com.valletro.trade.IOrderStatusModels;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.TradeRequestHandlerAdaptor;
import com.valletro.trade.http.IHttpTradeService;

/**
 * Developers could see these example to know how to use out built-in service.
 * Please note that it is not the only usage, developers can invent their own
 * usage with these built-in services.
 */

public class HttpAyerGatewayTradeServiceSample {

	public static void main(String[] args) throws Exception {
		IHttpTradeService httpTradeService = new HttpAyerTradingServiceImpl();

		// The host comes from the trade.host system property, and the literal address is used only
		// when that property is unset.
		httpTradeService.setHost(System.getProperty("trade.host", "http://203.0.113.20:8080"));
		httpTradeService.setBaseContextPath("AyersWebServer");

		// Get Spread Table
		// Login
		// Place an order
		{
			// The callback prints data with toString first, and prints the full model with printTo
			// only when the result implements ITradeBaseModel.
			ITradeRequest requestGetSpreadTable = httpTradeService.createRequest(new TradeRequestHandlerAdaptor() {
				@Override
				public void onCompleted(final ITradeRequest request, final Object data) {
					System.out.println(data);
					System.out.println("Spread Table: ");
					if (data instanceof ITradeBaseModel) {
						((ITradeBaseModel) data).printTo(System.out);
					}
				}
			});
			// Command 506 is registered as getSpreadTable and is sent with no properties.
			httpTradeService.requestData((short) 506, requestGetSpreadTable);

			ITradeRequest requestLogin = httpTradeService.createRequest(new TradeRequestHandlerAdaptor() {
				@Override
				public void onCompleted(final ITradeRequest request, final Object data) {
					System.out.println(data);
					if (data instanceof ITradeBaseModel) {
						((ITradeBaseModel) data).printTo(System.out);
					}
				}
			});
			// Properties 0 and 1 map to client_acc_code and password in the Ayer handler.
			requestLogin.setProperty(0, "demo-user");
			requestLogin.setProperty(1, "<password>");

			// Properties 50 and 51 map to log_login and log_login_remark; a null value and an
			// empty string are passed unchanged to the request, and the service decides how it
			// encodes them.
			requestLogin.setProperty(50, null);
			requestLogin.setProperty(51, "");
			httpTradeService.requestData((short) 500, requestLogin);

			// This callback prints only the raw data and does not check for a model type.
			ITradeRequest requestPlaceOrder = httpTradeService.createRequest(new TradeRequestHandlerAdaptor() {
				@Override
				public void onCompleted(final ITradeRequest request, final Object data) {
					System.out.println(data);
					System.out.println();
				}
			});
			requestPlaceOrder.setProperty(0, "demo-user");
			requestPlaceOrder.setProperty(1, "<password>");

			// The mapped names are 3 to exchange_code, 150 to bs_flag, 152 to order_type, 151 to
			// product_code, 101 to price and 102 to qty, with every value given as a string.
			requestPlaceOrder.setProperty(3, "HKEX");
			requestPlaceOrder.setProperty(150, "B");
			requestPlaceOrder.setProperty(152, "L");
			requestPlaceOrder.setProperty(151, "00005");
			requestPlaceOrder.setProperty(101, "82.5");
			requestPlaceOrder.setProperty(102, "800");

			// Command 501 is registered as PlaceOrder.
			httpTradeService.requestData((short) 501, requestPlaceOrder);

			// holds the order id reported by the callbacks below
			String[] orderId = new String[1];

			// Order Book Inquiry
			ITradeRequest requestOrderBookInquiry = httpTradeService.createRequest(new TradeRequestHandlerAdaptor() {
				@Override
				public void onCompleted(final ITradeRequest request, final Object data) {
					System.out.println(data);
					if (data instanceof ITradeBaseModel) {
						((ITradeBaseModel) data).printTo(System.out);
					}
					// The anonymous class can write to orderId[0] because only the array element
					// changes while the array reference stays effectively final.
					if (data instanceof IOrderStatusModels) {
						orderId[0] = ((IOrderStatusModels) data).getOrderID();
					}
					System.out.println();
				}
			});
			// Property 2 maps to lang and property 200 maps to order_status, which is sent empty
			// here.
			requestOrderBookInquiry.setProperty(2, "EN");
			requestOrderBookInquiry.setProperty(0, "demo-user");
			requestOrderBookInquiry.setProperty(1, "<password>");
			requestOrderBookInquiry.setProperty(200, "");
			// Command 504 is registered as getTodayOrder.
			httpTradeService.requestData((short) 504, requestOrderBookInquiry);

			// Search Single Order
			ITradeRequest requestSingleOrder = httpTradeService.createRequest(new TradeRequestHandlerAdaptor() {
				@Override
				public void onCompleted(final ITradeRequest request, final Object data) {
					System.out.println(data);
					if (data instanceof ITradeBaseModel) {
						((ITradeBaseModel) data).printTo(System.out);
					}
					if (data instanceof IOrderStatusModels) {
						orderId[0] = ((IOrderStatusModels) data).getOrderID();
					}
					System.out.println();
				}
			});
			requestSingleOrder.setProperty(2, "EN");
			requestSingleOrder.setProperty(0, "demo-user");
			// Property 100 maps to order_no and takes whatever value orderId[0] holds at the
			// moment this line runs.
			requestSingleOrder.setProperty(100, orderId[0]);
			requestSingleOrder.setProperty(1, "<password>");
			// Command 505 is registered as getSingleOrder, the only handler given a property size
			// of 2.
			httpTradeService.requestData((short) 505, requestSingleOrder);

			// Get Cash Info
			ITradeRequest requestGetCashInfo = httpTradeService.createRequest(new TradeRequestHandlerAdaptor() {
				@Override
				public void onCompleted(final ITradeRequest request, final Object data) {
					System.out.println(data);
					if (data instanceof ITradeBaseModel) {
						((ITradeBaseModel) data).printTo(System.out);
					}
					System.out.println();
				}
			});
			requestGetCashInfo.setProperty(0, "demo-user");
			requestGetCashInfo.setProperty(1, "<password>");
			// Command 507 is registered as getCashInfo.
			httpTradeService.requestData((short) 507, requestGetCashInfo);

			// Get Cash By Currency
			ITradeRequest requestGetCashByCurrency = httpTradeService.createRequest(new TradeRequestHandlerAdaptor() {
				@Override
				public void onCompleted(final ITradeRequest request, final Object data) {
					System.out.println(data);
					System.out.println();
					if (data instanceof ITradeBaseModel) {
						((ITradeBaseModel) data).printTo(System.out);
					}
					System.out.println();
				}
			});
			requestGetCashByCurrency.setProperty(0, "demo-user");
			requestGetCashByCurrency.setProperty(1, "<password>");
			// Command 508 is registered as getCashInfoByCurrency.
			httpTradeService.requestData((short) 508, requestGetCashByCurrency);

			// Get Position
			ITradeRequest requestGetPosition = httpTradeService.createRequest(new TradeRequestHandlerAdaptor() {
				@Override
				public void onCompleted(final ITradeRequest request, final Object data) {
					System.out.println(data);
					System.out.println();
					if (data instanceof ITradeBaseModel) {
						((ITradeBaseModel) data).printTo(System.out);
					}
					System.out.println();
				}
			});
			requestGetPosition.setProperty(0, "demo-user");
			requestGetPosition.setProperty(1, "<password>");
			requestGetPosition.setProperty(2, "EN");
			// Command 509 is registered as getPosition.
			httpTradeService.requestData((short) 509, requestGetPosition);

			// Exchange Enquiry
			ITradeRequest requestExchangeEnquiry = httpTradeService.createRequest(new TradeRequestHandlerAdaptor() {
				@Override
				public void onCompleted(final ITradeRequest request, final Object data) {
					System.out.println(data);
					if (data instanceof ITradeBaseModel) {
						((ITradeBaseModel) data).printTo(System.out);
					}
					System.out.println();
				}
			});
			requestExchangeEnquiry.setProperty(0, "demo-user");
			requestExchangeEnquiry.setProperty(1, "<password>");
			requestExchangeEnquiry.setProperty(2, "EN");
			// Property 20 maps to input_channel and is sent empty.
			requestExchangeEnquiry.setProperty(20, "");
			// Command 510 is registered as ExchangeEnq.
			httpTradeService.requestData((short) 510, requestExchangeEnquiry);

			// Get Currency Rate Enquiry
			ITradeRequest requestGetCurrencyRateEnquiry = httpTradeService.createRequest(new TradeRequestHandlerAdaptor() {
				@Override
				public void onCompleted(final ITradeRequest request, final Object data) {
					System.out.println(data);
					if (data instanceof ITradeBaseModel) {
						((ITradeBaseModel) data).printTo(System.out);
					}
					System.out.println();
				}
			});
			requestGetCurrencyRateEnquiry.setProperty(0, "demo-user");
			requestGetCurrencyRateEnquiry.setProperty(1, "<password>");
			requestGetCurrencyRateEnquiry.setProperty(2, "EN");
			// Command 511 is registered as getCurrencyRateEnq.
			httpTradeService.requestData((short) 511, requestGetCurrencyRateEnquiry);

			// Change Password
			ITradeRequest requestChangePassword = httpTradeService.createRequest(new TradeRequestHandlerAdaptor() {
				@Override
				public void onCompleted(final ITradeRequest request, final Object data) {
					System.out.println(data);
					if (data instanceof ITradeBaseModel) {
						((ITradeBaseModel) data).printTo(System.out);
					}
					System.out.println();
				}
			});
			requestChangePassword.setProperty(0, "demo-user");
			// Property 27 maps to new_pwd and property 26 maps to old_pwd; property 1 (password)
			// is not set for this request.
			requestChangePassword.setProperty(27, "<password>");
			requestChangePassword.setProperty(26, "<password>");
			requestChangePassword.setProperty(2, "EN");
			// Command 513 is registered as changePassword.
			httpTradeService.requestData((short) 513, requestChangePassword);

		}
	}
}
