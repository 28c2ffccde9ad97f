package com.talrabex.insight.core.insightwizard.gui.iface;

/** A pane that shows one subset of its buttons at a time. */
public interface SwitchingPane
{
	/** The subset shown. */
	public String getSelector();

	/** Shows the buttons whose "subset" is the given one. */
	public void setSelector(String selector);
}
