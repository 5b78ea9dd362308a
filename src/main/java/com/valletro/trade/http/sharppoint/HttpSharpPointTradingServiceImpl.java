/*
 * Builds HTTP form bodies for a fixed set of trade tags and parses the replies back into trade
 * models. The constructor registers a handler for each tag, each bound to a PHP endpoint. On send,
 * convertTradeRequestToEncodedURL maps each request property to a form key through
 * getParameterKey(short, int) and adds fixed fields for the tag. On reply, processDataResponse
 * rewrites the escaped separators, checks the status symbol and fills the model's parsed-data
 * slots. Both directions share getParameterKey, so renaming a key changes both what is sent and
 * what tag 500 reads back.
 */
package com.valletro.trade.http.sharppoint;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.trade.http.AbstractHttpTradeService;
import com.valletro.trade.http.AbstractHttpTradeServiceHandler;
import com.valletro.trade.http.IHttpTradeRequest;
import com.valletro.trade.http.IHttpTradeService;
import com.valletro.trade.impl.DefaultTradeModelFactory;
import com.valletro.util.Base64Coder;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.StringUtilities;
import com.valletro.util.UtilitiesFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Holds the tag-to-endpoint table and the cookie setting; the nested handler does all the request
 * building and reply parsing.
 */
public class HttpSharpPointTradingServiceImpl extends AbstractHttpTradeService
{

    @Override
    public Iterator<ITradeService.ServiceHandler> getServiceHandlers()
    {

        // Returns null instead of an iterator, so callers cannot list handlers through this
        // method; the handlers exist only through the constructor's registrations.
        return null;
    }

    public HttpSharpPointTradingServiceImpl()
    {

        // Tags 500 and 512 share logging.php, and 501, 502 and 503 share buysell.php; requests to
        // a shared endpoint differ only in the fields convertTradeRequestToEncodedURL writes for
        // each tag. Every handler gets flag 0 and null property and key arrays, and the handler's
        // own getParameterKey supplies the form keys.
        register((short) 500, new SharpPointHttpTradeServiceHandler("logging.php", 0, null, null, null, false));
        register((short) 501, new SharpPointHttpTradeServiceHandler("buysell.php", 0, null, null, null, false));
        register((short) 503, new SharpPointHttpTradeServiceHandler("buysell.php", 0, null, null, null, false));
        register((short) 502, new SharpPointHttpTradeServiceHandler("buysell.php", 0, null, null, null, false));
        register((short) 504, new SharpPointHttpTradeServiceHandler("load_blotter.php", 0, null, null, null, false));
        register((short) 507, new SharpPointHttpTradeServiceHandler("load_account.php", 0, null, null, null, false));
        register((short) 508, new SharpPointHttpTradeServiceHandler("load_cash.php", 0, null, null, null, false));
        register((short) 509, new SharpPointHttpTradeServiceHandler("load_position.php", 0, null, null, null, false));
        register((short) 505, new SharpPointHttpTradeServiceHandler("load_trade.php", 0, null, null, null, false));
        register((short) 512, new SharpPointHttpTradeServiceHandler("logging.php", 0, null, null, null, false));
    }

    /**
     * Reports cookies as enabled for requests made through this service.
     */
    @Override
    public boolean isCookiesEnable()
    {

        return true;
    }

    /**
     * Serves every registered tag by switching on the tag in both directions. A tag with no case
     * in processDataResponse still gets a model attached but no parsed rows. It also returns 0
     * when the reply carries the normal symbol.
     */
    private static final class SharpPointHttpTradeServiceHandler extends AbstractHttpTradeServiceHandler
    {

        /**
         * Separates messages once processDataResponse has replaced each literal \m\p in the reply
         * with it. DELIM_FIELD and DELIM_LINE do the same for \t\v and \r\n, so every level can be
         * split by a tokenizer on a single character.
         */
        private static final String DELIM_MESSAGE = "\u001C";

        private static final String DELIM_FIELD = "\u001D";

        private static final String DELIM_LINE = "\u001E";

        /**
         * The second token of a reply: *** marks a normal reply, and ### marks an error reply
         * followed by a code and a message. Any other symbol leaves the model holding only its raw
         * data, and the result is 0.
         */
        private static final String MESSAGE_SYMBOL_NORMAL = "***";

        private static final String MESSAGE_SYMBOL_ERROR = "###";

        /**
         * Price text sent for auction orders and recognised in order-list replies. A reply price
         * equal to it is shown as an empty price with order type "A"; any other price keeps its
         * value with type "L".
         */
        private static final String AUCTION_MARKET = "2147483647";

        /**
         * Bundle of localized texts for tag 507 error codes. It is reassigned on every such error
         * reply, so it holds only the language of the latest one and is shared by all calls on
         * this handler.
         */
        private ResourceBundle mResBundle;

        /**
         * Convenience constructor that fixes the HTTP method to POST, which every registration in
         * the outer constructor uses.
         */
        protected SharpPointHttpTradeServiceHandler( String pHttpURI, int pFlag, int[] pSendProperties,
                                                     String[] pParameterKeys, int[] pResultProperties, boolean pNeedHeader)
        {

            this( pHttpURI, "POST", pFlag, pSendProperties, pParameterKeys, pResultProperties, pNeedHeader);
        }

        protected SharpPointHttpTradeServiceHandler( String pHttpURI, String pHttpMethod, int pFlag, int[] pSendProperties,
                                                     String[] pParameterKeys, int[] pResultProperties, boolean pNeedHeader)
        {

            super( pHttpURI, pHttpMethod, pFlag, pSendProperties, pParameterKeys, pResultProperties, pNeedHeader);
        }

        /**
         * Delegates to the default factory by tag; processDataResponse calls it once per reply
         * before parsing.
         */
        @Override
        public ITradeBaseModel createModel(short pTag)
        {

            return DefaultTradeModelFactory.getInstance().createModel( pTag);
        }

        /**
         * Builds the URL-encoded body for pTag from the request's properties. Tag 500 first stores
         * a random value in property 54 so that the loop sends it as sessionhash. Tag 512 skips
         * the properties entirely.
         */
        @Override
        protected String convertTradeRequestToEncodedURL(short pTag, ITradeRequest pTradeRequest) throws UnsupportedEncodingException
        {

            // Default empty parameter
            String sResult = "";
            // Set additional parameter according to service
            switch (pTag)
            {
            case 500 :
                // nextInt(900000000) gives 0 to 899999999, and adding 100000000 shifts that to
                // 100000000 to 999999999, so the value always has nine digits. It must be stored
                // before the loop reads the keys, or it would not be sent.
                pTradeRequest.setProperty( 54, String.valueOf( new SecureRandom().nextInt( 900000000) + 100000000));
                break;
            case 501 :
                // These fixed strings are appended after the property parameters, so a 501 body
                // ends like "...&price=10&valid_type=0&action=1&ref=&acc_order_no="; 502 and 503
                // differ only in the action number.
                sResult = "valid_type=0&action=1&ref=&acc_order_no=";
                break;
            case 502 :
                sResult = "valid_type=0&action=2&ref=";
                break;
            case 503 :
                sResult = "valid_type=0&action=3&ref=";
                break;
            case 512 :
                sResult = "action=logout";
                break;
            default :
                break;
            }
            // Logout sends only the action parameter
            StringBuilder sb = new StringBuilder();
            // For tag 512 the body is exactly "action=logout". For every other tag each keyed
            // property becomes "key=value&", so bodies for tags outside 501-503 end with a
            // trailing ampersand.
            if (pTag != 512)
            {
                Iterator<Integer> it = pTradeRequest.keyIterator();
                // Set only once key 152 has been visited, so a price key that the iterator returns
                // earlier is sent as a normal price even for an auction order.
                String sOrderType = null;
                while (it.hasNext())
                {
                    // Get parameter key according to Property
                    int nKey = it.next();

                    // Remember the order type; auction orders send a fixed price.
                    if (nKey == 152)
                    {
                        sOrderType = getParameterValue( pTradeRequest.getProperty( nKey));
                    }

                    // Properties whose number maps to no key, where getParameterKey gives null or
                    // empty, are left out of the body.
                    String sParamKey = getParameterKey( pTag, nKey);
                    if (!StringUtilities.isEmpty( sParamKey))
                    {
                        String sParamValue = getParameterValue( pTradeRequest.getProperty( nKey));
                        switch (pTag)
                        {
                        case 500 :
                            if (sParamKey.equals( "password")) // Encodes the password in BASE64.
                            {
                                // The password is URL-encoded first and that result is
                                // Base64-encoded; for example, "a b" becomes "a+b" before Base64.
                                // The Base64 text is appended without further URL encoding.
                                sb.append( sParamKey).append( '=').append( Base64Coder.encodeString( URLEncoder.encode( sParamValue, "UTF-8")));
                            }
                            else
                            {
                                sb.append( sParamKey).append( '=').append( URLEncoder.encode( sParamValue, "UTF-8"));
                            }
                            break;

                        case 501 :
                        case 502 :
                        case 503 :

                            if (sParamKey.equals( "prod_code")) // Consider the symbol starts with '0' and only 5 digits.
                            {
                                // A five-character code with a leading zero loses that zero, so
                                // "00005" is sent as "0005.HK" and "12345" as "12345.HK"; every
                                // code gets the ".HK" suffix after encoding.
                                if (sParamValue.startsWith( "0") && sParamValue.length() == 5)
                                {
                                    sb.append( sParamKey).append( '=').append( URLEncoder.encode( sParamValue.substring( 1), "UTF-8")).append( ".HK");
                                }
                                else
                                {
                                    sb.append( sParamKey).append( '=').append( URLEncoder.encode( sParamValue, "UTF-8")).append( ".HK");
                                }
                            }
                            else if (sParamKey.equals( "price")) // Auction orders send the auction market price
                            {
                                if (sOrderType != null && sOrderType.equals( "A"))
                                {
                                    // The auction price is appended unencoded, whatever price the
                                    // request held.
                                    sb.append( sParamKey).append( "=").append( AUCTION_MARKET);
                                }
                                else
                                {
                                    sb.append( sParamKey).append( '=').append( URLEncoder.encode( sParamValue, "UTF-8"));
                                }
                            }
                            else if (sParamKey.equals( "acc_order_no"))
                            {
                                // The order number is appended as it is, without the URL encoding
                                // the other fields get.
                                sb.append( sParamKey).append( "=").append( sParamValue);
                            }
                            else
                            {
                                sb.append( sParamKey).append( '=').append( URLEncoder.encode( sParamValue, "UTF-8"));
                            }
                            break;

                        default :
                            // Tags other than 500-503 send every keyed property URL-encoded in
                            // UTF-8, with no special cases.
                            sb.append( sParamKey).append( '=').append( URLEncoder.encode( sParamValue, "UTF-8"));
                            break;
                        }
                        sb.append( '&');
                    }
                }
                // Append the fixed order fields
                switch (pTag)
                {
                case 501 :
                case 502 :
                case 503 :
                    // The fixed order fields go last, after the trailing ampersand of the last
                    // property.
                    sb.append( sResult);
                    break;
                default :
                    break;
                }
            }
            else
            {
                sb.append( sResult);
            }
            return sb.toString();
        }

        /**
         * Parses one reply into a model attached to pRequest. It returns 0 for a normal or
         * unrecognised reply and -1 when the reply is empty or reports an error. It returns 1 when
         * any exception escapes the parsing, such as running out of tokens or a field that is not
         * a number.
         */
        @Override
        public byte processDataResponse(IHttpTradeService pTradeService, short pTag, ByteBuffer pBuffer, IHttpTradeRequest pRequest)
        {

            try
            {
                // Initialize parsed data
                byte sResult = 0;
                byte[] bytes = pBuffer.array();
                if (bytes == null)
                {
                    bytes = new byte[pBuffer.remaining()];
                    pBuffer.get( bytes);
                }
                // The model is attached to the request before any parsing, so even a reply that
                // fails later leaves a model with default data, and possibly an error, on the
                // request.
                ITradeBaseModel iModel = createModel( pTag);
                Object[] parsedData = iModel.createParsedData();
                iModel.fillDefaultParsedData( parsedData);
                pRequest.setResult( iModel);

                String sData = null;

                try
                {
                    sData = new String( bytes, "UTF-8");
                }
                catch (UnsupportedEncodingException ex)
                {
                    // Encoding error
                    iModel.setError( "Err.EncodingError", ex.getMessage(), ex);
                }
                // An empty body sets an error and returns -1 without tokenizing anything.
                if (sData.length() == 0)
                {
                    iModel.setError( "Err.EmptyResponse", "Empty Resposse", null);
                    return -1;
                }

                // The patterns match literal backslash sequences written in the text, such as the
                // four characters \r\n, not real carriage-return or line-feed characters. Each
                // pair collapses to one control character so the tokenizers below can split on it.
                sData = sData.replaceAll( "\\\\m\\\\p", DELIM_MESSAGE);
                sData = sData.replaceAll( "\\\\t\\\\v", DELIM_FIELD);
                sData = sData.replaceAll( "\\\\r\\\\n", DELIM_LINE);

                // A reply is laid out as a header, the status symbol and then tokens that depend
                // on the symbol; the header is read and discarded.
                IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer( sData, DELIM_MESSAGE);
                tokenizer.nextToken(); // header

                String messageToken = tokenizer.nextToken();
                // The raw data is stored after the delimiter rewrite, so it holds the control
                // characters rather than the escape sequences.
                iModel.setRawData( sData);
                if (messageToken.equals( MESSAGE_SYMBOL_ERROR))
                {
                    // An error reply carries the code and then a message after the symbol; both go
                    // to the model unchanged, and the result becomes -1.
                    String errorCode = tokenizer.nextToken();
                    String localizedMessage = tokenizer.nextToken();
                    iModel.setError( errorCode, localizedMessage, null);
                    sResult = -1;
                }
                else if (messageToken.equals( MESSAGE_SYMBOL_NORMAL))
                {
                    // One token after the *** symbol is skipped; the payload for the tag is the
                    // token after it.
                    tokenizer.nextToken();

                    switch (pTag)
                    {
                    case 500 :
                    {
                        // Tag 500 parses no payload. It copies values from the request into the
                        // model: the uid property fills slots 0 and 4, password fills slot 5 and
                        // sessionhash fills slot 6, using the same key mapping as the send path.
                        Iterator<Integer> it = pRequest.keyIterator();
                        while (it.hasNext())
                        {
                            // Get parameter key according to Property
                            int nKey = it.next();
                            String sParamKey = getParameterKey( pTag, nKey);
                            if (!StringUtilities.isEmpty( sParamKey))
                            {
                                Object vParamValue = pRequest.getProperty( nKey);
                                if (sParamKey.equals( "uid"))
                                {
                                    parsedData[0] = vParamValue;
                                    parsedData[4] = vParamValue;
                                }
                                else if (sParamKey.equals( "password"))
                                {
                                    parsedData[5] = vParamValue;
                                }
                                else if (sParamKey.equals( "sessionhash"))
                                {
                                    parsedData[6] = vParamValue;
                                }
                            }
                        }
                        iModel.setParsedData( 0, parsedData);
                    }
                        break;
                    case 501 :
                    case 502 :
                    case 503 :
                    {
                        // The payload is one record of fields: field index 6 is kept as the
                        // sequence, and index 29 is the status, where "0" means success.
                        IStringTokenizer tokenizer2 = UtilitiesFactory.createTokenizer( tokenizer.nextToken(), DELIM_FIELD);

                        int nIndex = 0;
                        String sSequence = null;
                        while (tokenizer2.hasMoreTokens())
                        {
                            String sValue = tokenizer2.nextToken();
                            // The sequence must come before the status. With fewer than 30 fields
                            // the loop ends with nothing stored, and the method returns 0.
                            if (nIndex == 6)
                            {
                                sSequence = sValue;
                            }
                            else if (nIndex == 29)
                            {
                                if (sValue.equals( "0"))
                                {
                                    // On success tag 501 stores the sequence from field index 6 in
                                    // slot 0, while 502 and 503 store the text "Success".
                                    if (pTag == 501) // Add order
                                    {
                                        parsedData[0] = sSequence;
                                        iModel.setParsedData( 0, parsedData);
                                    }
                                    else
                                    {
                                        parsedData[0] = "Success";
                                        iModel.setParsedData( 0, parsedData);
                                    }
                                }
                                else
                                {
                                    // A non-zero status is followed by three messages, read as the
                                    // 31st to 33rd fields in English, TC and SC order.
                                    String sError = tokenizer2.nextToken();
                                    String sErrorTC = tokenizer2.nextToken();
                                    String sErrorSC = tokenizer2.nextToken();
                                    sResult = -1;
                                    // Property 2 picks the message language. Any value other than
                                    // TC or SC uses the English message. A missing
                                    // property 2 throws, so the call ends in the outer catch and
                                    // returns 1.
                                    String sLanguage = (String) pRequest.getProperty( 2);
                                    if (sLanguage.equalsIgnoreCase( "EN"))
                                    {
                                        iModel.setError( sValue, sError, null);
                                    }
                                    else if (sLanguage.equalsIgnoreCase( "TC"))
                                    {
                                        iModel.setError( sValue, sErrorTC, null);
                                    }
                                    else if (sLanguage.equalsIgnoreCase( "SC"))
                                    {
                                        iModel.setError( sValue, sErrorSC, null);
                                    }
                                    else
                                    {
                                        iModel.setError( sValue, sError, null);
                                    }
                                }
                                // This break leaves the field loop, not the switch, so no field
                                // after the status is read.
                                break;
                            }
                            nIndex++;
                        }
                    }
                        break;

                    case 504 :
                    {
                        // Tag 504 replies hold one row, or several rows joined by the line
                        // delimiter. Each row is read by position, so a row with too few fields
                        // throws and the call returns 1.
                        String sMessage = tokenizer.nextToken();
                        if (sMessage.contains( DELIM_LINE)) // Multiple rows
                        {
                            IStringTokenizer tokenizer2 = UtilitiesFactory.createTokenizer( sMessage, DELIM_LINE);
                            // The row count comes from countTokens before any row is consumed, so
                            // the table has one entry per row.
                            Object[][] dataSet = new Object[tokenizer2.countTokens()][];
                            int nIndex = 0;
                            while (tokenizer2.hasMoreTokens())
                            {
                                iModel.setActiveIndex( nIndex);
                                IStringTokenizer tokenizerTmp = UtilitiesFactory.createTokenizer( tokenizer2.nextToken(), DELIM_FIELD);

                                // Each row fills 17 slots. Slots 8 and 1 come from the first two
                                // fields; slot 1 keeps only the text before the first dot, so
                                // "5.HK" becomes "5". Price and type go to slots 4 and 12, later
                                // fields to 7, 14, 15, 16, 2 and 11, and a formatted time to 9.
                                dataSet[nIndex] = new Object[17];
                                dataSet[nIndex][8] = tokenizerTmp.nextToken();
                                dataSet[nIndex][1] = tokenizerTmp.nextToken().split( "\\.")[0];
                                String sExecutdQty = tokenizerTmp.nextToken();
                                String sCraduallyExecutdQty = tokenizerTmp.nextToken();
                                String sPrice = tokenizerTmp.nextToken();
                                if (sPrice.equals( AUCTION_MARKET))
                                {
                                    dataSet[nIndex][4] = "";
                                    dataSet[nIndex][12] = "A";
                                }
                                else
                                {
                                    dataSet[nIndex][4] = sPrice;
                                    dataSet[nIndex][12] = "L";
                                }
                                tokenizerTmp.nextToken(); // Skip 6. order_period
                                tokenizerTmp.nextToken(); // Skip 7. expiry_date
                                dataSet[nIndex][7] = tokenizerTmp.nextToken();
                                String sQuantity = tokenizerTmp.nextToken();
                                // Slot 6 takes whichever of the two executed-quantity fields is
                                // filled, and slot 5 adds the next quantity field to it. An empty
                                // executed field, "200" in the other and "300" as quantity give
                                // slot 6 "200" and slot 5 "500".
                                dataSet[nIndex][6] = sExecutdQty.equals( "") ? sCraduallyExecutdQty : sExecutdQty;
                                if (sExecutdQty.equals( ""))
                                {
                                    dataSet[nIndex][5] = String.valueOf( Integer.parseInt( sCraduallyExecutdQty) + Integer.parseInt( sQuantity));
                                }
                                else
                                {
                                    dataSet[nIndex][5] = String.valueOf( Integer.parseInt( sExecutdQty) + Integer.parseInt( sQuantity));
                                }
                                dataSet[nIndex][14] = tokenizerTmp.nextToken(); // avg_price
                                dataSet[nIndex][15] = tokenizerTmp.nextToken();
                                String timestamp = tokenizerTmp.nextToken(); // time in seconds
                                Calendar cal = Calendar.getInstance();
                                // The timestamp is in seconds, so it is multiplied by 1000 and
                                // formatted in the JVM's default time zone; a value that is not a
                                // number throws, and the call returns 1.
                                cal.setTimeInMillis( Long.valueOf( timestamp) * 1000);
                                SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
                                dataSet[nIndex][9] = sdf.format( cal.getTime()).toString();
                                dataSet[nIndex][16] = tokenizerTmp.nextToken();
                                tokenizerTmp.nextToken(); // account
                                dataSet[nIndex][2] = tokenizerTmp.nextToken();
                                tokenizerTmp.nextToken(); // time_in_force
                                dataSet[nIndex][11] = tokenizerTmp.nextToken();
                                tokenizerTmp.nextToken(); // order_qualifier
                                tokenizerTmp.nextToken(); // date
                                tokenizerTmp.nextToken(); // broker_type
                                tokenizerTmp.nextToken(); // chn_order_ref

                                nIndex++;
                            }
                            // Several rows replace the model's parsed data as one table, while the
                            // single-row branch below appends one row with addParsedData.
                            iModel.setParsedData( dataSet);
                        }
                        else
                        {
                            // A single row is read in the same field order as one row of the
                            // multi-row branch, but into the model's default parsed-data array.
                            IStringTokenizer tokenizerTmp = UtilitiesFactory.createTokenizer( sMessage, DELIM_FIELD);
                            parsedData[8] = tokenizerTmp.nextToken();
                            parsedData[1] = tokenizerTmp.nextToken().split( "\\.")[0];
                            String sExecutdQty = tokenizerTmp.nextToken();
                            String sCraduallyExecutdQty = tokenizerTmp.nextToken();
                            if (sExecutdQty.equals( ""))
                            {
                                // As in the multi-row branch, slot 6 is the executed quantity
                                // and slot 5 adds qty to it below.
                                parsedData[6] = sCraduallyExecutdQty;
                            }
                            else
                            {
                                parsedData[6] = sExecutdQty;
                            }
                            String sPrice = tokenizerTmp.nextToken();
                            if (sPrice.equals( AUCTION_MARKET))
                            {
                                parsedData[4] = "";
                                parsedData[12] = "A";
                            }
                            else
                            {
                                parsedData[4] = sPrice;
                                parsedData[12] = "L";
                            }
                            tokenizerTmp.nextToken(); // order_period
                            tokenizerTmp.nextToken(); // expiry_date
                            parsedData[7] = tokenizerTmp.nextToken();
                            // Slot 5 is the quantity already in slot 6 plus the next field; both
                            // must parse as integers or the call returns 1.
                            parsedData[5] = String.valueOf( Integer.parseInt( (String) parsedData[6]) + Integer.parseInt( tokenizerTmp.nextToken()));
                            parsedData[14] = tokenizerTmp.nextToken();
                            parsedData[15] = tokenizerTmp.nextToken();
                            String timestamp = tokenizerTmp.nextToken(); // time in seconds
                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis( Long.valueOf( timestamp) * 1000);
                            SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
                            parsedData[9] = sdf.format( cal.getTime()).toString();
                            parsedData[16] = tokenizerTmp.nextToken();
                            tokenizerTmp.nextToken(); // account
                            parsedData[2] = tokenizerTmp.nextToken();
                            tokenizerTmp.nextToken(); // time_in_force
                            parsedData[11] = tokenizerTmp.nextToken();
                            tokenizerTmp.nextToken(); // order_qualifier
                            tokenizerTmp.nextToken(); // date
                            tokenizerTmp.nextToken(); // broker_type
                            tokenizerTmp.nextToken(); // chn_order_ref
                            iModel.addParsedData( parsedData);
                        }
                    }
                        break;
                    case 505 :
                    {
                        // Tag 505 rows have six slots, of which only 1, 2 and 3 are filled: slot 1
                        // from the 11th field, slot 2 from the 4th, and slot 3 from whichever of
                        // the 2nd and 3rd is filled.
                        String sMessage = tokenizer.nextToken();
                        if (sMessage.contains( DELIM_LINE)) // Multiple rows
                        {
                            IStringTokenizer tokenizer2 = UtilitiesFactory.createTokenizer( sMessage, DELIM_LINE);
                            Object[][] dataSet = new Object[tokenizer2.countTokens()][];
                            int nIndex = 0;
                            while (tokenizer2.hasMoreTokens())
                            {
                                System.out.println( "modelCounter = " + String.valueOf( nIndex));
                                iModel.setActiveIndex( nIndex);
                                IStringTokenizer tokenizerTmp = UtilitiesFactory.createTokenizer( tokenizer2.nextToken(), DELIM_FIELD);
                                dataSet[nIndex] = new Object[6];

                                tokenizerTmp.nextToken();
                                String sCraduallyExecutdQty = tokenizerTmp.nextToken();
                                String sExecutedQty = tokenizerTmp.nextToken();
                                // Only one of the two quantity fields is filled.
                                if (sCraduallyExecutdQty.equals( ""))
                                {
                                    dataSet[nIndex][3] = sExecutedQty;
                                }
                                else
                                {
                                    dataSet[nIndex][3] = sCraduallyExecutdQty;
                                }
                                dataSet[nIndex][2] = tokenizerTmp.nextToken();
                                tokenizerTmp.nextToken();
                                tokenizerTmp.nextToken();
                                tokenizerTmp.nextToken();
                                tokenizerTmp.nextToken();
                                tokenizerTmp.nextToken();
                                tokenizerTmp.nextToken();
                                dataSet[nIndex][1] = tokenizerTmp.nextToken();
                                tokenizerTmp.nextToken();
                                tokenizerTmp.nextToken();

                                nIndex++;
                            }
                            // The whole table is nested inside slot 16 of the default parsed data
                            // and stored at index 0, unlike tags 504, 508 and 509, which store
                            // rows directly.
                            parsedData[16] = dataSet;
                            iModel.setParsedData( 0, parsedData);

                        }
                        else
                        {
                            // A single row is still wrapped as a one-row table, so callers find
                            // the same nested shape in slot 16 from either branch.
                            iModel.setActiveIndex( 0);
                            IStringTokenizer tokenizerTmp = UtilitiesFactory.createTokenizer( sMessage, DELIM_FIELD);
                            Object[][] dataSet = { new Object[6] };
                            tokenizerTmp.nextToken();
                            String sCraduallyExecutdQty = tokenizerTmp.nextToken();
                            // Only one of the two quantity fields is filled.
                            String sExecutedQty = tokenizerTmp.nextToken();
                            if (sCraduallyExecutdQty.equals( ""))
                            {
                                dataSet[0][3] = sExecutedQty;
                            }
                            else
                            {
                                dataSet[0][3] = sCraduallyExecutdQty;
                            }
                            dataSet[0][2] = tokenizerTmp.nextToken();
                            tokenizerTmp.nextToken();
                            tokenizerTmp.nextToken();
                            tokenizerTmp.nextToken();
                            tokenizerTmp.nextToken();
                            tokenizerTmp.nextToken();
                            tokenizerTmp.nextToken();
                            dataSet[0][1] = tokenizerTmp.nextToken();
                            tokenizerTmp.nextToken();
                            tokenizerTmp.nextToken();
                            parsedData[16] = dataSet;
                            iModel.setParsedData( 0, parsedData);
                        }
                    }
                        break;

                    case 507 :
                    {
                        // Commas are removed from the whole record before splitting, so "1,234.50"
                        // becomes "1234.50"; this also removes commas inside text fields.
                        IStringTokenizer tokenizerTmp = UtilitiesFactory.createTokenizer( tokenizer.nextToken().replaceAll( ",", ""),
                                DELIM_FIELD); // Strip thousands separators
                        tokenizerTmp.nextToken(); // exch_code
                        tokenizerTmp.nextToken(); // exch_ccy
                        parsedData[9] = tokenizerTmp.nextToken();
                        parsedData[1] = tokenizerTmp.nextToken();
                        parsedData[4] = tokenizerTmp.nextToken();
                        tokenizerTmp.nextToken(); // buy_uncfm_qty
                        tokenizerTmp.nextToken(); // sell_uncfm_qty
                        tokenizerTmp.nextToken(); // avail_qty
                        tokenizerTmp.nextToken(); // sod_qty
                        parsedData[0] = tokenizerTmp.nextToken();
                        parsedData[7] = tokenizerTmp.nextToken();
                        tokenizerTmp.nextToken(); // total_cost
                        parsedData[14] = tokenizerTmp.nextToken();
                        tokenizerTmp.nextToken();
                        tokenizerTmp.nextToken();
                        parsedData[3] = tokenizerTmp.nextToken();
                        tokenizerTmp.nextToken();
                        parsedData[2] = tokenizerTmp.nextToken();
                        // The field after slot 2 is read as an integer error code. Zero leaves
                        // slot 15 as "-", and any other code puts a localized message there.
                        int nErrorCode = tokenizerTmp.nextToken2I();
                        parsedData[13] = tokenizerTmp.nextToken();
                        // Default
                        parsedData[15] = "-";
                        if (nErrorCode != 0)
                        {
                            // Get error message according to reason
                            mResBundle = ResourceBundle.getBundle( "resource.text/sharppointResource", Locale.TAIWAN); // Traditional Chinese is the default language.
                            if (pRequest.getProperty( 2).equals( "EN")) // English
                            {
                                mResBundle = ResourceBundle.getBundle( "resource.text/sharppointResource", Locale.ENGLISH);
                            }
                            else if (pRequest.getProperty( 2).equals( "SC")) // Simplified Chinese
                            {
                                mResBundle = ResourceBundle.getBundle( "resource.text/sharppointResource", Locale.CHINESE);
                            }
                            String resMsg = mResBundle.getString( String.valueOf( nErrorCode));
                            parsedData[15] = resMsg;
                        }
                        iModel.setParsedData( 0, parsedData);
                    }
                        break;

                    case 508 :
                    {
                        // Tag 508 rows fill eleven slots. Commas are stripped only from the six
                        // fields stored in slots 4, 5, 6, 7, 3 and 8; slots 1, 10 and 9 keep their
                        // text unchanged.
                        String sMessage = tokenizer.nextToken();
                        if (sMessage.contains( DELIM_LINE)) // Multiple rows
                        {
                            IStringTokenizer tokenizer2 = UtilitiesFactory.createTokenizer( sMessage, DELIM_LINE);
                            Object[][] dataSet = new Object[tokenizer2.countTokens()][];
                            int nIndex = 0;
                            while (tokenizer2.hasMoreTokens())
                            {
                                iModel.setActiveIndex( nIndex);
                                IStringTokenizer tokenizerTmp1 = UtilitiesFactory.createTokenizer( tokenizer2.nextToken(), DELIM_FIELD);
                                dataSet[nIndex] = new Object[11];

                                dataSet[nIndex][1] = tokenizerTmp1.nextToken();
                                dataSet[nIndex][4] = tokenizerTmp1.nextToken().replaceAll( ",", "");
                                dataSet[nIndex][5] = tokenizerTmp1.nextToken().replaceAll( ",", "");
                                dataSet[nIndex][6] = tokenizerTmp1.nextToken().replaceAll( ",", "");
                                dataSet[nIndex][7] = tokenizerTmp1.nextToken().replaceAll( ",", "");
                                dataSet[nIndex][3] = tokenizerTmp1.nextToken().replaceAll( ",", "");
                                dataSet[nIndex][8] = tokenizerTmp1.nextToken().replaceAll( ",", "");
                                dataSet[nIndex][10] = tokenizerTmp1.nextToken();
                                dataSet[nIndex][9] = tokenizerTmp1.nextToken();

                                nIndex++;
                            }
                            iModel.setParsedData( dataSet);
                        }
                        else
                        {
                            IStringTokenizer tokenizerTmp1 = UtilitiesFactory.createTokenizer( sMessage, DELIM_FIELD);
                            parsedData[1] = tokenizerTmp1.nextToken();
                            parsedData[4] = tokenizerTmp1.nextToken().replaceAll( ",", "");
                            parsedData[5] = tokenizerTmp1.nextToken().replaceAll( ",", "");
                            parsedData[6] = tokenizerTmp1.nextToken().replaceAll( ",", "");
                            parsedData[7] = tokenizerTmp1.nextToken().replaceAll( ",", "");
                            parsedData[3] = tokenizerTmp1.nextToken().replaceAll( ",", "");
                            parsedData[8] = tokenizerTmp1.nextToken().replaceAll( ",", "");
                            parsedData[10] = tokenizerTmp1.nextToken();
                            parsedData[9] = tokenizerTmp1.nextToken();
                            iModel.addParsedData( parsedData);
                        }
                    }
                        break;

                    case 509 :
                    {
                        // Each tag 509 row is sized by its own field count. Only slot 1, the text
                        // before the first dot, and slot 3 are filled; slot 3 is the text before
                        // the first '@' of the sixth field, so "300@1" gives "300".
                        String sMessage = tokenizer.nextToken();
                        if (sMessage.contains( DELIM_LINE)) // Multiple rows
                        {
                            IStringTokenizer tokenizer2 = UtilitiesFactory.createTokenizer( sMessage, DELIM_LINE);
                            Object[][] dataSet = new Object[tokenizer2.countTokens()][];
                            int nIndex = 0;
                            while (tokenizer2.hasMoreTokens())
                            {
                                iModel.setActiveIndex( nIndex);
                                IStringTokenizer tokenizerTmp1 = UtilitiesFactory.createTokenizer( tokenizer2.nextToken(), DELIM_FIELD);
                                dataSet[nIndex] = new Object[tokenizerTmp1.countTokens()];
                                dataSet[nIndex][1] = tokenizerTmp1.nextToken().split( "\\.")[0];
                                tokenizerTmp1.nextToken(); // option_cd
                                tokenizerTmp1.nextToken(); // opt_prod_id
                                tokenizerTmp1.nextToken(); // last_trading_date
                                tokenizerTmp1.nextToken(); // auto_cal_qty
                                dataSet[nIndex][3] = tokenizerTmp1.nextToken().split( "\\@")[0];

                                nIndex++;
                            }
                            iModel.setParsedData( dataSet);
                        }
                        else
                        {
                            IStringTokenizer tokenizerTmp1 = UtilitiesFactory.createTokenizer( sMessage, DELIM_FIELD);
                            parsedData[1] = tokenizerTmp1.nextToken().split( "\\.")[0];
                            tokenizerTmp1.nextToken(); // option_cd
                            tokenizerTmp1.nextToken(); // opt_prod_id
                            tokenizerTmp1.nextToken(); // last_trading_date
                            tokenizerTmp1.nextToken(); // auto_cal_qty
                            parsedData[3] = tokenizerTmp1.nextToken().split( "\\@")[0];
                            iModel.addParsedData( parsedData);
                        }
                    }
                        break;
                    default :
                        break;
                    }
                }

                // Reaching here returns 0, or -1 if an error status or error symbol was found
                // above.
                return sResult;
            }

            catch (Exception e)
            {
                // The exception is printed and swallowed; the request keeps the model attached
                // earlier, in whatever state parsing had reached.
                e.printStackTrace();
            }

            return 1;
        }

        /**
         * The single-argument lookup always returns null; both the send and the parse paths here
         * use the tag-aware overload below.
         */
        @Override
        public String getParameterKey(int pPropertyType)
        {

            return null;
        }

        /**
         * Maps a property number to a form key. Property 0 is "uid" for tag 500 and "acc_no" for
         * any other tag, the other listed properties map the same way for all tags, and unlisted
         * ones give null so they are not sent. For example, (500, 0) gives "uid", (501, 0) gives
         * "acc_no" and (501, 54) gives "sessionhash".
         */
        @Override
        public String getParameterKey(short pTag, int pPropertyType)
        {

            if (pTag != 500 || pPropertyType != 0)
            {
                switch (pPropertyType)
                {
                case 0 :
                    return "acc_no";
                case 100 :
                    return "acc_order_no";
                case 101 :
                    return "price";
                case 102 :
                    return "qty";
                case 150 :
                    return "buy_sell";
                case 151 :
                    return "prod_code";
                case 152 :
                    return "order_type";
                case 54 :
                    return "sessionhash";
                case 1 :
                    return "password";
                default :
                    return null;
                }
            }
            else
            {
                return "uid";
            }

        }
    }
}
