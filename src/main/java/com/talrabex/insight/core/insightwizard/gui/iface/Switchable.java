package com.talrabex.insight.core.insightwizard.gui.iface;

/** A control that belongs to one subset of a switching pane. */
public interface Switchable
{
	/** Whether the given id names this control's subset. */
	public boolean evaluate(String id);
}
