package com.talrabex.insight.core.insightwizard.gui.util;

import com.talrabex.insight.core.insightwizard.gui.iface.ListElement;

/**
 * An element of a list or choice, which may be the selected one.
 */
public class SelectionItem implements ListElement
{
	private Object listObject;
	/**
	 * Read when a choice is filled: the last item flagged this way is chosen.
	 */
	private boolean selected;

	public SelectionItem(Object listObject)
	{
		this(listObject, false);
	}

	public SelectionItem(Object listObject, boolean selected)
	{
		this.listObject = listObject;
		this.selected = selected;
	}

	public Object getListObject()
	{
		return listObject;
	}

	public boolean isSelected()
	{
		return selected;
	}

	/** The text of the object, by which lists match elements. */
	public String toString()
	{
		// String.valueOf, so a null object gives "null" instead of throwing.
		return String.valueOf(listObject);
	}
}
