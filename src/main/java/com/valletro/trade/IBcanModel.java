/*
 * Result model giving an account string and its Bcan string.
 */
package com.valletro.trade;

public interface IBcanModel extends ITradeBaseModel {

    public String getAccount();

    public String getBcan();
}
