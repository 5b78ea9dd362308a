package com.valletro.trade.impl;

import com.valletro.trade.IPreCheckOrderModel;

/**
 * The Class PreCheckOrderModel.
 */
final class PreCheckOrderModel extends TradeBaseModel implements IPreCheckOrderModel {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 3888902531572259083L;

	/**
	 * Instantiates a new pre-check order model.
	 */
	public PreCheckOrderModel() {
		// Seven slots per record, matching indexes 0 to 6 filled by fillDefaultParsedData.
		super(7);
	}

	/**
	 * {@inheritDoc}
	 * <ul>
	 * <li>index 0: <b>Order Type</b> : default "U".
	 * <li>index 1: <b>Account ID</b> : default empty.
	 * <li>index 2: <b>Deposit Charge</b> : default "0"
	 * <li>index 3: <b>Other fees on this order</b> : default "0"
	 * <li>index 4: <b>The Commission Charge</b> : default "0"
	 * <li>index 5: <b>The remaining purchase power of trader</b> : default "0"
	 * <li>index 6: <b>The currency</b> : EG: "HKD", "JPY". Default empty.
	 * </ul>
	 */
	@Override
	public void fillDefaultParsedData(Object[] dataArray) {
		dataArray[0] = "U";
		dataArray[1] = "";
		dataArray[2] = "0";
		dataArray[3] = "0";
		dataArray[4] = "0";
		dataArray[5] = "0";
		dataArray[6] = "";
	}

	@Override
	public String getOrderType() {
		// All getters read record 0 only, not the active index. A missing field gives null here,
		// or Integer.MIN_VALUE from the numeric getters.
		return super.getDatum2T(0, 0);
	}

	@Override
	public String getAccountId() {
		return super.getDatum2T(0, 1);
	}

	@Override
	public double getDepositCharge() {
		// The defaults are the text "0", so an unfilled charge parses to 0.0.
		return super.getDatum2D(0, 2);
	}

	@Override
	public double getOtherFees() {
		return super.getDatum2D(0, 3);
	}

	@Override
	public double getCommissionCharge() {
		return super.getDatum2D(0, 4);
	}

	@Override
	public double getRemainPurphasingPower() {
		return super.getDatum2D(0, 5);
	}

	@Override
	public String getCurrency() {
		return super.getDatum2T(0, 6);
	}
}
