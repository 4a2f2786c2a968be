/*
 * Wraps an int so it can key hash tables: equals and hashCode both use only hashcode, so equal
 * codes make one key.
 */
package com.dralerex.Other;

/**
 * Key of CResource's tables: two keys are equal when their hashcode fields are.
 */
public class CHashCode
{
	public int hashcode;

	public CHashCode()
	{
	}

	public CHashCode(int code)
	{
		hashcode = code;
	}

	public boolean equals(Object obj)
	{
		return obj instanceof CHashCode && ((CHashCode) obj).hashcode == hashcode;
	}

	public int hashCode()
	{
		return hashcode;
	}
}
