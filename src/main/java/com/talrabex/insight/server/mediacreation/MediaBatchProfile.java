package com.talrabex.insight.server.mediacreation;

import com.talrabex.insight.server.ImageFile;

import java.util.ArrayList;
import java.util.List;

/**
 * An image profile with the resolutions of MediaBatchProfileResolution.DEFAULT_PIXEL_SIZES: the
 * three thumbnails are JPEG and always made; the larger levels are made for images at least that
 * large, as JPEG, or as JPEG 2000 when the encoder is licensed.
 */
public class MediaBatchProfile implements IMediaBatchProfile
{
	/**
	 * Resolution numbers below 3 are thumbnails: with DEFAULT_PIXEL_SIZES, these are 64, 150 and
	 * 300.
	 */
	private static final int THUMBNAILS = 3;

	private boolean licensedJp2kEncoder;
	private List jpegResolutions = new ArrayList();
	private List jp2kResolutions = new ArrayList();

	public MediaBatchProfile(boolean licensedJp2kEncoder)
	{
		this.licensedJp2kEncoder = licensedJp2kEncoder;
		for (int i = 0; i < MediaBatchProfileResolution.DEFAULT_PIXEL_SIZES.length; i++)
		{
			if (i < THUMBNAILS)
			{
				// A minimum size of 0 makes thumbnails for every image. The same object goes into
				// both lists, so setNonDefaultPixelSize on a thumbnail shows up in whichever list
				// is in use.
				IMediaBatchProfileResolution thumbnail = new MediaBatchProfileResolution(i, ImageFile.FORMAT_JPEG, 0);
				jpegResolutions.add(thumbnail);
				jp2kResolutions.add(thumbnail);
			}
			else
			{
				int size = MediaBatchProfileResolution.DEFAULT_PIXEL_SIZES[i];
				jpegResolutions.add(new MediaBatchProfileResolution(i, ImageFile.FORMAT_JPEG, size));
				// Both lists get the same number and size; only the format differs, so a
				// resolution number means the same size either way.
				jp2kResolutions.add(new MediaBatchProfileResolution(i, ImageFile.FORMAT_JPEG2000, size));
			}
		}
	}

	public void setLicensedJp2kEncoder(boolean licensed)
	{
		licensedJp2kEncoder = licensed;
	}

	public boolean getLicensedJp2kEncoder()
	{
		return licensedJp2kEncoder;
	}

	public List getResolutions()
	{
		// The list is chosen on each call, so a licence change applies on the next call without
		// rebuilding the profile.
		return licensedJp2kEncoder ? jp2kResolutions : jpegResolutions;
	}

	public boolean getPreserveFilenames()
	{
		return false;
	}
}
