package com.talrabex.insight.server.mediacreation;

import java.util.List;

/**
 * Which derivatives a batch makes: its resolutions, in order, and how files are named.
 */
public interface IMediaBatchProfile
{
	/**
	 * The profile for personal collections: JPEG thumbnails, then the levels whose sizes halve from
	 * the image's own size down, which are JPEG 2000 when the JPEG 2000 encoder is licensed.
	 */
	public static final IMediaBatchProfile INSIGHT_JP2_BATCH_PROFILE = new MediaBatchProfile(false);

	/**
	 * Switches getResolutions between the JPEG and JPEG 2000 lists. INSIGHT_JP2_BATCH_PROFILE is
	 * one shared object, so setting it here changes the resolutions for everyone who uses it.
	 */
	public void setLicensedJp2kEncoder(boolean licensed);

	public boolean getLicensedJp2kEncoder();

	/** The IMediaBatchProfileResolutions, in order; a resolution's number is its position. */
	public List getResolutions();

	/** Whether the derivatives keep the source's file name. */
	public boolean getPreserveFilenames();
}
