package com.talrabex.insight.core.insightwizard.gui;

import com.talrabex.insight.core.insightwizard.InsightWizard;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.view.swing.DialogViewAdapter;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;

import javax.swing.JDialog;

/**
 * Builds the controls of a wizard description and holds them and the wizard's resources.
 */
public class UIManager
{
	/**
	 * Loaded once per class load and shared by every wizard in the JVM.
	 */
	private static final ResourceManager resourceManager = new ResourceManager("com/talrabex/insight/core/insightwizard/InsightWizard.properties");

	private InsightWizard wizard;
	private UINodeImpl rootNode = null;
	private String f1HelpURL = null;

	public UIManager(InsightWizard wizard)
	{
		this.wizard = wizard;
	}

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
		// rootNode is set before layout runs, so findNode searches from this root during layout
		// instead of returning null.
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
		// An unknown id returns null. Before build it is always null.
		return (rootNode != null) ? rootNode.find(id) : null;
	}

	/** The display text of a key, or null when there is none. */
	public String getDisplayResource(String key)
	{
		return resourceManager.getDictionaryEntry(key);
	}

	/** The wizard whose controls these are. */
	public InsightWizard getWizard()
	{
		return wizard;
	}

	/** Sets the page that F1 opens for the step shown. */
	public void setF1HelpURL(String f1HelpURL)
	{
		this.f1HelpURL = f1HelpURL;
	}

	public String getF1HelpURL()
	{
		return f1HelpURL;
	}

	/** Shows a dialog control, activating it; a dialog already shown is only brought to the front. */
	public void showDialog(String id) throws InsightWizardException
	{
		// An id that names no control throws NullPointerException. A control that is not a dialog
		// throws ClassCastException.
		UINodeImpl node = (UINodeImpl)findNode(id);
		JDialog shown = ((DialogViewAdapter)node.getBaseViewAdapter()).getDialog();
		// getDialog() is non-null while the dialog is shown. Activating it again would open a
		// second one.
		if (shown != null)
			shown.toFront();
		else
			node.activate(null);
	}
}
