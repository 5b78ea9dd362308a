/*
 * Result model exposing the client's trading credit limit as a String.
 */
package com.valletro.trade;

public interface IClientInfoModel extends ITradeBaseModel {

    public String getTradingCreditLimit();
}
