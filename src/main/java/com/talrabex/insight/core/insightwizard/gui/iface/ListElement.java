package com.talrabex.insight.core.insightwizard.gui.iface;

/** An element of a list: the object the list shows. */
public interface ListElement
{
	/**
	 * SelectionItem implements this; lists match elements by the object's text.
	 */
	public Object getListObject();
}
