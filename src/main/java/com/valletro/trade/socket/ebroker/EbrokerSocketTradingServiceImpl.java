/*
 * Adapts a line-based, pipe-separated socket protocol to the trade service framework. The
 * constructor wires one handler, backed by one EBrokerCache, to each message ID and resets both on
 * every new connection. readImpl supplies one line per call. For each line, getTradeMSGID picks a
 * message ID from the first token, sometimes refined by tag 39 through findErrorFieldI.
 * getTradeHeader and getTradeContent split the same line into a header and a body by the same
 * first-token rules.
 */
package com.valletro.trade.socket.ebroker;

import com.valletro.lang.Localizable;
import com.valletro.trade.ITradeService;
import com.valletro.trade.socket.AbstractSocketTradeService;
import com.valletro.trade.socket.ISocketTradeService;
import com.valletro.trade.socket.SocketTradeServiceObserverAdaptor;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.StringUtilities;
import com.valletro.util.UtilitiesFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.ResourceBundle;

/**
 * The service for E-Broker trade.
 *
 */
public class EbrokerSocketTradingServiceImpl extends AbstractSocketTradeService implements Localizable {

	/**
	 * The default constructor.
	 */
	public EbrokerSocketTradingServiceImpl() {
		// One cache and one handler serve every registered message ID.
		EBrokerCache oCache = new EBrokerCache();
		EBrokerSocketTradeServiceHandler oHandler = new EBrokerSocketTradeServiceHandler(oCache);
		
		// Every non-negative ID getTradeMSGID can return appears in this list, so adding a return
		// value there needs a matching register call here.
		register((short) 506, oHandler);
		register((short) 500, oHandler);
		register((short) 525, oHandler);
		register((short) 526, oHandler);
		register((short) 527, oHandler);
		register((short) 528, oHandler);
		register((short) 512, oHandler);
		register((short) 513, oHandler);
		register((short) 501, oHandler);
		register((short) 502, oHandler);
		register((short) 503, oHandler);
		register((short) 505, oHandler);
		register((short) 504, oHandler);
		register((short) 507, oHandler);
		register((short) 508, oHandler);
		register((short) 509, oHandler);
		register((short) 510, oHandler);
		register((short) 511, oHandler);
		register((short) 514, oHandler);
		register((short) 1000, oHandler);

		addObserver(new SocketTradeServiceObserverAdaptor() {

			@Override
			public void connect(ISocketTradeService oService) {
				// On each new connection the cached models and the handler's working sets are
				// emptied, so nothing from the previous session carries over.
				oCache.releaseCaches();
				oHandler.removeAllWorkingSets();
			}

			@Override
			public void timeout(ISocketTradeService oService) {
				// Timeouts go straight to the handler along with the service that timed out.
				oHandler.processTimeout(oService);
			}
		});
	}

	@Override
	public short getTradeMSGID(String sMessage) {
		// Most types are chosen from the first pipe-delimited token alone, e.g. "position|H1|A"
		// gives 509.
		IStringTokenizer oST = UtilitiesFactory.createTokenizer(sMessage, "|");
		String sContent = oST.nextToken();

		// Heartbeats are checked first and, unlike every other type, match case-insensitively.
		if(sContent.equalsIgnoreCase("HB")) {
			return 1000;
		}
		
		if (sContent.equals("session")) {
			return 500;
		} else if (sContent.equals("challenge")) {
			return 500;
		} else if (sContent.equals("resendactcode")) {
			return 527;
		} else if (sContent.equals("disconnect")) {
			// findErrorFieldI returns -1 when tag 39 is absent, so both "disconnect|39|53" and a
			// disconnect with no tag 39 give 512; any other code gives 500.
			int iMessageCode = findErrorFieldI(sMessage, 39);

			if (iMessageCode == -1 || iMessageCode == 53) {
				return 512;
			} else {
				return 500;
			}
		} else if (sContent.equals("password")) {
			return 513;
		}

		// An unmatched error code falls through to the second "error" check below
		if (sContent.equals("error")) {
			// Codes at or below zero (absent, unparsable and -2 included), 110 and 84 give -1;
			// 71-75 and 80-87 give 500; 11 gives 513; other codes up to 41, and 123 or 112, give
			// 500.
			int iMessageCode = findErrorFieldI(sMessage, 39);
			if (iMessageCode <= 0 || iMessageCode == 110 || iMessageCode == -2 || iMessageCode == 84) {
				return -1;
			} else if ((iMessageCode >= 71 && iMessageCode <= 75) || (iMessageCode >= 80 && iMessageCode <= 87)) {
				return 500;
			} else if (iMessageCode == 11) {
				return 513;
			} else if (iMessageCode <= 41 || iMessageCode == 123 || iMessageCode == 112) {
				return 500;
			}
		}

		if (sContent.equals("queryaccount")) {
			// A tag 39 value of -2 gives -1; any other value, or no tag 39, gives 507.
			if (findErrorFieldI(sMessage, 39) == -2) {
				return -1;
			} else {
				return 507;
			}
		} else if (sContent.equals("position")) {

			return 509;

		} else if (sContent.equals("history")) {

			// History, trade and money-voucher queries get -1 here, although getTradeHeader and
			// getTradeContent still split them.
			return -1;

		} else if (sContent.equals("querytrade")) {

			return -1;

		} else if (sContent.equals("querymoneyvoucher")) {

			return -1;

		} else if (sContent.equals("error")) {
			// Reached only by error codes the first check left unmatched. For example, code 50 is
			// above zero, outside 71-75 and 80-87, is not 11, is above 41 and is neither 112 nor
			// 123, so it lands here and gives 509.
			int iMessageCode = findErrorFieldI(sMessage, 39);
			if (iMessageCode <= 0) {
				return -1;
			} else {
				return 509;
			}
		} else if (sContent.equals("image")) {

			// Image messages map to 504, whatever the second token holds.
			sContent = oST.nextToken();

			if (sContent.contains("ERRORD")) {
				return 504;
			} else if (sContent.contains("CALCD")) {
				return 504;
			} else {
				return 504;
			}

		} else if (sMessage.contains("AAHKmarketSpreadTableRequest\t")) {
			return 506;
		} else if (sMessage.contains("AAHKmarketStockInfoRequest\t")) {
			return 514;
		} else {
			return -1;
		}
	}

	@Override
	public String getTradeHeader(String sMessage) {
		IStringTokenizer oST = UtilitiesFactory.createTokenizer(sMessage, "|");
		String sContent = oST.nextToken();

		// Session, disconnect, password, error and queryaccount messages have an empty header. Any
		// type not listed, such as challenge, also gets an empty header unless a marker string is
		// present.
		if (sContent.equals("session")) {
			return "";
		} else if (sContent.equals("disconnect")) {
			return "";
		} else if (sContent.equals("password")) {
			return "";
		} else if (sContent.equals("error")) {
			return "";
		} else if (sContent.equals("queryaccount")) {
			return "";
		} else if (sContent.equals("position")) {

			// For these four query types the second token is the header, e.g. "position|H1|A|B"
			// gives "H1".
			return oST.nextToken();

		} else if (sContent.equals("history")) {

			return oST.nextToken();

		} else if (sContent.equals("querytrade")) {

			return oST.nextToken();

		} else if (sContent.equals("querymoneyvoucher")) {

			return oST.nextToken();

		} else if (sContent.equals("error")) {
			return "";

		} else if (sContent.equals("image")) {

			sContent = oST.nextToken();

			if (sContent.contains("ERRORD")) {
				return sContent;
			} else if (sContent.contains("CALCD")) {
				return sContent;
			} else {
				return sContent;
			}

		} else if (sMessage.contains("AAHKmarketSpreadTableRequest\t")) {

			// The header runs from the start of the line through the marker and its tab.
			return sMessage.substring(0, sMessage.indexOf("AAHKmarketSpreadTableRequest\t") + "AAHKmarketSpreadTableRequest\t".length());
		} else if (sMessage.contains("AAHKmarketStockInfoRequest\t")) {

			return sMessage.substring(0, sMessage.indexOf("AAHKmarketStockInfoRequest\t") + "AAHKmarketStockInfoRequest\t".length());
		}

		return "";
	}

	@Override
	public String getTradeContent(String sMessage) {
		IStringTokenizer oST = UtilitiesFactory.createTokenizer(sMessage, "|");
		String sContent = oST.nextToken();

		if (sContent.equals("session")) {

			// The body starts where the second token first appears followed by a pipe and runs to
			// the end, e.g. "session|abc|x" gives "abc|x".
			return sMessage.substring(sMessage.indexOf(oST.nextToken() + "|"), sMessage.length());

		} else if (sContent.equals("challenge")) {

			return sMessage.substring(sMessage.indexOf(oST.nextToken() + "|"), sMessage.length());

		} else if (sContent.equals("disconnect")) {

			return sMessage.substring(sMessage.indexOf(oST.nextToken() + "|"), sMessage.length());

		} else if (sContent.equals("password")) {

			return sMessage.substring(sMessage.indexOf(oST.nextToken() + "|"), sMessage.length());

		} else if (sContent.equals("error")) {

			return sMessage.substring(sMessage.indexOf(oST.nextToken() + "|"), sMessage.length());

		} else if (sContent.equals("queryaccount")) {

			return sMessage.substring(sMessage.indexOf(oST.nextToken() + "|"), sMessage.length());

		} else if (sContent.equals("position")) {

			// The header token is skipped, so the body starts at the third token:
			// "position|H1|A|B" gives "A|B" beside the header "H1".
			oST.nextToken();
			return sMessage.substring(sMessage.indexOf(oST.nextToken() + "|"), sMessage.length());

		} else if (sContent.equals("history")) {

			oST.nextToken();
			return sMessage.substring(sMessage.indexOf(oST.nextToken() + "|"), sMessage.length());

		} else if (sContent.equals("querytrade")) {

			oST.nextToken();
			return sMessage.substring(sMessage.indexOf(oST.nextToken() + "|"), sMessage.length());

		} else if (sContent.equals("querymoneyvoucher")) {

			oST.nextToken();
			return sMessage.substring(sMessage.indexOf(oST.nextToken() + "|"), sMessage.length());

		} else if (sContent.equals("error")) {

			return sMessage.substring(sMessage.indexOf(oST.nextToken() + "|"), sMessage.length());

		} else if (sContent.equals("image")) {

			sContent = oST.nextToken();

			if (sContent.contains("ERRORD")) {

				// Skips the second token and one separator after it: in "image|CALCD1|v", indexOf
				// gives 6, plus length 6 plus 1 is 13, leaving "v".
				return sMessage.substring(sMessage.indexOf(sContent) + sContent.length() + 1, sMessage.length());
			} else if (sContent.contains("CALCD")) {

				return sMessage.substring(sMessage.indexOf(sContent) + sContent.length() + 1, sMessage.length());

			} else {
				return sMessage.substring(sMessage.indexOf(sContent) + sContent.length() + 1, sMessage.length());
			}
		} else if (sMessage.contains("AAHKmarketSpreadTableRequest\t")) {

			// The body is the text after the marker and its tab.
			return sMessage.substring(sMessage.indexOf("AAHKmarketSpreadTableRequest\t") + "AAHKmarketSpreadTableRequest\t".length());
		} else if (sMessage.contains("AAHKmarketStockInfoRequest\t")) {

			// Stock-info requests keep the whole line as the body.
			return sMessage;
		}

		// Unrecognised messages get an empty body.
		return "";
	}

	/**
	 * Skips the first token and reads the rest as tag/value pairs. It returns the value of the
	 * first pair whose tag equals itag, parsed as an int (0 if it is not a number), or -1 when no
	 * tag matches. For example, "error|39|75" with itag 39 gives 75.
	 */
	int findErrorFieldI(String sMessage, int itag) {
		IStringTokenizer oList = UtilitiesFactory.createTokenizer(sMessage, "|");
		oList.nextToken();

		while (oList.hasMoreTokens()) {
			int iTagNo = StringUtilities.parseInteger(oList.nextToken(), -1);
			String sFieldContent = oList.nextToken();

			if (iTagNo != -1 && iTagNo == itag) {
				return StringUtilities.parseInteger(sFieldContent, 0);
			}
		}

		return -1;
	}

	@Override
	public void changeLanguage(ResourceBundle oResourceBundle) {
		// Passes the language change to each registered handler that implements Localizable; other
		// handlers are skipped.
		Iterator<ITradeService.ServiceHandler> oItr = super.getServiceHandlers();
		while (oItr.hasNext()) {
			ITradeService.ServiceHandler oTradingHandler = oItr.next();
			if (oTradingHandler instanceof Localizable) {
				((Localizable) oTradingHandler).changeLanguage(oResourceBundle);
			}
		}
	}

	@Override
	public String readImpl(InputStream oIS) throws Exception {
		// Reads one line per call, decoded with the platform default charset. One reader per
		// stream, so lines read ahead from a burst are kept for the next call.
		if (oIS != m_oReaderIS) {
			// A new reader is built only when a different stream is passed, and text buffered by
			// the old reader is then dropped. readLine returns null at end of stream.
			m_oReader = new BufferedReader(new InputStreamReader(oIS), 32768);
			m_oReaderIS = oIS;
		}
		return m_oReader.readLine();
	}

	/**
	 * Holds the cached reader and the stream it wraps; readImpl compares the stream by identity.
	 */
	private BufferedReader m_oReader;
	private InputStream m_oReaderIS;
}
