package com.talrabex.insight.server.mediacreation;

/**
 * One source file of a media batch.
 */
public class MediaBatchElement
{
	private IMediaBatch mediaBatch;
	private String parentDir;
	private String sourceFilename;
	/**
	 * Stays null until updateBookName is called.
	 */
	private String bookName = null;

	public MediaBatchElement(IMediaBatch mediaBatch, String parentDir, String sourceFilename)
	{
		this.mediaBatch = mediaBatch;
		this.parentDir = parentDir;
		this.sourceFilename = sourceFilename;
	}

	public IMediaBatch getMediaBatch()
	{
		return mediaBatch;
	}

	/** The directory that holds the source file. */
	public String getParentDir()
	{
		return parentDir;
	}

	public String getSourceFilename()
	{
		return sourceFilename;
	}

	/** Records the name of the book made from this element. */
	public void updateBookName(String bookName)
	{
		// Only records the name. Callers that need the names override this method, as the tests
		// do.
		this.bookName = bookName;
	}
}
