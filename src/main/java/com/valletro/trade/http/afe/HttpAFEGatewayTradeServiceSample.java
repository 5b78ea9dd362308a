package com.valletro.trade.http.afe;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.TradeRequestHandlerAdaptor;
import com.valletro.trade.http.IHttpTradeService;

/**
 * Developers could see these example to know how to use out built-in service.
 * Please note that it is not the only usage, developers can invent their own
 * usage with these built-in services.
 * 
 */
public class HttpAFEGatewayTradeServiceSample {


	public static void main(String[] args) throws Exception {
		IHttpTradeService httpTradeService = new HttpAFETradingServiceImpl();

		httpTradeService.setHost(System.getProperty("trade.host", "http://203.0.113.10:8080"));
		httpTradeService.setBaseContextPath("AFEWebServer");

		// Get Spread Table
		{
			ITradeRequest requestGetSpreadTable = 
					httpTradeService.createRequest(new TradeRequestHandlerAdaptor() {
				@Override
				public void onCompleted(final ITradeRequest request, final Object data) {
					System.out.println(data);
					System.out.println("Spread Table: ");
					if (data instanceof ITradeBaseModel) {
						((ITradeBaseModel) data).printTo(System.out);
					}
				}
			});

			httpTradeService.requestData((short) 506, requestGetSpreadTable);

			// Login
			ITradeRequest requestUserLogin = httpTradeService.createRequest(new TradeRequestHandlerAdaptor() {
				@Override
				public void onCompleted(final ITradeRequest request, final Object data) {
					System.out.println(data);
					if (data instanceof ITradeBaseModel) {
						((ITradeBaseModel) data).printTo(System.out);
					}
				}
			});

			requestUserLogin.setProperty(0, "demo-client");
			requestUserLogin.setProperty(1, "<password>");
			requestUserLogin.setProperty(20, "MB");
			requestUserLogin.setProperty(2, "CN");

			httpTradeService.requestData((short) 500, requestUserLogin);

		}
	}
}
