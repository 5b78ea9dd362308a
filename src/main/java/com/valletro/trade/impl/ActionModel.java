/*
 * One-row reply model whose isSuccess is true only when column 0 of row 0 equals "Success",
 * ignoring case.
 */
package com.valletro.trade.impl;

import com.valletro.trade.IActionModel;

final class ActionModel extends TradeBaseModel implements IActionModel
{

	private static final long serialVersionUID = -5511394003075940303L;

	public ActionModel()
	{
		super( 1 );
	}	

	@Override
	public boolean isSuccess()
	{
		return "Success".equalsIgnoreCase( ( String )super.getDatum2T( 0 , 0 ) );
	}
}
