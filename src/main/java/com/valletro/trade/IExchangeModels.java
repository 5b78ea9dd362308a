/*
 * Result model describing an exchange by its code, name and product name.
 */
package com.valletro.trade;

public interface IExchangeModels extends ITradeBaseModel {

    public String getExchangeCode();

    public String getExchangeName();

    public String getExchangeProductName();
}
