/*
 * Read-only result of a login. It holds session ids, account details, password-expiry and reminder
 * data, two-factor and software-token settings, and MDP credentials, all on top of the shared base
 * model. Most values are plain strings; the password expiry and the last login time are also
 * offered as Calendar values.
 */
package com.valletro.trade;

import java.util.Calendar;

public interface ILoginModel extends ITradeBaseModel {

    public String getStatus();

    public String getSessionID();

    public String getLastLoginDateAndTime();

    public String getRandomCode();

    public String getChangePasswordStatus();

    public Calendar getPasswordExpiryDate();

    /**
     * An int count, whereas getLoginPasswordExpiryDays gives a similar figure as a String.
     */
    public int getPasswordAlertDay();

    /**
     * A char array, unlike a String, can be overwritten by the caller once it has been used.
     */
    public char[] getMDPPassword();

    public String getMDPUserID();

    public String getAccountNumber();

    public String getAccountType();

    public String getAccountID();

    public String getDateTime();

    public String getTradeTypeSupport();

    public String getLoginPasswordExpiryDays();

    public String getDays();

    public String getRemind();

    public String getTokenStatus();

    public String getExtraFlag();

    public String getSecondPwdHints();

    public String getUserType();

    public String getTokenType();

    public String getTwoFactorMode();

    public String getOTPTimeInterval();

    /**
     * Overload that takes a format string, alongside the no-argument getPasswordExpiryDate.
     */
    public Calendar getPasswordExpiryDate(String sFormat);

    /**
     * @return the lastLoginTimestamp
     */
    public Calendar getLastLoginTimestamp();

    /**
     * @return the notifyAddress
     */
    public String getNotifyAddress();

    /**
     * @return the ayerSessionID
     */
    public String getAyerSessionID();

    /**
     * @return the alertExpiryOfLoginPassword
     */
    public String getAlertExpiryOfLoginPassword();
    
    public String getSoftwareTokenActivateStatus();
    
    public String getSoftwareTokenExpiryDate();
    
    public String getSoftwareTokenActiviteDate();
}
