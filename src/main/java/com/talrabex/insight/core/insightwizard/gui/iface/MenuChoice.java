package com.talrabex.insight.core.insightwizard.gui.iface;

/** A menu item. */
public interface MenuChoice
{
	/**
	 * Enables or disables the item, as Enableable does for controls.
	 */
	public void setEnabled(boolean isEnabled);
}
