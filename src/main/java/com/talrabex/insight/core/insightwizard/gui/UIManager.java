package com.talrabex.insight.core.insightwizard.gui;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;

/**
 * Builds the controls of a wizard description and holds them and the wizard's resources.
 */
public class UIManager
{
	private static final ResourceManager resourceManager = new ResourceManager("com/talrabex/insight/core/insightwizard/InsightWizard.properties");

	private UINodeImpl rootNode = null;

	public static ResourceManager getResourceManager()
	{
		return resourceManager;
	}

	/**
	 * Builds the control of the root element and, below it, of every control element.
	 * @return the root control
	 */
	public UINode build(ParserTreeElement root) throws InsightWizardException
	{
		rootNode = new UINodeImpl(this, null, root);
		rootNode.layout();
		return rootNode;
	}

	public UINode getRootNode()
	{
		return rootNode;
	}

	/** The control with the given id, or null (also while the controls are being built). */
	public UINode findNode(String id)
	{
		return (rootNode != null) ? rootNode.find(id) : null;
	}

	/** The display text of a key, or null when there is none. */
	public String getDisplayResource(String key)
	{
		return resourceManager.getDictionaryEntry(key);
	}
}
