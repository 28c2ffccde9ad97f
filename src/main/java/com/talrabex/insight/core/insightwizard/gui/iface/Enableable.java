package com.talrabex.insight.core.insightwizard.gui.iface;

/** A control that can be enabled and disabled. */
public interface Enableable
{
	/**
	 * Buttons, fields and check boxes get this through EnabledObjectViewAdapter.
	 */
	public void setEnabled(boolean isEnabled);
}
