package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWEventHeader;
import com.talrabex.insight.core.insightwizard.gui.event.IWMenuEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWValidationEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseControllerAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseModelAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.iface.InsightWizardConsts;
import com.talrabex.insight.core.insightwizard.parser.BeanDefinition;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;
import com.talrabex.insight.core.insightwizard.util.InsightWizardUtils;
import com.talrabex.insight.core.util.CoreUtilities;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The controller of a control: it holds the events configured on the control ("event" child
 * elements, by id), builds events, and calls bean methods.
 */
public class DefaultController implements BaseControllerAdapter
{
	protected UINode uiNode;
	/** The IWEventHeaders of this control, by event id. */
	protected Map eventMap = new Hashtable();
	/** The definition of the bean this control works with. */
	protected BeanDefinition bean;

	public DefaultController(UINode uiNode)
	{
		this.uiNode = uiNode;
		// May be an ancestor's definition; UINodeImpl sets its own before making the controller,
		// so this lookup sees it.
		bean = uiNode.getBeanDefinition();
		// Only direct "event" children are read. Each needs an id, since Hashtable takes no null
		// key; a repeated id keeps the later element.
		for (Object child : uiNode.getParserTreeElement().getChildren())
		{
			ParserTreeElement element = (ParserTreeElement)child;
			if (element.getQName().equals(InsightWizardConsts.EVENT))
				eventMap.put(element.getElementId(), new IWEventHeader(element));
		}
	}

	public UINode getUINode()
	{
		return uiNode;
	}

	public Object getPeerView()
	{
		return uiNode.getBaseViewAdapter();
	}

	/** The bean of the control (or of its nearest ancestor with one). */
	public Object getPeerModel()
	{
		return uiNode.getBaseModelAdapter();
	}

	/** An attribute of the control's element, or null. */
	public String getAttribute(String name)
	{
		return uiNode.getParserTreeElement().searchAttributeList(name);
	}

	/**
	 * Builds an event: type 4 a menu event, 7 a validation event, any other a plain event. The
	 * event id is looked up on this control, then on its ancestors; an id configured nowhere is
	 * registered here, as an event that calls no bean method.
	 */
	public IWEventBase createEvent(int type, String eventId) throws InsightWizardException
	{
		IWEventHeader header = null;
		// The nearest definition wins, and every ancestor's controller must be a DefaultController
		// for this cast.
		for (UINode node = uiNode; node != null && header == null; node = node.getParent())
			header = (IWEventHeader)((DefaultController)node.getBaseControllerAdapter()).eventMap.get(eventId);
		// Registered on this control, so later lookups from here or from its descendants find this
		// same header.
		if (header == null)
			header = registerEvent(eventId);
		// For example, createEvent(4, "x") gives an IWMenuEvent and createEvent(1, "x") a plain
		// IWEvent.
		if (type == 4)
			return new IWMenuEvent(header, uiNode);
		if (type == 7)
			return new IWValidationEvent(header, uiNode);
		return new IWEvent(type, header, uiNode);
	}

	/** Registers a new event of this control that calls no bean method, in place of any other of that id here. */
	public IWEventHeader registerEvent(String eventId)
	{
		IWEventHeader header = new IWEventHeader(eventId);
		eventMap.put(eventId, header);
		return header;
	}

	/** Events pass while the control's view is enabled. */
	public boolean canProcessEvents()
	{
		BaseViewAdapter view = uiNode.getBaseViewAdapter();
		// A node without a view always takes events.
		return view == null || view.isEnabled();
	}

	public void logException(String message, Throwable ex)
	{
		CoreUtilities.logException(message, ex);
	}

	public Method locateMethod(BaseModelAdapter target, ParserTreeElement element) throws InsightWizardException
	{
		return InsightWizardUtils.locateMethod(target, element);
	}

	public Object invokeMethod(ParserTreeElement element, boolean passParameters, BaseModelAdapter target, Method method,
		Object[] parameters) throws InsightWizardException
	{
		return InsightWizardUtils.invokeMethod(element, passParameters, target, method, parameters);
	}

	/**
	 * Called when the control is shown.
	 * @param children the child controls (UINodes)
	 */
	public void onActivate(List children, IWEventBase event) throws InsightWizardException
	{
		// The default ignores the children and passes to the one-argument form.
		onActivate(event);
	}

	public void onActivate(IWEventBase event) throws InsightWizardException
	{
	}

	/** Called when the control is hidden. */
	public void onDeactivate(IWEventBase event) throws InsightWizardException
	{
	}

	/** Called when the control has been added to its parent. */
	public void onAdopt(IWEventBase event) throws InsightWizardException
	{
	}
}
