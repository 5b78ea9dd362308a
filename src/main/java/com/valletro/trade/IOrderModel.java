/*
 * Result model carrying only an order id string.
 */
package com.valletro.trade;

public interface IOrderModel extends ITradeBaseModel {

    public String getOrderID();

}
