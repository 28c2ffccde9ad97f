package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * Tells the bean whether a pane's content is valid.
 */
public class IWValidationEvent extends IWEvent
{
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
}
