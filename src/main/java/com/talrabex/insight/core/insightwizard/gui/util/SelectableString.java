package com.talrabex.insight.core.insightwizard.gui.util;

import com.talrabex.insight.core.util.IntegerRange;

/**
 * A text with the part of it that is to be shown selected.
 */
public class SelectableString
{
	private String text;
	/**
	 * Indexes into the text; null means no selection.
	 */
	private IntegerRange selectedRange;

	/**
	 * @param selectedRange the selected characters, or null for none
	 */
	public SelectableString(String text, IntegerRange selectedRange)
	{
		this.text = text;
		this.selectedRange = selectedRange;
	}

	public IntegerRange getSelectedRange()
	{
		return selectedRange;
	}

	/**
	 * Only the text; the selected range is read through getSelectedRange.
	 */
	public String toString()
	{
		return text;
	}
}
