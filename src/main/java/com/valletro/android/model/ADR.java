package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

/**
 * An H share and its American depositary receipt (the U share), from the ADR list (GetADR), read
 * from the ";"-separated record
 * symbolH;desp;premiumSymbol;premium;lastH;changeSymbolH;pctChangeH;conversionRatio;symbolU;lastU;changeSymbolU;pctChangeU;lastUHKD,
 * where lastUHKD is the ADR's price in HKD per H share. As in AH, each symbol is "+", "-" or "", the
 * figure after it carries no sign, premium and percentage changes carry their "%"; a missing field
 * reads "".
 */
public class ADR {
	private String symbolH;
	private String desp;
	private String premiumSymbol;
	private String premium;
	private String lastH;
	private String changeSymbolH;
	private String pctChangeH;
	private String conversionRatio;
	private String symbolU;
	private String lastU;
	private String changeSymbolU;
	private String pctChangeU;
	private String lastUHKD;

	public ADR(String data) {
		IStringTokenizer st = UtilitiesFactory.createTokenizer(data, ";");
		symbolH = AH.next(st);
		desp = AH.next(st);
		premiumSymbol = AH.next(st);
		premium = AH.next(st);
		lastH = AH.next(st);
		changeSymbolH = AH.next(st);
		pctChangeH = AH.next(st);
		conversionRatio = AH.next(st);
		symbolU = AH.next(st);
		lastU = AH.next(st);
		changeSymbolU = AH.next(st);
		pctChangeU = AH.next(st);
		lastUHKD = AH.next(st);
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
		return AH.signedValue(premiumSymbol, premium);
	}

	public String getLastH() {
		return lastH;
	}

	public String getChangeSymbolH() {
		return changeSymbolH;
	}

	public String getPctChangeH() {
		return pctChangeH;
	}

	public float getChangePctValueH() {
		return AH.signedValue(changeSymbolH, pctChangeH);
	}

	public String getConversionRatio() {
		return conversionRatio;
	}

	public String getSymbolU() {
		return symbolU;
	}

	public String getLastU() {
		return lastU;
	}

	public String getChangeSymbolU() {
		return changeSymbolU;
	}

	public String getPctChangeU() {
		return pctChangeU;
	}

	public float getChangePctValueU() {
		return AH.signedValue(changeSymbolU, pctChangeU);
	}

	public String getLastUHKD() {
		return lastUHKD;
	}

	/** The text ADRAdapter's filter matches: both codes and the name. */
	@Override
	public String toString() {
		return symbolH + " " + symbolU + " " + desp;
	}
}
