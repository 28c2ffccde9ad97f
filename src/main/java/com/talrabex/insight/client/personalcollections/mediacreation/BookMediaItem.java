package com.talrabex.insight.client.personalcollections.mediacreation;

import com.talrabex.insight.client.pcm.MediaImportInterface;
import com.talrabex.insight.server.util.BookBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

/**
 * The media of a book. Its source is a book folder as BookBuilder reads it: the page scans in
 * "images", named by leaf number, and optionally "book.properties". The book's thumbnails are made
 * from its title page: the leaf that ThumbnailImage names, else the first leaf.
 */
public class BookMediaItem extends SourceMediaItem
{
	private boolean generateBookLayout;
	private String bookName = null;

	/**
	 * @param generateBookLayout whether the book folder is built (by BookBuilder) in the batch's
	 * destination directory
	 */
	public BookMediaItem(MediaImportInterface sourceFile, boolean generateBookLayout)
	{
		// sourcePath starts as the book folder. generateBookMedia later replaces it with the title
		// page scan.
		super(sourceFile);
		this.generateBookLayout = generateBookLayout;
	}

	/**
	 * Builds the book folder when asked, then makes the thumbnails of the title page. A book with
	 * no pages, or whose folder cannot be built, ends with status 3.
	 */
	public ProcessedMediaResults generateBookMedia(MediaGeneratorListener listener) throws Exception
	{
		ProcessedMediaResults results = null;
		// This runs outside the try. An unreadable book.properties, or a ThumbnailImage that is
		// not an int, throws out of this method.
		String titlePage = findTitlePage();
		try
		{
			if (titlePage != null)
			{
				BookBuilder bookBuilder = new BookBuilder();
				// JPEG 2000 books are behind the licence, as the other JPEG 2000 derivatives
				bookBuilder.setJpeg2000Allowed(getImportElement().getMediaBatchElement().getMediaBatch().getBatchProfile().getLicensedJp2kEncoder());
				// The book name must be taken here, while sourcePath still names the book folder.
				// The next step replaces it.
				bookName = generateBookLayout ? new File(bookBuilder.buildBook(sourcePath, destDirectory)).getName()
					: new File(sourcePath).getName();
				// The thumbnails are named after the book and the page they come from.
				sourcePath = titlePage;
				if (listener != null)
				{
					// Listeners are told the title page path, not the book folder.
					listener.processingSourceStarted(sourcePath);
				}
				results = generateImages();
			}
		}
		catch (Exception ex)
		{
			debugOut("Could not build the book " + sourcePath + ": " + ex);
		}
		// Reached when the book has no pages, when building or generating threw, or when
		// generateImages returned null.
		if (results == null)
		{
			processingStatus = PROCESSED_FAIL_OTHER;
			results = new ProcessedMediaResults(this);
			results.setStatus(3);
		}
		return results;
	}

	/** The name of the book folder, or of the source folder when no layout is built. */
	public String getBookName()
	{
		return bookName;
	}

	/** The path of the title page scan, or null when the book has no pages. */
	private String findTitlePage() throws IOException
	{
		File images = new File(sourcePath, "images");
		// Subfolders and hidden files, such as system thumbnail caches, are not counted as pages.
		String[] pages = images.list((dir, name) -> new File(dir, name).isFile() && !new File(dir, name).isHidden());
		if (pages == null || pages.length == 0)
		{
			return null;
		}
		// Names sort as text, so "10.jpg" comes before "9.jpg". Unpadded leaf numbers can make a
		// later leaf the first page.
		Arrays.sort(pages);
		Properties bookProperties = new Properties();
		File propertiesFile = new File(sourcePath, "book.properties");
		if (propertiesFile.exists())
		{
			try (InputStream in = new FileInputStream(propertiesFile))
			{
				bookProperties.load(in);
			}
		}
		String thumbnailImage = bookProperties.getProperty("ThumbnailImage");
		for (String page : pages)
		{
			String leaf = page.contains(".") ? page.substring(0, page.lastIndexOf('.')) : page;
			// Leaves are compared as numbers, so ThumbnailImage "7" matches "0007.tif". A name
			// with too many digits for an int throws.
			if (thumbnailImage != null && leaf.matches("\\d+") && Integer.parseInt(leaf) == Integer.parseInt(thumbnailImage.trim()))
			{
				return new File(images, page).getPath();
			}
		}
		// When no leaf matches, or ThumbnailImage is unset, the first page in name order is used.
		return new File(images, pages[0]).getPath();
	}
}
