package com.talrabex.insight.core.insightwizard.gui.iface;

/** The pane of the buttons that move through the wizard's steps ("back", "next"). */
public interface NavigationPane
{
	/**
	 * Enables or disables all navigation buttons; the method below affects only the named ones.
	 */
	public void setNavigationEnabled(boolean navigationEnabled);

	/** Enables or disables the buttons of the given names. */
	public void setNavigationItemsEnabled(String[] itemNames, boolean navigationEnabled);
}
