package com.talrabex.insight.core.iface;

import java.awt.Color;

/**
 * The colours of a kind of control.
 */
public interface Style
{
	/**
	 * The colour of the control in its normal state.
	 */
	public Color getBackground();

	public Color getDisabledBackground();

	public Color getDisabledForeground();

	public Color getSelectedBackground();

	public Color getSelectedForeground();
}
