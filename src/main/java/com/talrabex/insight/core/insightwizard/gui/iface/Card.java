package com.talrabex.insight.core.insightwizard.gui.iface;

/** A card of a card pane. */
public interface Card
{
	/** Whether the given id names this card. */
	public boolean evaluate(String elementId);
}
