package com.valletro.lang;

/**
 * Default interface of those which may receive a signal from Properties file
 */
public interface GlobalConfigAware
{
	/**
	 * The observable implements this interface receives message from global property
	 * @param key The keys of changed (must supply a {@link String})
	 * @return true if the implementation accepts the key, false if the property should consume elsewhere.
	 * returning "false" will not terminate the sending to the next observable. All classes (univers) must return
	 * "true" on update in order to terminate the notification loop
	 */
	boolean globalConfigChanged(Object key);
}
