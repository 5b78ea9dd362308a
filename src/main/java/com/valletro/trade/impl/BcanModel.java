/*
 * One-row reply model of two text columns, the account in column 0 and the value getBcan returns
 * in column 1, both defaulting to empty strings.
 */
package com.valletro.trade.impl;

import com.valletro.trade.IBcanModel;

public class BcanModel extends TradeBaseModel implements IBcanModel
{

	public BcanModel()
	{
		super( 2 );
	}
	
	@Override
	public void fillDefaultParsedData( final Object[] parsedData )
	{		
		parsedData[0] = "";
		parsedData[1] = "";
	}

	@Override
	public String getAccount()
	{
		return ( String )super.getDatum2T( 0 , 0 );
	}
	
	@Override
	public String getBcan()
	{
		return ( String )super.getDatum2T( 0 , 1 );
	}
	
}
