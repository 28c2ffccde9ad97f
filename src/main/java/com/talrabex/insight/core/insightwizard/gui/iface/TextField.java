package com.talrabex.insight.core.insightwizard.gui.iface;

/** A field of text. */
public interface TextField
{
	/**
	 * Choice fields implement this too, reading and setting the chosen element's text.
	 */
	public String getText();

	public void setText(String text);
}
