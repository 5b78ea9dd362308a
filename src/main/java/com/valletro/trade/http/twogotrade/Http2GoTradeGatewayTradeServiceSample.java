package com.valletro.trade.http.twogotrade;

public class Http2GoTradeGatewayTradeServiceSample
{
  /**
   * Ignores its arguments and returns at once without calling the service.
   */
  public static void main( final String[] args ) throws Exception
  {
  }
}
