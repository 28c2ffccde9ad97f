package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.controller.ColumnController;
import com.talrabex.insight.core.insightwizard.gui.iface.Column;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.util.FontDescriptor;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * A column of a table, shown as its header. Attributes: "text" (the name), "headerjustify" and
 * "datajustify" (left, center, right; left by default), "editable" (false by default),
 * "resizeable" (true by default), "width" (in characters).
 */
public class ColumnViewAdapter extends SwingViewAdapter implements Column
{
	private String columnName;

	public ColumnViewAdapter(UINode uiNode)
	{
		super(uiNode);
	}

	public void createUIComponent() throws InsightWizardException
	{
		// Kept apart from the label, because getEditor asks for the editor by this name.
		columnName = getDisplayText();
		setJComponent(new JLabel(columnName, getHeaderJustificationHint()));
	}

	private static int justification(String value)
	{
		// Anything but "center" or "right", including null, is left.
		return "center".equals(value) ? SwingConstants.CENTER : "right".equals(value) ? SwingConstants.RIGHT : SwingConstants.LEFT;
	}

	public int getHeaderJustificationHint()
	{
		return justification(getAttribute("headerjustify"));
	}

	public int getDataJustificationHint()
	{
		return justification(getAttribute("datajustify"));
	}

	public boolean isEditable()
	{
		return Boolean.parseBoolean(getAttribute("editable"));
	}

	public boolean isResizeable()
	{
		// Only an exact "false" turns resizing off; null or any other text leaves it on.
		return !"false".equals(getAttribute("resizeable"));
	}

	public String getColumnName()
	{
		return columnName;
	}

	public void setColumnName(String name)
	{
		columnName = name;
		((JLabel)getJComponent()).setText(name);
	}

	public int getPreferredWidth(int minCharWidth)
	{
		// A count of characters, never fewer than minCharWidth; a value that is not a number
		// throws NumberFormatException.
		int characters = Math.max(Integer.parseInt(getAttribute("width", "0")), minCharWidth);
		// The count times the pixel width of '0' in the header font: 10 characters at 7 pixels
		// give 70.
		return characters * new FontDescriptor(getJComponent().getFont()).getFontMetrics().charWidth('0');
	}

	/** The editor that the column's editor method gives for its name, else a text editor when editable. */
	public TableCellEditor getEditor() throws InsightWizardException
	{
		Object editor = ((ColumnController)getUINode().getBaseControllerAdapter()).getCellEditor(new Object[] {columnName});
		if (editor instanceof TableCellEditor)
			return (TableCellEditor)editor;
		// A column that is not editable and has no custom editor gets null.
		return isEditable() ? new DefaultCellEditor(new JTextField()) : null;
	}
}
