package com.talrabex.insight.core.insightwizard.gui.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;

/**
 * The view of a node, as the node drives it: created after its children, laid out, then
 * activated and deactivated as it is shown and hidden.
 */
public interface BaseViewAdapter
{
	/**
	 * Called once, after all child nodes are built.
	 */
	public void createUIComponent() throws InsightWizardException;

	public void setUIComponentProperties() throws InsightWizardException;

	public void doLayout() throws InsightWizardException;

	/**
	 * Called children first, after doLayout; it cannot fail.
	 */
	public void finalizeLayout();

	public void onActivate(IWEventBase event) throws InsightWizardException;

	public void onDeactivate(IWEventBase event) throws InsightWizardException;

	public boolean isEnabled();

	/**
	 * Takes no argument; setDisabled is the opposite call.
	 */
	public void setEnabled();

	public void setDisabled();
}
