/*
 * A password field whose whole text can be read and replaced.
 */
package com.talrabex.insight.core.insightwizard.gui.iface;

/** A password field. */
public interface Password
{
	public void setText(String text);

	public String getText();
}
