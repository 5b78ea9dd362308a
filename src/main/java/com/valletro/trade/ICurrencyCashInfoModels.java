package com.valletro.trade;

/**
 * Cash breakdown for one currency. Amounts are doubles and the rate is a float. Margin, reference
 * and base cash balance are strings.
 */
public interface ICurrencyCashInfoModels extends ITradeBaseModel {

    public String getCurrencyID();

    public double getTotalCash();

    public double getUnclearedCash();

    /**
     * @return the accruedInterest
     */
    public double getAccruedInterest();

    /**
     * @return the availableCash
     */
    public double getAvailableCash();

    /**
     * @return the buySoldConsideration
     */
    public double getBuySoldConsideration();

    /**
     * @return the cashOnHold
     */
    public double getCashOnHold();

    /**
     * @return the todayTradingNetAmount
     */
    public double getTodayTradingNetAmount();

    /**
     * @return the unpresented
     */
    public double getUnpresented();

    /**
     * @return the withdrawalRequest
     */
    public double getWithdrawalRequest();

    public String getRef();

    public String getMargin();

    public String getBaseCashBalance();
    
    public float getCurrencyRate();
}
