package com.talrabex.insight.core.insightwizard.gui.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;

/** A control that occurs as often as its occurs method says. */
public interface Occurs
{
	/**
	 * Rebuilds the repeated controls so their number matches the occurs count again.
	 */
	public void refreshControlArray() throws InsightWizardException;
}
