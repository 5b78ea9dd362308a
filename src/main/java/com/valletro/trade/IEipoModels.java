package com.valletro.trade;

/**
 * Open eIPO offers: listing facts, the share-amount table ("shares~amount#..."), the loan ratios ("10,20,..." or "" for steps of 10 up to the maximum), margin flag, interest rate (% a year) and days, charge and loan handling fee.
 */
public interface IEipoModels extends ITradeBaseModel {
    public String getStockName();
    public String getStockCode();
    public String getOfferPrice();
    public String getLotSize();
    public String getEntryFee();
    public String getStartDate();
    public String getEndDate();
    public String getAllotmentDate();
    public String getListingDate();
    public String getRefundDate();
    public String getSponsor();
    public String getIndustry();
    public String getMarketCap();
    public String getPeRatio();
    public String getOfferShares();
    public String getStatus();
    public String getMinAmount();
    public String getMaxAmount();
    public String getCurrency();
    public String getRemarks();
    public String getShareAmountTable();
    public String getLoanRatios();
    public String getMaxLoanRatio();
    public String getMarginDisabled();
    public String getInterestRate();
    public String getInterestDays();
    public String getCharge();
    public String getLoanHandlingFee();
}
