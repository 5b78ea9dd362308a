/*
 * Binds numeric trade codes to remote HTTP methods and converts between requests, form parameters
 * and reply data. The constructor registers one handler per code with its remote method name and
 * the token counts, token maps and date-time keys the shared base handler uses.
 * convertTradeRequestToEncodedURL turns a request's integer property keys into named form
 * parameters through getParameterKey, where some names depend on the trade code, and createModel
 * gives each reply a model from the shared factory. customParsing reads a '|'-delimited reply of
 * header fields, order records and a trailing update time into one 18-slot row.
 */
package com.valletro.trade.http.twogotrade;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.trade.http.AbstractHttpTradeService;
import com.valletro.trade.http.AbstractHttpTradeServiceHandler;
import com.valletro.trade.impl.DefaultTradeModelFactory;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.StringUtilities;
import com.valletro.util.UtilitiesFactory;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class Http2GoTradeTradingServiceImpl extends AbstractHttpTradeService
{
  /**
   * The quoted 'T' and 'Z' are matched as literal text, so SimpleDateFormat reads these times in
   * the JVM's default time zone rather than as UTC.
   */
  public static final String TWO_GO_TRADE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

  public Http2GoTradeTradingServiceImpl()
  {
    register( (short)506, new TwoGoTradeHttpTradeServiceHandler( "getSpreadTable", 0, null, null, null, false ) );
    register( (short)500, new TwoGoTradeHttpTradeServiceHandler( "loginAuthen", 0,
        new int[] { 0, -1, -1, -1, 8, -1, 7, 3, 4 }, null, null, false ) );
    register( (short)525, new TwoGoTradeHttpTradeServiceHandler( "2FAOTPLogin", 0,
        new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, 0 }, null, null, false ) );
    register( (short)526, new TwoGoTradeHttpTradeServiceHandler( "2FALogon", 0,
        new int[] { 0, -1, -1, -1, 8, -1, 7, 3, 4 }, null, null, false ) );
    register( (short)501, new TwoGoTradeHttpTradeServiceHandler( "PlaceOrder", 0, null, null, null, false ) );
    register( (short)502, new TwoGoTradeHttpTradeServiceHandler( "UpdateOrder", 0, null, null, null, false ) );
    register( (short)503, new TwoGoTradeHttpTradeServiceHandler( "CancelOrder", 0, null, null, null, false ) );
    register( (short)505, new TwoGoTradeHttpTradeServiceHandler( "getOrderDetail", 3, null, null, null, false ) );
    // Order history is the only registration given date-time keys: key "9" paired with the reply
    // time pattern.
    register( (short)504, new TwoGoTradeHttpTradeServiceHandler( "queryAccOrderHistory", 1,
        new int[] { 0, 2, 3, -1, 7, 5, 6, 8, 1, 9, -1, -1 }, new String[] { "9", TWO_GO_TRADE_TIME_FORMAT }, null,
        false ) );
    register( (short)507, new TwoGoTradeHttpTradeServiceHandler( "getCashInfo", 0,
        new int[] { 17, 1, 2, -1, 14, -1, -1, 18, 10, 7, -1, -1, -1, 9, 15, -1, 8, -1, 3, 4, 5, 19 }, null, null,
        false ) );
    register( (short)508, new TwoGoTradeHttpTradeServiceHandler( "getCashInfoByCurrency", 0, null, null, null, false ) );
    register( (short)509, new TwoGoTradeHttpTradeServiceHandler( "getPosition", 1,
        new int[] { -1, 1, -1, 3, -1, -1, -1, -1, -1, -1, -1, 4 }, null, null, false ) );
    register( (short)510, new TwoGoTradeHttpTradeServiceHandler( "ExchangeEnq", 1, null, null, null, false ) );
    register( (short)511, new TwoGoTradeHttpTradeServiceHandler( "getCurrencyRateEnq", 1, null, null, null, false ) );
    register( (short)604, new TwoGoTradeHttpTradeServiceHandler( "queryLastChangePassword", 0, null, null, null, false ) );
    register( (short)513, new TwoGoTradeHttpTradeServiceHandler( "modifyLoginPassword", 0, null, null, null, false ) );
  }

  @Override
  public Iterator<ITradeService.ServiceHandler> getServiceHandlers()
  {
    return null;
  }

  private static final class TwoGoTradeHttpTradeServiceHandler extends AbstractHttpTradeServiceHandler
  {
    protected TwoGoTradeHttpTradeServiceHandler( final String id, final int returnedTokenCount,
        final int[] tokenPropertyMap, final String[] dateTimeKeys, final int[] encryptedIndexes,
        final boolean parsingRequired )
    {
      // Every registration in the constructor uses this form, so all handlers send POST.
      this( id , "POST" , returnedTokenCount, tokenPropertyMap, dateTimeKeys, encryptedIndexes, parsingRequired );
    }

    protected TwoGoTradeHttpTradeServiceHandler( final String id , final String httpMethod , final int returnedTokenCount,
        final int[] tokenPropertyMap, final String[] dateTimeKeys, final int[] encryptedIndexes,
        final boolean parsingRequired )
    {
      super( id , httpMethod , returnedTokenCount, tokenPropertyMap, dateTimeKeys, encryptedIndexes, parsingRequired );
    }

    @Override
    public String getParameterKey( final int key )
    {
      // With code 0 the code-specific names fall to their defaults: key 54 gives SessId, 100 gives
      // orderNO, 101 gives OrderPrice and 102 gives OrderQty.
      return getParameterKey( (short)0 , key );
    }

    @Override
    public ITradeBaseModel createModel( final short code )
    {
      return DefaultTradeModelFactory.getInstance().createModel( code );
    }

    @Override
    public void encryptMethod( final String method )
    {
      super.encryptMethod( method );
    }

    @Override
    public void attr( final String attrName, final Object attrValue )
    {
      super.attr( attrName, attrValue );
    }

    /**
     * Sets the encryption method and key attributes on each call, before delegating, so the base
     * encryption sees them.
     */
    @Override
    public String encryptEncodingUrl( final String encodedUrl )
    {
      encryptMethod( null );
      attr( "encryptionKey", "test_key" );
      return super.encryptEncodingUrl( encodedUrl );
    }

    /**
     * Fills one row of 18 slots: 9, 0, 1 and 10 from the header, 5 the total quantity, 6 the
     * average price, 16 the order rows and 8 the last update time; the other slots stay null.
     */
    @Override
    protected Object[][] customParsing( final String serviceResponse )
    {
      // Dimensions {1, 0} give Object[1][0]; row 0 is then replaced by the 18-slot array.
      final Object[][] responseModel = (Object[][])Array.newInstance( Object.class, new int[] { 1, 0 } );

      responseModel[0] = new Object[18];

      // Header tokens in order: the first goes to slot 9, the second to slot 0, the third is
      // skipped, the fourth goes to slot 1, the fifth to slot 10, and the sixth and seventh are
      // skipped.
      IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer( serviceResponse, "|" );
      Object[] datums; // for convenience

      // response header
      responseModel[0][9] = tokenizer.nextToken();
      responseModel[0][0] = tokenizer.nextElement();
      tokenizer.nextToken();
      responseModel[0][1] = tokenizer.nextToken();
      responseModel[0][10] = tokenizer.nextToken();
      tokenizer.nextToken();
      tokenizer.nextToken();

      int t_transNo = 0;
      double t_price = 0;
      List<Object[]> list = new ArrayList<Object[]>();

      SimpleDateFormat order_sdf = new SimpleDateFormat( TWO_GO_TRADE_TIME_FORMAT );
      SimpleDateFormat date_format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
      Date date;

      // the last token is the last update time, so it is not parsed as an order
      while ( tokenizer.hasMoreTokens() )
      {
        datums = new Object[9];
        // Each later '|' token is one order record with ';'-separated fields.
        IStringTokenizer orderListTokenizer = UtilitiesFactory.createTokenizer( tokenizer.nextToken(), ";" );

        // Checked after the token is taken, so the final token, the update time, ends the loop
        // without being read as a record.
        if ( !tokenizer.hasMoreElements() )
        {
          break;
        }

        orderListTokenizer.nextToken();
        // Field 0 is skipped; a record whose field 1 is "N" is left out of both the rows and the
        // totals.
        if ( !orderListTokenizer.nextToken().equals( "N" ) )
        {
          // Update Date Time
          String dateTime = orderListTokenizer.nextToken();

          try
          {
            date = order_sdf.parse( dateTime );
            dateTime = date_format.format( date );
          }
          catch ( ParseException e )
          {
            dateTime = "";
          }

          datums[4] = dateTime;

          // Original qty
          String t_qty = orderListTokenizer.nextToken();

          try
          {
            // A negative or non-integer quantity drops the record before anything is stored or
            // summed; zero is kept.
            int i = Integer.valueOf( t_qty );
            if ( i < 0 )
            {
              continue;
            }
          }
          catch ( Exception e )
          {
            continue;
          }

          datums[3] = t_qty;

          // Original price
          String t_str = orderListTokenizer.nextToken();
          // The price goes to column 2 and into the totals as price × quantity; records of 400 at
          // 62.5 and 200 at 63 give sums 25000 + 12600 = 37600 and 400 + 200 = 600.
          datums[2] = t_str;

          // average price
          t_price += (double)( Double.parseDouble( t_str ) * Integer.parseInt( t_qty ) );

          // sum transNo
          t_transNo += Integer.parseInt( t_qty );

          // Field 5 is skipped, field 6 goes to column 6, fields 7 to 9 are skipped and field 10
          // is the expiry date.
          orderListTokenizer.nextToken();
          datums[6] = orderListTokenizer.nextToken();

          orderListTokenizer.nextToken();
          orderListTokenizer.nextToken();
          orderListTokenizer.nextToken();

          // Expiry Date
          try
          {
            // Only the leading date is parsed; DateFormat.parse(String) ignores text after the
            // pattern, so whatever follows the 'T' does not matter.
            datums[7] = convertDate( orderListTokenizer.nextToken(), "yyyy-MM-dd'T'", "yyyy-MM-dd" );
          }
          catch ( Exception e )
          {
            datums[7] = "";
          }

          list.add( datums );
        }

      }

      String t_square_price = "0";

      // With no accepted records both sums are 0 and the average stays "0"; the example above
      // gives 37600 / 600 = 62.666….
      if ( t_price != 0 && t_transNo != 0 )
      {
        t_square_price = String.valueOf( t_price / t_transNo );
      }

      responseModel[0][5] = String.valueOf( t_transNo );
      responseModel[0][6] = t_square_price;

      Object[][] orderStatusModels = new Object[list.size()][];

      for ( int i = 0 ; i < list.size() ; i++ )
        orderStatusModels[i] = list.get( i );

      responseModel[0][16] = orderStatusModels;

      // A fresh tokenizer skips all but the last '|' token, which becomes slot 8, or an empty
      // string if it does not match the pattern.
      IStringTokenizer tokens = UtilitiesFactory.createTokenizer( serviceResponse, "|" );
      tokens.skipToken( tokens.countTokens() - 1 );

      responseModel[0][8] =
          convertDate( tokens.nextToken(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss" );

      return responseModel;

    }

    /**
     * Parses target with pattern type1 and reformats it with type2; returns an empty string when
     * the parse fails.
     */
    private String convertDate( String target, String type1, String type2 )
    {
      SimpleDateFormat order_sdf = new SimpleDateFormat( type1 );
      SimpleDateFormat date_format = new SimpleDateFormat( type2 );
      Date date = null;
      try
      {
        date = order_sdf.parse( target );
      }
      catch ( ParseException e )
      {
        return "";
      }
      return date_format.format( date );
    }

    /**
     * Returns name=value pairs joined by '&', with values URL-encoded as UTF-8, in the order of
     * the request's key iterator; a null request or iterator gives an empty string.
     */
    @Override
    protected String convertTradeRequestToEncodedURL( final short targetTradeCode, final ITradeRequest tradeRequest )
        throws UnsupportedEncodingException
    {
      if ( tradeRequest == null ) return "";

      Iterator<Integer> tradeRequestIterator = tradeRequest.keyIterator();

      if ( tradeRequestIterator == null ) return "";

      StringBuilder urlBuilder = new StringBuilder();

      while ( tradeRequestIterator.hasNext() )
      {
        final int key = tradeRequestIterator.next();
        // Keys with no name for this code are dropped, as are properties whose value text is
        // empty.
        String paramKey = getParameterKey( targetTradeCode, key );

        if ( !StringUtilities.isEmpty( paramKey ) )
        {
          final Object property = tradeRequest.getProperty( key );
          String paramVal = getParameterValue( property );

          if ( paramVal.equals( "" ) )
          {
            continue;
          }

          if ( urlBuilder.length() > 0 )
          {
            urlBuilder.append( '&' );
          }
          urlBuilder.append( paramKey );
          urlBuilder.append( '=' );
          urlBuilder.append( URLEncoder.encode( paramVal, "UTF-8" ) );
        }
      }

      // Order history always sends empty from and to parameters after the other pairs.
      if ( targetTradeCode == 504 )
      {
        urlBuilder.append( "&from=&to=" );
      }

      return urlBuilder.toString();
    }

	/**
	 * Keys not listed give null, which the URL builder skips. Session, order id, price and
	 * quantity names vary by code: key 54 is sessId for 502 and 503 and SessId otherwise.
	 */
	@Override
	public String getParameterKey(short targetTradeCode, int key)
	{
	  switch ( key )
	  {
	  case 0:
	    return "accountID";
	  case 1:
	    return "password";
	  case 2:
	    return "lang";
	  case 3:
	    return "exchange_code";
	  case 26:
	    return "oldPassword";
	  case 27:
	    return "newPassword";
	  case 50:
	    return "log_login";
	  case 51:
	    return "log_login_remark";
	  case 52:
	    return "deviceModel";
	  case 53:
	    return "deviceID";
	  case 54:
	    // update and cancel requests expect a lower-case session key
	    if ( targetTradeCode != 503 && targetTradeCode != 502 )
	      return "SessId";
	    return "sessId";
	  case 57:
	    return "accNum";
	  case 58:
	    return "OTPId";
	  case 59:
	    return "OTPPassword";
	  case 100:
	    if ( targetTradeCode == 505 )
	      return "OrderId";
	    return "orderNO";
	  case 101:
	    if ( targetTradeCode == 502 )
	      return "price";
	    return "OrderPrice";
	  case 102:
	    if ( targetTradeCode == 502 )
	      return "qty";
	    return "OrderQty";
	  case 150:
	    return "OrderSide";
	  case 151:
	    return "StockCode";
	  case 152:
	    return "ordType";
	  case 153:
	    return "condition_code";
	  case 154:
	    return "trigger_price";
	  case 155:
	    return "tradePassword";
	  case 20:
	    return "channelType";
	  case 22:
	    return "ipAddr";
	  case 63:
	    return "mode";
	  case 162:
	    return "enableApprovalWarning";
	  case 200:
	    return "order_status";
	  }
	
	  return null;
	}
  }

}
