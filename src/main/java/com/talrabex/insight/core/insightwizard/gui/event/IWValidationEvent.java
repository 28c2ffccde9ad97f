package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * Tells the bean whether a pane's content is valid.
 */
public class IWValidationEvent extends IWEvent
{
	/**
	 * Events report valid unless setValidState(false) is called before firing.
	 */
	private boolean validState = true;

	public IWValidationEvent(IWEventHeader header, UINode source)
	{
		super(7, header, source);
	}

	public void setValidState(boolean validState)
	{
		this.validState = validState;
	}

	public boolean getValidState()
	{
		return validState;
	}

	/** Records the validity for the step that holds the control, then calls the configured bean method. */
	public void fireEvent() throws InsightWizardException
	{
		// Recorded first, even when the header is disabled or has no bean method.
		getSource().getUIManager().getWizard().getNavigationMap().setValid(getSource(), validState);
		super.fireEvent();
	}
}
