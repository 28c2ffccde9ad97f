package com.talrabex.insight.core.insightwizard.gui.event.iface;

/**
 * Told when the wizard moves to another step.
 */
public interface NavigationListener
{
	/** Asked before the move; false stops it. */
	public boolean preEventNotification(IWEventBase event);

	/** The wizard shows the event's destination step. */
	public void onNavigate(IWEventBase event);

	/** Told after the move, with whether it happened. */
	public void postEventNotification(IWEventBase event, boolean result);
}
