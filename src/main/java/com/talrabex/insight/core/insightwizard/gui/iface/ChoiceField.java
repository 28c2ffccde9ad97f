package com.talrabex.insight.core.insightwizard.gui.iface;

import java.util.List;

/** A field whose value is chosen from a list of SelectionItems. */
public interface ChoiceField
{
	/**
	 * The SelectionItems offered.
	 */
	public List getElements();

	public void setElements(List elements);

	public Object getSelectedItem();

	/** Selects the element equal (by text) to the given one. */
	public void setSelectedItem(Object item);
}
