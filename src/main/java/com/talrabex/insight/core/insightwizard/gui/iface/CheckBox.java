/*
 * Selection state that SelectableController reads and writes on its peer view.
 */
package com.talrabex.insight.core.insightwizard.gui.iface;

/** A check box. */
public interface CheckBox
{
	public boolean isSelected();

	public void setSelected(boolean selected);
}
