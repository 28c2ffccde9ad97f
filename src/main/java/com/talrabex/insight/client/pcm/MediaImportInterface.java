package com.talrabex.insight.client.pcm;

import com.talrabex.insight.server.mediacreation.MediaBatchElement;

/**
 * A source file to import into a media batch.
 */
public interface MediaImportInterface
{
	/** The path of the source file. */
	public String getFullPath();

	/**
	 * The batch element also leads to the batch and its profile.
	 */
	public MediaBatchElement getMediaBatchElement();

	/** Whether the source comes from the web rather than from this computer. */
	public boolean isWebElement();
}
