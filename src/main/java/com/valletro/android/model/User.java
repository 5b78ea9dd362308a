/*
 * Plain holder for one user's login and session state: credentials, the auto-login choice, member
 * and session ids, an overall access level plus SH, SZ and US levels, interval and timeout
 * settings, server time, email, account data and the last error code. Each field has only a plain
 * getter and setter, and reset clears the error code and nothing else.
 */
package com.valletro.android.model;

import java.util.Calendar;

public class User {
    /**
     * Stays null until a date is set; no default Calendar is created.
     */
    private Calendar mPasswordExpiryDate;
    private int mPasswordAlertDay;
    /**
     * User id and password start as empty strings, while the other String fields start as null, so
     * a missing value looks different depending on the field.
     */
    private String mUserId = "";
    private String mPassword = "";
    private boolean mAutoLogin = false;
    private String mMemberId;
    private String mSessionId;
    private String mProductGroup;
    /**
     * Starts at -1, so an unset overall level can be told apart from a level set to 0; the SH, SZ
     * and US levels below start at 0 instead.
     */
    private int mAccessLevel = -1;
    private int mFuture;
    /**
     * The interval and timeout fields start at 0 and carry no unit here; the class stores whatever
     * the setters receive.
     */
    private int mLoginCheckInterval;
    private int mDataPollingInterval;
    private int mTimeout;
    /**
     * Kept as the raw string it is given; nothing in this class parses it.
     */
    private String mServerTime;
    private boolean mTenDepth = false;
    /**
     * Null means no error is recorded; reset puts it back to null.
     */
    private String mErrorCode;
    private String mEmail;
    private String mAccountNumber;
    private String mMembershipValid;
    /**
     * These three levels are separate from mAccessLevel, and setting one leaves the others
     * unchanged.
     */
    private int mSHAccessLevel;
    private int mSZAccessLevel;
    private int mUSAccessLevel;

    public Calendar getPasswordExpiryDate() {
        return mPasswordExpiryDate;
    }

    public void setPasswordExpiryDate(Calendar mPasswordExpiryDate) {
        this.mPasswordExpiryDate = mPasswordExpiryDate;
    }

    public int getPasswordAlertDay() {
        return mPasswordAlertDay;
    }

    public void setPasswordAlertDay(int mPasswordAlertDay) {
        this.mPasswordAlertDay = mPasswordAlertDay;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getPassword() {
        return mPassword;
    }

    /**
     * Stores the password exactly as given, with no transformation.
     */
    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public boolean isAutoLogin() {
        return mAutoLogin;
    }

    public void setAutoLogin(boolean mAutoLogin) {
        this.mAutoLogin = mAutoLogin;
    }

    public String getMemberId() {
        return mMemberId;
    }

    public void setMemberId(String mMemberId) {
        this.mMemberId = mMemberId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String mSessionId) {
        this.mSessionId = mSessionId;
    }

    public String getProductGroup() {
        return mProductGroup;
    }

    public void setProductGroup(String mProductGroup) {
        this.mProductGroup = mProductGroup;
    }

    public int getAccessLevel() {
        return mAccessLevel;
    }

    public void setAccessLevel(int mAccessLevel) {
        this.mAccessLevel = mAccessLevel;
    }

    public int getFuture() {
        return mFuture;
    }

    public void setFuture(int mFuture) {
        this.mFuture = mFuture;
    }

    public int getLoginCheckInterval() {
        return mLoginCheckInterval;
    }

    public void setLoginCheckInterval(int mLoginCheckInterval) {
        this.mLoginCheckInterval = mLoginCheckInterval;
    }

    public int getDataPollingInterval() {
        return mDataPollingInterval;
    }

    public void setDataPollingInterval(int mDataPollingInterval) {
        this.mDataPollingInterval = mDataPollingInterval;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public void setTimeout(int mTimeout) {
        this.mTimeout = mTimeout;
    }

    public String getServerTime() {
        return mServerTime;
    }

    public void setServerTime(String mServerTime) {
        this.mServerTime = mServerTime;
    }

    public boolean isTenDepth() {
        return mTenDepth;
    }

    public void setTenDepth(boolean mTenDepth) {
        this.mTenDepth = mTenDepth;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(String mErrorCode) {
        this.mErrorCode = mErrorCode;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getMembershipValid() {
        return mMembershipValid;
    }

    public void setMembershipValid(String mMembershipValid) {
        this.mMembershipValid = mMembershipValid;
    }

    public String getAccountNumber() {
        return mAccountNumber;
    }

    public void setAccountNumber(String mAccountNumber) {
        this.mAccountNumber = mAccountNumber;
    }

    public int getUSAccessLevel() {
        return mUSAccessLevel;
    }

    public void setUSAccessLevel(int mUSAccessLevel) {
        this.mUSAccessLevel = mUSAccessLevel;
    }

    public int getSHAccessLevel() {
        return mSHAccessLevel;
    }

    public void setSHAccessLevel(int mSHAccessLevel) {
        this.mSHAccessLevel = mSHAccessLevel;
    }

    public int getSZAccessLevel() {
        return mSZAccessLevel;
    }

    public void setSZAccessLevel(int mSZAccessLevel) {
        this.mSZAccessLevel = mSZAccessLevel;
    }

    /** Clears the error of the last request. */
    public void reset() {
        // Only the error code is cleared; session id, credentials, access levels and every other
        // field keep their values.
        mErrorCode = null;
    }
}
