/*
 * Wraps a Font and gets its metrics from the graphics of a new 1x1 off-screen image, so no visible
 * component is needed.
 */
package com.talrabex.insight.core.util;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * A font and its measures.
 */
public class FontDescriptor
{
	private Font font;

	public FontDescriptor(Font font)
	{
		this.font = font;
	}

	public FontMetrics getFontMetrics()
	{
		Graphics2D graphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		try
		{
			return graphics.getFontMetrics(font);
		}
		finally
		{
			// Runs even if getting the metrics throws.
			graphics.dispose();
		}
	}
}
