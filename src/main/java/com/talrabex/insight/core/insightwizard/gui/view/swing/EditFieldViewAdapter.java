/*
 * Shows a text field whose document listener passes each edit by the user, as the full current
 * text, to the TextFieldController setter. setText replaces the text from code with inUpdate
 * raised, so those document events are not written back.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.controller.TextFieldController;
import com.talrabex.insight.core.insightwizard.gui.iface.TextField;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field (attribute "text") whose edits by the user go to its controller's setter.
 */
public class EditFieldViewAdapter extends EnabledObjectViewAdapter implements TextField, DocumentListener
{
	private boolean inUpdate = false;

	public EditFieldViewAdapter(UINode uiNode)
	{
		super(uiNode);
	}

	public void createUIComponent() throws InsightWizardException
	{
		JTextField field = new JTextField(getDisplayText());
		field.getDocument().addDocumentListener(this);
		setJComponent(field);
	}

	/**
	 * Reports the field as able to take keyboard focus.
	 */
	protected boolean isFocusable()
	{
		return true;
	}

	public String getText()
	{
		return ((JTextField)getJComponent()).getText();
	}

	public void setText(String text)
	{
		// JTextField.setText replaces the document text with a removal and an insertion, each
		// firing an event, so without the flag the setter would first see the emptied text and
		// then the new one.
		inUpdate = true;
		((JTextField)getJComponent()).setText(text);
		inUpdate = false;
	}

	private void edited()
	{
		if (inUpdate)
			return;
		try
		{
			((TextFieldController)getUINode().getBaseControllerAdapter()).setViaSetter(getText());
		}
		catch (InsightWizardException ex)
		{
			logException(ex);
		}
	}

	public void insertUpdate(DocumentEvent e)
	{
		edited();
	}

	public void removeUpdate(DocumentEvent e)
	{
		edited();
	}

	public void changedUpdate(DocumentEvent e)
	{
		edited();
	}
}
