package com.talrabex.insight.core.insightwizard.gui.iface;

import java.util.List;

/** A list of ListElements. */
public interface ListPane
{
	public List getElements();

	/**
	 * The elements are ListElements; lists match them to each other by text.
	 */
	public void setElements(List elements);

	public List getSelectedElements();

	/** Selects the elements equal (by text) to the given ones. */
	public void selectElements(List elements);
}
