package com.talrabex.insight.server.mediacreation;

/**
 * A batch of media files processed together under one profile.
 */
public interface IMediaBatch
{
	public int getBatchID();

	/** The directory the derivatives are written under. */
	public String getDestDir();

	/** The LPS path: the persistent name the derivatives are filed under in each directory. */
	public String getLpsDir();

	/**
	 * The LPS path can change after the batch is made, and readers see the latest value.
	 */
	public void setLpsDir(String lpsDir);

	public IMediaBatchProfile getBatchProfile();
}
