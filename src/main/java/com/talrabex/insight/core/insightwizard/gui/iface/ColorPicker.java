package com.talrabex.insight.core.insightwizard.gui.iface;

import java.awt.Color;

/** A button that picks a colour. */
public interface ColorPicker
{
	/**
	 * The colour currently picked.
	 */
	public Color getColor();

	public void setColor(Color color);
}
