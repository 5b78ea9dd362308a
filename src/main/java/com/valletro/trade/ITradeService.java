/*
 * Lists the remote services as short message numbers. It declares how requests are created, sent
 * under a number with requestData, and matched to ServiceHandler objects registered per number.
 * ITradeRequest.getMSGID and ITradeModelFactory.createModel both use the same short type for a
 * message id.
 */
package com.valletro.trade;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ITradeService.java - Define all supported remote services
 */
public interface ITradeService {
    /**
     * Login and order services run from 500 to 528 in steps of one, fund services start at 600,
     * and KEEP_ALIVE stands apart at 1000. A new service needs an unused number, because register
     * and getServiceHandler look handlers up by it. Interface fields are implicitly public, static
     * and final, so the mix of modifiers in these lines changes nothing.
     */
    static final short LOGIN = 500;
    static final short PLACE_ORDER = 501;
    static final short UPDATE_ORDER = 502;
    static final short CANCEL_ORDER = 503;
    static final short ORDER_STATUS = 504;
    static final short ORDER_DETAIL = 505;
    static final short SPREAD_TABLE = 506;
    static final short CASH_INFO = 507;
    static final short CURRENCY_CASH_INFO = 508;
    static final short POSITION_INFO = 509;
    static final short SUPPORTED_EXCHANGE = 510;
    static final short SUPPORTED_CURRENCY = 511;
    static final short LOGOUT = 512;
    static final short CHANGE_PASSWORD = 513;
    static final short STOCKINFO_REQUEST = 514;
    static final short GET_SESSION = 515;
    static final short ES_LOGIN = 516;
    static final short TRADE_DETAIL = 517;
    static final short CLIENT_INFORMATION = 518;
    public static final short PRE_CHECK_ORDER = 519;
    static final short PORTFOLIO_BASIC_INFO = 520;
    static final short PUSH_MESSAGE = 521;
    static final short AYERS_PQ_FEED = 522;
    static final short GET_CIPHER = 523;

    public static final short SECOND_PASSWORD = 524;
    public static final short NEW_LOGIN = 525;
    public static final short TWOFA = 526;
    public static final short RESEND_CODE = 527;
    public static final short RESEND_OTP = 528;
    
    
    //Fund
    public static final short FUND_DEPOSIT = 600;
    public static final short FUND_WITHDRAW = 601;
    public static final short FUND_HISTORY = 602;
    public static final short BCAN_QUERY=603;
    
    public static final short QUERY_LAST_CHANGE_PWD = 604;
    
    public static final short KEEP_ALIVE = 1000;
    
    // Service callback status
    public static final byte TRADESERVICE_DONE = 0;
    /**
     * These are bytes so that they share requestData's return type.
     */
    public static final byte TRADESERVICE_FAIL = 1;
    public static final byte TRADESERVICE_STOP = 2;

    /**
     * An interface field is implicitly static and final, so this single map is shared by all code
     * in the JVM. Its reference cannot change but its contents can. ConcurrentHashMap lets threads
     * add and read entries without outside locking, and it rejects null keys and values.
     */
    static final Map<String, Short> m_hRequestMsgNum = new ConcurrentHashMap<String, Short>();

    /**
     * Has no methods, so it places no requirement on a handler.
     */
    public interface ServiceHandler {
    }

    public ITradeRequest createRequest();

    public ITradeRequest createRequest(ITradeRequest.Handler oHandler);

    /**
     * Sends oTradeReq to the service numbered nMsgNum and reports back with a byte, the same type
     * as the TRADESERVICE constants.
     */
    public byte requestData(short nMsgNum, ITradeRequest oTradeReq);

    public void register(short nMsgNum, ServiceHandler oHander);

    public void unregister(short nMsgNum);

    public Iterator<ServiceHandler> getServiceHandlers();

    public ServiceHandler getServiceHandler(short nMsgNum);
}
