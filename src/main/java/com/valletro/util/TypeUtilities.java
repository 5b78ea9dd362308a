/*
 * Reads a value either from an Object array by index or from a lone object, returning a default
 * when the index is past the end or reading fails, and converts numbers through Number.
 */
package com.valletro.util;

public class TypeUtilities
{

	public static boolean isArray(Object obj)
	{
		return obj instanceof Object[];
	}
	
	public static boolean isNumber(Object obj)
	{
		return obj instanceof Number;
	}

	/**
	 * The cast to T is unchecked, so a wrong type fails only at the caller. A negative index
	 * throws inside the try and yields the default. A non-array object is returned whatever the
	 * index, and primitive arrays count as non-arrays.
	 */
	public static <T> T getType(Object obj, int index, T defaultValue)
	{
		if(isArray(obj))
		{
			Object[] objArray = (Object[]) obj;
			try
			{
				if(index < objArray.length)
				{
					return (T) objArray[index];
				}
				return defaultValue;
			} catch(Throwable th)
			{
				th.printStackTrace();
				return defaultValue;
			}
		}
		return (T) obj;
	}
	
	/**
	 * A non-Number element throws ClassCastException, which is caught and gives the default; a
	 * null element is returned as null.
	 */
	public static Number getNumber(Object obj, int index, double defaultValue)
	{
		if(isArray(obj))
		{
			Object[] objArray = (Object[]) obj;
			try
			{
				if(index < objArray.length)
				{
					return (Number) objArray[index];	
				}
				return defaultValue;
			} catch(Throwable th)
			{
				th.printStackTrace();
				return defaultValue;
			}
		}
		if (obj instanceof Number){
			return (Number)obj;
		}else {
			return defaultValue;
		}
		
	}
	
	public static int getInt(Object obj, int index, int defaultValue)
	{
		return getNumber(obj, index, defaultValue).intValue();
	}
	
	/**
	 * byteValue keeps only the low 8 bits, so 300 becomes 44.
	 */
	public static byte getByte(Object obj, int index, byte defaultValue)
	{
		return getNumber(obj, index, defaultValue).byteValue();
	}
	
	public static double getDouble(Object obj, int index, double defaultValue)
	{
		return getNumber(obj, index, defaultValue).doubleValue();
	}
}
