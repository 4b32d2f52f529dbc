/*
 * Mutable pair whose key and value share the type T; both stay null until set.
 */
package com.elralix.gameplay.domain;

/**
 * A key and a value.
 */
public class Tuple<T>
{
	private T key;
	private T val;

	public T getKey()
	{
		return key;
	}

	public void setKey(T key)
	{
		this.key = key;
	}

	public T getVal()
	{
		return val;
	}

	public void setVal(T val)
	{
		this.val = val;
	}
}
