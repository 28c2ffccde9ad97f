package com.talrabex.insight.core.insightwizard.gui.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;

/** A pane shown in a dialog with OK and Cancel. */
public interface DialogPane
{
	/**
	 * Button indices; DialogViewAdapter uses them to index its event names.
	 */
	public static final int OK = 0;
	public static final int CANCEL = 1;

	/** Closes the dialog as with the given button (OK or CANCEL). */
	public void removeDialog(int button) throws InsightWizardException;
}
