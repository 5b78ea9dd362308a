/*
 * Adapts an HTTP trading service to a JSON web service whose calls are chosen by numeric service
 * ID. The constructor registers one POST handler per ID, each naming a remote method. On the way
 * out, the handler turns property IDs into parameter names and B or S into Bid or Ask. On the way
 * back, processDataResponse decodes the reply as UTF-8 and attaches a new model to the request. It
 * rejects the shared error replies, then fills rows in a layout set by the service ID. It returns
 * 0 once a reply is handled, -1 for the known error replies and 1 for decoding, parsing or other
 * failures.
 */
package com.valletro.trade.http.etrade;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeService;
import com.valletro.trade.http.AbstractHttpTradeService;
import com.valletro.trade.http.AbstractHttpTradeServiceHandler;
import com.valletro.trade.http.IHttpTradeRequest;
import com.valletro.trade.http.IHttpTradeService;
import com.valletro.trade.impl.DefaultTradeModelFactory;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpETradeTradingServiceImpl extends AbstractHttpTradeService {

    /**
     * IDs 507 and 508 call the same remote method but are parsed differently below. 507 keeps one
     * balance per entry, while 508 drops the first entry and keeps currency and balance. Every
     * registration uses the POST constructor with a timeout argument of 0 and no key mapping,
     * default values or success codes.
     */
    public HttpETradeTradingServiceImpl() {

        // register service handler
        // Get Session ID
        this.register((short) 500, new ETradeHttpTradeServiceHandler("UserLogin", 0, null, null, null, false));
        // Place Update BidAsk Order
        this.register((short) 501, new ETradeHttpTradeServiceHandler("OrderPlace", 0, null, null, null, false));
        // Amend an Order
        this.register((short) 502, new ETradeHttpTradeServiceHandler("OrderAmend", 0, null, null, null, false));
        // Cancel an Order
        this.register((short) 503, new ETradeHttpTradeServiceHandler("OrderCancel", 0, null, null, null, false));
        // Get Order List
        this.register((short) 504, new ETradeHttpTradeServiceHandler("GetOrderList", 0, null, null, null, false));
        // Get Holding Stock
        this.register((short) 509, new ETradeHttpTradeServiceHandler("GetUserHoldingStock", 0, null, null, null, false));
        // Get User Balance
        this.register((short) 507, new ETradeHttpTradeServiceHandler("GetUserBalance", 0, null, null, null, false));
        // Get User Balance
        this.register((short) 508, new ETradeHttpTradeServiceHandler("GetUserBalance", 0, null, null, null, false));
    }

    @Override
    public Iterator<ITradeService.ServiceHandler> getServiceHandlers() {
        return null;
    }

    /**
     * One class serves every registered ID by branching on serviceID inside processDataResponse
     * and getParameterKey.
     */
    private static final class ETradeHttpTradeServiceHandler extends AbstractHttpTradeServiceHandler {

        /**
         * Formats order times for service 504 as year-month-day with 24-hour time to the second;
         * each handler instance has its own formatter.
         */
        private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        /**
         * Takes the HTTP method as a parameter; here it is reached only through the delegating
         * constructor below.
         */
        protected ETradeHttpTradeServiceHandler(String methodName, String method, int timeOut, int[] keyMapping,
                                                String defaultValues[], int[] successCodes, boolean parseAsXml) {
            super(methodName, method, timeOut, keyMapping, defaultValues, successCodes, parseAsXml);
        }

        /**
         * Every registration in the service constructor uses this one, so all calls go out as
         * POST.
         */
        protected ETradeHttpTradeServiceHandler(String methodName, int timeOut, int[] keyMapping,
                                                String[] defaultValues, int[] successCodes, boolean parseAsXml) {
            this(methodName, "POST", timeOut, keyMapping, defaultValues, successCodes, parseAsXml);
        }

        @Override
        public ITradeBaseModel createModel(short serviceID) {
            // The model comes from the shared factory keyed by service ID, so the row slots filled
            // below depend on what it builds for each ID.
            return DefaultTradeModelFactory.getInstance().createModel(serviceID);
        }

        @Override
        public String getParameterValue(Object value) {
            // Sides are sent as B or S and rewritten to Bid or Ask; any other value, null
            // included, goes to the superclass conversion. Parsing of 504 replies turns sides back
            // into B or S.
            if("B".equals(value)) {
                return "Bid";
            } else if ("S".equals(value)) {
                return "Ask";
            }
            return super.getParameterValue(value);
        }

        @Override
        public byte processDataResponse(IHttpTradeService fromService, short serviceID, ByteBuffer data, IHttpTradeRequest request) {
            try{
                // Property 2 picks the stock-name field used only by service 509. A non-String
                // value makes the cast throw, which the outer catch turns into a return of 1.
                String stockNameAttrByLang = getStockNameAttrByLang((String) request.getProperty(2));
                byte[] byteResponse = data.array();
                String response;
                if (null == byteResponse) {
                    // Copies the remaining bytes when no backing array is given.
                    byteResponse = new byte[data.remaining() /* length */];
                    data.get(byteResponse);
                }

                // The model is created, given defaults and set as the request result before
                // decoding. Because of this order, every later error path still leaves a model
                // carrying its error on the request.
                ITradeBaseModel model = this.createModel(serviceID);
                Object[] parsedData = model.createParsedData();
                model.fillDefaultParsedData(parsedData);
                request.setResult(model);

                try {
                    response = new String(byteResponse, "UTF-8");
                    model.setRawData(response);
                } catch (UnsupportedEncodingException ex) {
                    model.setError("Err.EncodingError", ex.getMessage(), ex);
                    return 1;
                }
                // These replies are checked for every service ID, not only login. An empty body,
                // the two-character JSON empty string, and the texts Null Response or -1 all end
                // handling with -1 before any per-service parsing.
                if (response.length() == 0) {
                    model.setError("Err.EmptyResponse", "Empty Resposse", null);
                    return -1;
                } else if (response.equals("\"\"")) { // login fail
                    model.setError("Err.LoginError", "Login Failed", null);
                    return -1;
                } else if (response.equals("Null Response") || response.equals("-1")) { // double login
                    model.setError("Err.DoubleLogin", "Double Login", null);
                    return -1;
                } else {
                    // For login, all double quotes are stripped and the rest is kept in slot 6 of
                    // row 0, so the reply "abc", quotes included, is stored as abc.
                    if (serviceID == 500) {
                        parsedData[6] = response.replace("\"", "");
                        model.setParsedData(0, parsedData);
                    } else if (serviceID == 501) {
                        parsedData[0] = response;
                        if(!response.startsWith("-")) {
                            model.setParsedData(0, parsedData);
                        } else {
                            model.setError(response, response, null);
                        }
                    } else if (serviceID == 509) {
                        try {
                            // Each array entry becomes one row with code, name, quantity and
                            // quantity on hand in slots 1 to 4. A missing key makes getString
                            // throw, so rows set before the bad entry stay in the model beside the
                            // parse error.
                            JSONArray jsonArray = new JSONArray(response);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonRowObject = jsonArray.getJSONObject(i);
                                Object[] rowData = model.createParsedData();
                                model.fillDefaultParsedData(rowData);
                                rowData[1] = jsonRowObject.getString("StockCode");
                                rowData[2] = jsonRowObject.getString(stockNameAttrByLang);
                                rowData[3] = jsonRowObject.getString("Quantity");
                                rowData[4] = jsonRowObject.getString("QuantityOnHand");
                                model.setParsedData(i, rowData);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            model.setError("Err.ParseError", e.getMessage(), e);
                            return 1;
                        }
                    } else if (serviceID == 507) {
                        try {
                            // Only AvailableBalance is kept, in slot 0 of each row.
                            JSONArray jsonArray = new JSONArray(response);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonRowObject = jsonArray.getJSONObject(i);
                                Object[] rowData = model.createParsedData();
                                model.fillDefaultParsedData(rowData);
                                rowData[0] = jsonRowObject.getString("AvailableBalance");
                                model.setParsedData(i, rowData);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            model.setError("Err.ParseError", e.getMessage(), e);
                            return 1;
                        }
                    } else if (serviceID == 508) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            // The first entry is skipped
                            for (int i = 1; i < jsonArray.length(); i++) {
                                JSONObject jsonRowObject = jsonArray.getJSONObject(i);
                                Object[] rowData = model.createParsedData();
                                model.fillDefaultParsedData(rowData);
                                // Balance goes to slot 4 and currency to slot 1 of each row.
                                rowData[4] = jsonRowObject.getString("AvailableBalance");
                                rowData[1] = jsonRowObject.getString("CurrencyCode");
                                // Storing at i-1 shifts rows down: three entries give rows 0 and 1
                                // from entries 1 and 2, and a one-entry array gives no rows.
                                model.setParsedData(i-1, rowData);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            model.setError("Err.ParseError", e.getMessage(), e);
                            return 1;
                        }
                    } else if (serviceID == 504) {
                        try {
                            // Orders fill slots 1 to 9 and 12 from each entry. This branch catches
                            // every Exception, so a bad time value fails the whole reply just as a
                            // missing field does.
                            JSONArray jsonArray = new JSONArray(response);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonRowObject = jsonArray.getJSONObject(i);
                                Object[] rowData = model.createParsedData();
                                model.fillDefaultParsedData(rowData);
                                rowData[8] = jsonRowObject.getString("OrderNo");
                                rowData[1] = jsonRowObject.getString("StockCode");
                                rowData[4] = jsonRowObject.getString("Price");
                                rowData[5] = jsonRowObject.getString("Quantity");
                                rowData[6] = jsonRowObject.getString("Filled");
                                // Side 1 becomes B and every other value S, the same codes
                                // getParameterValue translates on the way out.
                                rowData[2] = jsonRowObject.getString("orderSide").equals("1") ? "B" : "S";
                                rowData[7] = jsonRowObject.getString("OrderStatus");
                                rowData[12] = jsonRowObject.getString("orderType");
                                rowData[3] = jsonRowObject.getString("MarketCode");
                                String value = jsonRowObject.getString("OrderTime");
                                // The digits between "(" and the first "+" are read as epoch
                                // milliseconds: "x(1000+y" gives 1000, formatted in the default
                                // time zone. Without "+", substring throws, which is reported
                                // as a parse error like a missing field.
                                String time = value.substring(value.indexOf("(") + 1, value.indexOf("+")).trim();
                                // Non-digit text between the markers makes parseLong throw, and
                                // the catch below reports that as a parse error too.
                                rowData[9] = df.format(new Timestamp(Long.parseLong(time)));
                                model.setParsedData(i, rowData);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            model.setError("Err.ParseError", e.getMessage(), e);
                            return 1;
                        }
                    } else if (serviceID == 502 || serviceID == 503) {
                        // Amend and cancel treat only the exact reply 0 as success; any other text
                        // becomes both error code and message. Row 0 is set either way, so a
                        // failed call still carries a default row, and 0 is returned in both
                        // cases.
                        if (response.equals("0")) {
                            parsedData[0] = "Success";
                        } else {
                            model.setError(response, response, null);
                        }
                        model.setParsedData(0, parsedData);
                    }
                    // Login replies are not printed; every other reply that passed the checks
                    // above is echoed. That includes IDs with no branch here, which return 0
                    // without any parsed row being set.
                    if (serviceID != 500) {
                        System.out.print("Response String = ");
                        System.out.println(response);
                    }
                }

                return 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 1;
        }

        private String getStockNameAttrByLang(String langCode) {
            // SC and TC both select StockChiName; any other code, null included, selects
            // StockEngName.
            return "SC".equals(langCode) ? "StockChiName" : "TC".equals(langCode) ? "StockChiName" : "StockEngName";
        }

        /**
         * Returns null for every field ID; names are resolved per service by the overload below.
         */
        @Override
        public String getParameterKey(int fieldID) {
            return null;
        }

        /**
         * Gives the request parameter name for a property, or null when the ID has no name for
         * that service. For example, property 101 gives PriceNew for 502, Price for 501 and null
         * for any other ID.
         */
        @Override
        public String getParameterKey(short serviceID, int propertyID) {
            switch (propertyID) {
                // Property 0 is the login user for 500 and the account number for every other
                // registered ID; an unregistered ID gets null.
                case 0:
                    if (serviceID == 500) { // Get Session ID Method
                        return "userID";
                    }
                    if (serviceID == 501 || serviceID == 502 || serviceID == 503 || serviceID == 504
                            || serviceID == 509 || serviceID == 507 || serviceID == 508) {
                        return "AccountNo";
                    }
                    break;
                case 1:
                    if (serviceID == 500) { // Get Session ID Method
                        return "password";
                    }
                    break;
                case 22:
                    return "IP_Address";
                case 23:
                    return "UserSystemType";
                case 24:
                    return "UserSystemVersion";
                case 100:
                    return "OrderNo";
                case 54:
                    return "SessionToken";
                case 155:
                    return "TradingPassword";
                // These IDs have no parameter name for any service.
                case 157:
                    break;
                case 156: {
                    break;
                }
                case 101:	// Price
                    if (serviceID == 502) { // Amend Order
                        return "PriceNew";
                    } else if (serviceID == 501) { // Place Order
                        return "Price";
                    }
                    break;
                case 102:	// Quantity
                    if (serviceID == 502) { // Amend Order
                        return "QuantityNew";
                    } else if (serviceID == 501) { // Place Order
                        return "Quantity";
                    }
                    break;
                case 151:	// Stock code
                    return "StockCode";
                case 150:	// Order side(Buy/Sell)
                    return "orderSide";
                case 152:	// Order type
                    return "orderType";
                case 400:	// Currency code
                    return "CurrencyCode";
                case 300:
                case 301:
                    break;
                case 201:
                    return "ShowSelfAccountOnly";
                case 202:
                    return "filter";
                case 21:
                    return "iMemo";
                default:
                    break;
            }
            return null;
        }

    }

}
