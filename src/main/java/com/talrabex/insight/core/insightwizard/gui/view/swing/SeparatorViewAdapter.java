package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import javax.swing.JSeparator;

/**
 * A separator between the items of a menu or popup; the menu adds its own separator line.
 */
public class SeparatorViewAdapter extends SwingViewAdapter
{
	public SeparatorViewAdapter(UINode uiNode)
	{
		super(uiNode);
	}

	public void createUIComponent() throws InsightWizardException
	{
		// This component is never stacked into a pane, because addChildComponents skips every
		// SeparatorViewAdapter child.
		setJComponent(new JSeparator());
	}
}
