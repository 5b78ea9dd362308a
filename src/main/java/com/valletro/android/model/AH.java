package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

/**
 * A company listed both as an A share and as an H share, from the A+H list (GetAH), read from the
 * ";"-separated record
 * symbolH;desp;premiumSymbol;premium;lastH;changeSymbolH;changeH;pctChangeH;symbolA;lastA;changeSymbolA;changeA;pctChangeA.
 * As in a list-row Stock, each change symbol is "+", "-" or "" and the figure after it carries no sign;
 * premium (of the A share over the H share) and the percentage changes carry their "%", e.g. "12.50%".
 * A missing field reads "".
 */
public class AH {
	private String symbolH;
	private String desp;
	private String premiumSymbol;
	private String premium;
	private String lastH;
	private String changeSymbolH;
	private String changeH;
	private String pctChangeH;
	private String symbolA;
	private String lastA;
	private String changeSymbolA;
	private String changeA;
	private String pctChangeA;

	public AH(String data) {
		IStringTokenizer st = UtilitiesFactory.createTokenizer(data, ";");
		symbolH = next(st);
		desp = next(st);
		premiumSymbol = next(st);
		premium = next(st);
		lastH = next(st);
		changeSymbolH = next(st);
		changeH = next(st);
		pctChangeH = next(st);
		symbolA = next(st);
		lastA = next(st);
		changeSymbolA = next(st);
		changeA = next(st);
		pctChangeA = next(st);
	}

	static String next(IStringTokenizer st) {
		String token = st.nextToken();
		return token == null ? "" : token;
	}

	/** The figure as a number, negative when its symbol is "-", 0 when there is none. */
	static float signedValue(String symbol, String figure) {
		try {
			float value = Float.parseFloat(figure.replace("%", ""));
			return "-".equals(symbol) ? -value : value;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getSymbolH() {
		return symbolH;
	}

	public String getDesp() {
		return desp;
	}

	public String getPremiumSymbol() {
		return premiumSymbol;
	}

	public String getPremium() {
		return premium;
	}

	public float getPremiumValue() {
		return signedValue(premiumSymbol, premium);
	}

	public String getLastH() {
		return lastH;
	}

	public String getChangeSymbolH() {
		return changeSymbolH;
	}

	public String getChangeH() {
		return changeH;
	}

	public String getPctChangeH() {
		return pctChangeH;
	}

	public float getChangeValueH() {
		return signedValue(changeSymbolH, changeH);
	}

	public String getSymbolA() {
		return symbolA;
	}

	public String getLastA() {
		return lastA;
	}

	public String getChangeSymbolA() {
		return changeSymbolA;
	}

	public String getChangeA() {
		return changeA;
	}

	public String getPctChangeA() {
		return pctChangeA;
	}

	public float getChangeValueA() {
		return signedValue(changeSymbolA, changeA);
	}

	/** The text AHAdapter's filter matches: both codes and the name. */
	@Override
	public String toString() {
		return symbolH + " " + symbolA + " " + desp;
	}
}
