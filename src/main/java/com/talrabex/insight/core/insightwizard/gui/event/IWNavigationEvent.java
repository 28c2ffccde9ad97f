package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.insightwizard.gui.WizardStep;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * A move of the wizard to a step: "event_start", "event_next" or "event_back".
 */
public class IWNavigationEvent extends IWEvent
{
	private WizardStep destination;

	public IWNavigationEvent(IWEventHeader header, UINode source, WizardStep destination)
	{
		// Type 1, the plain event type.
		super(1, header, source);
		this.destination = destination;
	}

	/** The step shown after the move. */
	public WizardStep getDestination()
	{
		return destination;
	}
}
