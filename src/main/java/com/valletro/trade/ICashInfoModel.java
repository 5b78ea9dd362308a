/*
 * Read-only view of an account's cash balances, T0, T1 and T2 cash, purchasing power, margin,
 * market values and limits. It sits on top of the shared base model, which handles errors and
 * parsed data. Most amounts are doubles, while the account type, currency, period and account id
 * are strings.
 */
package com.valletro.trade;

public interface ICashInfoModel extends ITradeBaseModel {

    public String getAccountType();

    public String getCurrency();

    public double getTotalCash();

    public double getCashT0();

    public double getCashT1();

    public double getCashT2();

    public double getUnclearedCash();

    public double getTotalAvailableCash();

    public double getAvailablePurchasingPower();

    public double getUsedPurchasingPower();

    /**
     * Unlike the other amounts, this one is typed as a String, so callers must parse it
     * themselves.
     */
    public String getAvailableMKTVal();

    /**
     * @return the loanMarginable
     */
    public double getLoanMarginable();
    
    public double getLimitValue();
    
    public String getAccountId();

    public String getPeriod();

    public double getTotalMarketValue();

    public double getTotalMarginValue();

    public double getOSBuy();

	public double getAvailableCNYPurchasingPower();
	
	public double getCreditLimitValue();
}
