package com.talrabex.insight.core.insightwizard.gui.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;

import javax.swing.KeyStroke;

/**
 * Key strokes from the accel and mask attributes of a menu item.
 */
public class UIKeyStroke
{
	/**
	 * @param accel the key, as Swing names it: "O", "F5", "DELETE"
	 * @param mask the modifiers, or null: "ctrl", "shift", "alt", "meta", joined by "+", "," or spaces
	 */
	public static KeyStroke getKeyStroke(String accel, String mask) throws InsightWizardException
	{
		// Separators become spaces, and a trailing space separates the modifiers from the key, so
		// "Ctrl+Shift" and "o" give "ctrl shift O".
		String modifiers = (mask == null) ? "" : mask.replace('+', ' ').replace(',', ' ').trim().toLowerCase() + " ";
		KeyStroke keyStroke = KeyStroke.getKeyStroke(modifiers + accel.trim().toUpperCase());
		// KeyStroke.getKeyStroke returns null for text it cannot parse.
		if (keyStroke == null)
			throw new InsightWizardException(new IllegalArgumentException("Not a key: " + mask + " " + accel));
		return keyStroke;
	}
}
