package com.talrabex.insight.core.insightwizard.gui.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;

/** A pane that shows one of its cards at a time. */
public interface CardPane
{
	/**
	 * The index of the shown card.
	 */
	public int getActivePane() throws InsightWizardException;

	/** Shows the card of the given index; a bad index fails. */
	public void setActivePane(int index) throws InsightWizardException;

	/** Shows the card that the id names; returns its index, or -1 when no card matches. */
	public int selectPane(Object id) throws InsightWizardException;
}
