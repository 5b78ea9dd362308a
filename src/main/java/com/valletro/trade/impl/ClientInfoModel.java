/*
 * One-row reply model holding a single text column, the trading credit limit, which defaults to
 * "0" and is printed by printTo when the stream is not null.
 */
package com.valletro.trade.impl;

import com.valletro.trade.IClientInfoModel;

import java.io.PrintStream;

final class ClientInfoModel extends TradeBaseModel implements IClientInfoModel
{
  private static final long serialVersionUID = -3991928016826923798L;

  public ClientInfoModel()
  {
    super( 1 );
  }
  
  @Override
  public void fillDefaultParsedData(Object[] parsedData) {
    
	int length = parsedData.length;
	for(int i=0; i<length; i++){
	  parsedData[i] = "0"; 
	}
	
  }
  
  @Override
  public String getTradingCreditLimit()
  {
    return (String)super.getDatum2T(0, 0);
  }

  @Override
  public void printTo( final PrintStream printStream )
  {
    if ( printStream != null )
    {
      printStream.println( "trading credit limit      : " + getTradingCreditLimit() );
    }
  }
}
