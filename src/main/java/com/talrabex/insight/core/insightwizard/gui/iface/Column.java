package com.talrabex.insight.core.insightwizard.gui.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;

import javax.swing.table.TableCellEditor;

/** A column of a table: its header and how its cells are shown and edited. */
public interface Column
{
	/** SwingConstants.LEFT, CENTER or RIGHT. */
	public int getHeaderJustificationHint();

	/**
	 * Also one of SwingConstants.LEFT, CENTER or RIGHT.
	 */
	public int getDataJustificationHint();

	/**
	 * When false, getEditor returns null.
	 */
	public boolean isEditable();

	public boolean isResizeable();

	public String getColumnName();

	public void setColumnName(String name);

	/** The width in pixels of the wider of the column's width (in characters) and minCharWidth characters. */
	public int getPreferredWidth(int minCharWidth);

	/** The editor of the column's cells, or null when it is not editable. */
	public TableCellEditor getEditor() throws InsightWizardException;
}
