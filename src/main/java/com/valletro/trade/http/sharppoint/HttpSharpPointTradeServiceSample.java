/*
 * Runs a fixed sequence of SharpPoint HTTP calls from main: login (500), place order (501),
 * today's orders (504), position (509), cash info (507), multiple cash info (508) and logout
 * (512). Each call gets its own request object, created with a callback that prints the returned
 * model. Every request except logout carries the same values under properties 0 and 54 before it
 * is passed to requestData with a short service id. The host comes from the trade.host system
 * property, with a built-in fallback.
 */
package com.valletro.trade.http.sharppoint;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.TradeRequestHandlerAdaptor;
import com.valletro.trade.http.IHttpTradeService;

/**
 * Holds only the static entry point and is never instantiated.
 */
public class HttpSharpPointTradeServiceSample {

    /**
     * main.
     *
     * @param args the parameters
     * @throws Exception the exception
     */
    public static void main(final String[] args) throws Exception {
        // The concrete implementation is held as IHttpTradeService, so the rest of main uses only
        // interface calls.
        IHttpTradeService service = new HttpSharpPointTradingServiceImpl();

        /* Set Host */
        service.setHost(System.getProperty("trade.host", "https://203.0.113.2"));
        
        /* Set Base Context Path if needed */
        service.setBaseContextPath("spwebapi");

        ITradeRequest requestLogin = service.createRequest(new TradeRequestHandlerAdaptor() {

            @Override
            public void onCompleted(ITradeRequest request, Object model) {
                // Prints the model's toString, and when the model is an ITradeBaseModel, also its
                // printTo output.
                System.out.println(model);
                if(model instanceof ITradeBaseModel) {
                    ((ITradeBaseModel) model).printTo(System.out);
                }
            }
        });

        // Properties are set by numeric key with string values; 0 and 54 get these same values on
        // the later order, status, position and cash requests.
        requestLogin.setProperty(0, "TESTUSER01");
        requestLogin.setProperty(1, "PASSWORD");
        requestLogin.setProperty(54, "68421");

        /* Login request */
        System.out.print("requestLogin = ");
        // This request is printed before it is sent, whereas the order request below is printed
        // after requestData.
        System.out.println(requestLogin.toString());

        // Login is sent first. The later requests reuse the same values under properties 0 and 54
        // rather than reading anything from the login result.
        service.requestData((short) 500, requestLogin);

        ITradeRequest requestOder = service.createRequest(new TradeRequestHandlerAdaptor() {

            @Override
            public void onCompleted(ITradeRequest request, Object model) {
                // Unlike the other callbacks, this one prints only toString and never calls
                // printTo.
                System.out.println(model);
            }
        });
        
        /* Set order data for placing order */
        requestOder.setProperty(0, "TESTUSER01");
        // Values stay strings, so the leading zeros in 0005 are kept as given.
        requestOder.setProperty(151, "0005");
        requestOder.setProperty(150, "B");
        requestOder.setProperty(3,  "HKEX");
        requestOder.setProperty(102, "800");
        requestOder.setProperty(101, "82");
        // Key 2 is set only on this request.
        requestOder.setProperty(2, "en");
        requestOder.setProperty(54, "68421");

        /* Place order */
        service.requestData((short) 501, requestOder);

        System.out.print("requestOrder = ");
        System.out.println(requestOder.toString());
        // A blank line separates this output from the output of the next request.
        System.out.println();
        
        ITradeRequest orderStatusRequest = service.createRequest(new TradeRequestHandlerAdaptor() {

            @Override
            public void onCompleted(ITradeRequest request, Object model) {
                System.out.println(model);
               if(model instanceof ITradeBaseModel) {
                   ((ITradeBaseModel) model).printTo(System.out);
               }
               
               System.out.println();
            }
        });
        
        orderStatusRequest.setProperty(0, "TESTUSER01");
        orderStatusRequest.setProperty(54, "68421");
        
        /* Get today's orders */
        service.requestData((short) 504, orderStatusRequest);
        
        System.out.print("orderStatus = ");
        System.out.println(orderStatusRequest.toString());
        System.out.println();
        
        ITradeRequest positionRequest = service.createRequest(new TradeRequestHandlerAdaptor() {

            @Override
            public void onCompleted(ITradeRequest request, Object model) {
                System.out.println(model);
               if(model instanceof ITradeBaseModel) {
                   ((ITradeBaseModel) model).printTo(System.out);
               }
               
               System.out.println();
            }
        });
        
        // The two keys are set in the opposite order from the status request, but each is set
        // once, so the request ends up with the same two properties.
        positionRequest.setProperty(54, "68421");
        positionRequest.setProperty(0, "TESTUSER01");
        
        /* Get Position */
        service.requestData((short) 509, positionRequest);

        ITradeRequest getCashInfoRequest = service.createRequest(new TradeRequestHandlerAdaptor() {

            @Override
            public void onCompleted(ITradeRequest request, Object model) {
                System.out.println(model);
               if(model instanceof ITradeBaseModel) {
                   ((ITradeBaseModel) model).printTo(System.out);
               }
               
               System.out.println();
            }
        });
        
        getCashInfoRequest.setProperty(0, "TESTUSER01");
        getCashInfoRequest.setProperty(54, "68421");
        
        /* Get Cash Information */
        service.requestData((short) 507, getCashInfoRequest);

        ITradeRequest getMultipleCashInfoRequest = service.createRequest(new TradeRequestHandlerAdaptor() {

            @Override
            public void onCompleted(ITradeRequest request, Object model) {
                System.out.println(model);
               if(model instanceof ITradeBaseModel) {
                   ((ITradeBaseModel) model).printTo(System.out);
               }
               
               System.out.println();
            }
        });
        
        getMultipleCashInfoRequest.setProperty(0, "TESTUSER01");
        getMultipleCashInfoRequest.setProperty(54, "68421");
        
        /* Get Multiple Cash Information */
        service.requestData((short) 508, getMultipleCashInfoRequest);
        
        // The logout request carries no properties, and its callback prints only the printTo
        // output, not toString.
        ITradeRequest logoutRequest = service.createRequest(new TradeRequestHandlerAdaptor() {

            @Override
            public void onCompleted(ITradeRequest request, Object model) {
               if(model instanceof ITradeBaseModel) {
                   ((ITradeBaseModel) model).printTo(System.out);
               }
               
               System.out.println();
            }
        });
        
        /* Request Log out */
        service.requestData((short) 512, logoutRequest);
    }
    
    
}
