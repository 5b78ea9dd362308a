package com.valletro.trade;

/**
 * eIPO applications: code, name, shares, amount, loan ratio and amount, status (P pending, C cancelled), date and remark.
 */
public interface IEipoHistoryModels extends ITradeBaseModel {
    public String getCode();
    public String getName();
    public String getAppliedShares();
    public String getAppliedAmount();
    public String getLoanRatio();
    public String getLoanAmount();
    public String getStatus();
    public String getApplyDate();
    public String getRemark();
}
