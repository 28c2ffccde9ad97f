/*
 * Extends the button so that pressing it opens a colour chooser that starts at the current colour.
 * Only an approved choice updates the colour and then fires the button's action event; a cancel
 * changes nothing.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.ColorPicker;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.util.InsightWizardUtils;

import java.awt.Color;

import javax.swing.JColorChooser;

/**
 * A button that shows its colour (attribute "color") and, when pressed, lets the user choose
 * another, then fires its "action" event.
 */
public class ColorPickerViewAdapter extends ButtonViewAdapter implements ColorPicker
{
	private Color color;

	public ColorPickerViewAdapter(UINode uiNode)
	{
		super(uiNode);
	}

	public void createUIComponent() throws InsightWizardException
	{
		super.createUIComponent();
		// A null from decodeColor leaves the button white.
		Color initial = InsightWizardUtils.decodeColor(getAttribute("color"));
		setColor((initial != null) ? initial : Color.white);
	}

	protected void pressed()
	{
		Color chosen = JColorChooser.showDialog(getJComponent(), getDisplayText(getAttribute("title", "")), color);
		if (chosen != null)
		{
			setColor(chosen);
			super.pressed();
		}
	}

	public Color getColor()
	{
		return color;
	}

	/**
	 * Keeps the field and the button background in step; getColor returns whatever was last set
	 * here.
	 */
	public void setColor(Color color)
	{
		this.color = color;
		getJButton().setBackground(color);
	}
}
