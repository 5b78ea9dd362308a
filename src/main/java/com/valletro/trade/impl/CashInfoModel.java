/*
 * Reply model for one account balance row: each getter reads a fixed column of row 0, either as a
 * double or as text. The constructor's 23 is one more than the highest column, 22, that the
 * getters read, and the defaults fill every slot with "0". printTo writes eight of these values,
 * one per line.
 */
package com.valletro.trade.impl;

import com.valletro.trade.ICashInfoModel;

import java.io.PrintStream;

final class CashInfoModel extends TradeBaseModel implements ICashInfoModel
{
  private static final long serialVersionUID = 10292407180014968L;

  public CashInfoModel()
  {
    super( 23 );
  }
  
  @Override
  public void fillDefaultParsedData(Object[] parsedData) {
    
	int length = parsedData.length;
	for(int i=0; i<length; i++){
	  parsedData[i] = "0"; 
	}
	
  }

  /**
   * Any exception from reading column 0 gives 0.0 here; getTotalMarketValue does the same, while
   * the other numeric getters let exceptions pass to the caller.
   */
  @Override
  public double getTotalCash()
  {
    double totalCash = 0.0;
    try
    {
     totalCash = super.getDatum2D( 0 , 0 );
    }
    catch(Exception e)
    {
      return 0.0;
    }
    return totalCash;
  }

  @Override
  public double getTotalAvailableCash()
  {
    return super.getDatum2D(0, 1);
  }

  @Override
  public double getTotalMarginValue()
  {
    return super.getDatum2D(0, 4);
  }

  @Override
  public double getTotalMarketValue()
  {
    double marketValue = 0.0; 
    try
    {
      marketValue = super.getDatum2D(0, 3);
    }
    catch(Exception e)
    {
      return 0.0;
    }
    
    return marketValue;
  }

  @Override
  public double getUsedPurchasingPower()
  {
    return super.getDatum2D(0, 8);
  }

  @Override
  public double getAvailablePurchasingPower()
  {
    return super.getDatum2D(0, 9);
  }

  @Override
  public double getAvailableCNYPurchasingPower()
  {
    return super.getDatum2D(0, 17);
  }

  @Override
  public double getUnclearedCash()
  {
    return super.getDatum2D(0, 2);
  }

  @Override
  public double getLimitValue()
  {
    return super.getDatum2D(0, 13);
  }

  @Override
  public double getCreditLimitValue()
  {
    return super.getDatum2D(0, 14);
  }

  @Override
  public String getPeriod()
  {
    return ( String )super.getDatum2T(0, 15);
  }

  @Override
  public double getLoanMarginable()
  {
    return super.getDatum2D(0, 16);
  }

  @Override
  public double getOSBuy()
  {
    return super.getDatum2D(0, 7);
  }

  @Override
  public String getCurrency()
  {
    return (String) super.getDatum2T(0, 5);
  }

  /**
   * Reads column 3 as text, the same column getTotalMarketValue reads as a number.
   */
  @Override
  public String getAvailableMKTVal()
  {
    return (String) super.getDatum2T(0, 3);
  }

  @Override
  public double getCashT0()
  {
    return super.getDatum2D(0, 18);
  }

  @Override
  public double getCashT1()
  {
    return super.getDatum2D(0, 19);
  }

  @Override
  public double getCashT2()
  {
    return super.getDatum2D(0, 20);
  }

  @Override
  public String getAccountType()
  {
    return (String)super.getDatum2T(0, 21);
  }

  @Override
  public String getAccountId()
  {
    return (String)super.getDatum2T(0, 22);
  }

  /**
   * Prints nothing when the stream is null; the total cash and market value lines show 0.0 rather
   * than failing, given the guards in their getters.
   */
  @Override
  public void printTo( final PrintStream printStream )
  {
    if ( printStream != null )
    {
      printStream.println( "Total Cash             : " + getTotalCash() );
      printStream.println( "Total Available Cash   : " + getTotalAvailableCash() );
      printStream.println( "Total Margin Value     : " + getTotalMarginValue() );

      printStream.println( "Total Market Value     : " + getTotalMarketValue() );
      printStream.println( "Avi.Purchasing Power   : " + getAvailablePurchasingPower() );
      printStream.println( "Used. Purchasing Power : " + getUsedPurchasingPower() );

      printStream.println( "Uncleared cash         : " + getUnclearedCash() );
      printStream.println( "Limit value            : " + getLimitValue() );
    }
  }

}
