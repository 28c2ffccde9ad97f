/*
 * Runs MediaGenerator.generateDestinationBookMedia over book source folders and checks what a
 * Recorder listener collects: its event strings and each book's results, whose generated files are
 * measured. The book names the generator writes back are caught by overriding updateBookName. The
 * tests cover title-page thumbnails with and without the book layout, books whose pages share a
 * name, and a failing book followed by a good one.
 */
package com.talrabex.insight.client.personalcollections.mediacreation;

import static com.talrabex.insight.TestImages.size;
import static com.talrabex.insight.TestImages.tiff;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talrabex.insight.client.pcm.MediaImportElement;
import com.talrabex.insight.client.personalcollections.mediacreation.MediaGeneratorTest.Recorder;
import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.mediacreation.IMediaBatch;
import com.talrabex.insight.server.mediacreation.IMediaBatchProfile;
import com.talrabex.insight.server.mediacreation.MediaBatch;
import com.talrabex.insight.server.mediacreation.MediaBatchElement;

class BookMediaItemTest {

	@TempDir
	File temp;

	/**
	 * Shared by every element that books() makes, so the first test clears it before each round.
	 */
	List<String> bookNames = new ArrayList<>();

	/** Import elements for book source folders; the elements record the book names written back. */
	List<MediaImportElement> books(File dest, File... folders) {
		// All elements share one batch on the static INSIGHT_JP2_BATCH_PROFILE, so a licence flag
		// set on that object carries over between tests.
		IMediaBatch batch = new MediaBatch(3, IMediaBatchProfile.INSIGHT_JP2_BATCH_PROFILE,
				new CollectionKeyWrapper("test", "test", "test"), "Books", dest.getPath(), "lps");
		List<MediaImportElement> elements = new ArrayList<>();
		for (File folder : folders) {
			// This anonymous subclass records each name, in the order given, instead of storing it
			// on the element.
			elements.add(new MediaImportElement(new MediaBatchElement(batch, folder.getParent(), folder.getName()) {
				public void updateBookName(String bookName) {
					bookNames.add(bookName);
				}
			}));
		}
		return elements;
	}

	/** Two books: one whose title page is leaf 2 (a 400x600 scan), one with no properties (first leaf 500x250). */
	File[] twoBooks() throws Exception {
		File first = new File(temp, "src/first book");
		tiff(new File(first, "images"), "0001.tif", 300, 300);
		tiff(new File(first, "images"), "0002.tif", 400, 600);
		// ThumbnailImage=2 picks 0002.tif as the title page, and the spaced BookIdentifier is
		// expected back as "Book_One" in layout mode.
		Files.writeString(new File(first, "book.properties").toPath(), "BookIdentifier=Book One\nThumbnailImage=2\n");
		File second = new File(temp, "src/second");
		tiff(new File(second, "images"), "0001.tif", 500, 250);
		return new File[] {first, second};
	}

	static List<Dimension> thumbnailSizes(ProcessedMediaResults results) throws Exception {
		List<Dimension> sizes = new ArrayList<>();
		for (ProcessedMediaResolutionResults made : results.getGeneratedResolutions()) sizes.add(size(new File(made.generatedFilepath)));
		return sizes;
	}

	@Test
	void booksGetThumbnailsOfTheirTitlePageAndTheirLayout() throws Exception {
		File[] sources = twoBooks();
		// The same sources are run once per layout flag, each round into its own out-true or
		// out-false directory, so the outputs of the two rounds never mix.
		for (boolean layout : new boolean[] {true, false}) {
			File dest = new File(temp, "out-" + layout);
			Recorder recorder = new Recorder();
			MediaGenerator generator = MediaGenerator.getInstance();
			// The listener is set again each round so that events go to the new Recorder.
			generator.setMediaGeneratorListener(recorder);
			bookNames.clear();

			generator.generateDestinationBookMedia(books(dest, sources), layout);

			assertEquals("started 1/3", recorder.events.get(0));
			assertTrue(recorder.events.contains("source 0002.tif"), recorder.events.toString());
			assertEquals(List.of("results 2", "finished"), recorder.events.subList(recorder.events.size() - 2, recorder.events.size()));
			// the leading JPEG resolutions that the page is large enough for
			assertEquals(List.of(new Dimension(42, 64), new Dimension(100, 150), new Dimension(200, 300), new Dimension(400, 600)), thumbnailSizes(recorder.results.get(0)));
			// The 500x250 page has a longest side of 500, which is below the 600 needed for
			// resolution 3, so only the three thumbnails appear: 64x32, 150x75 and 300x150.
			assertEquals(List.of(new Dimension(64, 32), new Dimension(150, 75), new Dimension(300, 150)), thumbnailSizes(recorder.results.get(1)));
			// The thumbnail keeps the title page's whole source name and adds .jpg.
			assertTrue(recorder.results.get(0).getGeneratedResolutions()[0].generatedFilepath.endsWith("0002.tif.jpg"));
			if (layout) {
				assertEquals(List.of("Book_One", "second"), bookNames);
				assertTrue(new File(dest, "Book_One/scandata.xml").isFile());
				assertTrue(new File(dest, "second/jpeg/0001.jpg").isFile());
			} else {
				assertEquals(List.of("first book", "second"), bookNames);
				assertFalse(new File(dest, "Book_One").exists());
			}
		}
	}

	@Test
	void booksWithTheSameTitlePageNameKeepTheirOwnThumbnails() throws Exception {
		File first = new File(temp, "src/a");
		tiff(new File(first, "images"), "0001.tif", 300, 300);
		File second = new File(temp, "src/b");
		tiff(new File(second, "images"), "0001.tif", 500, 250);
		Recorder recorder = new Recorder();
		MediaGenerator generator = MediaGenerator.getInstance();
		generator.setMediaGeneratorListener(recorder);

		generator.generateDestinationBookMedia(books(new File(temp, "out"), first, second), false);

		// A 300x300 page reaches resolution 2 but not the 600 of resolution 3, so this book gets
		// three square thumbnails while the other book's stay 2:1.
		assertEquals(List.of(new Dimension(64, 64), new Dimension(150, 150), new Dimension(300, 300)), thumbnailSizes(recorder.results.get(0)));
		assertEquals(List.of(new Dimension(64, 32), new Dimension(150, 75), new Dimension(300, 150)), thumbnailSizes(recorder.results.get(1)));
	}

	@Test
	void bookWithoutImagesFailsAndTheNextBookIsMade() throws Exception {
		File empty = new File(temp, "src/empty");
		new File(empty, "images").mkdirs();
		File dest = new File(temp, "out");
		Recorder recorder = new Recorder();
		MediaGenerator generator = MediaGenerator.getInstance();
		generator.setMediaGeneratorListener(recorder);

		// twoBooks() writes both books, but only the second one, the 500x250 book with no
		// properties, is passed here, after the empty book.
		generator.generateDestinationBookMedia(books(dest, empty, twoBooks()[1]), true);

		// Results follow the input order, so index 0 is the empty book and index 1 is the book
		// that was made.
		assertEquals(3, recorder.results.get(0).getStatus());
		assertEquals(2, recorder.results.get(1).getStatus());
		// The failed book leaves no output folder behind, while the next book still gets its
		// scandata.xml.
		assertFalse(new File(dest, "empty").exists());
		assertTrue(new File(dest, "second/scandata.xml").isFile());
	}
}
