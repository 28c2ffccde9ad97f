package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.insightwizard.gui.event.iface.EventController;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;

import java.util.ArrayList;
import java.util.List;

/**
 * An event id as configured: its element (target, method), whether it is enabled, and the
 * controls that follow its enabled state.
 */
public class IWEventHeader
{
	private String eventId;
	private ParserTreeElement element;
	private boolean enabled;
	private List<EventController> eventControllers = new ArrayList<EventController>();

	/** An event from an "event" element; it is enabled unless enabled="false". */
	public IWEventHeader(ParserTreeElement element)
	{
		this.eventId = element.getElementId();
		this.element = element;
		// A missing attribute means enabled; "FALSE" also disables, since the match ignores case.
		this.enabled = !"false".equalsIgnoreCase(element.searchAttributeList("enabled"));
	}

	/** An enabled event that calls no bean method. */
	public IWEventHeader(String eventId)
	{
		this.eventId = eventId;
		// With no element, fireEvent calls nothing for this header.
		this.enabled = true;
	}

	public String getEventID()
	{
		return eventId;
	}

	/** The configuring element, or null. */
	public ParserTreeElement getElement()
	{
		return element;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	/** Enables or disables the event and tells its controllers. */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		// Controllers are told on every call, even when the state does not change.
		for (EventController controller : eventControllers)
		{
			if (enabled)
				controller.eventEnabled(this);
			else
				controller.eventDisabled(this);
		}
	}

	public void addEventController(EventController controller)
	{
		// A controller already in the list (by equals) is not added twice.
		if (!eventControllers.contains(controller))
			eventControllers.add(controller);
	}
}
