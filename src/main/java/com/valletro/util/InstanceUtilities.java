/*
 * Creates an instance of a named class through its no-argument constructor.
 */
package com.valletro.util;

public class InstanceUtilities
{
    public static <T> T newInstance(String  sClassName)
    throws ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        return (T) Class.forName(sClassName).newInstance();
    }
}
