package com.talrabex.insight.core.insightwizard.gui.iface;

/** A pane of a wizard. */
public interface WizardPane
{
	/** Rereads a "${...}" title from the bean. */
	public void updateTitledBorder();
}
