package com.valletro.trade.impl;

import com.valletro.trade.IFundHistoryModel;

/**
 * IFundHistoryModels is a trade data model for FundHistory,
 * which entility stores every data field in Array,
 * and each row is stored separatedly with or without data field description,
 * depending on the design of trade api.
 * <p> This model is able to handle multiple data rows.
 * <p> Extends {@link TradeBaseModel} instead uses {@link GenericModel}
 * for handling customized row data exclusively without storing row data description.
 *
 */
final class FundHistoryModel extends TradeBaseModel implements IFundHistoryModel {
    
    // -------------------------------------------------------------------------
    // Fields
    // -------------------------------------------------------------------------
    /** The serial version UID. */
    private static final long serialVersionUID = -7735103683070550555L;
    
    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------
    /**
     * Constructor.
     */
    public FundHistoryModel() {
        // The getters read columns 1 to 10, and column 0 is not read. No default filler is
        // overridden, so unfilled columns follow the base behaviour.
        super(11);
    }

    /**
     * {@ inherit}.
     */
    @Override
    public String getHistoryId() {
        return (String) super.getDatum2T(super.getActiveIndex(), 1);
    }

    /**
     * {@ inherit}.
     */
    @Override
    public String getCurrency() {
        return (String) super.getDatum2T(super.getActiveIndex(), 2);
    }
    
    /**
     * {@ inherit}.
     */
    public double getAmount() {
        // Column 3 is parsed as a double rather than returned as text. A parse failure is not
        // caught here.
        return super.getDatum2D(super.getActiveIndex(), 3);
    }

    /**
     * {@ inherit}.
     */
    public String getStatus() {
        return (String) super.getDatum2T(super.getActiveIndex(), 4);
    }

    /**
     * {@ inherit}.
     */
    public String getCreateTime() {
        // Times and users are returned as raw strings, not converted to Calendar as the timestamps
        // in other models are.
        return (String) super.getDatum2T(super.getActiveIndex(), 5);
    }

    /**
     * {@ inherit}.
     */
    public String getCreateUser() {
        return (String) super.getDatum2T(super.getActiveIndex(), 6);
    }
    
    /**
     * {@ inherit}.
     */
    public String getApproveTime() {
        return (String) super.getDatum2T(super.getActiveIndex(), 7);
    }
    
    /**
     * {@ inherit}.
     */
    public String getApproveUser() {
        return (String) super.getDatum2T(super.getActiveIndex(), 8);
    }
    
    /**
     * {@ inherit}.
     */
    public String getTranType() {
        return (String) super.getDatum2T(super.getActiveIndex(), 9);
    }
    
    /**
     * {@ inherit}.
     */
    public String getRemark() {
        return (String) super.getDatum2T(super.getActiveIndex(), 10);
    }

}
