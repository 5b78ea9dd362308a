/*
 * Holdings per product: quantity, uncleared, T1, T2 and outstanding-sell quantities, and lot size.
 * The available quantity depends on the company id passed in, one of the COMPANY_ID constants.
 */
package com.valletro.trade;

public interface IPositionInfoModels extends ITradeBaseModel {
    public final static int COMPANY_ID_IASIA = 3;
    public final static int COMPANY_ID_TOPTRADER = 4;
    public final static int COMPANY_ID_2GOTRADE = 8;
    public final static int COMPANY_ID_AFE = 7;

    public String getProductCode();

    public String getProductName();

    public String getExchangeCode();

    public long getQuantity();

    public long getAvailableQuantity(int nCompanyId);

    public int getUnclearedQuantity();

    public int getLotSize();

    public int getT1Quantity();

    public int getT2Quantity();

    public int getOSSellQuantity();
}
