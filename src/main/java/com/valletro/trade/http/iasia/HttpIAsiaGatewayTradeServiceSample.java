/*
 * Exercises a second HTTP trading service implementation with a login followed by a run of
 * prepared requests. It sets host and base path and creates a spare request whose handler prints
 * model data. It then logs in under service ID 500 with a handler that saves the session ID. Each
 * later block creates a request with a printing handler and fills order, account and session
 * properties. Only the login request is passed to requestData; each later one is replaced by the
 * next assignment of request.
 */
package com.valletro.trade.http.iasia;

import com.valletro.trade.ILoginModel;
import com.valletro.trade.IOrderModel;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.TradeRequestHandlerAdaptor;
import com.valletro.trade.http.IHttpTradeService;

public class HttpIAsiaGatewayTradeServiceSample {

    public static void main(String[] args) throws Exception {
        IHttpTradeService service = new HttpIAsiaTradingServiceImpl();

        // The host comes from the trade.host system property; the fallback address is used when it
        // is unset.
        service.setHost(System.getProperty("trade.host", "https://192.168.10.98:8443"));
        service.setBaseContextPath("iAsiaWebServer");

        service.createRequest(new TradeRequestHandlerAdaptor() {
            @Override
            public void onCompleted(ITradeRequest request, Object data) {
                System.out.println(data);
                System.out.println("Spread Table: ");
                if (data instanceof ITradeBaseModel) {
                    ((ITradeBaseModel)data).printTo(System.out);
                }
                System.out.println();
            }
        });

        // A one-element array lets the anonymous handler store the session ID, since a captured
        // local must be effectively final.
        final String sSessionId[] = new String[1];

        ITradeRequest request = service.createRequest(new TradeRequestHandlerAdaptor() {
            @Override
            public void onCompleted(ITradeRequest request, Object data) {
                System.out.println(data);
                if (data instanceof ILoginModel) {
                    sSessionId[0] = ((ILoginModel) data).getSessionID().toString();
                }
                if (data instanceof ITradeBaseModel) {
                    ((ITradeBaseModel)data).printTo(System.out);
                }
                System.out.println();
            }
        });

        //Login
        request.setProperty(0, "A000001");
        request.setProperty(1, "1234");

        // The session ID read by later setProperty calls is whatever the login handler has stored
        // by then, or null if it has not run.
        service.requestData((short) 500, request);

        // Same holder pattern for the order ID, which stays null until a completed IOrderModel
        // reaches the handler below.
        final String[] sOrderId = new String[1];

        request = service.createRequest(new TradeRequestHandlerAdaptor() {
            @Override
            public void onCompleted(ITradeRequest request, Object data) {
                System.out.println(data);
                if (data instanceof ITradeBaseModel) {
                    ((ITradeBaseModel)data).printTo(System.out);
                }
                if (data instanceof IOrderModel) {
                    sOrderId[0] = ((IOrderModel) data).getOrderID();
                }
                System.out.println();
            }
        });

        // This block fills an order: account, trading password, stock, side, price 100, quantity
        // 1000, order type L and session token. Under service 501, the ETrade handler names these
        // IDs AccountNo, TradingPassword, StockCode, orderSide, Price, Quantity, orderType and
        // SessionToken.
        request.setProperty(0, "A000001");
        request.setProperty(155, "1234");
        request.setProperty(151, "00001");
        request.setProperty(150, "Buy");
        request.setProperty(101, "100");
        request.setProperty(102, "1000");
        request.setProperty(152, "L");
        request.setProperty(54, sSessionId[0]);

        // This request replaces the order request just filled and repeats it with the saved order
        // ID in property 100, price 99 and quantity 2000.
        request = service.createRequest(new TradeRequestHandlerAdaptor() {
            @Override
            public void onCompleted(ITradeRequest request, Object data) {
                System.out.println(data);
                if (data instanceof ITradeBaseModel) {
                    ((ITradeBaseModel)data).printTo(System.out);
                }
                System.out.println();
            }
        });

        request.setProperty(0, "A000001");
        request.setProperty(155, "1234");
        request.setProperty(151, "00001");
        // sOrderId[0] is read now, so it is null unless an order completion has already set it.
        request.setProperty(100, sOrderId[0]);
        request.setProperty(150, "Buy");
        request.setProperty(101, "99");
        request.setProperty(102, "2000");
        request.setProperty(152, "L");
        request.setProperty(54, sSessionId[0]);

        request = service.createRequest(new TradeRequestHandlerAdaptor() {
            @Override
            public void onCompleted(ITradeRequest request, Object data) {
                System.out.println(data);
                if (data instanceof ITradeBaseModel) {
                    ((ITradeBaseModel)data).printTo(System.out);
                }
                System.out.println();
            }
        });

        // Carries the same properties as the previous request.
        request.setProperty(0, "A000001");
        request.setProperty(155, "1234");
        request.setProperty(151, "00001");
        request.setProperty(100, sOrderId[0]);
        request.setProperty(150, "Buy");
        request.setProperty(101, "99");
        request.setProperty(102, "2000");
        request.setProperty(152, "L");
        request.setProperty(54, sSessionId[0]);

        request = service.createRequest(new TradeRequestHandlerAdaptor() {
            @Override
            public void onCompleted(ITradeRequest request, Object data) {
                System.out.println(data);
                if (data instanceof ITradeBaseModel) {
                    ((ITradeBaseModel)data).printTo(System.out);
                }
                System.out.println();
            }
        });

        // Only the session token and account are set for this request and the next two like it.
        request.setProperty(54, sSessionId[0]);

        request.setProperty(0, "A000001");

        request = service.createRequest(new TradeRequestHandlerAdaptor() {
            @Override
            public void onCompleted(ITradeRequest request, Object data) {
                System.out.println(data);
                if (data instanceof ITradeBaseModel) {
                    ((ITradeBaseModel)data).printTo(System.out);
                }
                System.out.println();
            }
        });

        request.setProperty(54, sSessionId[0]);

        request.setProperty(0, "A000001");

        request = service.createRequest(new TradeRequestHandlerAdaptor() {
            @Override
            public void onCompleted(ITradeRequest request, Object data) {
                System.out.println(data);
                if (data instanceof ITradeBaseModel) {
                    ((ITradeBaseModel)data).printTo(System.out);
                }
                System.out.println();
            }
        });

        request.setProperty(54, sSessionId[0]);

        request.setProperty(0, "A000001");
        // Properties 300, 301, 157 and 156 all get the same value; the ETrade handler has no
        // parameter name for any of them.
        request.setProperty(300, "1234");
        request.setProperty(301, "1234");
        request.setProperty(157, "1234");
        request.setProperty(156, "1234");

        request = service.createRequest(new TradeRequestHandlerAdaptor() {
            @Override
            public void onCompleted(ITradeRequest request, Object data) {
                System.out.println(data);
                if (data instanceof ITradeBaseModel) {
                    ((ITradeBaseModel)data).printTo(System.out);
                }
                System.out.println();
            }
        });

        request.setProperty(54, sSessionId[0]);

        request.setProperty(0, "A000001");

        request = service.createRequest(new TradeRequestHandlerAdaptor() {
            @Override
            public void onCompleted(ITradeRequest request, Object data) {
                System.out.println(data);
                if (data instanceof ITradeBaseModel) {
                    ((ITradeBaseModel)data).printTo(System.out);
                }
                System.out.println();
            }
        });

        request.setProperty(54, sSessionId[0]);

        // This request names an order by a fixed order number instead of the saved one.
        request.setProperty(100, "20120312HK00000004");

        request = service.createRequest(new TradeRequestHandlerAdaptor() {
            @Override
            public void onCompleted(ITradeRequest request, Object data) {
                System.out.println(data);
                if (data instanceof ITradeBaseModel) {
                    ((ITradeBaseModel)data).printTo(System.out);
                }
                System.out.println();
            }
        });

        request.setProperty(54, sSessionId[0]);

        // Like the others after login, the last request is filled but never passed to requestData,
        // so main ends after the login call.
        request.setProperty(0, "A000001");

    }

}
