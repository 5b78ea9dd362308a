/*
 * Multi-row reply model with one currency's cash figures per row; each getter reads a fixed column
 * of the row set by setActiveIndex, as a double, a float or text. The defaults give every column
 * "0" except column 1, the currency id, which is empty. printTo visits every row in turn, leaving
 * the active index on the last one, and prints ten of the fifteen columns.
 */
package com.valletro.trade.impl;

import com.valletro.trade.ICurrencyCashInfoModels;

import java.io.PrintStream;

final class CurrenyCashInfoModels extends TradeBaseModel implements ICurrencyCashInfoModels
{
  private static final long serialVersionUID = -3935370948419039034L;

  public CurrenyCashInfoModels()
  {
    // 15 matches columns 0 to 14, which the defaults fill and the getters read.
    super( 15 );
  }

  @Override
  public void fillDefaultParsedData(Object[] parsedData) {
	
	parsedData[0]  = "0";
	parsedData[1]  = "";
	parsedData[2]  = "0";
	parsedData[3]  = "0";
	parsedData[4]  = "0";
	parsedData[5]  = "0";
	parsedData[6]  = "0";
	parsedData[7]  = "0";
	parsedData[8]  = "0";
	parsedData[9]  = "0";
	parsedData[10] = "0";
	parsedData[11] = "0";
	parsedData[12] = "0";
	parsedData[13] = "0";
	parsedData[14] = "0";
	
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
  public double getTotalCash()
  {
    // Total cash is column 4 and available cash is column 3, the reverse of their declaration
    // order.
    return super.getDatum2D(super.getActiveIndex(), 4);
  }

  @Override
  public double getAvailableCash()
  {
    return super.getDatum2D(super.getActiveIndex(), 3);
  }

  @Override
  public double getUnclearedCash()
  {
    return super.getDatum2D(super.getActiveIndex(), 5);
  }

  @Override
  public double getTodayTradingNetAmount()
  {
    return super.getDatum2D(super.getActiveIndex(), 6);
  }

  @Override
  public double getWithdrawalRequest()
  {
    return super.getDatum2D(super.getActiveIndex(), 7);
  }

  @Override
  public double getUnpresented()
  {
    return super.getDatum2D(super.getActiveIndex(), 8);
  }

  @Override
  public String getBaseCashBalance()
  {
    // Columns 9, 10 and 11 are returned as text, not read as numbers.
    return (String)super.getDatum2T(super.getActiveIndex(), 9);
  }

  @Override
  public String getRef()
  {
    return (String)super.getDatum2T(super.getActiveIndex(), 10);
  }

  @Override
  public String getMargin()
  {
    return (String)super.getDatum2T(super.getActiveIndex(), 11);
  }

  @Override
  public double getCashOnHold()
  {
    return super.getDatum2D(super.getActiveIndex(), 12);
  }

  @Override
  public double getAccruedInterest()
  {
    return super.getDatum2D(super.getActiveIndex(), 13);
  }

  @Override
  public double getBuySoldConsideration()
  {
    return super.getDatum2D(super.getActiveIndex(), 14);
  }

  @Override
  public void printTo( final PrintStream printStream )
  {
    if ( printStream != null )
    {
      // The row count comes from getSize; with no rows nothing is printed.
      int count = this.getSize();
      for ( int x = 0 ; x < count ; x++ )
      {
        setActiveIndex( x );
        printStream.println( "Currency ID    : " + getCurrencyID() );
        printStream.println( "Total Cash     : " + getTotalCash() );
        printStream.println( "Currency Rate  : " + getCurrencyRate() );
        printStream.println( "Uncleared Cash : " + getUnclearedCash() );
        printStream.println( "T.Net Trade Amt: " + getTodayTradingNetAmount() );
        printStream.println( "Available cash : " + getAvailableCash() );
        printStream.println( "Cash (Base)    : " + getBaseCashBalance() );
        printStream.println( "Unpresented    : " + getUnpresented() );
        printStream.println( "Withdrawal Req : " + getWithdrawalRequest() );
        printStream.println( "Reference      : " + getRef() );

        // A blank line separates currencies.
        printStream.println();
      }
    }
  }
}
