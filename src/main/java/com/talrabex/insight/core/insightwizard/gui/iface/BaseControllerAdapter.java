package com.talrabex.insight.core.insightwizard.gui.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;

/**
 * The controller of a node.
 */
public interface BaseControllerAdapter
{
	/**
	 * Builds the event of the given type for an event id, from the event configured for it on
	 * this node or the nearest ancestor.
	 */
	public IWEventBase createEvent(int type, String eventId) throws InsightWizardException;

	/** Whether events of this control reach their bean methods now. */
	public boolean canProcessEvents();
}
