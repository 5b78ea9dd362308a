/*
 * One order-status record; the base model can hold several. Each record has the order ids,
 * creation time, initiator, product, exchange, price, quantities, side, status, trade type and
 * reference. Quantities here are ints, whereas IOrderDetailModel uses longs.
 */
package com.valletro.trade;

import java.util.Calendar;

public interface IOrderStatusModels extends ITradeBaseModel {

    public String getOrderID();

    public String getExtOrdernNumber();

    public Calendar getCreationTimestamp();

    public String getInitiator();

    public String getProductCode();

    public String getProductName();

    public String getExchangeCode();

    public float getPrice();

    public int getQuantity();

    public int getExecutedQuantity();

    public int getLotSize();

    public char getBuySellIndicator();

    public String getStatus();

    public String getTradeType();

    public String getReference();

}
