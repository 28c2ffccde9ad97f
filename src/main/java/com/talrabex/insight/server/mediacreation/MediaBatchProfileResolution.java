package com.talrabex.insight.server.mediacreation;

import com.talrabex.insight.server.ImageFile;

/**
 * A resolution of an image profile. Its default size is the n-th of DEFAULT_PIXEL_SIZES.
 */
public class MediaBatchProfileResolution implements IMediaBatchProfileResolution
{
	/** Longest side, in pixels, of each resolution number: thumbnails, then sizes that double. */
	public static final int[] DEFAULT_PIXEL_SIZES = {64, 150, 300, 600, 1200, 2400, 4800, 9600};

	/** Compression of the JPEG derivatives: quality 0.8. */
	private static final JpegSettings JPEG_SETTINGS = new JpegSettings(20);

	private int resolutionNumber;
	private int format;
	private int minimumPixelSize;
	/**
	 * 0 means no override; any positive value replaces the default size.
	 */
	private int nonDefaultPixelSize = 0;

	public MediaBatchProfileResolution(int resolutionNumber, int format, int minimumPixelSize)
	{
		this.resolutionNumber = resolutionNumber;
		this.format = format;
		this.minimumPixelSize = minimumPixelSize;
	}

	/**
	 * Gets the number of the resolution level whose size covers the given size: the first level
	 * whose default size is at least that large, or the last level.
	 */
	public static int determineResolutionForSize(int pixels)
	{
		// Example: 500 passes 64, 150 and 300 and stops at 600, which is level 3. Anything over
		// 4800 ends at level 7, the last one, and 0 or less gives 0.
		int level = 0;
		while (level < DEFAULT_PIXEL_SIZES.length - 1 && DEFAULT_PIXEL_SIZES[level] < pixels)
			level++;
		return level;
	}

	public int getFormat()
	{
		return format;
	}

	public int getMinimumPixelSize()
	{
		return minimumPixelSize;
	}

	public int getResolutionNumber()
	{
		return resolutionNumber;
	}

	public void setNonDefaultPixelSize(int pixels)
	{
		nonDefaultPixelSize = pixels;
	}

	/** "Size" + the resolution number; the JPEG 2000 levels share the one file in "JP2". */
	public String getRelativeDirectoryPath()
	{
		return (format == ImageFile.FORMAT_JPEG2000) ? "JP2" : "Size" + resolutionNumber;
	}

	public int getResolutionPixels()
	{
		// The override lasts until it is set again. Without one, resolutionNumber must be below 8,
		// or the array lookup throws.
		return (nonDefaultPixelSize > 0) ? nonDefaultPixelSize : DEFAULT_PIXEL_SIZES[resolutionNumber];
	}

	public JpegSettings getJpegSettings()
	{
		return JPEG_SETTINGS;
	}
}
