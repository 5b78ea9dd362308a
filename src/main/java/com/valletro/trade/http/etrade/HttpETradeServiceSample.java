/*
 * Sends one login call to a JSON HTTP trading service and prints the result. It builds the ETrade
 * implementation and sets its host, base path and content type. The request's handler prints the
 * raw reply on success or the model's error on failure. The request is sent under service ID 500,
 * which the implementation registers as UserLogin.
 */
package com.valletro.trade.http.etrade;

import com.valletro.trade.ISpreadModel;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.TradeRequestHandlerAdaptor;
import com.valletro.trade.http.IHttpTradeService;

public class HttpETradeServiceSample {

	public static void main(String[] args) throws Exception {
		IHttpTradeService service = new HttpETradeTradingServiceImpl();

		// The host comes from the trade.host system property; the example address is used when it
		// is unset.
		service.setHost(System.getProperty("trade.host", "https://etrade.example"));
		service.setBaseContextPath("ETradeWSJTesting/ETradeWS.svc/");
		service.setContentType("application/json");


		service.createRequest(new TradeRequestHandlerAdaptor() {
			@Override
			public void onCompleted(ITradeRequest request, Object data) {
				System.out.println("Spread Table: ");
				if (data instanceof ISpreadModel) {
					System.out.println(data);
					((ISpreadModel) data).printTo(System.out);
				}
			}
		});

		ITradeRequest request = service.createRequest(new TradeRequestHandlerAdaptor() {
			@Override
			public void onCompleted(ITradeRequest request, Object data) {
				//Raw data in String format setting
				System.out.println("login model: ");
				if (data instanceof ITradeBaseModel) {
					// The cast holds for this service because the ETrade handler stores the UTF-8
					// decoded reply string as raw data.
					String rawData = (String)((ITradeBaseModel) data).getRawData();
                    System.out.println(rawData);
				}
			}
			@Override
			public void onFail(ITradeRequest request, Object data) {
				super.onFail(request, data);

				if (data instanceof ITradeBaseModel) {
					String errorMessage = ((ITradeBaseModel) data).getErrorMessage();
                    System.out.println(errorMessage);
				}

			}
		});
		//Login
		request.setProperty(0, "demo_user");
		request.setProperty(1, "PASSWORD");
		// With service 500, the ETrade handler sends property 0 as userID and 1 as password, and
		// 22 to 24 as IP_Address, UserSystemType and UserSystemVersion.
		request.setProperty(22, "203.0.113.4");
		request.setProperty(23, "TSCI_ANDROID");
		request.setProperty(24, "1");

		service.requestData((short) 500, request);
	}

}
