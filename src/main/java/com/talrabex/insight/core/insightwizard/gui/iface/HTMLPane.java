package com.talrabex.insight.core.insightwizard.gui.iface;

/** A pane that shows HTML. */
public interface HTMLPane
{
	public String getHTMLText();

	/**
	 * The text is HTML markup; the view scrolls back to the top.
	 */
	public void setHTMLText(String htmlText);
}
