package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.Switchable;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import javax.swing.JButton;

/**
 * A button (attribute "text") that fires its "action" event when pressed; with a "subset" it
 * belongs to that subset of its switching pane.
 */
public class ButtonViewAdapter extends EnabledObjectViewAdapter implements Switchable
{
	public ButtonViewAdapter(UINode uiNode)
	{
		super(uiNode);
	}

	public void createUIComponent() throws InsightWizardException
	{
		JButton button = new JButton(getDisplayText());
		button.addActionListener(e -> pressed());
		setJComponent(button);
	}

	public JButton getJButton()
	{
		return (JButton)getJComponent();
	}

	/** Fires the "action" event. */
	protected void pressed()
	{
		try
		{
			// A button without an "action" attribute fires nothing.
			if (getAttribute("action") != null)
				createEvent(1, getAttribute("action")).fireEvent();
		}
		catch (InsightWizardException ex)
		{
			// The listener cannot throw the checked exception, so it is logged.
			logException(ex);
		}
	}

	public boolean evaluate(String subset)
	{
		// A null subset matches no button, and a button without a subset matches nothing.
		return subset != null && subset.equals(getAttribute("subset"));
	}
}
