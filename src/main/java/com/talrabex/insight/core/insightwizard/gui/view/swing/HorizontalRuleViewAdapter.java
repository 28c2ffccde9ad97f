/*
 * Backs the node with an empty JPanel that has no children or painting of its own.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import javax.swing.JPanel;

public class HorizontalRuleViewAdapter extends SwingViewAdapter
{
	public HorizontalRuleViewAdapter(UINode aNode)
	{
		super(aNode);
	}

	/**
	 * Only the component is created here; every other behaviour is inherited.
	 */
	public void createUIComponent()
		throws InsightWizardException
	{
		setJComponent(new JPanel());
	}
}
