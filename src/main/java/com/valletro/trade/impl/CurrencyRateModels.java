/*
 * Multi-row reply model with one currency per row: the getters read the row chosen by
 * setActiveIndex, with the currency id in column 1, the rate in column 2 and a base-currency flag
 * in column 3. printTo walks every row, moving the active index as it goes, so the index is left
 * on the last row afterwards.
 */
package com.valletro.trade.impl;

import com.valletro.trade.ICurrencyRateModels;

import java.io.PrintStream;

final class CurrencyRateModels extends TradeBaseModel implements ICurrencyRateModels
{
  private static final long serialVersionUID = -3043053401159624654L;

  public CurrencyRateModels()
  {
    super( 6 );
  }
  
  @Override
  public void fillDefaultParsedData( final Object[] parsedData )
  {
    
	parsedData[0] = "0";
	parsedData[1] = "";
	parsedData[2] = "0";
	parsedData[3] = "0";
	parsedData[4] = "0";
	
    parsedData[4] = "";
	
  }

  @Override
  public String getCurrencyID()
  {
    return (String)super.getDatum2T(super.getActiveIndex(), 1);
  }

  @Override
  public float getCurrencyRate()
  {
    return super.getDatum2F(super.getActiveIndex(), 2);
  }

  @Override
  public boolean isBaseCurrency()
  {
    // Only an exact, case-sensitive "Y" counts; null gives false.
    return "Y".equals((String)super.getDatum2T(super.getActiveIndex(), 3));
  }

  @Override
  public void printTo( final PrintStream printStream )
  {
    if ( printStream != null )
    {
      int count = this.getSize();
      for ( int x = 0 ; x < count ; x++ )
      {
        setActiveIndex( x );
        printStream.println( "Currency ID  : " + getCurrencyID() );
        printStream.println( "Currency Rate: " + getCurrencyRate() );
        printStream.println( "Base Currency: " + isBaseCurrency() );
      }
    }
  }
}
