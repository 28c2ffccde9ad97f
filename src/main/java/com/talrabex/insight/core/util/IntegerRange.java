package com.talrabex.insight.core.util;

/**
 * A range of integers, from a minimum to a maximum value.
 */
public class IntegerRange
{
	private int minValue;
	private int maxValue;

	/**
	 * The bounds are stored as given; nothing checks that min is at most max.
	 */
	public IntegerRange(int minValue, int maxValue)
	{
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getMinValue()
	{
		return minValue;
	}

	public int getMaxValue()
	{
		return maxValue;
	}
}
