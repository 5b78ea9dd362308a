/*
 * Defines a trade request made of integer-keyed properties, a message id naming the remote
 * service, a result model, a cancel flag, and a Handler that receives lifecycle callbacks. The
 * nested interfaces hold the property keys, grouped by request kind; through extends, each group
 * inherits the keys of Common, and where relevant those of OrderCommon. Callers store values with
 * setProperty under these keys; getProperty and keyIterator read them back. Handler methods report
 * the request's progress and outcome, from onRequested and onInit through to onCompleted, onFail,
 * onCancel, onException or onTimeout.
 */
package com.valletro.trade;

import java.util.Iterator;

public interface ITradeRequest {
    /**
     * All keys in this interface and its extensions have distinct values, so any mix of them can
     * share one request's property map without overwriting each other.
     */
    interface Common {
        public final static int PASSWORD = 1;
        public final static int LANGUAGE = 2;
        public final static int EXCHANGE_CODE = 3;
        /**
         * ACCOUNT_ID is 0, the only key below 1. Fund redeclares ACCOUNT_ID as 600, which hides
         * this one when referenced through Fund.
         */
        public final static int ACCOUNT_ID = 0;
        public final static int INPUT_CHANNEL = 20;
        public final static int FREE_TEXT = 21;
        public final static int IP_ADDRESS = 22;
        public final static int USER_SYSTEM_TYPE = 23;
        public final static int USER_SYSTEM_VERSION = 24;
        public final static int CLIENT_ID = 25;
        public final static int OLD_PASSWORD = 26;
        public final static int NEW_PASSWORD = 27;
        public final static int COUNTRY_CODE = 28;
        public final static int TOKEN = 29;
        public final static int TYPE_2FA = 30;
        public final static int APP_ID = 31;
        public final static int APP_VERSION = 32;
        public final static int LOAD_ACCOUNT_BCAN = 33;
        public final static int BCAN = 34;
    }

    /**
     * Login keys run from 50 to 63.
     */
    interface Login extends Common {
        public final static int LOG_LOGIN = 50;
        public final static int LOG_LOGIN_REMARK = 51;
        public final static int DEVICENAME = 52;
        public final static int MACHINE_ID = 53;
        public final static int SESSION_ID = 54;
        public final static int E2RND = 55;
        public final static int ACCOUNT_TYPE = 56;
        public final static int ACCOUNT_NUMBER = 57;
        public final static int TWO_FA_ID = 58;
        public final static int TWO_FA_PASSWORD = 59;
        public final static int TWO_FA_AFE_OTP = 60;
        public final static int AA_COMPATIBLE_VERSION = 61;
        /**
         * Hides Common.IP_ADDRESS (22): Login.IP_ADDRESS resolves to 62, so code naming Login and
         * code naming Common store the IP under different keys.
         */
        public final static int IP_ADDRESS = 62;
        public final static int MODE = 63;

    }

    /**
     * Order, OrderStatus and PreCheckOrder all extend this, so ORDER_ID through ORDER_NO (100 to
     * 103) and every Common key can be reached through each of them.
     */
    interface OrderCommon extends Common {
        public final static int ORDER_ID = 100;
        public final static int PRICE = 101;
        public final static int QUANTITY = 102;
        public final static int ORDER_NO = 103;
    }

    interface Order extends OrderCommon {
        public final static int PRODUCT_CODE = 151;
        public final static int ORDER_TYPE = 152;
        public final static int TRIGGER_PRICE = 154;
        public final static int BUY_SELL_INDICATOR = 150;
        public final static int CONDITIONAL_TRADE = 153;
        public final static int TRADE_PASSWORD = 155;
        public final static int NEW_TRADE_PASSWORD = 156;
        public final static int OLD_TRADE_PASSWORD = 157;
        public final static int VALIDITY_TYPE = 158;
        public final static int EXPIRE_DATE = 159;
        public final static int TRADE_ORDER_TYPE = 160;
        public final static int STOP_PRICE = 161;
        public final static int APPROVAL_WARNING = 162;
        /**
         * Order.BCAN is 163 and hides Common.BCAN (34), so the key used depends on which interface
         * the caller names.
         */
        public final static int BCAN = 163;
    }

    interface OrderStatus extends OrderCommon {
        public final static int ORDER_STATUS = 200;
        public final static int SELF_ACC_ONLY = 201;
        public final static int FILTER = 202;
        public final static int START_PERIOD = 203;
        public final static int END_PERIOD = 204;
    }

    interface CashInfo extends Common {
        public final static int CURRENCY_CODE = 400;
    }

    interface Credential extends Common {
        /**
         * Credential's OLD_PASSWORD (300) and NEW_PASSWORD (301) hide Common's 26 and 27, so the
         * key chosen depends on the interface named in the reference.
         */
        public final static int OLD_PASSWORD = 300;
        public final static int NEW_PASSWORD = 301;
    }

    interface PreCheckOrder extends OrderCommon {
        public final static int PRE_CHECK_ORDER_TYPE = 500;
        public final static int PRE_CHECK_ORDER_ID = 501;
    }

    interface Fund extends Common {
        /**
         * Hides Common.ACCOUNT_ID: Fund.ACCOUNT_ID is 600, while Common.ACCOUNT_ID is 0.
         */
        public final static int ACCOUNT_ID = 600;
        public final static int CURRENCY = 601;
        public final static int AMOUNT = 602;
        public final static int REMARK = 603;
        public final static int BANK_CODE = 604;
        public final static int BANK_ACCOUNT = 605;
        public final static int FROM_DATE = 606;
        public final static int TO_DATE = 607;

    }

    /**
     * Callbacks for one request. TradeRequest refuses a null Handler, and
     * TradeRequestHandlerAdaptor supplies empty bodies for every method.
     */
    interface Handler {
        public void onRequested(ITradeRequest oTradeRequest);

        public void onInit(ITradeRequest oTradeRequest);

        /**
         * oResult is typed Object here, while the request itself keeps an ITradeBaseModel result
         * through setResult.
         */
        public void onCompleted(ITradeRequest oTradeRequest, Object oResult);

        public void onFail(ITradeRequest oTradeRequest, Object oResult);

        /**
         * The only callback without a request argument, so an implementation must already know
         * which request was cancelled.
         */
        public void onCancel();

        public void onException(ITradeRequest oTradeRequest, Exception e);

        public void onTimeout(ITradeRequest oTradeRequest, Exception e);
    }

    public Handler getHandler();

    /**
     * Set additional property for the request; it can be retrieved
     * using {@code getProperty}
     * 
     * @param nKeyId
     * @param oData
     */
    public void setProperty(int nKeyId, Object oData);

    /**
     * 
     * @param nKeyId
     * @return null if no such object
     */
    public Object getProperty(int nKeyId);

    /**
     * Set the MSGID (TAG) of the request
     * 
     * @param nMSGID
     */
    public void setMSGID(short nMSGID);

    /**
     * @return the MSGID (TAG) of the request
     */
    public short getMSGID();

    /**
     * Mark the request as cancelled
     * 
     * @param bIsCancelled
     */
    public void setCancel(boolean bIsCancelled);

    /**
     * Set the result of the request
     * 
     * @param oResult
     */
    public void setResult(ITradeBaseModel oResult);

    /**
     * @return the result
     */
    public ITradeBaseModel getResult();

    /**
     * @return true if the request is cancelled, false otherwise
     */
    public boolean isCancelled();

    /**
     * To support loop through the properties
     * 
     * @return null if no property is added
     */
    public Iterator<Integer> keyIterator();

    /**
     * Object already supplies toString, so this declaration adds no obligation for implementers.
     */
    @Override
    public String toString();
}
