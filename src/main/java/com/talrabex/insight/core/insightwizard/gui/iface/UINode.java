package com.talrabex.insight.core.insightwizard.gui.iface;

import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.parser.BeanDefinition;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;

/**
 * One control of a wizard: its element, its controller and view, and its place in the tree.
 */
public interface UINode
{
	public UINode getParent();

	public ParserTreeElement getParserTreeElement();

	/**
	 * View adapters cast the controller to the interface their control needs, such as Card or
	 * DropPane.
	 */
	public BaseControllerAdapter getBaseControllerAdapter();

	public BaseViewAdapter getBaseViewAdapter();

	/** The views of the child controls, in document order. */
	public BaseViewAdapter[] getChildBaseViews();

	/** The bean of this node, or of its nearest ancestor with one; null when there is none. */
	public BaseModelAdapter getBaseModelAdapter();

	/** The bean definition of this node, or of its nearest ancestor with one; null when there is none. */
	public BeanDefinition getBeanDefinition();

	/** The node with the given id: this node or an ancestor, else any node of the wizard; null when none. */
	public UINode searchParent(String id);

	/**
	 * Gives access to the wizard and its frame, which a dialog needs as its owner.
	 */
	public UIManager getUIManager();
}
