/*
 * Adapts the shared HTTP trade service base to iASIA by registering one handler per numeric
 * service id, and that handler turns numeric request properties into named request parameters.
 * Before a request is sent, processDataRequest picks a text bundle from the request's language
 * property and keeps it on the handler. After the base class has handled the response,
 * processDataResponse uses that bundle to replace the error text for the login and order-entry
 * service ids. The bundle field is the only state the two steps share, so a response is localized
 * with whatever bundle the latest request on that handler selected.
 */
package com.valletro.trade.http.iasia;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeService;
import com.valletro.trade.http.AbstractHttpTradeService;
import com.valletro.trade.http.AbstractHttpTradeServiceHandler;
import com.valletro.trade.http.IHttpTradeRequest;
import com.valletro.trade.http.IHttpTradeService;
import com.valletro.trade.impl.DefaultTradeModelFactory;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A HTTP trading service for iASIA.
 * 
 */
public final class HttpIAsiaTradingServiceImpl extends AbstractHttpTradeService {

    /**
     * Each registration pairs a short service id with a handler built from a service name, a type
     * flag of 0 or 1, an int index array, an optional two-string array (here a number and a
     * date-time pattern) and an optional int array. All of them pass false for enhanced encryption
     * and use the shorter constructor, so they default to POST; how the arrays are read is left to
     * AbstractHttpTradeServiceHandler.
     */
    public HttpIAsiaTradingServiceImpl() {
        /* 506: getSpreadTable */
        register((short) 506, 
                new IAsiaHttpTradeServiceHandler("getSpreadTable", 0, null, null, null, false));
        /* 500: loginAuthen */
        register((short) 500, 
                new IAsiaHttpTradeServiceHandler("loginAuthen", 0, 
                        new int[] { 0, -1, 2, -1, 7, 8, 9, 5, -1, 10 }, 
                        new String[]{"2", "MM/dd/yyyy HH:mm:ss"}, null, false));
        /* 525: newLoginAuthen */
        register((short) 525, 
                new IAsiaHttpTradeServiceHandler("newLoginAuthen", 0, 
                        new int[] {0, 1, 6,-1 , 4, 5, 18, 15, -1, 16,-1,2,21,22}, 
                        new String[]{"2", "MM/dd/yyyy HH:mm:ss"}, null, false)); 
        /*526: 2FALogin*/
        register((short) 526, 
        		new IAsiaHttpTradeServiceHandler("2FALogin", 0, 
        				new int[] {0,1,-1,-1,-1,-1,18,15,-1,16,-1,2}, null, null, false));
        
        // Ids 501, 502, 503 and 519 share the prefix-based error lookup in processDataResponse, so
        // changing one of these ids here needs a matching change there.
        register((short) 501, 
                new IAsiaHttpTradeServiceHandler("PlaceOrder", 0, null, null, null, false));
        
        // 502 is one of the three service ids for which getParameterKey gives key 100 its own
        // name, here order_no.
        register((short) 502, 
                new IAsiaHttpTradeServiceHandler("UpdateOrder", 0, null, null, null, false));
        
        /* 503: cancelOrder */
        register((short) 503, 
                new IAsiaHttpTradeServiceHandler("CancelOrder", 0, null, null, null, false));
        
        /* 505: getOrderDetail */
        register((short) 505, 
                new IAsiaHttpTradeServiceHandler("getOrderDetail", 1, new int[] {2, 3, 4, 5,
                        7, 6, -1, 8, -1, 0, -1, 9, 12, 10, 11 }, new String[]{"11", "yyyyMMddHHmmss"}, new int[]{3, 4, 5}, false));
        
        /* 512: logout */
        register((short) 512, 
                new IAsiaHttpTradeServiceHandler("logout", 0, null, null, null, false));
        
        /* 507: getCashInfo */
        register((short) 507, 
                new IAsiaHttpTradeServiceHandler("getCashInfo", 0, new int[] {13, 0, 1, 14, 7, -1, -1, -1,
                        -1, 9, 2, 3, 5, 6, -1, -1, 8, -1, 12 }, null, null, false));
        
        /* 508: getMultipleCashInfo */
        register((short) 508, 
                new IAsiaHttpTradeServiceHandler("getMultipleCashInfo", 1, new int[] { -1, 10,
                        -1, -1, 13, -1, -1, 12, -1, -1, -1, -1, 1, -1, -1 }, null, null, false));
        
        /* 513: changePassword */
        register((short) 513, 
                new IAsiaHttpTradeServiceHandler("changePassword", 0, null, null, null, false));
        
        /* 504: getTodayOrder */
        register((short) 504, 
                new IAsiaHttpTradeServiceHandler("getTodayOrder", 1, new int[] { -1, 0, 1, 14, 2, 3,
                        5, 7, 10, 9, 11, -1, 8 }, new String[]{"9", "yyyyMMddHHmmss"}, new int[] { 5, 6, 11 }, false));
        
        /* 509: getPosition */
        register((short) 509, 
                new IAsiaHttpTradeServiceHandler("getPosition", 1, new int[] {-1, 0, 10, 2, -1, 3, -1, -1, -1, 13, 11, -1, 6, 7 },
                        null, new int[] { 3, 5, 12, 13 }, false));
        
        /* 519: preCheckOrder */
        register((short) 519, 
                new IAsiaHttpTradeServiceHandler("preCheckOrder", 0, 
                        new int[] { 0, 1,2,3,4,5,6 }, null, null, false));
        /* 513: changeLoginPwd */
        register((short) 513, 
                new IAsiaHttpTradeServiceHandler("changeLoginPwd", 0, null, null, null, false));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterator<ITradeService.ServiceHandler> getServiceHandlers() {
        return null;
    }

    /**
     * One handler class serves every iASIA service id: it maps property keys to parameter names,
     * rewrites order-side values, and localizes error text with a bundle chosen for each request.
     */
    private static final class IAsiaHttpTradeServiceHandler extends AbstractHttpTradeServiceHandler {
        /**
         * Set in processDataRequest and read in processDataResponse; it stays null until the first
         * request passes through this handler.
         */
        private ResourceBundle mResBundle;
        
        /**
         * Defaults the HTTP method to POST, and every registration in this class goes through this
         * constructor.
         */
        protected IAsiaHttpTradeServiceHandler(final String serviceName, final int type,
                final int[] paramIndexes, final String[] parametersTypes,
                final int[] parametersHasUnit, final boolean enhancedEncryption) {
            this(serviceName, "POST", type, paramIndexes, parametersTypes, parametersHasUnit, enhancedEncryption);
        }
        /**
         * Passes every argument unchanged to the base handler.
         */
        protected IAsiaHttpTradeServiceHandler(final String serviceName, final String method, final int type,
                final int[] paramIndexes, final String[] parametersTypes, final int[] parametersHasUnit, final boolean enhancedEncryption) {
            super(serviceName, method, type, paramIndexes, parametersTypes, parametersHasUnit, enhancedEncryption);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String getParameterKey(final int key) {
            return null;
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public String getParameterKey(final short serviceName, final int key) {
            // Maps numeric request property keys to the parameter names sent to the host, and any
            // key without a case returns null, e.g. key 4. Keys 26 and 300 both give oldLoginPwd,
            // and 27 and 301 both give newLoginPwd. Key 100 is the only key whose name depends on
            // serviceName.
            String ret = null;
            switch (key) {
            case 0:
                ret = "AccountID";
                break;
            case 1:
                ret = "password";
                break;
            case 2:
                ret = "lang";
                break;
            case 3:
                ret = "ExchangeCode";
                break;
            case 26:
                ret = "oldLoginPwd";
                break;
            case 27:
                ret = "newLoginPwd";
                break;
            case 28:
                ret = "CountryCode";
                break;
            case 30:
                ret = "AuthenticationType";
                break;
            case 54:
                ret = "sessionId";
                break;
            case 61:
                ret = "aa_compatible_version";
                break;
            case 101:
                ret = "OrderPrice";
                break;
            case 102:
                ret = "OrderQty";
                break;
            case 150:
                ret = "OrderSide";
                break;
            case 151:
                ret = "StockCode";
                break;
            case 152:
                ret = "HKEXOrderType";
                break;
            case 155:
                ret = "traderPW";
                break;
            case 156:
                ret = "newTraderPwd";
                break;
            case 157:
                ret = "oldTraderPwd";
                break;
            case 300:
                ret = "oldLoginPwd";
                break;
            case 301:
                ret = "newLoginPwd";
                break;
            case 500:
                ret = "OrderType";
                break;
            case 501:
                ret = "OrderID";
                break;
            default:
                // key 100 is named differently per service
                if (key == 100) {
                    // Only 502, 503 and 505 name key 100, each with a different spelling; for any
                    // other service, e.g. 501, the result stays null.
                    if (serviceName == 502) {
                        ret = "order_no";
                    }
                    else if (serviceName == 503) {
                        ret = "orderID";
                    }
                    else if (serviceName == 505) {
                        ret = "orderId";
                    }
                }
            }
            return ret;
        }
        /**
         * get parameter value.
         * 
         * @param type the type
         * @param key the key
         * @param parameter the parameter
         * @return the value
         */
        @Override
        public String getParameterValue(final int type, final int key, final Object parameter) {
            // Key 30 skips the side rewrite entirely. For other keys, B becomes Buy under any key,
            // while S becomes Sell only under key 150. For example, key 150 with S gives Sell, key
            // 151 with S falls through to the base conversion, and key 151 with B still gives Buy.
            if (key != 30) {
                if ("B".equals(parameter)) {
                    return "Buy";
                } else if ("S".equals(parameter) && key == 150) {
                    return "Sell";
                }
                // Values that are not rewritten go through the base single-argument conversion,
                // which is not given type or key.
                return super.getParameterValue(parameter);
            }
            return super.getParameterValue(parameter);
        }

        /**
         * create model.
         * 
         * @param serviceName the service name
         * @return the model
         */
        @Override
        public ITradeBaseModel createModel(final short serviceName) {
            // Models come from the shared factory, keyed by the same short service id that is
            // passed to register.
            return DefaultTradeModelFactory.getInstance().createModel(serviceName);
        }
        
        @Override
        public String encryptEncodingUrl(final String contextURL) {
            // no encryption method is used
            encryptMethod(null);
            // Both settings are applied before delegating to the base method, so they are already
            // in place when it runs.
            attr("encryptionKey", "test_key");
            return super.encryptEncodingUrl(contextURL);
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public byte processDataRequest(final IHttpTradeService service, final short serviceId, final ByteBuffer encryptedData, final IHttpTradeRequest request) {
            // Property 2 is the key that getParameterKey sends as lang. TC loads the bundle for
            // Locale.TAIWAN, SC loads it for Locale.CHINESE, and any other value, including null,
            // loads it for Locale.ENGLISH. getBundle throws MissingResourceException when no
            // bundle with that base name can be found.
            if ("TC".equals(request.getProperty(2))) {
                mResBundle = ResourceBundle.getBundle("resource.text/iasiaResource", Locale.TAIWAN);
            } else if ("SC".equals(request.getProperty(2))) {
                mResBundle = ResourceBundle.getBundle("resource.text/iasiaResource", Locale.CHINESE);
            } else {
                mResBundle = ResourceBundle.getBundle("resource.text/iasiaResource", Locale.ENGLISH);
            }
            // The bundle is chosen before delegating, so it is ready when processDataResponse runs
            // for this request.
            return super.processDataRequest(service, serviceId, encryptedData, request);
        }

        /**
         * process data response.
         * 
         * @param service the service
         * @param serviceId the service id
         * @param rawData the data
         * @param request the request
         * @return the byte
         */
        @Override
        public byte processDataResponse(final IHttpTradeService service, final short serviceId, final ByteBuffer rawData,
                final IHttpTradeRequest request) {
            // The base class runs first. The code below only rewrites the error held in
            // request.getResult() and returns the base status byte unchanged, and service ids not
            // named below keep the error text the base class left.
            byte ret = super.processDataResponse(service, serviceId, rawData, request);
            if (request.getResult().isError()) {

                final ITradeBaseModel error = request.getResult();
                // The login ids look the text up by error code; if the bundle lacks that code, the
                // existing error message is kept.
                if (serviceId == 500 || serviceId == 525) {
                    String message = error.getErrorMessage();
                    try {
                        if (mResBundle.containsKey(error.getErrorCode())) {
                            message = mResBundle.getString(error.getErrorCode());
                        }
                    } catch (final MissingResourceException e) {

                    }
                    error.setError(error.getErrorCode(), message, null);
                } else if (serviceId == 526) {
                    // Id 526 looks the text up by host message instead of error code and falls
                    // back to the existing error message.
                    String message = error.getErrorMessage();
                    try {
                        if (mResBundle.containsKey(error.getHostMessage())) {
                            message = mResBundle.getString(error.getHostMessage());
                        }
                    } catch (final MissingResourceException e) {

                    }
                    error.setError(error.getErrorCode(), message, null);
                } else if (serviceId == 501 || serviceId == 503
                        || serviceId == 502 || serviceId == 519) {
                    // The order ids try three keys in turn: the first four characters of the host
                    // message, the first four of the error message, then the full error code. The
                    // first key present in the bundle supplies the text; for example, a host
                    // message of ABCD-rejected is tried as ABCD.
                    String message = error.getHostMessage();
                    String message2 = error.getErrorMessage();
                    String message3 = error.getErrorCode();
                    // Any exception inside this block is caught and ignored, so message and
                    // message2 keep whatever values they had reached.
                    try {
                        if (message.length() > 4) {
                            message = message.substring(0, 4);
                        }
                        // If no key matches, the error message still ends up as its own
                        // four-character prefix, because message2 has already been shortened here.
                        if (message2.length() > 4) {
                            message2 = message2.substring(0, 4);
                        }
                        if (mResBundle.containsKey(message)) {
                            message2 = mResBundle.getString(message);
                        } else if (mResBundle.containsKey(message2)) {
                            message2 = mResBundle.getString(message2);
                        } else if(mResBundle.containsKey(message3)) {
                            message2 = mResBundle.getString(message3);
                        }
                    } catch (final Exception e) {

                    }
                    
                    // An empty host message is filled with the full, untruncated error message.
                    // This runs before setError, so getErrorMessage still returns the original
                    // text.
                    if(message.equals(""))
                    {
                       error.setHostMessage(error.getErrorMessage());     
                    }
                    // The error code is kept, and only the message is replaced.
                    error.setError(error.getErrorCode(), message2, null);
                }
            }
            return ret;
        }
    }
}
