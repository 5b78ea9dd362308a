/*
 * Runs the service's request codes in sequence against a configured host. Every request shares one
 * handler, which prints each reply and stores the session id from a login reply and the order id
 * from an order reply into one-element arrays. Later requests read those arrays when they are
 * built, so they carry the login and place-order results only if those replies have already
 * reached the handler by then.
 */
package com.valletro.trade.http.twogotrade;

import com.valletro.trade.ILoginModel;
import com.valletro.trade.IOrderModel;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.TradeRequestHandlerAdaptor;
import com.valletro.trade.http.IHttpTradeService;

public class Http2GoTradeGatewayTradeServiceSample
{
  /**
   * Runs spread table, login, place, order history, order detail, amend, cancel, cash, cash by currency, position,
   * exchange and currency rate enquiries and change password in sequence, printing each result.
   */
  public static void main( final String[] args ) throws Exception
  {
    // The concrete service registers the handlers that tie each numeric code below to a remote
    // method and a reply model.
    IHttpTradeService service = new Http2GoTradeTradingServiceImpl();

    // The host comes from the trade.host system property, falling back to the built-in default
    // when the property is unset.
    service.setHost( System.getProperty( "trade.host", "http://203.0.113.30:8080" ) );
    service.setBaseContextPath( "2GoTradeWebServer" );

    // session id from the login reply and order id from the place-order reply
    final String[] sessionId = new String[1];
    // One-element arrays let the anonymous handler store values that main reads later, since an
    // anonymous class can capture only effectively final locals.
    final String[] orderId = new String[1];

    ITradeRequest.Handler handler = new TradeRequestHandlerAdaptor()
    {
      @Override
      public void onCompleted( final ITradeRequest request, final Object data )
      {
        System.out.println( data );
        // Reply models then print their own fields after the default toString line.
        if ( data instanceof ITradeBaseModel )
        {
          ( (ITradeBaseModel)data ).printTo( System.out );
        }
        if ( data instanceof ILoginModel )
        {
          sessionId[0] = ( (ILoginModel)data ).getSessionID();
        }
        if ( data instanceof IOrderModel )
        {
          orderId[0] = ( (IOrderModel)data ).getOrderID();
        }
        System.out.println();
      }
    };

    // Get Spread Table
    service.requestData( (short)506, service.createRequest( handler ) );

    // Login
    ITradeRequest request = service.createRequest( handler );
    request.setProperty( 0, "demo-2go" );
    request.setProperty( 1, "<password>" );
    request.setProperty( 2, "EN" );
    // Properties 0, 1 and 2 go out as accountID, password and lang, as mapped by the service's
    // getParameterKey.
    service.requestData( (short)500, request );

    // Place an order
    request = service.createRequest( handler );
    request.setProperty( 0, "demo-2go" );
    // sessionId[0] is read now, so it is null unless the login reply has already been handled.
    request.setProperty( 54, sessionId[0] );
    request.setProperty( 3, "HKEX" );
    request.setProperty( 151, "00005" );
    request.setProperty( 150, "B" );
    request.setProperty( 152, "L" );
    request.setProperty( 101, "62.5" );
    request.setProperty( 102, "400" );
    // For code 501, keys 3, 151, 150, 152, 101 and 102 go out as exchange_code, StockCode,
    // OrderSide, ordType, OrderPrice and OrderQty.
    service.requestData( (short)501, request );

    // Order history, then the placed order's detail
    request = service.createRequest( handler );
    request.setProperty( 0, "demo-2go" );
    request.setProperty( 54, sessionId[0] );
    service.requestData( (short)504, request );

    request = service.createRequest( handler );
    request.setProperty( 0, "demo-2go" );
    request.setProperty( 54, sessionId[0] );
    // For code 505 key 100 is sent as OrderId; other codes send it as orderNO.
    request.setProperty( 100, orderId[0] );
    service.requestData( (short)505, request );

    // Amend the order, then cancel it
    request = service.createRequest( handler );
    request.setProperty( 0, "demo-2go" );
    request.setProperty( 54, sessionId[0] );
    request.setProperty( 100, orderId[0] );
    request.setProperty( 101, "62" );
    request.setProperty( 102, "800" );
    // Code 502 sends price and quantity as price and qty, and the session as sessId.
    service.requestData( (short)502, request );

    request = service.createRequest( handler );
    request.setProperty( 0, "demo-2go" );
    request.setProperty( 54, sessionId[0] );
    request.setProperty( 100, orderId[0] );
    service.requestData( (short)503, request );

    // Cash info, cash by currency, position, exchange and currency rate enquiries
    for ( short code : new short[] { 507, 508, 509, 510, 511 } )
    {
      request = service.createRequest( handler );
      request.setProperty( 0, "demo-2go" );
      request.setProperty( 54, sessionId[0] );
      request.setProperty( 2, "EN" );
      service.requestData( code, request );
    }

    // Change Password
    request = service.createRequest( handler );
    request.setProperty( 0, "demo-2go" );
    request.setProperty( 54, sessionId[0] );
    // Keys 26 and 27 go out as oldPassword and newPassword.
    request.setProperty( 26, "<password>" );
    request.setProperty( 27, "<password>" );
    service.requestData( (short)513, request );

  }
}
