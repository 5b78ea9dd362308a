/*
 * Result of an order pre-check: commission, deposit charge, other fees and remaining purchasing
 * power, together with the order type, currency and account id.
 */
package com.valletro.trade;

public interface IPreCheckOrderModel extends ITradeBaseModel {

    public double getCommissionCharge();

    public double getDepositCharge();

    public double getOtherFees();

    public double getRemainPurphasingPower();

    /**
     * @return the orderType
     */
    public String getOrderType();

    /**
     * @return the currency
     */
    public String getCurrency();

    public String getAccountId();
}
