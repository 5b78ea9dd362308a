/*
 * Persists trading login data and trading preferences in three SharedPreferences files: DATABASE
 * holds the user id (encrypted with Util.encrypt), a password slot and the remember flag;
 * PREFS_NAME holds the trading settings and a data version; PREFS_CHECK_PASSWORD_EXPIRE_DATE holds
 * a string-to-string map. Each setter opens its file, writes one value and commits synchronously.
 * getEnterpriseSetting reads all settings with defaults and, while the stored data version is 1,
 * upgrades the stored user data before returning.
 */
package com.valletro.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.valletro.android.model.EnterpriseSetting;
import com.valletro.android.model.EnterpriseUser;

import java.util.HashMap;
import java.util.Set;

public class EnterpriseDataStorage {
    /**
     * Keys inside the DATABASE file, read and written only by the two user methods below.
     */
    private static final String PREFS_REMEMBER = "enterprise_remember";
    private static final String PREFS_USER_ID = "enterprise_user_id";
    private static final String PREFS_PASSWORD = "enterprise_password";

    /**
     * Keys inside the PREFS_NAME file, except the last, which is used as the name of a separate
     * preferences file for the password-expiry map.
     */
    public static final String PREFS_TRADING_MARKET = "trading_market";
    public static final String PREFS_TRADING_TYPE = "trading_type";
    public static final String PREFS_ORDER_STATUS_ORDER_BY = "order_status_order_by";
    public static final String PREFS_ORDER_STATUS_SHOW = "order_status_show";
    public static final String PREFS_PORTFOLIO_TAB = "portfolio_tab";
    public static final String PREFS_DATA_VERSION = "data_version";
    public static final String PREFS_PRODUCT_ID = "product_id";
    public static final String PREFS_PRODUCT_CODE = "product_code";
    public static final String PREFS_IP_ADDRESS = "ip_address";
    public static final String PREFS_CHECK_PASSWORD_EXPIRE_DATE = "check_password_expire_date_record";

    public static final String TAG = "EnterpriseDataStorage";
    public static final String DATABASE = "Enterprise";
    public static final String PREFS_NAME = "MWinnerE";

    public static void setEnterpriseUser(
            Context context, EnterpriseUser enterpriseUser) {
        Context mContext = context;
        SharedPreferences settings = mContext.getSharedPreferences(DATABASE, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        // The id is encrypted before storage, so getEnterpriseUser must decrypt with the same key.
        // The password slot is written as an empty string whatever the passed user holds, and
        // commit blocks until the write finishes.
        editor.putString(PREFS_USER_ID, Util.encrypt(enterpriseUser.getTradeUserId(), "ENCRYPTION_KEY_PLACEHOLDER"));
        editor.putString(PREFS_PASSWORD, "");
        editor.putBoolean(PREFS_REMEMBER, enterpriseUser.isTradeRemember());
        editor.commit();
    }

    public static EnterpriseUser getEnterpriseUser(Context context) {
        return getEnterpriseUser(context, true);
    }

    /**
     * With isDecrypt false the id comes back exactly as stored; getEnterpriseSetting relies on
     * this to re-encrypt ids written before encryption. Missing keys give empty strings and a
     * remember flag of false.
     */
    public static EnterpriseUser getEnterpriseUser(Context context, boolean isDecrypt) {
        Context mContext = context;
        SharedPreferences settings = mContext.getSharedPreferences(DATABASE, Context.MODE_PRIVATE);
        EnterpriseUser enterpriseUser = new EnterpriseUser();
        if (isDecrypt) {
            enterpriseUser.setTradeUserId(Util.decrypt(settings.getString(PREFS_USER_ID, ""), "ENCRYPTION_KEY_PLACEHOLDER"));
        } else {
            enterpriseUser.setTradeUserId(settings.getString(PREFS_USER_ID, ""));
        }
        // Empty after any setEnterpriseUser call, since that method writes an empty string here.
        enterpriseUser.setTradePassword(settings.getString(PREFS_PASSWORD, ""));
        enterpriseUser.setTradeRemember(settings.getBoolean(PREFS_REMEMBER, false));
        return enterpriseUser;
    }

    public static EnterpriseSetting getEnterpriseSetting(Context context) {
        EnterpriseSetting enterpriseSetting = new EnterpriseSetting();

        Context mContext = context;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Each read falls back to a default when its key was never written: market "HKEX", type
        // "L", order-by 0, show 3, tab 0, version 1, and empty product id, product code and IP.
        enterpriseSetting.setTradingMarket(settings.getString(PREFS_TRADING_MARKET, "HKEX"));
        if (!"".equals("")) {
            enterpriseSetting.setTradingType("");
        } else {
            enterpriseSetting.setTradingType(
                    settings.getString(PREFS_TRADING_TYPE, "L"));
        }
        enterpriseSetting.setOrderStatusOrderBy(
                settings.getInt(PREFS_ORDER_STATUS_ORDER_BY, 0));
        enterpriseSetting.setOrderStatusShow(
                settings.getInt(PREFS_ORDER_STATUS_SHOW, 3));
        enterpriseSetting.setPortfolioTab(settings.getInt(PREFS_PORTFOLIO_TAB, 0));
        enterpriseSetting.setDataVersion(settings.getInt(PREFS_DATA_VERSION, 1));
        enterpriseSetting.setProductID(settings.getString(PREFS_PRODUCT_ID, ""));
        enterpriseSetting.setProductCode(settings.getString(PREFS_PRODUCT_CODE, ""));
        enterpriseSetting.setIp(settings.getString(PREFS_IP_ADDRESS, ""));
        SharedPreferences passwordExpireDateRecordSettings = mContext.getSharedPreferences(PREFS_CHECK_PASSWORD_EXPIRE_DATE, Context.MODE_PRIVATE);
        // Every entry of the separate expiry-record file becomes the map; an empty or absent file
        // gives an empty map.
        enterpriseSetting.setCheckPasswordExpireDateMap((HashMap<String, String>) passwordExpireDateRecordSettings.getAll());
        // A missing version also reads as 1, so a fresh install passes through here once. The new
        // version is committed first, so later calls skip this branch. Reading without decryption
        // and writing back through setEnterpriseUser also clears the password slot and keeps the
        // remember flag. The returned setting already carries version 2.
        if (enterpriseSetting.getDataVersion() == 1) {
            // upgrade old data: re-store the plain user id in encrypted form
            enterpriseSetting.setDataVersion(2);
            setDataVersion(context, enterpriseSetting);

            EnterpriseUser enterpriseUser = getEnterpriseUser(context, false);
            setEnterpriseUser(context, enterpriseUser);
        }

        return enterpriseSetting;
    }

    /**
     * Writes only the market from the passed setting; each setter below follows the same pattern
     * for its own single key.
     */
    public static void setTradingMarket(Context context, EnterpriseSetting enterpriseSetting) {
        Context mContext = context;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putString(PREFS_TRADING_MARKET, enterpriseSetting.getTradingMarket());
        editor.commit();
    }

    public static void setTradingType(Context context, EnterpriseSetting enterpriseSetting) {
        Context mContext = context;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putString(PREFS_TRADING_TYPE, enterpriseSetting.getTradingType());
        editor.commit();
    }

    public static void setOrderStatusOrderBy(Context context, EnterpriseSetting enterpriseSetting) {
        Context mContext = context;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putInt(PREFS_ORDER_STATUS_ORDER_BY, enterpriseSetting.getOrderStatusOrderBy());
        editor.commit();
    }

    public static void setOrderStatusShow(Context context, EnterpriseSetting enterpriseSetting) {
        Context mContext = context;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putInt(PREFS_ORDER_STATUS_SHOW, enterpriseSetting.getOrderStatusShow());
        editor.commit();
    }

    public static void setPortfolioTab(Context context, EnterpriseSetting enterpriseSetting) {
        Context mContext = context;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putInt(PREFS_PORTFOLIO_TAB, enterpriseSetting.getPortfolioTab());
        editor.commit();
    }

    /**
     * Also called by getEnterpriseSetting during the version-1 upgrade.
     */
    public static void setDataVersion(Context context, EnterpriseSetting enterpriseSetting) {
        Context mContext = context;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putInt(PREFS_DATA_VERSION, enterpriseSetting.getDataVersion());
        editor.commit();
    }

    public static void setProductID(Context context, EnterpriseSetting enterpriseSetting) {
        Context mContext = context;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putString(PREFS_PRODUCT_ID, enterpriseSetting.getProductID());
        editor.commit();
    }

    public static void setProductCode(Context context, EnterpriseSetting enterpriseSetting) {
        Context mContext = context;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putString(PREFS_PRODUCT_CODE, enterpriseSetting.getProductCode());
        editor.commit();
    }

    public static void setIp(Context context, EnterpriseSetting enterpriseSetting) {
        Context mContext = context;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putString(PREFS_IP_ADDRESS, enterpriseSetting.getIp());
        editor.commit();
    }
    
    /**
     * Adds or overwrites one string per map key; stored entries whose keys are absent from the map
     * are left in the file, since nothing is removed or cleared.
     */
    public static void setCheckPasswordExpireDateRecord(Context context, EnterpriseSetting enterpriseSetting)
    {
    	Context mContext = context; 
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_CHECK_PASSWORD_EXPIRE_DATE, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        Set<String> KeysSet = enterpriseSetting.getCheckPasswordExpireDateMap().keySet();
        for (String key : KeysSet) {
			editor.putString(key, (String) enterpriseSetting.getCheckPasswordExpireDateMap().get(key));
		}
        editor.commit();
    }
}
