/*
 * Builds a check box from the "text" and "selected" attributes and sends each toggle by the user
 * to the bean setter as a Boolean. setSelected changes the box from code with the inUpdate flag
 * raised, so the item listener skips that change and a value set from code is not written back.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.CheckBox;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import javax.swing.JCheckBox;

/**
 * A check box (attributes "text", "selected") whose changes by the user go to its setter as a
 * Boolean.
 */
public class CheckBoxViewAdapter extends EnabledObjectViewAdapter implements CheckBox
{
	/**
	 * True only while setSelected runs; the item listener ignores changes then.
	 */
	private boolean inUpdate = false;

	public CheckBoxViewAdapter(UINode uiNode)
	{
		super(uiNode);
	}

	public void createUIComponent() throws InsightWizardException
	{
		JCheckBox checkBox = new JCheckBox(getDisplayText(), Boolean.parseBoolean(getAttribute("selected")));
		checkBox.addItemListener(e -> {
			if (!inUpdate)
			{
				try
				{
					setViaSetterMethod(new Object[] {Boolean.valueOf(checkBox.isSelected())});
				}
				catch (InsightWizardException ex)
				{
					logException(ex);
				}
			}
		});
		setJComponent(checkBox);
	}

	public boolean isSelected()
	{
		return ((JCheckBox)getJComponent()).isSelected();
	}

	public void setSelected(boolean selected)
	{
		inUpdate = true;
		((JCheckBox)getJComponent()).setSelected(selected);
		inUpdate = false;
	}
}
