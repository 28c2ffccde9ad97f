package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseModelAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;
import com.talrabex.insight.core.insightwizard.util.InsightWizardUtils;

/**
 * An event raised by a control. Firing it calls the method its header names on the bean of the
 * header's target node (or of the control's own nearest bean), passing the event when the method
 * takes a parameter.
 */
public class IWEvent implements IWEventBase
{
	/** 1 plain, 4 menu, 7 validation, 15 list selection. */
	private int type;
	private IWEventHeader header;
	private UINode source;
	/**
	 * Null until the raising control sets it.
	 */
	private Object eventObject = null;

	public IWEvent(int type, IWEventHeader header, UINode source)
	{
		this.type = type;
		this.header = header;
		this.source = source;
	}

	public String getEventID()
	{
		return header.getEventID();
	}

	public IWEventHeader getEventHeader()
	{
		return header;
	}

	/** The node of the control that raised the event. */
	public UINode getSource()
	{
		return source;
	}

	public void setEventObject(Object eventObject)
	{
		this.eventObject = eventObject;
	}

	public Object getEventObject()
	{
		return eventObject;
	}

	public void fireEvent() throws InsightWizardException
	{
		ParserTreeElement element = header.getElement();
		// Any of these quietly stops the event: disabled header, control not taking events, no
		// configuring element (registered-only ids), or no "method" attribute.
		if (!header.isEnabled() || !source.getBaseControllerAdapter().canProcessEvents()
			|| element == null || element.searchAttributeList("method") == null)
			return;
		BaseModelAdapter bean = InsightWizardUtils.getTargetBean(source, element);
		// The event itself is the one argument; passParameters decides whether the method gets it.
		InsightWizardUtils.invokeMethod(element, true, bean, InsightWizardUtils.locateMethod(bean, element), new Object[] {this});
	}
}
