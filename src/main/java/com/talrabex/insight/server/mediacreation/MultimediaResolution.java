package com.talrabex.insight.server.mediacreation;

import com.talrabex.insight.client.media.MediaFileMetadata;

/**
 * Where copied media go: the directory of a media type (audio, video, misc files) or, for type 6,
 * of the uploaded source copies. The resolution number is the type.
 */
public class MultimediaResolution implements IMediaBatchProfileResolution
{
	private int mediaType;

	public MultimediaResolution(int mediaType)
	{
		this.mediaType = mediaType;
	}

	public int getFormat()
	{
		// -1 is not a FORMAT_ code, so ImageFile names it "Unknown".
		return -1;
	}

	public int getMinimumPixelSize()
	{
		return 0;
	}

	public int getResolutionNumber()
	{
		return mediaType;
	}

	/**
	 * Ignored; getResolutionPixels always returns 0.
	 */
	public void setNonDefaultPixelSize(int pixels)
	{
	}

	public String getRelativeDirectoryPath()
	{
		return MediaFileMetadata.getMediaTypeName(mediaType);
	}

	public int getResolutionPixels()
	{
		return 0;
	}

	public JpegSettings getJpegSettings()
	{
		return null;
	}
}
