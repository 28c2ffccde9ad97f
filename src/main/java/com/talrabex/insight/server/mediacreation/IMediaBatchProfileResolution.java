package com.talrabex.insight.server.mediacreation;

/**
 * One derivative of a profile: its format, size and directory.
 */
public interface IMediaBatchProfileResolution
{
	/** The format code (see ImageFile): 0 JPEG, 13 JPEG 2000. */
	public int getFormat();

	/** The smallest image (longest side, in pixels) this resolution is made for. */
	public int getMinimumPixelSize();

	/**
	 * The position in the profile's list; for a MultimediaResolution it is the media type.
	 */
	public int getResolutionNumber();

	/** Sets the size made for the current image in place of the default size. */
	public void setNonDefaultPixelSize(int pixels);

	/** The directory, under the batch's destination, that this resolution's files go in. */
	public String getRelativeDirectoryPath();

	/** The longest side of the derivative, in pixels. */
	public int getResolutionPixels();

	/**
	 * Null for resolutions that make no JPEG, as MultimediaResolution returns.
	 */
	public JpegSettings getJpegSettings();
}
