package com.talrabex.insight.core.insightwizard.gui.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

/**
 * A button whose border shows only while the mouse is over it.
 */
public class RolloverButton extends JButton
{
	public RolloverButton(String text)
	{
		super(text);
		setRolloverEnabled(true);
		// Hidden until the mouse enters.
		setBorderPainted(false);
		addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				// A disabled button shows no border, even under the mouse.
				setBorderPainted(isEnabled());
			}

			public void mouseExited(MouseEvent e)
			{
				setBorderPainted(false);
			}
		});
	}
}
