/*
 * Keeps one batch's id, profile, collection keys, name and destination as given, and only the LPS
 * path can be changed later, through setLpsDir.
 */
package com.talrabex.insight.server.mediacreation;

import com.talrabex.insight.server.CollectionKeyWrapper;

/**
 * A batch of media files of one collection, processed under one profile into one directory.
 */
public class MediaBatch implements IMediaBatch
{
	private Integer batchID;
	private IMediaBatchProfile batchProfile;
	private CollectionKeyWrapper collectionKey;
	private String name;
	private String destDir;
	private String lpsDir;

	public MediaBatch(Integer batchID, IMediaBatchProfile batchProfile, CollectionKeyWrapper collectionKey,
			String name, String destDir, String lpsDir)
	{
		this.batchID = batchID;
		this.batchProfile = batchProfile;
		this.collectionKey = collectionKey;
		this.name = name;
		this.destDir = destDir;
		this.lpsDir = lpsDir;
	}

	public int getBatchID()
	{
		// Unboxes the Integer id, so a batch built with a null id throws NullPointerException
		// here.
		return batchID;
	}

	public String getDestDir()
	{
		return destDir;
	}

	public String getLpsDir()
	{
		return lpsDir;
	}

	public void setLpsDir(String lpsDir)
	{
		this.lpsDir = lpsDir;
	}

	public IMediaBatchProfile getBatchProfile()
	{
		return batchProfile;
	}
}
