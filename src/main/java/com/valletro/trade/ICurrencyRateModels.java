/*
 * Result model giving a currency id, its float rate, and whether it is the base currency.
 */
package com.valletro.trade;

public interface ICurrencyRateModels extends ITradeBaseModel {

    public String getCurrencyID();

    public float getCurrencyRate();

    public boolean isBaseCurrency();
}
