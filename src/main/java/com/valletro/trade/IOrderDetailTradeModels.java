/*
 * Fills recorded against an order: price, quantity, charge, channel and id. The creation time is a
 * Calendar, but the expiry and last-execution times are strings.
 */
package com.valletro.trade;

import java.util.Calendar;

public interface IOrderDetailTradeModels extends ITradeBaseModel {

    public float getPrice();

    public long getQuantity();

    public double getCharge();

    public Calendar getCreationTimestamp();

    public String getExpiryDateTimestamp();

    /**
     * @return the channel
     */
    public String getChannel();

    /**
     * @return the lastExecTimestamp
     */
    public String getLastExecTimestamp();

    /**
     * @return the iD
     */
    public String getID();
}
