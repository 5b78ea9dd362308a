package com.valletro.lang;

/**
 * This interface provides the functionality that allows performing freeze/unfreeze of UI
 *
 */
public interface Freezable 
{
	/**
	 * Tells whether the component is in freeze mode or not
	 * @return true if freeze mode, otherwise false
	 */
	boolean isFreezeMode();
	
	/**
	 * Sets the freeze mode of this instance of freeze
	 * @param freeze true if freeze, false if not
	 */
	void setFreezeMode(boolean freeze);
	
	/**
	 * This method will be called when the component is to increase the font size
	 */
	void doManualIncreaseFont();
	
	/**
	 * This method will be called when the component is to decrease the font size
	 */
	void doManualDecreaseFont();
}
