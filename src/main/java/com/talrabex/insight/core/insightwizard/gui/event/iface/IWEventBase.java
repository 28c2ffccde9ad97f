package com.talrabex.insight.core.insightwizard.gui.event.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;

/**
 * An event of a wizard control, bound to the event configured for its id.
 */
public interface IWEventBase
{
	/**
	 * The id of the configured event this one was built from.
	 */
	public String getEventID();

	/** Calls the configured bean method, when the event is enabled and its control takes events. */
	public void fireEvent() throws InsightWizardException;

	/** The Swing event (or other object) that caused this event. */
	public void setEventObject(Object eventObject);

	public Object getEventObject();
}
