package com.talrabex.insight.core.insightwizard.gui;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.controller.BaseMenuController;
import com.talrabex.insight.core.insightwizard.gui.controller.DefaultController;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseControllerAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseModelAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.DialogPane;
import com.talrabex.insight.core.insightwizard.gui.iface.MenuChoice;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.iface.InsightWizardConsts;
import com.talrabex.insight.core.insightwizard.parser.BeanDefinition;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The control of one element: it makes the element's bean (attribute "bean"), controller and
 * view, then the controls of its child elements, and only then the view's component, so that a
 * view can use its children's components. Children are adopted by their parent as they are made.
 */
public class UINodeImpl implements UINode
{
	/**
	 * The tree builder that owns this node; searchParent falls back to it for ids outside the
	 * ancestor chain.
	 */
	private UIManager uiManager;
	private UINodeImpl parent;
	private ParserTreeElement element;
	private BeanDefinition beanDefinition = null;
	private BaseModelAdapter bean = null;
	private DefaultController controller;
	private BaseViewAdapter view;
	private List<UINodeImpl> children = new ArrayList<UINodeImpl>();

	public UINodeImpl(UIManager uiManager, UINodeImpl parent, ParserTreeElement element) throws InsightWizardException
	{
		this.uiManager = uiManager;
		this.parent = parent;
		this.element = element;
		// The bean must exist before the controller is made, because the DefaultController
		// constructor reads getBeanDefinition() from this node.
		if (element.searchAttributeList("bean") != null)
		{
			beanDefinition = new BeanDefinition(element);
			bean = beanDefinition.createBean();
		}
		Class[] classes = UIMapManager.getControlClasses(element.getQName());
		try
		{
			// Controller and view get this node while its children list is still empty; neither
			// constructor can see child controls yet.
			controller = (DefaultController)classes[0].getConstructor(UINode.class).newInstance(this);
			view = (BaseViewAdapter)classes[1].getConstructor(UINode.class).newInstance(this);
		}
		catch (java.lang.reflect.InvocationTargetException ex)
		{
			// The reflection wrapper is dropped so the constructor's own failure is what gets
			// reported.
			throw new InsightWizardException(ex.getCause());
		}
		catch (Exception ex)
		{
			throw new InsightWizardException(ex);
		}
		// Only child elements that map to a control become nodes; others, such as "event"
		// elements, are left to the controller.
		for (Object child : element.getChildren())
		{
			ParserTreeElement childElement = (ParserTreeElement)child;
			if (UIMapManager.isControl(childElement.getQName()))
				adopt(new UINodeImpl(uiManager, this, childElement));
		}
		// Runs after every child is built and adopted, so the view can use the children's
		// components.
		view.createUIComponent();
		view.setUIComponentProperties();
	}

	/** Adds a child control; a menu item is registered with the menu bar or menu controller above it. */
	private void adopt(UINodeImpl child) throws InsightWizardException
	{
		children.add(child);
		// Adoption has no causing event, so the child is told with null.
		child.controller.onAdopt(null);
		if (child.view instanceof MenuChoice)
		{
			// The search starts at the parent and the nearest menu controller wins; with none
			// above, the item is not registered.
			for (UINode node = this; node != null; node = node.getParent())
			{
				if (node.getBaseControllerAdapter() instanceof BaseMenuController)
				{
					((BaseMenuController)node.getBaseControllerAdapter()).registerMenuItem(child);
					break;
				}
			}
		}
	}

	/** Lays out the views, children first. */
	void layout() throws InsightWizardException
	{
		for (UINodeImpl child : children)
			child.layout();
		view.doLayout();
	}

	/** Lets the views place their parts once their sizes are known. */
	public void finalizeLayout()
	{
		for (UINodeImpl child : children)
			child.finalizeLayout();
		view.finalizeLayout();
	}

	/** Activates the view and the controller, then the children. */
	public void activate(IWEventBase event) throws InsightWizardException
	{
		view.onActivate(event);
		// The controller gets a copy, so changing that list leaves this node's children untouched.
		controller.onActivate(new ArrayList<UINode>(children), event);
		for (UINodeImpl child : children)
		{
			if (child.followsParent())
				child.activate(event);
		}
	}

	/** Deactivates the children, then the controller and the view. */
	public void deactivate(IWEventBase event) throws InsightWizardException
	{
		for (UINodeImpl child : children)
		{
			if (child.followsParent())
				child.deactivate(event);
		}
		controller.onDeactivate(event);
		view.onDeactivate(event);
	}

	/** Whether the node is activated with its parent: steps are activated by the navigation map, dialogs when shown. */
	private boolean followsParent()
	{
		// Steps and dialog panes are skipped here, in both activate and deactivate.
		return !element.getQName().equals(InsightWizardConsts.STEP) && !(view instanceof DialogPane);
	}

	/** This node when it has the id, else the first such node below it. */
	UINodeImpl find(String id)
	{
		// Depth-first, parent before children; the id must not be null.
		if (id.equals(element.getElementId()))
			return this;
		for (UINodeImpl child : children)
		{
			UINodeImpl found = child.find(id);
			if (found != null)
				return found;
		}
		return null;
	}

	public UINode getParent()
	{
		return parent;
	}

	public ParserTreeElement getParserTreeElement()
	{
		return element;
	}

	public BaseControllerAdapter getBaseControllerAdapter()
	{
		return controller;
	}

	public BaseViewAdapter getBaseViewAdapter()
	{
		return view;
	}

	public BaseViewAdapter[] getChildBaseViews()
	{
		BaseViewAdapter[] views = new BaseViewAdapter[children.size()];
		for (int i = 0; i < views.length; i++)
			views[i] = children.get(i).view;
		return views;
	}

	public List<UINodeImpl> getChildren()
	{
		// The live list, not a copy.
		return children;
	}

	public BaseModelAdapter getBaseModelAdapter()
	{
		// Walks up to the nearest node with a bean; the result is null when no ancestor up to the
		// root has one.
		return (bean != null || parent == null) ? bean : parent.getBaseModelAdapter();
	}

	public BeanDefinition getBeanDefinition()
	{
		return (beanDefinition != null || parent == null) ? beanDefinition : parent.getBeanDefinition();
	}

	public UINode searchParent(String id)
	{
		// Checks this node and its ancestors first, then the whole tree through the UI manager.
		for (UINodeImpl node = this; node != null; node = node.parent)
		{
			if (id.equals(node.element.getElementId()))
				return node;
		}
		return uiManager.findNode(id);
	}

	public UIManager getUIManager()
	{
		return uiManager;
	}
}
