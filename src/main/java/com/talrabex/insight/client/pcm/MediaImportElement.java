/*
 * Presents a batch element as a local import source, whose path is built from the element's own
 * directory and filename.
 */
package com.talrabex.insight.client.pcm;

import com.talrabex.insight.server.mediacreation.MediaBatchElement;

import java.io.File;

/**
 * A source file on this computer, imported through its batch element.
 */
public class MediaImportElement implements MediaImportInterface
{
	private MediaBatchElement mediaBatchElement;

	public MediaImportElement(MediaBatchElement mediaBatchElement)
	{
		this.mediaBatchElement = mediaBatchElement;
	}

	public String getFullPath()
	{
		// File joins the parts with the platform separator: "dir" and "a.jpg" give "dir/a.jpg" on
		// Unix.
		return new File(mediaBatchElement.getParentDir(), mediaBatchElement.getSourceFilename()).getPath();
	}

	public MediaBatchElement getMediaBatchElement()
	{
		return mediaBatchElement;
	}

	public boolean isWebElement()
	{
		return false;
	}
}
