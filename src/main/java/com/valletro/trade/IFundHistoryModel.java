package com.valletro.trade;

/**
 * Times are plain strings rather than Calendar, and the amount is a double.
 */
public interface IFundHistoryModel extends ITradeBaseModel {

   public String getHistoryId();

   public String getApproveUser();

   public String getApproveTime();

   public String getCurrency();

   public double getAmount();

   public String getRemark();

   public String getStatus();

   public String getCreateUser();

   public String getCreateTime();


   public String getTranType();
}
