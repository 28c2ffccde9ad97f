/*
 * Shows a combo box of SelectionItems and keeps its own copy of them; a choice by the user goes to
 * the TextFieldController setter, while changes made from code run under inUpdate so the action
 * listener ignores them. Text is matched by toString, so setText("b") selects the element whose
 * text is "b".
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.controller.TextFieldController;
import com.talrabex.insight.core.insightwizard.gui.iface.ChoiceField;
import com.talrabex.insight.core.insightwizard.gui.iface.TextField;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

/**
 * A drop-down choice of SelectionItems; a choice by the user goes to its controller's setter as
 * the SelectionItem chosen.
 */
public class ChoiceFieldViewAdapter extends EnabledObjectViewAdapter implements ChoiceField, TextField
{
	private List elements = new ArrayList();
	/**
	 * True only during setElements and setSelectedItem, whose selection changes also fire action
	 * events.
	 */
	private boolean inUpdate = false;

	public ChoiceFieldViewAdapter(UINode uiNode)
	{
		super(uiNode);
	}

	public void createUIComponent() throws InsightWizardException
	{
		JComboBox comboBox = new JComboBox();
		comboBox.addActionListener(e -> {
			// A null selection, as when the box is emptied, is not passed on.
			if (!inUpdate && comboBox.getSelectedItem() != null)
			{
				try
				{
					((TextFieldController)getUINode().getBaseControllerAdapter()).setViaSetter(comboBox.getSelectedItem());
				}
				catch (InsightWizardException ex)
				{
					logException(ex);
				}
			}
		});
		setJComponent(comboBox);
	}

	private JComboBox getJComboBox()
	{
		return (JComboBox)getJComponent();
	}

	public List getElements()
	{
		return elements;
	}

	/** Fills the choice with SelectionItems; the one flagged as selected (the last such) is chosen. */
	public void setElements(List elements)
	{
		// Copied, so later changes to the caller's list do not alter what setSelectedItem
		// searches.
		this.elements = new ArrayList(elements);
		inUpdate = true;
		getJComboBox().removeAllItems();
		for (Object element : elements)
		{
			getJComboBox().addItem(element);
			if (((SelectionItem)element).isSelected())
				getJComboBox().setSelectedItem(element);
		}
		inUpdate = false;
	}

	public Object getSelectedItem()
	{
		return getJComboBox().getSelectedItem();
	}

	public void setSelectedItem(Object item)
	{
		inUpdate = true;
		// Each element whose text equals String.valueOf(item) is selected in turn, so among
		// duplicates the last wins; with no match the selection stays as it was.
		for (Object element : elements)
		{
			if (element.toString().equals(String.valueOf(item)))
				getJComboBox().setSelectedItem(element);
		}
		inUpdate = false;
	}

	public String getText()
	{
		return String.valueOf(getSelectedItem());
	}

	public void setText(String text)
	{
		setSelectedItem(text);
	}
}
