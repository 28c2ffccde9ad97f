package com.talrabex.insight.core.insightwizard.gui.event.iface;

import com.talrabex.insight.core.insightwizard.gui.event.IWEventHeader;

/**
 * Told when an event it controls is disabled or enabled.
 */
public interface EventController
{
	/**
	 * Called from IWEventHeader.setEnabled for each registered controller.
	 */
	public void eventDisabled(IWEventHeader header);

	public void eventEnabled(IWEventHeader header);
}
