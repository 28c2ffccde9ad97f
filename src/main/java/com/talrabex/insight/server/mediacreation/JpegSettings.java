package com.talrabex.insight.server.mediacreation;

/**
 * The JPEG settings of a resolution.
 */
public class JpegSettings
{
	private int jpegCompression;

	/**
	 * @param jpegCompression 0 (best quality) to 100
	 */
	public JpegSettings(int jpegCompression)
	{
		// Stored as given; nothing checks the 0 to 100 range.
		this.jpegCompression = jpegCompression;
	}

	public int getJpegCompression()
	{
		return jpegCompression;
	}
}
