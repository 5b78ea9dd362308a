package com.valletro.lang;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This interface provides methods to allow an object be capable of changing language
 */
public interface Localizable
{
	/**
	 * Interface fields are implicitly final, so these locales cannot be reassigned; DEFAULT_LOCALE
	 * is the same object as SIMPLIFIED_CHINESE.
	 */
	public static Locale TRADITIONAL_CHINESE = new Locale("zh", "HK");
	public static Locale SIMPLIFIED_CHINESE = new Locale("zh", "CN");
	public static Locale ENGLISH = new Locale("en", "US");
	public static Locale DEFAULT_LOCALE = SIMPLIFIED_CHINESE;
	/**
	 * Language code for English
	 */
	public static final byte LANGUAGE_ENGLISH = 0;
	
	/**
	 * Language code for Traditional Chinese
	 */
	public static final byte LANGUAGE_TRADITIONAL_CHINESE = 1;
	
	/**
	 * Language code for Simplified Chinese
	 */
	public static final byte LANGUAGE_SIMPLIFIED_CHINESE = 2;
	
	/**
	 * Asks the object to change to the language specified by the param which is a resource bundle
	 * @param rb The target resource bundle
	 */
	void changeLanguage(ResourceBundle rb);
}
