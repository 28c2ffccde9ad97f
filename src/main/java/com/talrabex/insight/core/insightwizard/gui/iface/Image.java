package com.talrabex.insight.core.insightwizard.gui.iface;

import javax.swing.ImageIcon;

/** A control that shows an image. */
public interface Image
{
	/**
	 * Two forms: load from a path, or use an already loaded icon.
	 */
	public void setImage(String imagePath);

	public void setImage(ImageIcon image);
}
