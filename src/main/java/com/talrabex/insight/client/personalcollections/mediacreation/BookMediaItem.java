package com.talrabex.insight.client.personalcollections.mediacreation;

import com.talrabex.insight.client.pcm.MediaImportInterface;

/**
 * The media of a book: its layout and its thumbnails.
 */
public class BookMediaItem extends SourceMediaItem
{
	private boolean generateBookLayout;
	private String bookName = null;

	public BookMediaItem(MediaImportInterface sourceFile, boolean generateBookLayout)
	{
		super(sourceFile);
		this.generateBookLayout = generateBookLayout;
	}

	public ProcessedMediaResults generateBookMedia(MediaGeneratorListener listener) throws Exception
	{
		throw new UnsupportedOperationException("Book media are not made yet");
	}

	public String getBookName()
	{
		return bookName;
	}
}
