package com.talrabex.insight.core.insightwizard.gui;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;

/**
 * A step of a wizard: a "step" element, shown one at a time.
 */
public class WizardStep
{
	private UINode node;
	/**
	 * A new step counts as valid until setValid says otherwise.
	 */
	private boolean valid = true;

	WizardStep(UINode node)
	{
		this.node = node;
	}

	public UINode getNode()
	{
		return node;
	}

	/** The step's element (attributes "chelp", "f1help"). */
	public ParserTreeElement getElement()
	{
		return node.getParserTreeElement();
	}

	public boolean isValid()
	{
		return valid;
	}

	void setValid(boolean valid)
	{
		this.valid = valid;
	}
}
